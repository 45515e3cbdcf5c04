/*
 * Redraws the whole text view whenever a drawable that uses it as callback invalidates itself. It
 * also registers the view as the callback of every compound drawable set through
 * setCompoundDrawables, so animated compound drawables keep redrawing.
 */
package com.dorvedor.mon.presentation.ui.view.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckedTextView

class RMONCheckedTextView(context: Context, attrs: AttributeSet?) : AppCompatCheckedTextView(context, attrs) {

    override fun invalidateDrawable(who: Drawable) {
        super.invalidate()
    }

    override fun setCompoundDrawables(
        left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?
    ) {
        super.setCompoundDrawables(left, top, right, bottom)
        for (drawable in this.compoundDrawables) {
            drawable?.callback = this
        }
    }
}
