package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.LibraryViewHolder

/**
 * Rendered as LibraryViewHolder.
 * Display a generic title and description or icon
 * @param layoutType the type of the layout for the view holder
 * @param titleTextResolver the text resolver for the title of the view
 * @param descriptionTextResolver the text resolver for the description. null for icon.
 * @param clickListener The click listener of the item; does nothing by default
 * @param isAppearanceUpdatable whether the appearance of the view can be updated
 * @param styleResolver the layout style options for the view
 */
class TitleDescriptionModelView(layoutType: LayoutType,
                                private val titleTextResolver: TextResolver,
                                private val descriptionTextResolver: TextResolver?,
                                private val clickListener: View.OnClickListener = View.OnClickListener { },
                                isAppearanceUpdatable: Boolean = false,
                                styleResolver: StyleResolver? = null): BaseModelView(layoutType = layoutType, isAppearanceUpdatable = isAppearanceUpdatable, styleResolver = styleResolver) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        val holder = viewHolder as LibraryViewHolder
        titleTextResolver.resolve {
            holder.titleText.text = it
        }
        // A null description resolver means the icon layout: the description is removed and the
        // title centred vertically.
        holder.descriptionText.visibility = if (descriptionTextResolver == null) View.GONE else View.VISIBLE
        val titleParam = holder.titleText.layoutParams as RelativeLayout.LayoutParams
        // The centring rule is added or removed on every bind because the layout params keep rules
        // from an earlier bind of the same view.
        if (descriptionTextResolver == null) {
            // icon, vertically center title
            titleParam.addRule(RelativeLayout.CENTER_VERTICAL)
        } else {
            // The rule is removed only inside the callback, so the title stays centred until
            // description text is delivered.
            descriptionTextResolver.resolve {
                titleParam.removeRule(RelativeLayout.CENTER_VERTICAL)
                holder.descriptionText.text = it
            }
        }
        // Reassigning the params makes the rule change take effect in layout.
        holder.titleText.layoutParams = titleParam
        // Disabled items get a null listener, clearing one set by an earlier bind.
        holder.libraryLayout.setOnClickListener(if (isEnabled) clickListener else null)
    }
}
