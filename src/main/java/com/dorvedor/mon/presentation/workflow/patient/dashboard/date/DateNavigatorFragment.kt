/*
 * Shows a vertical list of dated score rows and month dividers from the activity-level
 * ScoreCardViewModel, and passes on the date the user taps. onCreateView builds the binding, gets
 * the view model, attaches the inner adapter to the RecyclerView, fills it once, and refills it on
 * each dashboardDataLiveData emission. The adapter reads rows from the view model's dateNavRecords
 * list. A tap logs an analytics event, writes the date into selectedDateState, and hands it to a
 * host activity that implements OnDateSelectedListener. The top record row shows a last-night
 * label, or a syncing spinner when it is the only record and the view model reports synced data.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.date

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.databinding.DateNavigatorBinding
import com.dorvedor.mon.databinding.DateNavigatorDividerItemBinding
import com.dorvedor.mon.databinding.DateNavigatorRecordItemBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.widget.LoadingProgressBar
import com.dorvedor.mon.presentation.ui.view.widget.ScoreProgressView
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DateNavRecord.ViewType.DIVIDER
import com.dorvedor.mon.presentation.workflow.patient.dashboard.date.DateNavRecord.ViewType.RECORD
import com.dorvedor.mon.presentation.workflow.patient.dashboard.score.ScoreCardViewModel
import com.dorvedor.myair.canada.R
import java.util.Date

class DateNavigatorFragment : Fragment() {

    /**
     * Looked up against the hosting activity rather than this fragment, and stays null until
     * onCreateView runs, so every use goes through a safe call.
     */
    private var viewModel: ScoreCardViewModel? = null
    private var adapter: DateNavAdapter? = null

    companion object {
        fun newInstance(): DateNavigatorFragment = DateNavigatorFragment()
    }

    /** A host that takes the picked date (DateNavigatorActivity). */
    interface OnDateSelectedListener {
        /**
         * Called only when the hosting activity implements this interface; otherwise the tap still
         * updates the view model but no callback is made.
         */
        fun onDateSelected(date: Date)
    }

    private val bindingDelegate = ViewBindingPropertyDelegate<DateNavigatorBinding>()

    val binding: DateNavigatorBinding?
        get() = bindingDelegate.getBinding()

    fun initBinding(
            binding: DateNavigatorBinding,
            lifecycleOwner: LifecycleOwner,
            className: String?,
            onBound: (DateNavigatorBinding.() -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, className, onBound)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            initBinding(DateNavigatorBinding.inflate(inflater), this, DateNavigatorFragment::class.simpleName) {
                // requireActivity() throws if the fragment is not attached, so this lookup is only
                // valid while the view is being created.
                viewModel = ViewModels.getViewModel(requireActivity(), ScoreCardViewModel::class.java)

                adapter = DateNavAdapter()

                val layoutManager = LinearLayoutManager(activity)

                dateNavigatorRecyclerView.layoutManager = layoutManager
                dateNavigatorRecyclerView.itemAnimator = DefaultItemAnimator()
                dateNavigatorRecyclerView.adapter = adapter

                // Fills the list straight away so records already held by the view model appear,
                // and the observer repeats this on each later dashboard update.
                updateDateList()
                viewModel?.dashboardDataLiveData?.observe(viewLifecycleOwner) {
                    updateDateList()
                }
            }

    private fun updateDateList() {
        // When dateNavRecords is null the adapter keeps its previous list. No diff is computed, so
        // every visible row is rebound.
        viewModel?.dateNavRecords?.let {
            adapter?.setRecords(it)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the layout manager and child rows so the RecyclerView holds no row views once the
        // fragment's view is torn down.
        binding?.dateNavigatorRecyclerView?.layoutManager = null
        binding?.dateNavigatorRecyclerView?.removeAllViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the status bar turns transparent again after the user returns
        // from another screen.
        requireActivity().window.statusBarColor = ContextCompat.getColor(RMONApplication.getInstance(), R.color.transparent)
    }

    // Adapter
    inner class DateNavAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Replaced whole by setRecords. The adapter keeps the list reference it is given and reads
         * it at bind time.
         */
        private var records: List<DateNavRecord> = mutableListOf()

        override fun getItemCount() = records.size

        /**
         * viewType is an ordinal produced by getItemViewType, so indexing values() maps it back to
         * the enum constant.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                when (DateNavRecord.ViewType.values()[viewType]) {
                    RECORD -> RecordViewHolder(DateNavigatorRecordItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                    DIVIDER -> DividerViewHolder(DateNavigatorDividerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
                }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (records.isEmpty())
                return

            val viewType = DateNavRecord.ViewType.values()[getItemViewType(position)]
            when (viewType) {
                RECORD -> (holder as RecordViewHolder).bindRecordViewHolder(position)
                DIVIDER -> (holder as DividerViewHolder).bindDividerViewHolder(position)
            }
        }

        /**
         * An empty list or a position equal to the size falls back to RECORD, so the lookup never
         * indexes past the end. For example, with 3 records, position 3 yields RECORD.
         */
        override fun getItemViewType(position: Int) =
                (if (position == records.size || records.isEmpty()) RECORD else records[position].viewType).ordinal

        fun setRecords(recordDates: List<DateNavRecord>) {
            records = recordDates
        }

        private fun onDateClicked(position: Int, adapter: DateNavAdapter, view: View) {
            // The row position is logged as the number of days back, so the top row logs "0".
            // Divider rows also take up positions in the list.
            viewModel?.logEvent(AnalyticsEvent.DATE_NAVIGATOR_DATE_SELECTED, mapOf(AnalyticsEvent.Param.NUM_DAYS_BACK.toString() to position.toString()))
            // The date is written to the shared state before the host callback, so view-model
            // observers see it first.
            viewModel?.selectedDateState?.value = adapter.records[position].date
            (activity as? OnDateSelectedListener)?.onDateSelected(adapter.records[position].date)
        }

        inner class RecordViewHolder(binding: DateNavigatorRecordItemBinding) : RecyclerView.ViewHolder(binding.root) {
            val container: LinearLayout = binding.root
            val noDataText: TextView = binding.noDataText
            val scoreText: TextView = binding.scoreText
            val scoreCircle: LoadingProgressBar = binding.scoreCircle
            val scoreProgressBar: ScoreProgressView = binding.scoreProgressView
            val dateText: TextView = binding.dateText
            val lastNightLabel: TextView = binding.lastNightLabel

            fun bindRecordViewHolder(position: Int) {
                val record = records[position]

                // Placeholder rows swap the score for the no-data text. Both views keep their
                // space because the hidden one is INVISIBLE rather than GONE.
                scoreText.visibility = if (record.isPlaceholder) View.INVISIBLE else View.VISIBLE
                noDataText.visibility = if (record.isPlaceholder) View.VISIBLE else View.INVISIBLE
                dateText.text = record.formattedDate
                dateText.contentDescription = record.date.toString()
                scoreText.text = record.score.toString()

                // A zero score resets the bar's paints instead of animating. Other scores animate
                // to score.toInt(), so a fractional score such as 84.6 becomes 84. A null score
                // leaves the bar as it was.
                if (record.isScoreZero) {
                    scoreProgressBar.initPaints2()
                } else {
                    record.score?.toInt()?.let {
                        scoreProgressBar.setProgressAnimated(it, false)
                    }
                }

                // The listener captures the position at bind time; after setRecords it is only
                // correct once the row is rebound by notifyDataSetChanged.
                container.setOnClickListener {
                    onDateClicked(position, this@DateNavAdapter, it)
                }

                // The syncing state applies only while there is exactly one record. Otherwise only
                // position 0 gets the last-night label.
                if (records.size == 1 && viewModel?.hasSyncedData == true) {
                    showSyncing(this)
                } else {
                    setScoreVisibility(this, position == 0)
                }
            }

            private fun showSyncing(holder: RecordViewHolder) {
                // Returns early while the spinner is already running, so rebinding the single row
                // does not restart it or overwrite the syncing text again.
                if(holder.scoreCircle.isActive())
                    return

                holder.lastNightLabel.visibility = View.INVISIBLE
                holder.dateText.setText(R.string.syncing_literal)
                holder.scoreCircle.start(null)
            }

            private fun setScoreVisibility(holder: RecordViewHolder, visible: Boolean) {
                // Hides the spinner on every normal bind, so a recycled holder that showed the
                // syncing state does not keep it.
                holder.scoreCircle.visibility = View.INVISIBLE
                holder.lastNightLabel.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        }

        inner class DividerViewHolder(binding: DateNavigatorDividerItemBinding) : RecyclerView.ViewHolder(binding.root) {
            val label: TextView = binding.dividerText

            fun bindDividerViewHolder(position: Int) {
                // The divider's label is the month and year of the record's date, passed as epoch
                // milliseconds.
                label.text = DateTextFormatter.formatMonthYear(records[position].date.time)
            }
        }
    }
}
