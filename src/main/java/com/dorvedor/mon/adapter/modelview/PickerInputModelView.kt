/*
 * Makes the click-driven text input open a picker. Each bind installs a click listener and then
 * lets the parent bind the view, which attaches that listener to the edit text. On click the
 * listener resolves the current string and, if the model is enabled at that moment, passes the
 * position, the picker dialog and the string to the selector listener.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder

/**
 * Text input model whose value is chosen through a picker dialog when the field is clicked.
 */
//TODO: Quite complicated. Refactor.
class PickerInputModelView(
    layoutType: LayoutType,
    hintTextResolver: TextResolver,
    stringTextResolver: TextResolver,
    private val selectorClickListener: ItemClickListener,
    private val pickerDialog: DialogInputListener,
    isAppearanceUpdatable: Boolean = false,
    styleResolver: StyleResolver? = null
) : TextInputModelView(layoutType, hintTextResolver, stringTextResolver, isAppearanceUpdatable = isAppearanceUpdatable, styleResolver = styleResolver) {

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        itemListAdapter: ItemListAdapter?
    ) {
        // Must be assigned before the parent's bind below, because that bind reads clickListener
        // and sets it on the edit text.
        clickListener = View.OnClickListener {
            stringTextResolver.resolve {
                if (isEnabled) {
                    // A null resolved string is passed on as an empty string.
                    selectorClickListener.onItemClick(position, pickerDialog, it ?: "")
                }
            }
        }

        super.onBindViewHolder(context, viewHolder, position, itemListAdapter)
    }
}
