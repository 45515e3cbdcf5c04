/*
 * Reports soft-keyboard show and hide by listening to global layouts of a view and comparing its
 * root height with the bottom of the visible window frame. The detector registers itself in init.
 * detach unregisters it and drops both references, and must be called to stop callbacks. The
 * listener is told only when the state changes.
 */
package com.dorvedor.mon.presentation.ui.view.tools

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class SoftKeyboardDetector(private var rootView: View?, listener: SoftKeyboardStateListener) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Null until the first layout, so the first callback always reports a state.
     */
    private var lastKeyboardVisible: Boolean? = null
    private var listener: SoftKeyboardStateListener? = null

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardStateChange(visible: Boolean)
    }

    init {
        this.listener = listener
        this.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun detach() {
        this.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        this.listener = null
        this.rootView = null
    }

    override fun onGlobalLayout() {
        val r = Rect()
        this.rootView?.getWindowVisibleDisplayFrame(r)
        val rootHeight = this.rootView?.rootView?.height
        val heightDiff = if (rootHeight != null) rootHeight - r.bottom else null
        // The keyboard counts as shown when it covers more than 15% of the root view height.
        val isVisible = heightDiff != null && rootHeight != null && heightDiff > rootHeight * 0.15
        // Example: root height 2000 and frame bottom 1200 give a difference of 800, above 300, so
        // visible. A frame bottom of 1950 gives 50, so hidden.
        if (this.lastKeyboardVisible != isVisible) {
            this.lastKeyboardVisible = isVisible
            this.listener?.onSoftKeyboardStateChange(isVisible)
        }
    }
}
