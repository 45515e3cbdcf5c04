/*
 * A clickable text span that forwards each click to the given listener. It draws its text in the
 * paint's link colour, underlined only when requested.
 */
package com.dorvedor.mon.presentation.ui.view.tools

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class LinkClickSpan(
      private val mListener: View.OnClickListener,
      private val underlineText: Boolean
) : ClickableSpan() {
    override fun onClick(v: View) {
        this.mListener.onClick(v)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ds.linkColor
        ds.isUnderlineText = this.underlineText
    }
}
