/*
 * Binds a card model's optional parts (header, media, supporting text and footer) onto a
 * CardViewHolder. Each part's view is shown only when its value is non-null and set to GONE
 * otherwise. Clicks go through companion functions that read the listener from the card model when
 * the click happens. A media URL is loaded through Picasso and takes precedence over a drawable
 * resource. applyStyle does nothing, and every bind marks the holder as not recyclable.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.CardViewModel
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.CardViewHolder
import com.squareup.picasso.Picasso

class CardModelView internal constructor(layoutType: LayoutType,
                                         val cardViewModel: CardViewModel,
                                         isAppearanceUpdatable: Boolean,
                                         styleResolver: StyleResolver? = null) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {
    companion object {
        /**
         * The listener is looked up on the model when the click happens, not when it is bound; a
         * null listener means the click does nothing.
         */
        private fun onCardClick(cardModel: CardModelView, view: View) {
            cardModel.cardViewModel.cardViewLayoutClickListener?.onClick(view)
        }

        private fun onAction1Click(cardModel: CardModelView, view: View) {
            cardModel.cardViewModel.action1ClickListener?.onClick(view)
        }

        private fun onAction2Click(cardModel: CardModelView, view: View) {
            cardModel.cardViewModel.action2ClickListener?.onClick(view)
        }

        private fun onFooterIcon1Click(cardModel: CardModelView, view: View) {
            cardModel.cardViewModel.footerIcon1ClickListener?.onClick(view)
        }

        private fun onFooterIcon2Click(cardModel: CardModelView, view: View) {
            cardModel.cardViewModel.footerIcon2ClickListener?.onClick(view)
        }
    }

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
    }

    /**
     * Picasso loads asynchronously, resizes the image to the ImageView's bounds (fit) and
     * center-crops it, so the view must be laid out before the image can be drawn.
     */
    fun loadImage(view: ImageView, url: String) {
        Picasso.get()
                .load(url)
                .fit()
                .centerCrop()
                .into(view)
    }

    fun setVisibleIf(view: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden parts take no space in the card layout.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        val holder = viewHolder as CardViewHolder
        // With no card listener, the layout's click listener is cleared so that it does not react
        // to taps.
        if (cardViewModel.cardViewLayoutClickListener != null) {
            holder.layout.setOnClickListener { v -> onCardClick(this, v) }
        } else {
            holder.layout.setOnClickListener(null)
        }

        // handle header
        setVisibleIf(holder.header, cardViewModel.hasHeader())
        // The `?.also { } != null` idiom sets the view only for a non-null value and yields
        // whether one existed. For example, a null headerThumbnailRes gives false, leaves the
        // thumbnail unchanged and hides it.
        val hasThumb = cardViewModel.headerThumbnailRes?.also { holder.thumbnail.setImageResource(it) } != null
        setVisibleIf(holder.thumbnail, hasThumb)
        val hasPrimaryText = cardViewModel.headerPrimaryText?.also { holder.primaryText.text = it } != null
        setVisibleIf(holder.primaryText, hasPrimaryText)
        val hasSecondaryText = cardViewModel.headerSecondaryText?.also { holder.secondaryText.text = it } != null
        setVisibleIf(holder.secondaryText, hasSecondaryText)
        // handle media, an url image takes precedence over a resource image
        val hasUrlImage = cardViewModel.mediaUrl != null
        val hasResImage = cardViewModel.mediaRes != null
        // If both a URL and a resource are set, only the URL is loaded. If neither is set,
        // mediaImage keeps whatever it showed before and is hidden.
        if (hasUrlImage) {
            loadImage(holder.mediaImage, cardViewModel.mediaUrl!!)
        } else if (hasResImage) {
            holder.mediaImage.setImageResource(cardViewModel.mediaRes!!)
        }
        setVisibleIf(holder.mediaImage, hasResImage || hasUrlImage)
        setVisibleIf(holder.playCircle, cardViewModel.isVideo)
        // handle supporting text
        val hasSupportingText = cardViewModel.supportingText?.also { holder.supportingText.text = it } != null
        setVisibleIf(holder.supportingText, hasSupportingText)
        // handle footer
        setVisibleIf(holder.footer, cardViewModel.hasFooter())
        //      -> actions
        val hasAction1Text = cardViewModel.action1TextButton?.also {
            holder.action1.text = it
            // A button gets its click listener only when its text is present, so a hidden action
            // has no listener installed by this bind.
            holder.action1.setOnClickListener { v -> onAction1Click(this, v) }
        } != null
        setVisibleIf(holder.action1, hasAction1Text)
        val hasAction2Text = cardViewModel.action2TextButton?.also {
            holder.action2.text = it
            holder.action2.setOnClickListener { v -> onAction2Click(this, v) }
        } != null
        setVisibleIf(holder.action2, hasAction2Text)
        //      -> footer icons
        val hasFooterIcon1 = cardViewModel.footerIcon1Res?.also {
            holder.footerIcon1.setImageResource(it)
            // As with the actions, the icon listener is attached only when an icon resource
            // exists.
            holder.footerIcon1.setOnClickListener { v -> onFooterIcon1Click(this, v) }
        } != null
        setVisibleIf(holder.footerIcon1, hasFooterIcon1)
        val hasFooterIcon2 = cardViewModel.footerIcon2Res?.also {
            holder.footerIcon2.setImageResource(it)
            holder.footerIcon2.setOnClickListener { v -> onFooterIcon2Click(this, v) }
        } != null
        setVisibleIf(holder.footerIcon2, hasFooterIcon2)

        // do not recycle card views
        holder.setIsRecyclable(false)
    }
}
