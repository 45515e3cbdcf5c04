package com.dorvedor.mon.data.net.util

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class UrlUtils {

    companion object {
        /**
         * A url without a scheme gets https. Returns null when the url can't be parsed.
         */
        fun toHttpUrl(url: String): HttpUrl? {
            // Any string starting with "http" counts as already having a scheme, so a bare host
            // beginning with those letters gets no prefix.
            val urlWithProtocol = if (url.startsWith("http")) {
                url
            } else {
                "https://$url"
            }

            return urlWithProtocol.toHttpUrlOrNull()
        }

        @JvmStatic
        fun splitFragment(url: String): Array<String> {
            // Splits at the first '#' only: "a#b#c" gives ["a", "b#c"], and "a" gives ["a", ""].
            val fragmentIndex = url.indexOf("#")
            val result = arrayOf("", "")
            if (fragmentIndex >= 0) {
                result[0] = url.substring(0, fragmentIndex)
                result[1] = url.substring(fragmentIndex + 1)
            } else {
                result[0] = url
                result[1] = ""
            }
            return result
        }
    }
}
