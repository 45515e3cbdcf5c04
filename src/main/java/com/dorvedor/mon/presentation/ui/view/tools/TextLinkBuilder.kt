/*
 * Turns substrings of a TextView's current text into clickable links. The text is copied into a
 * SpannableString at construction and link movement is enabled on the view. Each addLink looks up
 * a string resource in that text and, when given a listener, spans its first occurrence with a
 * LinkClickSpan. Every span re-sets the view's text to the same spannable, so links accumulate
 * across calls.
 */
package com.dorvedor.mon.presentation.ui.view.tools

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.widget.TextView

class TextLinkBuilder(private val textView: TextView) {
    private val context: Context = this.textView.context
    private val spannable: SpannableString
    private var text: String

    init {
        this.text = this.textView.text.toString()
        this.spannable = SpannableString(this.text)
        ViewUtils.enableLinkMovement(this.textView)
    }

    // Start and end offsets of the link text, or null if it is missing or shorter than two characters.
    private fun findRange(textLink: String): IntArray? {
        val start = this.text.indexOf(textLink)
        return if (start < 0 || start + textLink.length <= start + 1) {
            null
        } else {
            intArrayOf(start, start + textLink.length)
        }
    }

    fun addLink(
            textLinkRes: Int,
            onClickListener: View.OnClickListener?,
            underline: Boolean
    ): TextLinkBuilder {
        val textLink = this.context.getString(textLinkRes)
        // When the link text is missing, or no listener is given, the builder is returned
        // unchanged.
        val linkRange = findRange(textLink) ?: return this
        if (onClickListener != null) {
            applySpan(LinkClickSpan(onClickListener, underline), linkRange)
        }
        return this
    }

    private fun applySpan(span: Any, spanRange: IntArray) {
        this.spannable.setSpan(span, spanRange[0], spanRange[1], 33)
        this.textView.text = this.spannable
        // Spans do not change the characters, so offsets found by later findRange calls stay
        // valid.
        this.text = this.textView.text.toString()
    }
}
