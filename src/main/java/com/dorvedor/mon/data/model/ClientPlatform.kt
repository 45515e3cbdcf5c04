/*
 * Lists the client platforms. fromValue matches the exact, case-sensitive string, so "android"
 * returns null.
 */
package com.dorvedor.mon.data.model

enum class ClientPlatform(val value: String) {
    ANDROID("Android"),
    WEB("Web"),
    IOS("iOS");

    companion object {
        fun fromValue(value: String) = ClientPlatform.values().associateBy(ClientPlatform::value)[value]
    }
}
