/*
 * Binds a horizontal progress row: the title comes from a text resolver, a click reports the
 * adapter position to the item listener, and the bar and percent label show the getter's value.
 * Without animation, each bind writes the value straight to the views. With animation, one reused
 * ValueAnimator runs a 0-to-1 fraction that moves the bar from the last shown value to the new
 * one. The bind code and the animator callbacks share startValue, currentValue and targetValue.
 */
package com.dorvedor.mon.adapter.modelview

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.adapter.viewholder.HorizontalProgressViewHolder
import java.util.Locale
import kotlin.math.abs

/**
 * [layoutType] required layout type
 * [styleResolver] Optional styling variables that can be applied to the resource
 * [textResolver] Required resolver for the title of the view
 * [useAnimation] Whether to animate the progress changes
 */
class ProgressModelView(layoutType: LayoutType,
                        private val textResolver: TextResolver,
                        private val listener: ItemSelectListener,
                        private val progressValueGetter: ValueGetter<Int>?,
                        styleResolver: StyleResolver? = null,
                        useAnimation: Boolean): BaseModelView(layoutType = layoutType, styleResolver = styleResolver) {
    companion object {
        private const val MAX_DURATION = 300
        private const val MIN_DURATION_PER_VALUE_CHANGE = 15 // duration = |To - From| * durationPerVal, if is below MAX_DURATION; otherwise, use MAX_DURATION
    }

    /**
     * currentValue holds the value drawn by the latest animation frame, while startValue and
     * targetValue bound the run in progress.
     */
    private var startValue = 0
    private var currentValue = 0
    private var targetValue = 0

    inner class ProgressAnimator(val valueAnimator: ValueAnimator) {
        /**
         * Attach an update listener and start the animator if it isn't started yet
         */
        fun startAnimation(progressBar: ProgressBar, progressText: TextView) {
            // The animator is reused across binds, so old listeners are dropped to stop them
            // writing into views of an earlier holder.
            valueAnimator.removeAllUpdateListeners()
            valueAnimator.addUpdateListener { onAnimationUpdate(progressBar, progressText, it) }
            // For example, 20 to 30 gives 10 * 15 = 150 ms, 0 to 40 gives 600 ms, which is capped
            // at 300 ms, and equal values give 0 ms.
            animatorHolder?.valueAnimator?.duration = minOf(MAX_DURATION, abs(targetValue - startValue) * MIN_DURATION_PER_VALUE_CHANGE).toLong()
            startIfIdle()
        }

        private fun onAnimationUpdate(progressBar: ProgressBar, progressText: TextView, animator: ValueAnimator) {
            // With start 20, target 70 and fraction 0.5, the offset is 25 and the bar shows 45;
            // toInt truncates toward zero.
            val offset = (animator.animatedValue as Float) * (targetValue - startValue)
            currentValue = startValue + offset.toInt()
            progressBar.progress = currentValue
            progressText.text = String.format(Locale.getDefault(), "%d %%", currentValue)
        }

        fun cancelAnimation() {
            if (animatorHolder?.valueAnimator?.isRunning == true) {
                animatorHolder.valueAnimator.cancel()
            }
        }

        /**
         * A cancelled animator no longer counts as started, so the next call replays it from
         * fraction 0 after the 150 ms start delay.
         */
        fun startIfIdle() {
            animatorHolder?.valueAnimator?.let {
                if (!it.isStarted) {
                    it.start()
                }
            }
        }
    }


    override fun onBindViewHolder(context: Context, viewHolder: BaseViewHolder, position: Int, adapter: ItemListAdapter?) {
        val holder = viewHolder as HorizontalProgressViewHolder
        holder.layout.setOnClickListener { v -> handleItemClick(position, v)}
        textResolver.resolve {
            holder.field.text = it
        }
        // A missing getter shows 0.
        val progressValue = progressValueGetter?.value ?: 0

        // default behaviour is no animation, immediately set the progress
        if (animatorHolder == null) {
            holder.progressBar.progress = progressValue
            holder.progressText.text = String.format(Locale.getDefault(), "%d %%", progressValue)
        } else {
            animatorHolder.cancelAnimation()
            // if animator is ongoing, just cancel it
            if (animatorHolder.valueAnimator.isRunning) {
                animatorHolder.valueAnimator.cancel()
            }
            // Starting from the last drawn value lets an interrupted run continue from where the
            // bar stopped instead of jumping back.
            startValue = currentValue
            targetValue = progressValue
            animatorHolder.startAnimation(holder.progressBar, holder.progressText)
        }
    }

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
    }

    private fun handleItemClick(position: Int, view: View) {
        listener.onItemSelect(position)
    }

    /**
     * Built once with the model view, so every bind shares this animator and its delay and
     * interpolator.
     */
    private val animatorHolder: ProgressAnimator? = if (useAnimation) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.startDelay = 150
        animator.interpolator = LinearInterpolator()
        ProgressAnimator(animator)
    } else {
        null
    }
}
