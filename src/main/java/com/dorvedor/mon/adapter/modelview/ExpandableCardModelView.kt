/*
 * Binds an expandable card row: a title, two images through resolvers, up to three label/value
 * detail rows, and the expand/collapse behaviour of the row's MotionLayout. onBindViewHolder casts
 * the holder and stores it in the holder field. It then resets the styling of the three detail
 * rows and fills them by position from expandedStringsArray. showLastSynced decides whether the
 * third row is shown, and allowExpansion decides whether a listener holds the MotionLayout at its
 * start state. Remote images for one of the two image views go through loadImage, which uses
 * Picasso.
 */
package com.dorvedor.mon.adapter.modelview

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import com.dorvedor.mon.adapter.R
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.ImageResolver
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.ExpandableItemViewHolder
import com.squareup.picasso.Picasso

class ExpandableCardModelView(
    layoutType: LayoutType,
    val titleTextResolver: TextResolver,
    val image1Resolver: ImageResolver,
    val image2Resolver: ImageResolver,
    var expandedStringsArray: List<Pair<String, String>> = emptyList(),
    val showLastSynced: Boolean = false,
    val allowExpansion: Boolean = true,
    isAppearanceUpdatable: Boolean = false,
    styleResolver: StyleResolver? = null
) : BaseModelView(layoutType, styleResolver, isAppearanceUpdatable) {

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {

    }

    /**
     * Builds a Picasso request for path and attaches the placeholder and error drawables only when
     * they are non-null. fit() makes Picasso wait until the ImageView has been measured, then
     * scales the image to fit inside its bounds.
     */
    private fun loadImage(
        imageView: ImageView,
        path: String,
        placeholderDrawable: Drawable?,
        errorDrawable: Drawable?
    ) {
        with(Picasso.get().load(path)) {
            placeholderDrawable?.let {
                placeholder(it)
            }
            errorDrawable?.let {
                error(it)
            }
            fit().centerInside().into(imageView)
        }
    }

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        itemListAdapter: ItemListAdapter?
    ) {
       // The cast throws ClassCastException if the adapter passes any other holder type. The field
       // keeps only the most recently bound holder.
       holder = viewHolder as ExpandableItemViewHolder

        /**
         * Bind title text
         */
        titleTextResolver.resolve { text ->
            holder.field.text = text
        }
        // image1Resolver targets holder.image2 with no loader. image2Resolver targets holder.image
        // and gets a lambda that loads the path through Picasso, with placeholder and error
        // drawables taken from its imageDrawableGetter.
        image1Resolver.resolve(holder.image2)
        image2Resolver.resolve(holder.image) { imageView, path ->
            val placeholder = image2Resolver.imageDrawableGetter?.invoke()
            val error = image2Resolver.imageDrawableGetter?.invoke()
            loadImage(imageView, path, placeholder, error)
            true
        }
        // Clear backgrounds
        with(holder) {
            // A reused holder may still carry backgrounds, colours, heights or padding from an
            // earlier bind, so every value is set again on each bind.
            modelLayout.background = null
            serialNumberLayout.background = null
            lastSyncedLayout.background = null

            // Set text colors
            val textColor = ContextCompat.getColor(context, R.color.valueText)
            modelValue.setTextColor(textColor)
            serialNumberValue.setTextColor(textColor)
            lastSyncedValue.setTextColor(textColor)

            // Set row height
            val rowHeight = context.resources.getDimension(R.dimen.rowHeight).toInt()
            // getDimension returns pixels as a Float, and toInt() truncates it, so 48.6 becomes
            // 48. Reassigning layoutParams makes the view request a new layout with the new
            // height.
            modelLayout.layoutParams = modelLayout.layoutParams.apply { this.height = rowHeight }
            serialNumberLayout.layoutParams =
                serialNumberLayout.layoutParams.apply { this.height = rowHeight }
            lastSyncedLayout.layoutParams = lastSyncedLayout.layoutParams.apply { this.height = rowHeight }

            // Reset padding
            modelLayout.setPadding(0, 0, 0, 0)
            serialNumberLayout.setPadding(0, 0, 0, 0)
            lastSyncedLayout.setPadding(0, 0, 0, 0)

            // Bind expanded strings
            expandedStringsArray.getOrNull(0)?.let { modelPair ->
                modelField.text = modelPair.first
                modelValue.text = modelPair.second
            }
            // Pairs are matched by index: 0 is model, 1 is serial number and 2 is last synced. The
            // first value is the label and the second is the value. With a two-entry list the
            // third row's texts stay as they were, and entries past index 2 are ignored.
            expandedStringsArray.getOrNull(1)?.let { serialNumberPair ->
                serialNumberField.text = serialNumberPair.first
                serialNumberValue.text = serialNumberPair.second
            }
            expandedStringsArray.getOrNull(2)?.let { lastSyncPair ->
                lastSyncedField.text = lastSyncPair.first
                lastSyncedValue.text = lastSyncPair.second
            }

            // Hide last synced
            if (!this@ExpandableCardModelView.showLastSynced) {
                // GONE removes the row from layout entirely, so the card gets shorter rather than
                // keeping an empty gap.
                lastSyncedLayout.visibility = View.GONE
            } else {
                lastSyncedLayout.visibility = View.VISIBLE
            }
            // Disable expansion
            if (!this@ExpandableCardModelView.allowExpansion) {
                expandableIcon.visibility = View.INVISIBLE
                // transitionToStart animates back to the start state. The listener below then sets
                // progress to 0 whenever any transition completes, so a transition that is started
                // still ends back at the start.
                motionLayout.transitionToStart()
                motionLayout.setTransitionListener(object : MotionLayout.TransitionListener {
                    override fun onTransitionStarted(
                        motionLayout: MotionLayout,
                        startId: Int,
                        endId: Int
                    ) {}

                    override fun onTransitionChange(
                        motionLayout: MotionLayout,
                        startId: Int,
                        endId: Int,
                        progress: Float
                    ) {}

                    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                        motionLayout?.progress = 0f
                    }

                    override fun onTransitionTrigger(
                        motionLayout: MotionLayout,
                        triggerId: Int,
                        positive: Boolean,
                        progress: Float
                    ) {}
                })
            } else {
                expandableIcon.visibility = View.VISIBLE
                // Clearing the listener matters when this holder was last bound to a
                // non-expandable item; otherwise the reset listener would keep snapping it back.
                motionLayout.setTransitionListener(null)
            }
        }
    }

    /**
     * Assigned at the start of every onBindViewHolder. Reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var holder: ExpandableItemViewHolder
}
