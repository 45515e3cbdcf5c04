/*
 * Holds up to three sources for one text and picks one on each resolve. The getter's result wins
 * if it is non-null, then textString if it is non-empty, then the string resource when a context
 * and a non-zero id exist, and otherwise an empty string.
 */
package com.dorvedor.mon.adapter.model

import android.content.Context
import androidx.annotation.Keep

@Keep
class TextResolver(
    val textResID: Int? = null,
    val textStringGetter: (() -> String?)? = null,
    val textString: String? = "",
    val context: Context? = null
) {

    private fun getTextFromResID(): String? {
        return if (context == null) {
            null
        } else {
            textResID?.takeIf { it != 0 }?.let { context.getString(it) }
        }
    }

    private fun getTextFromStringGetter(): String? {
        return textStringGetter?.invoke()
    }

    fun resolve(onResolve: (String) -> Unit) {
        onResolve(resolve())
    }

    fun resolve(): String {
        // Both sources are evaluated on every call, even when the getter's result is the one
        // returned.
        val textID = getTextFromResID()
        val textGetter = getTextFromStringGetter()

        return textGetter ?: if (textString.orEmpty().isNotEmpty()) {
            textString.orEmpty()
        } else if (textID == null) {
            ""
        } else {
            textID
        }
    }
}
