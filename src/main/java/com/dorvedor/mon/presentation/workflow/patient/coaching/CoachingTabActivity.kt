/*
 * Hosts the coaching screen. On creation it inflates a binding, starts the coaching workflow and
 * fetches equipment through CoachingViewModel. It then picks a starting tab for CoachingFragment
 * from a push notification or an intent flag. View-model streams for progress, content launches
 * and click events lead to setup activities, the test-drive flow, or CoachingLibraryFragment
 * screens placed over the root frame. A local stack of those library fragments tracks the fragment
 * manager's back stack and decides whether the back arrow or the bottom navigation shows, while a
 * push-permission dialog may be offered on each fragment resume.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.net.util.RMONNetworkErrorResponse
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.databinding.DefaultNoMarginActivityBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.base.WorkflowModel
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.dialog.TestDriveDialogActivity
import com.dorvedor.mon.presentation.ui.pacific.testdrive.workflow.intro.TestDriveIntroActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalActivityController
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalNavigation
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.patient.survey.SleepConciergeSurveyViewModel
import com.dorvedor.myair.canada.R
import java.util.Stack

class CoachingTabActivity : BaseActivity(), GlobalNavigation {

    /**
     * Holds the view binding tied to this activity's lifecycle; initBinding is the only place it
     * is attached.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<DefaultNoMarginActivityBinding>()
    /**
     * Returned by getItemId so the global navigation marks the coaching item as the current one.
     */
    private val navigationItemId: Int = R.id.action_coaching
    private var viewModel: CoachingViewModel? = null
    private var tabFragment: CoachingFragment? = null
    private var openedFromPush: Boolean = false
    /**
     * Media asset id read from the launch intent for video sections; openEventFragment consumes
     * and clears it, so it reaches only the next library fragment.
     */
    private var assetId: String? = null
    private var dialog: ConfirmDialog? = null
    /**
     * Notification that opened this screen or is pending for it; handlePushNotification sets it
     * back to null once its tab has been resolved.
     */
    private var pushNotification: PushNotification? = null
    /**
     * Library fragments opened on top of the tabs, created on the first library event; its size
     * decides whether the back arrow shows.
     */
    private var backStack: Stack<CoachingLibraryFragment>? = null

    /**
     * Null until onCreate has fetched the view model.
     */
    override val baseViewModel: CoachingViewModel? get() {
        return viewModel
    }

    /**
     * Attaches the binding to the delegate with the given owner and class name and returns the
     * binding that attachBinding gives back, for use in onCreate.
     */
    fun initBinding(
            binding: DefaultNoMarginActivityBinding,
            lifecycleOwner: LifecycleOwner,
            className: String?
    ): DefaultNoMarginActivityBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = initBinding(
                DefaultNoMarginActivityBinding.inflate(layoutInflater),
                this, CoachingTabActivity::class.simpleName
        )
        setContentView(binding.root)

        setStatusBarBlueTheme()
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))

        setTitle(R.string.global_nav_drawer_coaching)
        onStartWorkflow(WorkflowModel.Workflow.COACHING)

        // Must be fetched before the notification is read below, because the non-push path asks
        // the view model for a stored notification.
        viewModel = ViewModels.getViewModel(this, CoachingViewModel::class.java)
        viewModel?.fetchEquipment()

        openedFromPush =
                intent.getBooleanExtra("com.dorvedor.mon.opened_from_push_notification", false)

        // From a push, the notification arrives as JSON in the intent, and a missing extra leaves
        // it null; otherwise the view model supplies any pending one.
        pushNotification = if (openedFromPush) {
            val pushNotificationJson = intent.getStringExtra("com.dorvedor.mon.push_notification")
            pushNotificationJson?.let { PushNotification.fromJson(it) }
        } else viewModel?.getPushNotification(this)

        if (savedInstanceState == null || tabFragment == null) {
            tabFragment = CoachingFragment()

            // handlePushNotification also clears the notification and the coaching badge, so it
            // runs only when the notification carries data. Example: a SLEEP_LIBRARY push gives 1,
            // while the library flag below forces 1 whatever the push gave.
            var position = if (pushNotification?.data != null) handlePushNotification() else 0
            if (intent.getBooleanExtra("com.dorvedor.mon.ui.base.go_to_library_section", false)) {
                position = 1
            }

            if (tabFragment != null) {
                // Start position goes into the fragment's arguments before it is shown, so the
                // fragment can read it when it is created.
                val bundle = Bundle().apply { putInt("com.dorvedor.mon.presentation.workflow.patient.coaching.tab_start_pos", position) }
                tabFragment?.arguments = bundle
            }
            showFragmentInBaseActivity(tabFragment)

            // Only the library tab opens a specific section, chosen by the section key in this
            // same intent.
            if (position == 1) {
                handleLibrarySection()
            }
        }

        // Progress, launch and click results each go to their own handler for as long as this
        // activity is the lifecycle owner.
        viewModel?.progressViewState?.observe(this, Observer { handleProgressState(binding, it) })
        viewModel?.contentLiveDataProperty?.observe(this, Observer { handleLaunchRequest(it) })
        viewModel?.singleLiveEvent?.observe(this, Observer { event ->
            handleEventClick(event)
        })
    }

    /**
     * Runs on every fragment resume, so the permission prompt comes back each time the view model
     * still asks for it.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()

        if (viewModel?.shouldShowPushPermissionDialog() == true) {
            showPushPermissionDialog()
        }
    }

    /**
     * A reused instance re-enters the coaching workflow; the test-drive dialog starts only when
     * the intent has extras and the flag is set.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onStartWorkflow(WorkflowModel.Workflow.COACHING)
        if (intent.extras != null && !intent.extras?.isEmpty!!) {
            if (intent.getBooleanExtra("SHOULD_START_TD_DIALOG_ACTIVITY", false)) {
                goToTestDrive()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Once notifications are enabled after the permission request, shared events are observed
        // and the method returns early. A successful result from the test-drive dialog opens the
        // intro activity, marked as coming from coaching.
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION && viewModel != null
                && viewModel!!.areNotificationsEnabled()) {

            observeEvents()
            return
        }
        if (requestCode == REQUEST_CODE_TEST_DRIVE) {
            if (resultCode == Activity.RESULT_OK) {
                val testDriveIntroIntent = Intent(this, TestDriveIntroActivity::class.java).apply {
                    putExtra("com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching", true)
                }
                startActivity(testDriveIntroIntent)
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
            }
        }
    }

    /**
     * Retry hook: reloads equipment through the view model.
     */
    override fun remakeServerCall() {
        viewModel?.refreshEquipment()
    }

    override fun getItemId(): Int {
        return navigationItemId
    }

    /**
     * Re-selecting the tab reloads equipment from the network only and hides the coaching badge
     * with animation.
     */
    override fun onRefreshSelection() {
        viewModel?.refreshEquipmentNetworkOnly()
        val controller = navigationViewController
        controller?.setBadgeVisible(false, true, R.id.action_coaching)
    }

    override fun handleCoachingPushNotification(
            coachingPushNotification: PushNotification,
            animate: Boolean
    ) {
        val controller = navigationViewController
        // Coaching and dashboard pushes always show their badge. animate is passed as the
        // second argument.
        controller?.setBadgeVisible(true, animate, R.id.action_coaching)
    }

    override fun handleDashboardPushNotification(
            dashboardPushNotification: PushNotification,
            animate: Boolean
    ) {
        val controller: GlobalActivityController? = navigationViewController
        controller?.setBadgeVisible(true, animate, R.id.action_dashboard)
    }

    /**
     * The profile badge follows the flag directly, always animated.
     */
    override fun handleProfileNotification(hasNotification: Boolean) {
        val controller = navigationViewController
        controller?.setBadgeVisible(hasNotification, true, R.id.action_profile)
    }

    /**
     * Back is routed only when the modal left icon exists and is enabled.
     */
    override fun onModalLeftIconPressed() {
        if (modalLeftIcon != null && modalLeftIcon?.isEnabled == true) {
            onBackPressed()
        }
    }

    /**
     * The local stack is popped before super, so the arrow state matches what shows after the
     * fragment manager pops. Example: with one library fragment open, the pop leaves size 0, so
     * the arrow hides, the title resets and the bottom navigation returns.
     */
    override fun onBackPressed() {
        if (backStack.isNullOrEmpty()) {
        } else backStack?.pop()

        setBackArrowVisible((backStack?.size ?: 0) > 0)
        super.onBackPressed()
    }

    /**
     * The toolbar progress bar follows isLoading, and INVISIBLE keeps its layout space.
     * No-internet errors get a fixed dialog; other failures go to handlePatientError first, and a
     * resolved message dialog shows only if it returns false.
     */
    private fun handleProgressState(binding: DefaultNoMarginActivityBinding, state: ProgressViewState<CoachingData>?) {
        if (state == null) return
        binding.progressBarToolbar.visibility = if (state.isLoading) View.VISIBLE else View.INVISIBLE
        val response = state.response ?: return
        if (response.errorCode == RMONNetworkErrorResponse.NO_INTERNET_CONNECTION.code) {
            val errorDialog = DialogFactory.createErrorDialog(getString(R.string.network_not_reachable_patient_portal_server_error))
            errorDialog.show(supportFragmentManager, "com.dorvedor.mon.ui.fragment.dialog.tag")
        } else if (!response.isSuccessful && !handlePatientError(response)) {
            showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this, response))
        }
    }

    /**
     * The view model turns the content into an intent; a null result launches nothing.
     */
    private fun handleLaunchRequest(content: JsonSerializable?) {
        if (content == null) return
        val launchIntent = viewModel?.createIntent(this, content)
        if (launchIntent != null) {
            startActivity(launchIntent)
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
        }
    }

    /**
     * Only PUSH_NOTIFICATIONS_ENABLED shows a confirmation, and other events are ignored; this
     * handler receives events only after observeEvents has run.
     */
    private fun handleSharedEvent(event: SharedViewModel.Event?) {
        when (event) {
            SharedViewModel.Event.PUSH_NOTIFICATIONS_ENABLED ->
                DialogFactory.createConfirmationWithoutImage(
                        R.string.my_notifs_push_notifications_enabled_success,
                        R.string.ok,
                        null
                ).show(this)
            else -> {}
        }
    }

    /**
     * The dialog can't be cancelled, so the user has to pick Allow or Later, and both of those
     * paths clear the view model's cache.
     */
    private fun showPushPermissionDialog() {
        dialog = DialogFactory.createConfirmationDialog(
                R.string.send_push_notifications_message,
                R.string.permission_allow,
                allowListener,
                R.string.later,
                laterListener
        )
        dialog?.withCancelable(false)
        dialog?.let { it.show(this) }
    }

    /**
     * Maps the intent's section key to a view-model click. Video sections store the asset id
     * first, so a later openEventFragment call can pass it on. A missing or unknown key does
     * nothing.
     */
    private fun handleLibrarySection() {
        when (intent.getStringExtra("com.dorvedor.mon.ui.base.library_section_key")) {
            SleepConciergeSurveyViewModel.CoachingAction.MACHINE_SETUP.action -> viewModel?.onMachineSetupClicked()
            SleepConciergeSurveyViewModel.CoachingAction.MASK_SETUP.action -> viewModel?.onMaskSetupClicked()
            SleepConciergeSurveyViewModel.CoachingAction.TEST_DRIVE.action -> viewModel?.onTestDriveClicked()
            SleepConciergeSurveyViewModel.CoachingAction.EQUIPMENT_MACHINE_VIDEO.action -> {
                assetId = intent.getStringExtra("com.dorvedor.mon.ui.base.media_asset_id")
                viewModel?.onEquipmentMachineClicked()
            }
            SleepConciergeSurveyViewModel.CoachingAction.EQUIPMENT_MASK_VIDEO.action -> {
                assetId = intent.getStringExtra("com.dorvedor.mon.ui.base.media_asset_id")
                viewModel?.onEquipmentMaskClicked()
            }
            SleepConciergeSurveyViewModel.CoachingAction.LEARN_MORE_ABOUT_TREATMENT_VIDEO.action -> {
                assetId = intent.getStringExtra("com.dorvedor.mon.ui.base.media_asset_id")
                viewModel?.onLearnMoreClicked()
            }
        }
    }

    /**
     * Setup events start the activity the event names. Test drive starts for a result with
     * REQUEST_CODE_TEST_DRIVE, so onActivityResult can chain to the intro. Library events open a
     * fragment in place, with the stack created first so the push succeeds. Null or other events
     * are only logged.
     */
    private fun handleEventClick(event: CoachingViewModel.Event?) {
        when (event) {
            CoachingViewModel.Event.MACHINE_SETUP,
            CoachingViewModel.Event.MASK_SETUP -> {
                val intent = Intent(this, event.activity).apply {
                    putExtra("com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching", true)
                }
                startActivity(intent)
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
            }
            CoachingViewModel.Event.TEST_DRIVE -> {
                val intent = Intent(this, event.activity).apply {
                    putExtra("com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching", true)
                }
                startActivityForResult(intent, REQUEST_CODE_TEST_DRIVE)
                overridePendingTransition(R.anim.fade_in, R.anim.no_anim)
            }
            CoachingViewModel.Event.EQUIPMENT_MACHINE,
            CoachingViewModel.Event.EQUIPMENT_MASK,
            CoachingViewModel.Event.LEARN_MORE_ABOUT_TREATMENT -> {
                if (backStack == null) {
                    backStack = Stack()
                }
                openEventFragment(event)
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
            }
            else ->  AppLog.debug("com.dorvedor.mon.ui", "Unknown coaching event: ${event?.name}")
        }
    }

    /**
     * Uses the same request code as the test-drive event, so a positive result here also leads to
     * the intro activity.
     */
    private fun goToTestDrive() {
        val intent = Intent(this, TestDriveDialogActivity::class.java).apply {
            putExtra("com.dorvedor.mon.presentation.workflow.patient.coaching.is_from_coaching", true)
        }
        startActivityForResult(intent, REQUEST_CODE_TEST_DRIVE)
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
    }

    /**
     * The arguments carry the label the view model maps from the event plus the pending asset id,
     * which is cleared right away so later sections don't reuse it. The transaction sets enter,
     * exit, pop-enter and pop-exit animations, and addToBackStack lets super.onBackPressed undo it
     * in step with the local stack pop.
     */
    private fun openEventFragment(event: CoachingViewModel.Event) {
        val fragment = CoachingLibraryFragment()
        val bundle = Bundle()
        bundle.putString(LIBRARY_SECTION, viewModel?.mapEventToLabel(event))
        bundle.putString(ASSET_ID, assetId)
        fragment.arguments = bundle
        assetId = null

        setTitleForEvent(event)
        backStack?.push(fragment)
        setBackArrowVisible(true)

        hideBottomNavigation()

        supportFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_right_in,
                        R.anim.slide_left_out,
                        R.anim.slide_left_in,
                        R.anim.slide_right_out
                )
                .replace(R.id.coaching_root_frame_layout, fragment)
                .addToBackStack(null)
                .commit()
    }

    /**
     * Starts handling shared events, then resets the view model.
     */
    private fun observeEvents() {
        viewModel?.event?.observe(this, Observer<SharedViewModel.Event> { handleSharedEvent(it) })
        viewModel?.reset()
    }

    /**
     * Tells the view model which section the notification points to, then maps the push type to a
     * tab. SLEEP_LIBRARY gives 1; coaching, score, dashboard, web tip and survey give 0; any other
     * type is logged and gives 0. After that it consumes the notification, refreshes equipment and
     * hides the coaching badge.
     */
    private fun handlePushNotification(): Int {
        AppLog.debug("com.dorvedor.mon.push", "CoachingActivity - handling push notification")

        viewModel?.setSection(RMONPushNotificationManager.getSection(pushNotification))
        val pushType = RMONPushNotificationManager.PushType.fromPushNotification(pushNotification)
        return when (pushType) {
            RMONPushNotificationManager.PushType.COACHING_TIP -> 0
            RMONPushNotificationManager.PushType.SLEEP_LIBRARY -> 1
            RMONPushNotificationManager.PushType.SCORE_TIP,
            RMONPushNotificationManager.PushType.DASHBOARD,
            RMONPushNotificationManager.PushType.WEB_TIP,
            RMONPushNotificationManager.PushType.SURVEY -> 0
            else -> {
                AppLog.debug("com.dorvedor.mon.push", "Undefined handling for push type: $pushType")
                0
            }
        }.also {
            pushNotification = null
            viewModel?.refreshEquipmentNetworkOnly()
            val controller = navigationViewController
            controller?.setBadgeVisible(false, true, R.id.action_coaching)
        }
    }

    /**
     * Hidden means back at the tabs, so the title resets to the main coaching string, the bottom
     * navigation shows and the left icon hides; visible hides the navigation and shows the back
     * arrow.
     */
    private fun setBackArrowVisible(isVisible: Boolean) {
        if (!isVisible) title = getString(R.string.html_coaching_main)
        if (isVisible) {
            hideBottomNavigation()
            showBackArrow()
        } else {
            showBottomNavigation()
            hideLeftIcon()
        }
    }

    /**
     * Only the library events set a title; any other event keeps the current one.
     */
    private fun setTitleForEvent(event: CoachingViewModel.Event) {
        when (event) {
            CoachingViewModel.Event.EQUIPMENT_MACHINE -> title = getString(R.string.html_coaching_machine)
            CoachingViewModel.Event.EQUIPMENT_MASK -> title = getString(R.string.html_coaching_mask)
            CoachingViewModel.Event.LEARN_MORE_ABOUT_TREATMENT -> title = getString(R.string.html_coaching_in_general)
            else -> {}
        }
    }

    private fun hideBottomNavigation() {
        // If the layout has no such view, ?. skips the change.
        findViewById<LinearLayout>(R.id.bottom_navigation_content)?.visibility = View.GONE
    }

    private fun showBottomNavigation() {
        findViewById<LinearLayout>(R.id.bottom_navigation_content)?.visibility = View.VISIBLE
    }

    /**
     * If notifications are still off, a second dialog offers a route to settings; otherwise shared
     * events start being observed. The cache is cleared in both cases.
     */
    private val allowListener: ConfirmDialog.AlertDialogClickListener = object : ConfirmDialog.AlertDialogClickListener() {
        override fun onClick() {
            if (viewModel?.areNotificationsEnabled() == false) {
                val alertDialog = DialogFactory.createConfirmationDialog(R.string.my_notifs_disabled_help_text_android, R.string.go_to_settings_button_text, settingsListener, R.string.later, null)
                alertDialog.show(this@CoachingTabActivity)
            } else {
                observeEvents()
            }

            viewModel?.clearCache()
        }
    }

    private val settingsListener: ConfirmDialog.AlertDialogClickListener = object : ConfirmDialog.AlertDialogClickListener() {
        override fun onClick() {
            viewModel?.openNotificationSettings(this@CoachingTabActivity)
        }
    }

    private val laterListener: ConfirmDialog.AlertDialogClickListener = object : ConfirmDialog.AlertDialogClickListener() {
        override fun onClick() {
            viewModel?.clearCache()
        }
    }

    /**
     * Argument keys read by the library fragment, and request codes matched in onActivityResult.
     */
    companion object {
        private const val LIBRARY_SECTION = "com.dorvedor.mon.presentation.workflow.patient.coaching.library_section_type"
        private const val ASSET_ID = "com.dorvedor.mon.presentation.workflow.patient.coaching.assetId"
        private const val REQUEST_NOTIFICATION_PERMISSION = 10
        private const val REQUEST_CODE_TEST_DRIVE = 1000
    }
}
