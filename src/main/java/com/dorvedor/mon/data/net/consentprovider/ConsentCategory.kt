/*
 * Lists consent categories, each carrying the group ID string handed to the consent SDK.
 */
package com.dorvedor.mon.data.net.consentprovider

enum class ConsentCategory(val categoryID: String) {
    STRICTLY_NECESSARY("C0001"),
    PERFORMANCE("C0002"),
    FUNCTIONAL("C0003"),
    TARGETING("C0004"),
    SOCIAL_MEDIA("C0005"),
    EXTERNAL_SOURCE("C0006")
}
