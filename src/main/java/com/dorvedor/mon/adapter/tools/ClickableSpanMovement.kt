/*
 * Handles touches on a TextView so that links made of ClickableSpan objects work while free text
 * selection stays off. Each touch point is mapped to a character offset, and the first
 * ClickableSpan at that offset is selected on press and clicked on release. Selection is cleared
 * on initialize and whenever a press or release misses every span. getInstance creates one shared
 * instance when it is first called.
 */
package com.dorvedor.mon.adapter.tools

import android.text.Selection
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * ClickableSpanMovement is a class that handles the click events and disable the text selection
 */
class ClickableSpanMovement : BaseMovementMethod() {

    override fun initialize(textView: TextView?, text: Spannable?) {
        Selection.removeSelection(text)
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are handled. Other actions and null arguments return false,
     * so the view falls back to its default handling.
     */
    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        if (event != null && widget != null && buffer != null) {
            val action = event.actionMasked
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                var x = event.x.toInt()
                var y = event.y.toInt()

                // Touch coordinates are converted to layout coordinates by subtracting padding and
                // then adding the scroll offset. For example, a touch at x=50 with 16 px of left
                // padding and 10 px of scroll becomes layout x=44.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val textViewLayout = widget.layout
                val line = textViewLayout.getLineForVertical(y)
                // getOffsetForHorizontal returns the nearest character offset, so a touch past the
                // end of a line still maps to that line's last position.
                val position = textViewLayout.getOffsetForHorizontal(line, x.toFloat())

                val clickableSpans = buffer.getSpans(position, position, ClickableSpan::class.java)
                if (clickableSpans.isNotEmpty()) {
                    if (action == MotionEvent.ACTION_UP) {
                        clickableSpans[0].onClick(widget)
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(
                                buffer,
                                buffer.getSpanStart(clickableSpans[0]),
                                buffer.getSpanEnd(clickableSpans[0])
                        )
                    }
                    // Both the press and the release on a span are consumed, so the view does not
                    // act on them itself.
                    return true
                } else {
                    Selection.removeSelection(buffer)
                }
            }
        }
        return false
    }

    override fun canSelectArbitrarily(): Boolean {
        return false
    }

    companion object {
        private var instance: ClickableSpanMovement? = null

        /**
         * The instance is created on the first call, and every later call returns that same
         * object.
         */
        fun getInstance(): ClickableSpanMovement? {
            if (instance == null) {
                instance = ClickableSpanMovement()
            }
            return instance
        }
    }
}
