/*
 * HTTP method enum with a case-insensitive parser.
 */
package com.dorvedor.mon.common.network

enum class Verb {
    POST,
    GET,
    PUT,
    DELETE;

    companion object {

        /**
         * Null, empty or unrecognised text gives null, while "get" or "Get" gives GET. Surrounding
         * spaces are not trimmed, so " GET" gives null.
         */
        fun fromString(value: String?): Verb? {
            if (null == value || value.isEmpty()) {
                return null
            }

            var curVerb: Verb? = null
            if (value.equals(POST.name, ignoreCase = true)) {
                curVerb = POST
            } else if (value.equals(GET.name, ignoreCase = true)) {
                curVerb = GET
            } else if (value.equals(PUT.name, ignoreCase = true)) {
                curVerb = PUT
            } else if (value.equals(DELETE.name, ignoreCase = true)) {
                curVerb = DELETE
            }

            return curVerb
        }
    }
}
