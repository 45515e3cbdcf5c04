package com.dorvedor.mon.adapter.tools

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Custom [ClickableSpan] that allow the user to define the click listener and the underline style.
 **/
class ListenerClickableSpan(val mListener: View.OnClickListener,
                            val underlineText: Boolean) : ClickableSpan() {

    override fun onClick(view: View) {
        mListener.onClick(view)
    }

    /**
     * Uses the paint's link colour and the given underline flag. Super is not called, so only
     * these two settings are changed.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = underlineText
    }
}
