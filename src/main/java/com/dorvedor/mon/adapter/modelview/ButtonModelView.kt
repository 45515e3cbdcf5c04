package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.tools.setEnabledAlpha
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ButtonViewHolder

/**
 * Rendered as ButtonViewHolder.
 * Displays a generic button. Button click will run validations.
 * [layoutType] type of resource for the layout. Required
 * [textResolver] the text content for the button title. Required
 * [clickListener] OnClickListener that is triggered when the enabled button is clicked. Required
 * [isAppearanceUpdatable] whether or not this view is updatable through a whole UI change. Required
 * [validator] the validation check of the button; it runs on click (and on later binds) and its message
 *              is shown below the button. The disabled alpha of the button is driven by whether
 *              isAppearanceUpdatable is set and the validation returned a message.
 * [styleResolver] Styling to apply to the view holder
 */
class ButtonModelView(layoutType: LayoutType,
                      private val textResolver: TextResolver,
                      private val clickListener: View.OnClickListener,
                      isAppearanceUpdatable: Boolean,
                      private var validator: ValueValidator<Void?>? = null,
                      styleResolver: StyleResolver? = null): BaseModelView(layoutType = layoutType,
        isAppearanceUpdatable = isAppearanceUpdatable, styleResolver = styleResolver) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        val holder = viewHolder as ButtonViewHolder
        // This cast requires the button's parent to be a RelativeLayout.
        val params = holder.button.layoutParams as RelativeLayout.LayoutParams
        // Each margin keeps its current value when styleResolver or that margin is null.
        val startMargin = styleResolver?.startMargin ?: params.leftMargin
        val topMargin = styleResolver?.topMargin ?: params.topMargin
        val endMargin = styleResolver?.endMargin ?: params.rightMargin
        val bottomMargin = styleResolver?.bottomMargin ?: params.bottomMargin
        params.setMargins(startMargin, topMargin, endMargin, bottomMargin)
        // Assigning layoutParams back makes the view lay out again with the new margins.
        holder.button.layoutParams = params
    }

    /**
     * The button dims only when the appearance is updatable and validation returned a message. A
     * null message keeps the earlier text, but smallText is still shown.
     */
    private fun showValidation(holder: ButtonViewHolder, briefDescription: String?) {
        holder.button.setEnabledAlpha(!isAppearanceUpdatable || briefDescription == null)
        briefDescription?.let {
            holder.smallText.text = it
        }
        holder.smallText.visibility = View.VISIBLE
    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        val holder = viewHolder as ButtonViewHolder
        // An enabled appearance hides the message but keeps its space. After the first click,
        // validateOnBind makes each bind validate again. Without a validator the space is removed.
        // Otherwise visibility is left as it was.
        validator?.let {
            if (isAppearanceEnabled) {
                holder.smallText.visibility = View.INVISIBLE
            } else if (validateOnBind) {
                // always show validation first if has validation var
                showValidation(holder, it.validate(null))
            }
        } ?: run {
            holder.smallText.visibility = View.GONE
        }

        // The listener is set only while enabled, and null clears one from an earlier bind. A
        // click validates first, but clickListener runs whatever the result.
        holder.button.setOnClickListener(if (isEnabled) View.OnClickListener { v ->
            validateOnBind = true
            validator?.let { showValidation(holder, it.validate(null)) }
            clickListener.onClick(v) } else null)
        holder.button.text = textResolver.resolve()
        holder.button.isEnabled = isEnabled
        // This runs last, so the bound alpha follows isAppearanceEnabled and replaces what
        // showValidation set above.
        holder.button.setEnabledAlpha(!isAppearanceUpdatable || isAppearanceEnabled)
    }
}
