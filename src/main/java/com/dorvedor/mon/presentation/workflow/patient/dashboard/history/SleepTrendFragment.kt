/*
 * Shows one month of sleep trend data as a bar chart with five tabs, month chevrons and
 * pull-to-refresh, fed by the activity-scoped HistoryViewModel. onCreateView wires the views,
 * requests history for the last sync month and observes graphData. Each emitted HistoryGraphData
 * goes to handleState, which builds the first chart, schedules a delayed refresh, or slides in a
 * new chart when the month changed. hasMatchingTabs copies each result into the tabs array, and
 * selectedTab picks which tab's data is drawn. Tab taps are reported to the hosting activity's
 * TrendTabListener instead of being applied here.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.history

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.common.tools.DateTimeWrapper
import com.dorvedor.mon.databinding.SleepTrendsBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.chart.mp.BarChartView
import com.dorvedor.mon.presentation.ui.view.chart.trends.SleepTrendData
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R
import org.joda.time.DateTime

class SleepTrendFragment : Fragment(), View.OnClickListener {

    private var listener: TrendTabListener? = null

    private val bindingDelegate = ViewBindingPropertyDelegate<SleepTrendsBinding>()
    fun getBinding(): SleepTrendsBinding? = bindingDelegate.getBinding()

    fun initBinding(
        binding: SleepTrendsBinding,
        lifecycleOwner: LifecycleOwner,
        logTag: String?,
        block: (SleepTrendsBinding.() -> Unit)?
    ): View? = bindingDelegate.bindView(binding, lifecycleOwner, logTag, block)

    /**
     * Runs the block with the binding as receiver; the private helpers below use it and leave
     * early with return@requireBinding.
     */
    fun requireBinding(block: (SleepTrendsBinding.() -> Unit)?): SleepTrendsBinding? =
        bindingDelegate.withBinding(block)

    private var viewModel: HistoryViewModel? = null
    /**
     * Index into tabs, from 0 to 4; updateChart and the chart builders read tabs[selectedTab].
     */
    private var selectedTab: Int = 0
    /**
     * Month currently shown; chevrons request one month before or after it, and pull-to-refresh
     * reloads it.
     */
    private var trendDate: DateTime? = null
    private lateinit var tabs: Array<TrendTab>
    /**
     * Mirrors the view model's syncEnabled flag; while true, chevron taps are ignored.
     */
    private var loading: Boolean = false
    /**
     * Stays null until the first graph data builds a chart; handleState and tab clicks use that
     * null as "nothing drawn yet".
     */
    private var chart: BarChartView? = null

    // -------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = initBinding(
            SleepTrendsBinding.inflate(inflater),
            lifecycleOwner = this,
            logTag = SleepTrendFragment::class.simpleName
        ) {
            // Taken from requireActivity(), so the history state is shared with the activity and
            // whatever else it hosts.
            viewModel = ViewModels.getViewModel(requireActivity(), HistoryViewModel::class.java)
            viewModel?.syncEnabled?.observe(viewLifecycleOwner, Observer { loading = it })

            // Must be filled before selectTab and before any graphData arrives, since both index
            // this lateinit array and hasMatchingTabs compares against its size.
            tabs = arrayOf(
                TrendTab(sleepTrendUsageContent, trendData = null),
                TrendTab(sleepTrendMaskSealContent, trendData = null),
                TrendTab(sleepTrendEventsContent, trendData = null),
                TrendTab(sleepTrendMaskOnOffContent, trendData = null),
                TrendTab(sleepTrendScoreContent, trendData = null),
            )

            sleepTrendHelp.setOnClickListener(this@SleepTrendFragment)
            sleepTrendChevronBack.setOnClickListener(this@SleepTrendFragment)
            sleepTrendChevronNext.setOnClickListener(this@SleepTrendFragment)
            tabs.forEach { it.view.setOnClickListener(this@SleepTrendFragment) }

            // The key must match the one written in newInstance; with no arguments the first tab
            // is shown.
            val tabIndex = arguments?.getInt("com.dorvedor.myair.canada.tab_trend_extra", 0) ?: 0
            selectTab(tabIndex)

            // The last sync time is the starting month; when it is null no date is shown and
            // requestHistory gets null.
            trendDate = viewModel?.lastSyncTime
            trendDate?.let { updateDate(it) }

            viewModel?.requestHistory(trendDate)
            // A second observer on the same LiveData; it only stops the refresh spinner once
            // syncing turns off, and ignores null values.
            viewModel?.syncEnabled?.observe(viewLifecycleOwner, Observer { enabled ->
                enabled ?: return@Observer
                if (!enabled) swipeRefreshLayout.isRefreshing = false
            })
            swipeRefreshLayout.setOnRefreshListener {
                swipeRefreshLayout.isRefreshing = true
                viewModel?.refreshHistory(trendDate)
            }

            viewModel?.graphData?.observe(viewLifecycleOwner, Observer { data ->
                data?.let { handleState(it) }
            })
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement TrendTabListener, otherwise attaching fails with a
        // ClassCastException.
        listener = try {
            activity as TrendTabListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(
                (activity?.toString()
                    ?: (" must implement " + SleepTrendFragment::class.java.simpleName + ".OnFragmentInteractionListener"))
            )
        }
    }

    // -------------------------------------------------------------------------
    override fun onClick(v: View) {
        // Chevrons ask the view model for the adjacent month, and the answer comes back through
        // graphData into handleState, where updateDate moves trendDate.
        when (v.id) {
            R.id.sleep_trend_chevron_back -> if (!loading) viewModel?.requestHistory(
                trendDate?.minusMonths(1)
            )

            R.id.sleep_trend_chevron_next -> if (!loading) viewModel?.requestHistory(
                trendDate?.plusMonths(1)
            )

            R.id.sleep_trend_help -> listener?.onHelpClicked()
            else -> {
                // Tab taps do nothing until a chart exists. Otherwise the index of the tapped view
                // goes to the listener, and selectedTab is not changed here.
                if (chart == null) {
                    return
                }
                val index = tabs.indexOfFirst { it.view.id == v.id }
                if (index >= 0) listener?.onTabSelected(index)
            }
        }
    }

    // -------------------------------------------------------------------------
    // State handling
    // -------------------------------------------------------------------------

    private fun handleState(graphData: HistoryGraphData) {
        // Chooses among three paths: no chart yet builds one; a result without a displayed date
        // shows the requested month and refreshes in place; a displayed month that differs from
        // trendDate slides in a new chart.
        when {
            chart == null -> {
                updateTrendData(graphData.sleepTrend)
                updateChart()
            }

            graphData.dateTimeDisplayed == null -> {
                updateDate(graphData.dateTimeRequested)
                scheduleChartUpdate(graphData.sleepTrend)
                // Redraws right away with the data copied by scheduleChartUpdate, and the delayed
                // call redraws again after 150 ms.
                updateChart()
            }

            else -> {
                // This is computed before updateDate changes trendDate. A result of -1 means the
                // next month slides in from the right, with the old chart leaving to the left. Any
                // other nonzero result slides the other way.
                val diff = DateTimeHelper.compareYearMonth(trendDate, graphData.dateTimeDisplayed)
                when {
                    diff != 0 -> {
                        updateDate(graphData.dateTimeDisplayed)
                        animateTabChange(graphData.sleepTrend, if (diff == -1) R.anim.slide_left_out else R.anim.slide_right_out)
                    }

                    // Same month: data fetched from the server is redrawn after a delay, otherwise
                    // it is redrawn at once.
                    graphData.isRequestedFromServer -> scheduleChartUpdate(graphData.sleepTrend)
                    else -> updateChart()
                }
            }
        }
    }

    private fun updateTrendData(trendData: Array<SleepTrendData>) {
        requireBinding {
            // hasMatchingTabs also stores the new data in the tabs, so it has to run before the
            // chart is built from tabs[selectedTab].
            if (context == null || !hasMatchingTabs(trendData)) {
                return@requireBinding
            }
            chart?.clearAnimation()
            // The chart is sized from the container's current height and replaces every view in
            // chartContent.
            chart = tabs[selectedTab].trendData
                ?.chartWithDefaults(chartContent.height.toFloat())
                ?.let { BarChartView(context, it) }
            chartContent.removeAllViews()
            chartContent.addView(
                chart, ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    private fun animateTabChange(trendData: Array<SleepTrendData>, anim: Int) {
        requireBinding {
            if (activity == null || context == null || !hasMatchingTabs(trendData)) return@requireBinding
            // The chart being replaced is child 0. It runs the outgoing slide and becomes
            // invisible when that ends.
            val oldChart = chartContent.getChildAt(0)
            chart = tabs[selectedTab].trendData
                ?.chartWithDefaults(chartContent.height.toFloat())
                ?.let { BarChartView(context, it) }
            chartContent.addView(
                chart, ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            val anim1 = loadAnimation(requireActivity(), anim, Runnable { oldChart.visibility = View.INVISIBLE })
            // The new chart slides up 200 ms after it starts. When that ends, updateChart is
            // posted to the main looper and skipped if the fragment has lost its activity.
            val anim2 = loadAnimation(
                requireActivity(), R.anim.slide_up_in,
                Runnable {
                    Handler(Looper.getMainLooper()).post { if (activity != null) updateChart() }
                })
            anim2.startOffset = 200
            oldChart.startAnimation(anim1)
            // Leaves only the newest chart in the container.
            if (chartContent.childCount > 1) {
                chartContent.removeViewAt(0)
            }
            chart?.startAnimation(anim2)
        }
    }

    private fun updateChart() {
        val binding = getBinding() ?: return
        if (context == null) return
        // Returns without drawing when there is no binding, no context or no data for the selected
        // tab.
        val sleepTrend = tabs[selectedTab].trendData ?: return
        sleepTrend.chartWithoutDefaults(binding.chartContent.height.toFloat())
            ?.let {
                binding.sleepTrendTitle.text = resources.getString(sleepTrend.sleepTrend.stringChartTitleId)
                // chartWithoutDefaults builds the data for an in-place update of the existing
                // chart, and the title follows the selected tab.
                chart?.updateChart(it, 700)
            }
    }

    /**
     * Assigns the new trend data to the tabs and refreshes the chart after a short delay.
     */
    private fun scheduleChartUpdate(trendData: Array<SleepTrendData>) {
        if (!hasMatchingTabs(trendData)) {
            return
        }
        chart?.clearAnimation()
        // updateChart checks the binding and context again when it runs, so a delayed call after
        // the view is gone returns early.
        Handler(Looper.getMainLooper()).postDelayed({ updateChart() }, 150L)
    }

    // -------------------------------------------------------------------------
    private fun selectTab(index: Int) {
        selectedTab = index
        // Only the chosen tab gets true, so the others are shown as not selected.
        tabs.forEachIndexed { i, tab -> ViewUtils.setAlphaForEnabled(tab.view, i == index) }
    }

    /**
     * Public entry for the host after onTabSelected; it redraws with data the tab already holds
     * and fetches nothing.
     */
    fun selectTabAndUpdate(index: Int) {
        selectTab(index)
        updateChart()
    }

    /** Shows the given month and disables the chevrons at the ends of the twelve-month range. */
    private fun updateDate(date: DateTime) {
        requireBinding {
            trendDate = date
            sleepTrendDateText.text = DateTextFormatter.formatMonthYearInZone(
                date.millis,
                DateTimeHelper.getCurrent().getJavaTimeZone(),
            )
            val displayedMonth = date.monthOfYear
            val lastMonth = viewModel?.lastSyncTime?.let { DateTimeWrapper(it) }
            // Only the month of year is compared. Example: last sync in March disables back when
            // April is shown (March minus 11 months), and disables next when March is shown.
            val backFlag = displayedMonth == lastMonth?.dateTime?.minusMonths(11)?.monthOfYear
            val nextFlag = displayedMonth == lastMonth?.dateTime?.monthOfYear
            val disableChevronBack = !backFlag
            val disableChevronNext = !nextFlag

            // A flag is true when its limit is not reached, so it is assigned straight to
            // isEnabled. If lastSyncTime is null, both chevrons stay enabled.
            sleepTrendChevronBack.isEnabled = disableChevronBack
            sleepTrendChevronNext.isEnabled = disableChevronNext
            ViewUtils.setAlphaForEnabled(sleepTrendChevronBack, disableChevronBack)
            ViewUtils.setAlphaForEnabled(sleepTrendChevronNext, disableChevronNext)
        }
    }

    /** Assigns the trend data to the tabs; returns false when the counts differ. */
    private fun hasMatchingTabs(trendData: Array<SleepTrendData>): Boolean {
        // A wrong-sized result is dropped whole, so the tabs keep their previous data.
        if (trendData.size != tabs.size) {
            return false
        }
        for (i in trendData.indices) {
            tabs[i].trendData = trendData[i]
        }
        return true
    }

    /** Requests a refresh of the displayed month. */
    fun refreshData() {
        viewModel?.refreshHistory(trendDate)
    }


    // -------------------------------------------------------------------------
    interface TrendTabListener {
        fun onTabSelected(position: Int)
        fun onHelpClicked()
    }

    /**
     * Pairs a tab's view with its data; trendData stays null until the first matching result
     * arrives.
     */
    internal class TrendTab(val view: View, var trendData: SleepTrendData?)

    // -------------------------------------------------------------------------
    companion object {

        fun newInstance(extraTab: Int): SleepTrendFragment =
            SleepTrendFragment().apply {
                // Writes the tab index under the key that onCreateView reads back.
                arguments = Bundle().apply { putInt("com.dorvedor.myair.canada.tab_trend_extra", extraTab) }
            }

        /**
         * Loads an animation resource and runs the action when the animation ends; start and
         * repeat are ignored.
         */
        fun loadAnimation(context: Context, anim: Int, action: Runnable): android.view.animation.Animation {
            val animation = AnimationUtils.loadAnimation(context, anim)
            animation.setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                override fun onAnimationStart(a: android.view.animation.Animation) {}
                override fun onAnimationEnd(a: android.view.animation.Animation) { action.run() }
                override fun onAnimationRepeat(a: android.view.animation.Animation) {}
            })
            return animation
        }
    }
}
