/*
 * Shows the sleep trend history screen. It inflates a view binding, shows a SleepTrendFragment
 * opened on a starting tab, and adds a toolbar button that opens the sleep report. The chosen tab
 * lives in selectedTab: onTabSelected changes it, onSaveInstanceState keeps it, and onHelpClicked
 * turns it into a help file for JsonAdapterActivity. A HistoryViewModel feeds three LiveData
 * streams. Two react only to unsuccessful responses, and the third shows or hides the toolbar
 * progress bar. The push notification callbacks only turn on navigation badges.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.history

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.databinding.DefaultNoMarginActivityBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalNavigation
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.report.view.SleepReportActivity
import com.dorvedor.myair.canada.R

class HistoryActivity :
    BaseActivity(),
    SleepTrendFragment.TrendTabListener,
    GlobalNavigation {

    /**
     * binding reads through this delegate and is nullable, so callers such as setProgressVisible
     * pass it on with a safe call.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<DefaultNoMarginActivityBinding>()
    private val historyActionId = R.id.action_history
    private var historyFragment: SleepTrendFragment? = null
    private var viewModel: HistoryViewModel? = null
    /**
     * Index of the trend tab. Values 0 to 4 have help files in onHelpClicked; any other value
     * makes help do nothing.
     */
    private var selectedTab = 0

    val binding: DefaultNoMarginActivityBinding?
        get() = bindingDelegate.getBinding()

    fun initBinding(
        binding: DefaultNoMarginActivityBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
    ): DefaultNoMarginActivityBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = initBinding(
            DefaultNoMarginActivityBinding.inflate(layoutInflater),
            this,
            HistoryActivity::class.simpleName,
        )

        setContentView(binding.root)

        // A saved bundle wins over the launch extra, so after recreation the last picked tab
        // returns. If a bundle exists but lacks the key, the result is 0, not the extra.
        selectedTab = savedInstanceState?.getInt(SELECTED_TAB_KEY, 0)
            ?: intent.getIntExtra(HISTORY_TAB_EXTRA_KEY, 0)

        // The fragment is kept so that tab changes and retries can be forwarded to it.
        historyFragment = SleepTrendFragment.newInstance(selectedTab).also { fragment ->
            showFragmentInBaseActivity(fragment)
        }

        setTitle(R.string.global_nav_drawer_history)
        setStatusBarBlueTheme()
        toolbar?.setBackgroundColor(resources.getColor(R.color.navigation_bar_blue))

        modalRightText?.apply {
            visibility = View.VISIBLE
            text = this@HistoryActivity.resources.getString(R.string.sleep_report_toolbar_button)
            setOnClickListener {
                startModalActivity(SleepReportActivity::class.java)
            }
        }

        viewModel = ViewModels.getViewModel(this, HistoryViewModel::class.java)

        // Only failed responses matter here. When PatientErrorHandler reports the error as
        // handled, the view model is asked to sync again.
        viewModel?.progressStateLiveData?.observe(this) { progressViewState ->
            if (progressViewState == null) return@observe

            progressViewState.response?.takeIf { !it.isSuccessful }?.let { response ->
                PatientErrorHandler(this, response).handleError().let { handled ->
                    if (handled) viewModel?.triggerSync()
                }
            }
        }

        // When handlePatientError declines a failed response, a dialog shows the message resolved
        // from that response instead.
        viewModel?.progressViewState?.observe(this) { progressViewState ->
            if (progressViewState == null) return@observe

            progressViewState.response?.takeIf { !it.isSuccessful }?.let { response ->
                if (!handlePatientError(response)) {
                    showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this, response))
                }
            }
        }

        // Null values are ignored; true shows the toolbar progress bar and false hides it.
        viewModel?.syncEnabled?.observe(this) {
            it?.let { setProgressVisible(it) }
        }
    }

    override fun onSaveInstanceState(savedState: Bundle) {
        super.onSaveInstanceState(savedState)
        savedState.putInt(SELECTED_TAB_KEY, selectedTab)
    }

    fun setProgressVisible(visible: Boolean) {
        ViewUtils.setVisibleOrInvisible(binding?.progressBarToolbar, visible)
    }

    override fun onTabSelected(position: Int) {
        // Picking the tab that is already selected is ignored, so the fragment is not asked to
        // update twice. For example, moving from 2 to 2 does nothing.
        if (selectedTab != position) {
            selectedTab = position
            historyFragment?.selectTabAndUpdate(position)
        }
    }

    override fun onHelpClicked() {
        // The selected tab index picks the help content of that trend
        val helpJsonFile = when (selectedTab) {
            // For example, selectedTab 3 opens the mask on/off help. A negative index or one above
            // 4 returns before anything starts.
            0 -> JSON_USAGE_HOURS_FILE
            1 -> JSON_MASK_SEAL_FILE
            2 -> JSON_EVENTS_FILE
            3 -> JSON_MASK_ON_OFF_FILE
            4 -> JSON_SLEEP_SCORE_FILE
            else -> return
        }

        // These extras give the help file, the BLUE theme and no line item decoration. The string
        // keys must match the ones the receiving activity reads.
        val bundle = Bundle().apply {
            putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename", helpJsonFile)
            putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme", JSON_THEME_COLOR_BLUE)
            putBoolean("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.should_use_line_item_decoration", false)
        }
        // The help screen slides up while this screen keeps still.
        startActivity(JsonAdapterActivity::class.java, bundle, R.anim.slide_up_in, R.anim.no_anim)
    }

    override fun remakeServerCall() {
        // A retry reloads the fragment's data; with no fragment nothing happens.
        historyFragment?.refreshData()
    }

    override fun onRefreshSelection() {
        // noop
    }

    override fun handleDashboardPushNotification(
        dashboardPushNotification: PushNotification,
        animate: Boolean,
    ) {
        // Dashboard and coaching notifications always show their badge, animated only when asked.
        navigationViewController?.setBadgeVisible(true, animate, R.id.action_dashboard)
    }

    override fun handleCoachingPushNotification(
        coachingPushNotification: PushNotification,
        animate: Boolean,
    ) {
        navigationViewController?.setBadgeVisible(true, animate, R.id.action_coaching)
    }

    override fun handleProfileNotification(hasNotification: Boolean) {
        // The profile badge follows the flag, so it can also be hidden, and it always animates.
        navigationViewController?.setBadgeVisible(hasNotification, true, R.id.action_profile)
    }

    override val baseViewModel: HistoryViewModel? get() {
        return viewModel
    }

    override fun getItemId(): Int {
        // Tells the navigation which item this screen belongs to.
        return historyActionId
    }

    companion object {
        /**
         * Public so that launching code can pass the starting tab index.
         */
        const val HISTORY_TAB_EXTRA_KEY = "com.dorvedor.myair.canada.tab_trend_extra"
        private const val SELECTED_TAB_KEY = "selectedTab"

        private const val JSON_USAGE_HOURS_FILE = "Help/sleep_trend_usage_hours_help.json"
        private const val JSON_MASK_SEAL_FILE = "Help/sleep_trend_mask_seal_help.json"
        private const val JSON_EVENTS_FILE = "Help/sleep_trend_events_help.json"
        private const val JSON_MASK_ON_OFF_FILE = "Help/sleep_trend_mask_on_off_help.json"
        private const val JSON_SLEEP_SCORE_FILE = "Help/sleep_trend_score_help.json"
        private const val JSON_THEME_COLOR_BLUE = "BLUE"
    }
}
