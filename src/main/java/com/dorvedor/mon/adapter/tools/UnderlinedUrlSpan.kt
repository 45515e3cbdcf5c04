package com.dorvedor.mon.adapter.tools

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * Custom [URLSpan] that allow the user to define the underline style.
 **/
class UnderlinedUrlSpan(url: String, val underline: Boolean) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        // Super sets the link colour and underline first. The underline is then overridden with
        // the given flag.
        super.updateDrawState(ds)

        ds.isUnderlineText = underline
    }
}
