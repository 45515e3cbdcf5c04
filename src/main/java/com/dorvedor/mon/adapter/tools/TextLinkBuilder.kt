package com.dorvedor.mon.adapter.tools

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * Builder class to create clickable links in the [TextView] given.
 *
 * Sets a [UnderlinedUrlSpan] for each part of text that needs to be modified.
 *
 * @property textView TextView to apply the link
 */
class TextLinkBuilder(val textView: TextView) {

    val context: Context = textView.context
    /**
     * Plain-string copy of the TextView text used for searching. The spannable below is built once
     * from it, so every span added lands on the same object and earlier links are kept.
     */
    var text = textView.text.toString()
    val spannable = SpannableString(text)

    init {
        // Done at construction so the spans added later react to taps.
        disableLinkInteraction(textView)
    }

    /**
     * Range of the first case-insensitive match of [text], or null when it is not found
     * or shorter than two characters.
     */
    fun findFirstRange(text: String): IntArray? {
        // Case-insensitive. For "Read the Terms" and "terms" the result is [9, 14]. An empty
        // search gives start 0 and end 0, so it returns null, as does a single character.
        val textStart = this.text.indexOf(text, 0, true)
        val textEnd = textStart.plus(text.length)

        return if ((textStart < 0) || (textEnd <= (textStart + 1))) null
        else intArrayOf(textStart, textEnd)
    }

    /**
     * Range of the given occurrence (counted from 1) of [text], or null when there are fewer occurrences.
     */
    fun findOccurrenceRange(text: String, occurrence: Int): IntArray? {
        var result: IntArray? = null

        // Case-sensitive, unlike findFirstRange. An empty search text returns null.
        if (!TextUtils.isEmpty(text)) {
            var textStart = 0
            var count = 0

            while ((count < occurrence) && (textStart > -1)) {
                textStart = this.text.indexOf(text, textStart)
                if (textStart > -1) {
                    count++
                    if (count < occurrence) {
                        // The next search starts after the end of this match, so overlapping
                        // matches are not counted. For "a-b-a", "a" and occurrence 2 the result is
                        // [4, 5].
                        textStart += text.length
                    }
                }
            }

            if (count == occurrence) {
                val textEnd = textStart.plus(text.length)

                result = intArrayOf(textStart, textEnd)
            }
        }
        return result
    }

    /**
     * Create the [ListenerClickableSpan] for the ranges of the text found on the [TextView].
     *
     * @param textLinkRes [StringRes] that contains the text that needs to be clickable
     * @param onClickListener Listener to observer the clicks performed by the user
     * @param underline If "true", the text on the links need to be underlined
     *
     * @return this
     */
    @JvmOverloads
    fun addTextLink(@StringRes textLinkRes: Int, onClickListener: View.OnClickListener, underline: Boolean, occurrence: Int? = null): TextLinkBuilder {
        val textLink = context.getString(textLinkRes)
        // Without an occurrence the first case-insensitive match is used. If nothing is found the
        // builder is returned unchanged.
        val textPosition = if (occurrence == null) {
            findFirstRange(textLink)
        } else {
            findOccurrenceRange(textLink, occurrence)
        }

        if (textPosition == null) return this

        val listenerClickableSpan = ListenerClickableSpan(onClickListener, underline)
        applySpan(listenerClickableSpan, textPosition)

        return this
    }

    /**
     * Create the [UnderlinedUrlSpan] for the ranges of the text found on the [TextView].
     *
     * @param textRes [StringRes] that contains the text that needs to be clickable
     * @param fileName Name of the file the link points to
     * @param underline If "true", the text on the links need to be underlined
     * @param htmlId Html id appended to the url as a fragment
     *
     * @return this
     */
    @JvmOverloads
    fun addFileLink(@StringRes textRes: Int, fileName: String, underline: Boolean, htmlId: String? = null): TextLinkBuilder {
        // The fragment is appended only for a non-empty id. For example, "guide.html" with "faq"
        // gives "guide.html#faq".
        val id = if (!TextUtils.isEmpty(htmlId)) "#${htmlId}" else ""
        val url = "${fileName}${id}"
        val textLink = context.getString(textRes)
        return addUrlLink(textLink, url, underline)
    }

    /**
     * Create the [UnderlinedUrlSpan] for the ranges of the text found on the [TextView].
     *
     * @param text String that contains the text that needs to be clickable
     * @param url String that contains the url
     * @param underline If "true", the text on the links need to be underlined
     *
     * @return this
     */
    fun addUrlLink(text: String, url: String, underline: Boolean): TextLinkBuilder {
        val textPosition = findFirstRange(text)

        if (textPosition == null) return this

        val underlinedUrlSpan = UnderlinedUrlSpan(url, underline)
        applySpan(underlinedUrlSpan, textPosition)

        return this
    }

    private fun applySpan(span: Any, textPosition: IntArray) {
        spannable.setSpan(
                span,
                textPosition[0],
                textPosition[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The view is given the same spannable again, and text is refreshed from it. The
        // characters stay the same, so offsets for later links stay valid.
        textView.text = spannable
        text = textView.text.toString()
    }
}
