/*
 * Holds the views of the score card layout, each looked up once by id when the holder is created.
 * It also supplies the factory function that DashboardLayoutType stores to build holders from
 * inflated views.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvedor.mon.adapter.viewholder.BaseViewHolder
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView
import com.dorvedor.myair.canada.R

internal class ScoreCardViewHolder(view: View) : BaseViewHolder(view) {

    val dayText: TextView = itemView.findViewById(R.id.dashboard_sleep_day)
    private val scoreLabelText: TextView = itemView.findViewById(R.id.dashboard_score_label)
    val valueText: TextView = itemView.findViewById(R.id.score_value)
    val messageText: TextView = itemView.findViewById(R.id.dashboard_text_user_message)
    val explanationText: TextView = itemView.findViewById(R.id.dashboard_text_explanation)
    val shareButton: ImageView = itemView.findViewById(R.id.action_share)

    /**
     * ScoreCardItem resets this view with initPaints2 or drives it with setProgressAnimated.
     */
    val progressView: ScoreProgressView =
        itemView.findViewById(R.id.sleepScoreProgressBar)
    private val denominatorText: TextView = itemView.findViewById(R.id.dashboard_score_denominator_label)

    companion object {
        // A single lambda instance that createFactory hands out each time, instead of creating a
        // new function per call.
        private val FACTORY: (view: View) -> ScoreCardViewHolder = { view -> ScoreCardViewHolder(view) }

        fun createFactory(): (view: View) -> ScoreCardViewHolder {
            return FACTORY
        }
    }
}
