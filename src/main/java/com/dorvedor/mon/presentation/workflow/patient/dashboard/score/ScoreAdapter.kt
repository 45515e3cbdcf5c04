/*
 * Displays a patient dashboard as a RecyclerView of three row kinds: user text, score and divider.
 * getItemViewType reports each row's DashboardRowType ordinal, and onCreateViewHolder maps that
 * number back to the enum to inflate the matching layout and holder subclass. onBindViewHolder
 * switches on the same row type, casts the holder and hands it to one bind method per kind. Clicks
 * on score rows go to the OnRowClickListener given to the constructor.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.score

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreDetailsRow.DashboardRowType
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.myair.canada.R
import java.util.Locale

/**
 * The items list is fixed for the adapter's lifetime, and animate is forwarded to every score
 * row's progress animation.
 */
class ScoreAdapter(
        private val items: List<ScoreDetailsRow>,
        private val animate: Boolean,
        val listener: OnRowClickListener
) : RecyclerView.Adapter<ScoreAdapter.RowViewHolder>() {

    interface OnRowClickListener {
        fun onRowClick(scoreDetailsRow: ScoreDetailsRow)
    }

    companion object {
        /**
         * The clicked view v is not used; only the bound row reaches the listener.
         */
        private fun handleRowClick(adapter: ScoreAdapter, scoreDetailsRow: ScoreDetailsRow, v: View) {
            adapter.listener.onRowClick(scoreDetailsRow)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        // viewType can only be an ordinal produced by getItemViewType, so indexing values() with
        // it always yields a valid constant.
        return when (DashboardRowType.values()[viewType]) {
            DashboardRowType.USER_TEXT_ROW -> RowViewHolder.UserTextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_user_message, parent, false))
            DashboardRowType.SCORE_ROW -> RowViewHolder.ScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_score_list, parent, false))
            DashboardRowType.DIVIDER_ROW -> RowViewHolder.DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_divider_row, parent, false))
        }
    }

    /**
     * The casts hold because the holder was created for the view type taken from this same row; if
     * the two ever disagreed, a ClassCastException would be thrown.
     */
    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val row = items.get(position)
        when (row.type) {
            DashboardRowType.USER_TEXT_ROW -> bindUserTextRow(holder as RowViewHolder.UserTextViewHolder, row)
            DashboardRowType.SCORE_ROW -> bindScoreRow(holder as RowViewHolder.ScoreViewHolder, row)
            DashboardRowType.DIVIDER_ROW -> bindDividerRow(holder as RowViewHolder.DividerViewHolder, row)
        }


    }

    override fun getItemViewType(position: Int): Int {
        return items.get(position).type.ordinal
    }

    private fun bindScoreRow(viewHolder: RowViewHolder.ScoreViewHolder, scoreRow: ScoreDetailsRow) {
        val dashboardDetail = scoreRow.scoreEntry

        run {
            // Because run is inline, this return leaves bindScoreRow itself, so a row without a
            // scoreEntry binds nothing and the recycled views keep their old content.
            if (dashboardDetail == null) return
            val metricScoreType = dashboardDetail.scoreType
            viewHolder.progressView.primaryProgressColor = RMONApplication.getColor(metricScoreType.colorId)
            viewHolder.progressView.maxProgress = metricScoreType.denominator
            // A score of -1 means no data
            viewHolder.progressView.setProgressAnimated(if (dashboardDetail.score != null && dashboardDetail.score!!.toInt() != -1) dashboardDetail.score!!.toInt() else 0, animate)

            viewHolder.iconView.setImageDrawable(RMONApplication.getDrawable(metricScoreType.imageId))
            viewHolder.valueText.setTextColor(RMONApplication.getColor(R.color.grey_26))
            viewHolder.valueText.setText(dashboardDetail.value)

            viewHolder.labelText.setText(RMONApplication.getString(metricScoreType.labelId))
            // The text mirrors the progress rule above: a score of 85 shows "85", while a null
            // score or -1 shows the no-data string and the bar sits at 0.
            viewHolder.scoreText.setText((if (dashboardDetail.score != null && dashboardDetail.score!!.toInt() != -1) dashboardDetail.score else RMONApplication.getString(R.string.sleep_score_card_no_data)).toString())
            viewHolder.scoreText.setTextColor(RMONApplication.getColor(metricScoreType.colorId))
            // Locale.US keeps ASCII digits, so a denominator of 100 becomes " / 100" on any
            // device.
            viewHolder.denominatorText.setText(String.format(Locale.US, " / %d", metricScoreType.denominator))
            // Each bind replaces the previous listener, so a recycled view always reports the row
            // it currently shows.
            viewHolder.listItemView.setOnClickListener { v -> handleRowClick(this@ScoreAdapter, scoreRow, v) }
        }
    }

    private fun bindUserTextRow(viewHolder: RowViewHolder.UserTextViewHolder, dashboardRow: ScoreDetailsRow) {
        val rowMessages = dashboardRow.scoreMessages
        // scoreMessages must hold at least two entries: index 0 is the HTML headline and index 1
        // is the explanation; when it is null the row is left unbound.
        if (rowMessages != null) {
            viewHolder.userMessageText.setText(Html.fromHtml(rowMessages[0]))
            val explanation = rowMessages[1]
            // An empty explanation is hidden rather than removed from the layout.
            ViewUtils.setVisibleOrInvisible(viewHolder.explanationText, explanation.length > 0)
            val context: Context = viewHolder.explanationText.context ?: return
            // This intent opens JsonAdapterActivity with the missing-data support file, the blue
            // theme and no line decoration; createMarkwon receives it for the explanation's
            // markdown.
            var intent = Intent(context, JsonAdapterActivity::class.java)
                    .putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename", "Support/Data/support_data_missing.json")
                    .putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme", "BLUE")
                    .putExtra("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.should_use_line_item_decoration", false)
            val subString = RMONApplication.getString(R.string.score_text_no_new_data_extend_time_sub)
            // Only explanations containing the extend-time substring are rendered as markdown
            // through createMarkwon; all others are parsed as plain HTML.
            if (explanation.contains(subString)) {
                createMarkwon(context, intent).setMarkdown(viewHolder.explanationText, explanation)
            } else {
                viewHolder.explanationText.setText(Html.fromHtml(explanation))
            }
        }
    }


    private fun bindDividerRow(viewHolder: RowViewHolder.DividerViewHolder, dashboardRow: ScoreDetailsRow) {


        // The divider label is the first message, and the !! throws if a divider row has no
        // messages.
        viewHolder.dividerLabel.setText(dashboardRow.scoreMessages!!.get(0))
    }


    /**
     * Being sealed means every holder subclass is declared here, and every row layout is looked up
     * for the shared dashboard_list_item view.
     */
    sealed class RowViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val listItemView: View = v.findViewById(R.id.dashboard_list_item)

        class DividerViewHolder(view: View) : RowViewHolder(view) {
            val dividerLabel: TextView = view.findViewById(R.id.divider_label) as TextView
        }

        class ScoreViewHolder(view: View) : RowViewHolder(view) {
            val valueText: TextView
            val labelText: TextView
            val scoreText: TextView
            val denominatorText: TextView
            val iconView: ImageView
            val progressView: ScoreProgressView

            init {
                this.valueText = view.findViewById(R.id.item_score_value) as TextView
                this.labelText = view.findViewById(R.id.item_score_label) as TextView
                this.scoreText = view.findViewById(R.id.item_score_score) as TextView
                this.denominatorText = view.findViewById(R.id.item_score_denominator) as TextView
                this.iconView = view.findViewById(R.id.item_score_icon_imageview) as ImageView
                this.progressView = view.findViewById(R.id.dorvedorProgressBar) as ScoreProgressView
            }
        }

        class UserTextViewHolder(v: View) : RowViewHolder(v) {
            val userMessageText: TextView
            val explanationText: TextView

            init {
                this.userMessageText = v.findViewById(R.id.dashboard_text_user_message) as TextView
                this.explanationText = v.findViewById(R.id.dashboard_text_explanation) as TextView
            }
        }
    }
}
