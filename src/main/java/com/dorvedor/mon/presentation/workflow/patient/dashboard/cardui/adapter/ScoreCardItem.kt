/*
 * Binds one score card: the date, the message, the explanation, the score value and the share
 * button. When the explanation contains the missing-data markdown text, it is rendered with
 * Markwon, which also receives the support intent. A nonzero score starts at "0" and counts up
 * through ScoreAnimator, and ScoreCountListener writes each emitted value into the progress view
 * and the number text. A null or zero score skips the animation. Taps on the card, the date and
 * the share button are forwarded to the callbacks passed to the constructor.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.adapter

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.dorvedor.mon.adapter.AdapterLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.data.objects.card.Score
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreAnimator

internal class ScoreCardItem(
    layoutType: AdapterLayout,
    private val additionalInfo: Score.AdditionalInfo,
    private val cardAction: () -> Unit,
    private val dateAction: () -> Unit,
    private val shareAction: () -> Unit,
    private val supportIntent: Intent,
    private val missingDataMarkdownString: String,
    isAppearanceUpdatable: Boolean,
    styleResolver: StyleResolver? = null
) : BaseModelView(
    layoutType,
    styleResolver,
    isAppearanceUpdatable
) {

    /**
     * Set at the end of each bind to the score that was just shown.
     */
    private var scoreValue: Int? = null
    /**
     * Time of the last accepted share click, in SystemClock.elapsedRealtime milliseconds, for the
     * 300 ms debounce below.
     */
    private var lastClickTime: Long = 0

    override fun applyStyle(context: Context, viewHolder: BaseViewHolder) {
        // no-op
    }

    override fun onBindViewHolder(
        context: Context,
        viewHolder: BaseViewHolder,
        position: Int,
        adapter: ItemListAdapter?
    ) {
        // Throws ClassCastException if the adapter passes any holder other than
        // ScoreCardViewHolder.
        val holder = viewHolder as ScoreCardViewHolder
        holder.layout.setOnClickListener(this::onCardClick)

        // Date
        val hasDate = additionalInfo.dateText != null
        if (hasDate) {
            holder.dayText.text = additionalInfo.dateText
        }
        holder.dayText.setOnClickListener(this::onDateClick)
        // The date view is shown only when a date text exists, but its click listener is attached
        // either way.
        ViewUtils.setVisibleOrInvisible(holder.dayText, hasDate)

        // Score
        val scoreValue: Int? = additionalInfo.scoreValue
        // Share is enabled only for a positive score, so null, 0 or a negative value disables it
        // (0 gives false, 72 gives true).
        val areButtonsActive = scoreValue != null && scoreValue > 0

        holder.messageText.text = additionalInfo.scoreMessage

        // Only an explanation that contains the missing-data text goes through Markwon. A null
        // explanation fails the safe-call check and takes the plain-text branch.
        if (additionalInfo.scoreExplanation?.contains(missingDataMarkdownString) == true) {
            val markwon = createMarkwon(context, supportIntent)
            markwon.setMarkdown(holder.explanationText, additionalInfo.scoreExplanation.orEmpty())
        } else {
            holder.explanationText.text = additionalInfo.scoreExplanation
        }

        // A null or empty explanation sets the view to GONE, so it takes no space.
        holder.explanationText.visibility =
            if (additionalInfo.scoreExplanation?.isNotEmpty() == true) View.VISIBLE else View.GONE

        // Show 0 first, then animate up to the score
        if ((scoreValue != null) && (scoreValue != 0)) {
            holder.valueText.text = "0"
            // Each bind creates a new ScoreAnimator, which reports each counted value to a
            // listener tied to this holder.
            ScoreAnimator().animateScore(scoreValue, ScoreCountListener(holder))
        } else {
            // Null or zero score: no animation. The progress view is reset with initPaints2, and
            // the preformatted scoreValueText is shown. A negative score still takes the animated
            // branch but leaves share disabled, because the two checks differ.
            holder.progressView.initPaints2()
            holder.valueText.text = additionalInfo.scoreValueText
        }
        this.scoreValue = scoreValue

        //share button
        holder.shareButton.isEnabled = areButtonsActive
        ViewUtils.setAlphaForEnabled(holder.shareButton, areButtonsActive)
        // Debounce: a click within 300 ms of the last accepted one is dropped. For example, clicks
        // at 1000 ms and 1200 ms fire only once, while a click at 1400 ms passes.
        holder.shareButton.setOnClickListener { v ->
            if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
                return@setOnClickListener
            }

            lastClickTime = SystemClock.elapsedRealtime()
            if (holder.shareButton.isEnabled) {
                onShareClick(holder, v)
            }
        }

        holder.setIsRecyclable(true)
    }

    /**
     * on card click
     */
    private fun onCardClick(view: View) {
        cardAction()
    }

    /**
     * on date click
     */
    private fun onDateClick(view: View) {
        dateAction()
    }

    /**
     * on share click
     */
    private fun onShareClick(holder: ScoreCardViewHolder, view: View) {
        shareAction()
    }

    /**
     * Update score UI each time the animator emits a value
     */
    class ScoreCountListener(private val holder: ScoreCardViewHolder) : ScoreAnimator.ScoreAnimatorListener {
        /**
         * Called for each value the animator emits, writing the same number to both the progress
         * view and the text.
         */
        override fun onScoreUpdated(currentValue: Int) {
            holder.progressView.setProgressAnimated(currentValue, false)
            holder.valueText.text = currentValue.toString()
        }
    }
}
