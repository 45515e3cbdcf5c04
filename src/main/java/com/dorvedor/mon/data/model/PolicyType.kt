/*
 * Pairs each legal document's path with a file name. fromPath matches on path only, so passing
 * "terms_of_use.html" returns null.
 */
package com.dorvedor.mon.data.model

enum class PolicyType(val path: String, val fileName: String) {
    TERMS_OF_USE("termsOfUse.html", "terms_of_use.html"),
    PRIVACY_POLICY("privacyNotice.html", "privacy_policy.html");

    companion object {
        @JvmStatic
        fun fromPath(value: String) = PolicyType.values().associateBy(PolicyType::path)[value]
    }
}
