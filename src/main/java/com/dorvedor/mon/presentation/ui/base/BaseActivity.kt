/*
 * Supplies the shared shell for the app's screens: it wraps each subclass's content view in one of
 * several base layouts, wires up the header, stepper or bottom navigation for that layout, and
 * records the choice so back navigation can pick a matching exit animation. Activity starts,
 * dialogs and fragment transactions all check isReadyToCommit first and are dropped, not queued,
 * when the activity is finishing, destroyed or has saved its state. onCreate must run before
 * setContentView, because setSecurityFlag reads the preferences loaded there, and setupToolbar
 * must run before the title and header-icon helpers have views to act on. Permission results,
 * workflow calls and patient error handling are passed on to DiscoverPermissionHandler,
 * WorkflowNavigator and PatientErrorHandler.
 */
package com.dorvedor.mon.presentation.ui.base

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorvedor.bluetooth.arch.api.BluetoothAvailability
import com.dorvedor.bluetooth.util.AndroidVersion
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.controller.AppPreferences
import com.dorvedor.mon.data.controller.ScreenNameMap
import com.dorvedor.mon.data.model.PolicyType
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.net.util.NetworkConnectivityReceiver
import com.dorvedor.mon.data.objects.card.appsync.AppSyncAction
import com.dorvedor.mon.presentation.ui.handler.DiscoverPermissionHandler
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalActivityController
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalNavigation
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.widget.RMONStepperView
import com.dorvedor.mon.presentation.workflow.appwidget.WidgetProvider
import com.dorvedor.mon.presentation.workflow.authentication.termsofuse.TermsOfUseWebViewActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.DashboardActivity
import com.dorvedor.myair.canada.R

import java.util.regex.Pattern

/**
 * Subclasses must supply baseViewModel and remakeServerCall; the latter is called when the user
 * chooses to proceed in the SSL error dialog.
 */
abstract class BaseActivity : AppCompatActivity(),
    NetworkConnectivityReceiver.ConnectivityListener,
    DialogInterface.OnDismissListener,
    ScreenNameMap.HasAnalyticsScreenName,
    Committable {
    /**
     * Each entry names the base layout that setContentView(NavigationType, View) inflates; the
     * entry also decides which setup runs and which animation onBackPressed plays.
     */
    enum class NavigationType(val contentViewId: Int) {
        DASHBOARD(R.layout.activity_dashboard_base),
        BOTTOM_BAR_NAVIGATION(R.layout.activity_base_bottom_bar),
        NAVIGATION_BAR(R.layout.activity_base_navigation_bar),
        MODAL_CLOSE(R.layout.activity_base_modal),
        NO_NAVIGATION(R.layout.activity_base),
        NAVIGATION_STEPPER(R.layout.activity_stepper_base)
    }

    /**
     * Loaded in onCreate and null before it; while null, setSecurityFlag clears FLAG_SECURE, and
     * the SSL dialog's buttons dereference it with !!, so that dialog needs onCreate to have run.
     */
    var appPreferencesData: AppPreferences? = null

    /**
     * Unregistered in onDestroy when non-null.
     */
    var broadcastReceiver: NetworkConnectivityReceiver? = null
    /**
     * Created only for the DASHBOARD and BOTTOM_BAR_NAVIGATION layouts; while it is null, onResume
     * skips dispatching pending push notifications.
     */
    var navigationViewController: GlobalActivityController? = null
    /**
     * Replaced on each requestDiscoverPermission call, so only the most recent handler receives
     * the forwarded activity and permission results.
     */
    private var discoverPermissionHandler: DiscoverPermissionHandler? = null
    var workflowManager: WorkflowNavigator? = null
    /**
     * The base layout's container that holds the subclass view; the status-bar theme methods set
     * or clear the light-status-bar flag on it.
     */
    private var contentView: RelativeLayout? = null
    /**
     * Holds the dialog that showDialogFragment last showed; while it is set and a dialog with the
     * patient tag is still showing, later dialogs are dropped. onDismiss and
     * dismissCurrentErrorDialog reset it.
     */
    var currentErrorDialog: ConfirmDialog? = null
    var serverErrorDialog: ConfirmDialog? = null

    /**
     * If true, overrides the general patient portal error handling.
     * If false, the general patient portal error handling will be used.
     */
    open fun overridesGeneralPatientPortalErrorHandling() = false

    /**
     * Nullable; onStart observes its shared repository events and onResume logs the screen name
     * through it.
     */
    abstract val baseViewModel: BaseViewModel<*>?
    abstract fun remakeServerCall()

    /**
     * Uses [ScreenNameMap] to provide an activity name for analytics screen tracking.
     * Override this function if you require another name to be used instead of the one found in the map.
     *
     * @return String to use as the name of this activity screen in analytics.
     */
    override fun getAnalyticsScreenName(): String {
        // Falls back to the bare class name when the map has no entry, so an unmapped class named
        // DeviceActivity is tracked as "DeviceActivity".
        return ScreenNameMap.getScreenName(javaClass.simpleName) ?: javaClass.simpleName
    }

    /**
     * *************************************
     * toolbar configuration *
     * ---------------------------------------------
     */
    var onBackStackChangedListener: FragmentManager.OnBackStackChangedListener =
        object : FragmentManager.OnBackStackChangedListener {
            // Runs after every back-stack change; once a fragment tagged "ServerOutage" is
            // present, the listener removes itself so the restore runs a single time.
            override fun onBackStackChanged() {
                val fragmentManager = supportFragmentManager
                if (fragmentManager.findFragmentByTag("ServerOutage") != null) {
                    fragmentManager.removeOnBackStackChangedListener(this)
                    restoreAfterTotalOutageAlert()
                }
            }
        }
    /**
     * Found by setupToolbar or by the MODAL_CLOSE branch of setContentView and null for other
     * layouts, which is why the header helpers use safe calls.
     */
    var textViewTitle: TextView? = null
    var modalLeftIcon: ImageView? = null
    var modalRightIcon: ImageView? = null

    private var headerLeftActionLayout: RelativeLayout? = null
    var headerRightActionLayout: RelativeLayout? = null
    private var modalLeftText: TextView? = null
    var modalRightText: TextView? = null
    private var stepperView: RMONStepperView? = null

    var toolbar: Toolbar? = null

    var progress: ConfirmDialog? = null

    /**
     * Read by restoreAfterTotalOutageAlert; while it is null, toolbar visibility falls back to 0
     * (View.VISIBLE) and the status bar color falls back to 0 (fully transparent).
     */
    private var restoreAfterTotalOutageAlertBundle: Bundle? = null
    /**
     * Keeps onStart from adding a second set of observers each time the activity is restarted.
     */
    private var sharedRepositoryEventsObserved = false
    /**
     * Set by setContentView(NavigationType, View); while it is null, onBackPressed takes its else
     * branch and picks the animation from the intent's transition type.
     */
    private var navigationType: NavigationType? = null

    /**
     * True when there is no toolbar; otherwise compares the toolbar's ColorDrawable background
     * with white. The title and left-icon helpers use it to choose grey_26 text on white and white
     * text on any other color.
     */
    private val isToolbarBackgroundWhite: Boolean
        get() {
            if (toolbar == null) {
                return true
            }
            val backgroundColor = (toolbar!!.background as ColorDrawable).color
            return backgroundColor == ContextCompat.getColor(this, R.color.white)
        }

    /**
     * True from STARTED through RESUMED while the activity is not finishing.
     */
    val isDisplayed: Boolean
        get() = !isFinishing && lifecycle.currentState
            .isAtLeast(Lifecycle.State.STARTED)

    /**
     * Lifecycle states run DESTROYED < INITIALIZED < CREATED < STARTED < RESUMED, so the
     * INITIALIZED check excludes only DESTROYED. The isStateSaved check turns this false after
     * onSaveInstanceState, when a fragment commit would throw IllegalStateException.
     */
    override val isReadyToCommit: Boolean
        get() = !isFinishing && !isDestroyed
                && lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)
                && !supportFragmentManager.isStateSaved

    /**
     * Null when the extra is missing or has the wrong type; a wrong type is logged rather than
     * thrown. onBackPressed uses the result to pick the exit animation.
     */
    val transitionTypeFromIntent: AppSyncAction.Transition?
        get() {
            var transitionType: AppSyncAction.Transition?
            try {
                transitionType =
                    intent.getSerializableExtra("com.dorvedor.mon.ui.base.transition_type") as AppSyncAction.Transition?
            } catch (e: ClassCastException) {
                AppLog.error(
                    "com.dorvedor.mon.ui.base.transition_type",
                    "Could not cast transition"
                )
                transitionType = null
            }

            return transitionType
        }

    /**
     * Looks up the ".dialog.tag" tag; showDialogFragment shows its dialogs under the
     * ".dialog.tag.patient" tag, so dialogs shown through it are not found here.
     */
    val currentDialog: ConfirmDialog?
        get() = supportFragmentManager.findFragmentByTag("com.dorvedor.mon.ui.fragment.dialog.tag") as ConfirmDialog?

    fun handlePatientError(errorResponse: RMONResponse<*>?): Boolean {
        // Requests a widget refresh before handing the response to PatientErrorHandler, and
        // returns whatever its handleError reports.
        val context = baseContext
        WidgetProvider.requestWidgetUpdate(context)

        return PatientErrorHandler(this, errorResponse).handleError(null)
    }

    /**
     * Finishes the activity only when the error is not a not-logged-in error; passing true leaves
     * the activity open.
     */
    fun handleLogout(isNotLoggedInError: Boolean) {
        if (!isNotLoggedInError) {
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The preferences and the workflow navigator are ready by the time a subclass calls
        // setContentView after super.onCreate, which setSecurityFlag depends on.
        super.onCreate(savedInstanceState)
        installSplashScreen()
        appPreferencesData = RMONApplication.requireFactory().deviceSettings

        workflowManager = WorkflowNavigator.getInstance()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Calls only the framework's onCreate, skipping the setup done in [onCreate].
     */
    fun onSkipOnCreate(savedInstanceState: Bundle?) {
        // Leaves appPreferencesData and workflowManager null, so setSecurityFlag clears
        // FLAG_SECURE and the workflow helpers do nothing.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = this.menuInflater
        // Every subclass gets the same options menu unless it overrides this; returning true lets
        // the menu be shown.
        inflater.inflate(R.menu.sleep_report_viewer_menu, menu)
        return true
    }

    public override fun onDestroy() {
        // Release the window background so it no longer references this activity's views.
        window.setBackgroundDrawable(null)

        if (broadcastReceiver != null) {
            broadcastReceiver!!.unregister()
        }

        super.onDestroy()
    }

    open fun onGestureDetected() {

    }

    public override fun onStart() {
        super.onStart()
        // Each entry in the list is observed with this activity as lifecycle owner, and every
        // non-null event attaches itself to this activity.
        val sharedRepositoryEvents = baseViewModel?.getSharedRepositoryEvents()
        // The flag stops observers from being added again on each restart; without it, every
        // onStart would register duplicates and events would be delivered several times.
        if (sharedRepositoryEvents != null && !sharedRepositoryEventsObserved) {
            sharedRepositoryEventsObserved = true
            for (data in sharedRepositoryEvents) {
                data.observe(this) { event ->
                    event?.attachToActivity(this@BaseActivity)
                }
            }
        }
    }

    public override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to a screen logs it again.
        baseViewModel?.logScreenName(this, null)

        if (navigationViewController != null) {
            // Push notifications that were held while the screen was away are delivered once the
            // bottom navigation is back in front.
            navigationViewController!!.dispatchPendingPushNotifications()
        }

        RMONApplication.requireFactory().pushNotificationManager.onAppResumed()
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        // A confirm dialog restored under the ".dialog.tag" tag after recreation is dismissed
        // rather than shown again.
        val confirmDialogFragment =
            supportFragmentManager.findFragmentByTag("com.dorvedor.mon.ui.fragment.dialog.tag") as ConfirmDialog?
        confirmDialogFragment?.dismiss()
    }

    open fun onSingleTap() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the hardware menu key so it never opens the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU) return true

        return super.onKeyDown(keyCode, event)
    }

    fun isValidErrorMessage(errorMessage: String): Boolean {
        // Returns false when the message contains a JSON-like object whose "success" field is
        // false, in any letter case and with or without quotes around false. For example,
        // {"code":1,"success":false} matches, so the result is false, while "Network unavailable"
        // does not match and gives true.
        return !SUSPICIOUS_ERROR_MESSAGE_PATTERN.matcher(errorMessage).find()
    }

    /**
     * Called when the network connectivity state changes.
     */
    override fun handleNetworkConnectivityState(connected: Boolean) {
    }

    /**
     * *********************************************
     * Functional Methods *
     * ---------------------------------------------
     */
    fun requestDiscoverPermission(
        bluetoothAvailable: BluetoothAvailability?,
        listener: DiscoverPermissionHandler.PermissionListener?
    ) {
        // Both arguments are dereferenced with !!, so a null throws before any permission request.
        // From Android 12, Bluetooth runtime permissions are requested; on older versions,
        // location permission is requested with a rationale.
        discoverPermissionHandler =
            DiscoverPermissionHandler(
                this,
                bluetoothAvailable!!,
                listener!!,
                RMONApplication.requireFactory()
            )
        if (AndroidVersion.isAtLeastAndroid12()) {
            discoverPermissionHandler?.requestBluetoothPermissions()
        } else {
            discoverPermissionHandler?.requestLocationPermissionWithRationale()
        }
    }

    /**
     * Opens this app's details page in system settings through a "package:" URI; with a request
     * code, the result arrives in onActivityResult, which also forwards it to the permission
     * handler.
     */
    fun onOpenSettingsRequired(requestCode: Int?) {
        val intent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        if (requestCode == null) {
            startActivity(intent)
        } else {
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Opens the system location settings, using the same request-code rule as
     * onOpenSettingsRequired.
     */
    fun onOpenLocalizationServicesRequired(requestCode: Int?) {
        val intent =
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        if (requestCode == null) {
            startActivity(intent)
        } else {
            startActivityForResult(intent, requestCode)
        }
    }

    /**
     * *********************************************
     * Start and Finish Fragments/Activities *
     * ---------------------------------------------
     */
    fun startActivityClearTop(targetActivity: Class<out BaseActivity>) {
        // CLEAR_TOP reuses an existing instance of the target in the task and finishes every
        // activity above it.
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityWithFlags(targetActivity, flags)
    }

    @JvmOverloads
    fun startActivity(targetActivity: Class<out BaseActivity>, extraIntentData: Bundle? = null) {
        // USE_DEFAULT for both animations means the default transition is kept.
        startActivity(targetActivity, extraIntentData, USE_DEFAULT, USE_DEFAULT)
    }

    fun startActivity(
        targetActivity: Class<out BaseActivity>,
        animationInActivity: Int,
        animationOutActivity: Int
    ) {
        startActivity(targetActivity, null, animationInActivity, animationOutActivity)
    }

    fun startActivity(
        targetActivity: Class<out BaseActivity>,
        extraIntentData: Bundle?,
        animationInActivity: Int,
        animationOutActivity: Int
    ) {
        // Passing USE_DEFAULT as the request code makes this a plain start with no result.
        startActivityForResult(
            targetActivity, USE_DEFAULT, extraIntentData, animationInActivity,
            animationOutActivity
        )
    }

    fun startModalActivity(targetActivity: Class<out BaseActivity>, extraIntentData: Bundle? = null) {
        // An empty bundle is swapped for a fresh empty Bundle, and any other value, null included,
        // passes through unchanged; the new screen slides up while the current one stays still.
        startActivity(
            targetActivity,
            if (extraIntentData?.isEmpty == true) Bundle() else extraIntentData,
            R.anim.slide_up_in,
            R.anim.no_anim
        )
    }

    fun startSlideActivity(targetActivity: Class<out BaseActivity>) {
        startSlideActivity(targetActivity, null)
    }

    fun startSlideActivity(targetActivity: Class<out BaseActivity>, extraIntentData: Bundle?) {
        startActivity(
            targetActivity, extraIntentData, R.anim.slide_right_in,
            R.anim.slide_left_out
        )
    }

    fun startActivityForResult(
        targetActivity: Class<out BaseActivity>,
        requestCode: Int,
        extraIntentData: Bundle?
    ) {
        startActivityForResult(targetActivity, requestCode, extraIntentData, USE_DEFAULT, USE_DEFAULT)
    }

    fun startActivityForResult(
        targetActivity: Class<out BaseActivity>,
        requestCode: Int,
        extraIntentData: Bundle?,
        animationInActivity: Int,
        animationOutActivity: Int
    ) {
        // A start requested while the activity is not ready is logged and dropped.
        if (!this.isReadyToCommit) {
            AppLog.info(
                "com.dorvedor.mon.ui",
                "Ignoring startActivity " + targetActivity.simpleName + " not Resumed"
            )
            return
        }

        val activityIntent = Intent(this, targetActivity)

        // Must come before the start so a dashboard target gets its task flags.
        setFlagsIfNeeded(targetActivity, activityIntent)

        // Extras are copied into the intent, so the bundle can be reused by the caller afterwards.
        if (extraIntentData != null) {
            activityIntent.putExtras(extraIntentData!!)
        }

        // The plain branch goes through this class's startActivity override, which checks
        // readiness again and applies the web-view rewrite; the request-code branch calls the
        // framework method directly.
        if (requestCode == USE_DEFAULT) {
            startActivity(activityIntent!!)
        } else {
            startActivityForResult(activityIntent!!, requestCode)
        }

        // override default pending transitions if given animations.
        if (animationInActivity != USE_DEFAULT && animationOutActivity != USE_DEFAULT) {
            overridePendingTransition(
                animationInActivity,
                animationOutActivity
            )
        }
    }

    fun setFlagsIfNeeded(targetActivity: Class<out BaseActivity>, intent: Intent) {
        // Set a new task to the intent if the next activity is the dashboard
        if (targetActivity == DashboardActivity::class.java) {
            // Replaces any flags already on the intent, so starting the dashboard puts it in a new
            // task or clears the activities above an existing instance.
            intent.flags =
                (Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    /**
     * Starts a NEW intent for the given [Activity] class with the specified [Intent]
     * flags.
     *
     * @param flags of the intent that will be started.
     * @param targetActivity subclass of [Activity] to be started.
     */
    fun startActivityWithFlags(targetActivity: Class<out BaseActivity>, flags: Int) {
        startActivityWithFlags(targetActivity, null, flags)
    }

    /**
     * Starts a NEW intent for the given [Activity] class with the specified [Intent]
     * flags and data.
     *
     * @param data for the new instance of the [Activity] to be started.
     * @param flags of the intent that will be started.
     * @param targetActivity subclass of [Activity] to be started.
     */
    fun startActivityWithFlags(
        targetActivity: Class<out BaseActivity>,
        data: Bundle?,
        flags: Int
    ) {
        // The given flags replace any on the intent, setFlagsIfNeeded is skipped, and the start
        // still goes through this class's startActivity override.
        val activityIntent = Intent(this, targetActivity)
        activityIntent.flags = flags
        if (data != null) {
            activityIntent.putExtras(data!!)
        }
        startActivity(activityIntent)
    }

    /**
     * *********************************************
     * UI methods *
     * ---------------------------------------------
     */
    /**
     * Sets the CharSequence title to the base activity.
     *
     * @param title String representing the title to be set
     */
    override fun setTitle(title: CharSequence?) {
        // Only the custom header title is updated; when textViewTitle is null, both the text and
        // the color change are skipped.
        textViewTitle?.text = title
        val textColor =
            if (isToolbarBackgroundWhite) R.color.grey_26 else R.color.white
        // The color is recomputed on each call, so a title set after setBlueToolbarWithTitle stays
        // white.
        textViewTitle?.setTextColor(
            ContextCompat.getColor(this, textColor)
        )
    }

    override fun setTitle(title: Int) {
        if (textViewTitle != null) {
            textViewTitle!!.setText(title)
        }
        val textColor =
            if (isToolbarBackgroundWhite) R.color.grey_26 else R.color.white
        textViewTitle?.setTextColor(
            ContextCompat.getColor(this, textColor)
        )
    }

    /**
     * Sets the given resource ID, representing the menu layout, to the actionBar.
     *
     * @param menuRes The id to be set
     */
    fun setActionMenu(menuRes: Int) {
        toolbar?.inflateMenu(menuRes)

        // After forwarding, the listener returns false, so the click is reported as not handled.
        toolbar?.setOnMenuItemClickListener { item ->
            this@BaseActivity.onMenuItemSelected(item)
            false
        }
    }

    /**
     * Menu item selection
     *
     * @param item Item that was selected
     */
    open fun onMenuItemSelected(item: MenuItem) {
    }

    /**
     * Invoked when the left icon from the header (actionbar) is pressed.
     */
    open fun onModalLeftIconPressed() {
        // By default, the left header action behaves like the back key, including hiding the
        // keyboard and playing the layout's exit animation.
        this.onBackPressed()
    }

    /**
     * Invoked when the right icon from the header (actionbar) is pressed.
     */
    open fun onModalRightIconPressed() {}

    fun hideKeyboard() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view, a new unattached View stands in to avoid a null dereference; its
        // window token is null.
        imm.hideSoftInputFromWindow(
            (currentFocus ?: View(this)).windowToken,
            0
        )
    }

    fun showPatientErrorDialog(
        message: String,
        listener: DialogInterface.OnDismissListener?
    ) {
        val dialog = DialogFactory.createCloudErrorDialog(message)
        if (listener != null) {
            dialog.withDismissListener(listener)
        }

        // Goes through showDialogFragment, so the dialog is dropped when the activity is not ready
        // or another patient dialog is still showing.
        showDialogFragment(dialog)
    }

    open fun showPatientErrorDialog(message: String) {
        val dialog = DialogFactory.createCloudErrorDialog(message)
        showDialogFragment(dialog)
    }

    fun showSslErrorDialog(listener: DialogInterface.OnDismissListener?) {
        val sslDialog = DialogFactory.createTitledConfirmationDialog(
            resources.getString(R.string.ssl_private_connection_heading),
            R.string.ssl_private_connection_description,
            R.string.ssl_private_connection_proceed_button,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    // Proceeding turns certificate pinning off in preferences and then retries the
                    // request through the subclass's remakeServerCall.
                    appPreferencesData!!.putBoolean(
                        "com.dorvedor.mon.app.preferences.ssl_pinning_enabled",
                        false
                    ) //turn off pinning and retry the request
                    remakeServerCall()
                }
            },
            R.string.ssl_private_connection_dont_use_network_button, object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    // Refusing turns pinning back on without retrying.
                    appPreferencesData!!.putBoolean(
                        "com.dorvedor.mon.app.preferences.ssl_pinning_enabled",
                        true
                    ) //turn on pinning
                }
            }
        )
        if (listener != null) {
            sslDialog.withDismissListener(listener)
        }
        showDialogFragment(sslDialog)
    }

    override fun startActivity(intent: Intent) {
        // Every start made through this activity passes this check; a dropped start is logged only
        // when the intent names an explicit component.
        if (!this.isReadyToCommit) {
            val component = intent.component
            if (component != null) {
                AppLog.info(
                    "com.dorvedor.mon.ui",
                    "Ignoring startActivity " + component.shortClassName + " not Resumed"
                )
            }
            return
        }

        // The helper may retarget the intent to the web-view activity; when it returns true, the
        // start slides in from the right.
        if (handleIntentForWebViewActivity(intent)) {
            super.startActivity(intent)
            overridePendingTransition(
                R.anim.slide_right_in, R.anim.slide_left_out
            )
        } else {
            super.startActivity(intent)
        }
    }

    /**
     * Is used by the web views for Terms of Use and Privacy Policy to use a different view for parsing the URL.
     */
    fun handleIntentForWebViewActivity(intent: Intent): Boolean {
        // Returns false when the intent has no data. It returns true for any android_asset file
        // URL or either policy file name, even when no activity is mapped, in which case the
        // intent keeps its target but still gets the slide animation.
        val fileName = intent.dataString ?: return false
        val isUrlFile: Boolean = fileName.startsWith("file:///android_asset") ||
                PolicyType.PRIVACY_POLICY.fileName
                    .equals(fileName) ||
                PolicyType.TERMS_OF_USE.fileName
                    .equals(fileName)

        if (!isUrlFile) {
            return false
        }
        val mappedClass =
            webViewActivityMap[fileName]
        if (mappedClass != null) {
            // A policy file name, for example PolicyType.TERMS_OF_USE.fileName, is redirected to
            // TermsOfUseWebViewActivity and given the matching path in the POLICY_TYPE extra.
            intent.setClass(this, mappedClass)
            val policyTypePath: String =
                if (fileName == PolicyType.PRIVACY_POLICY.fileName) {
                    PolicyType.PRIVACY_POLICY.path
                } else {
                    PolicyType.TERMS_OF_USE.path
                }

            intent.putExtra(POLICY_TYPE, policyTypePath)
        }
        return true
    }

    /*************
     * Workflow
     */
    fun onStartWorkflow(workflow: WorkflowModel.Workflow?) {
        if (workflowManager != null) {
            // Does nothing when there is no navigator; when there is one, a null workflow throws
            // at the !!.
            workflowManager!!.addWorkflow(workflow!!)
        }
    }

    fun onFinishWorkflow(event: WorkflowModel.Event?, currentActivity: BaseActivity?) {
        if (workflowManager != null) {
            // The event is dereferenced with !!, so a null event throws whenever a navigator
            // exists.
            workflowManager!!.onFinishWorkflow(event!!, currentActivity)
        }
    }

    fun onResetWorkflow() {
        if (workflowManager != null) {
            workflowManager!!.clearWorkflows()
        }
    }

    /**
     * Asks the workflow manager whether the workflow should be skipped for the given classes.
     */
    open fun shouldSkipWorkflow(classList: List<Class<*>>): Boolean {
        // Without a navigator, the workflow is never skipped.
        return workflowManager?.isActivityInClassList(this, classList) ?: false
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs only for dialogs that were given this activity as their dismiss listener; it clears
        // the field so the next showDialogFragment call is not blocked.
        currentErrorDialog = null
    }

    fun dismissCurrentErrorDialog() {
        // Dismisses the tracked dialog and forgets it in one step, so a later dialog can be shown.
        if (currentErrorDialog != null) {
            currentErrorDialog!!.dismiss()
            currentErrorDialog = null
        }
    }

    fun dismissDialogFragments() {
        val dialog = currentDialog
        if (dialog != null) {
            dialog.dismiss()
        }
    }

    fun setFooterOverlay(
        base: View,
        viewOverlay: View,
        baseIndex: Int,
        baseLength: Int
    ) {
        base.visibility = View.VISIBLE

        viewOverlay.visibility = View.VISIBLE
        val lp = viewOverlay.layoutParams as ViewGroup.MarginLayoutParams

        val displaymetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displaymetrics)
        val width = displaymetrics.widthPixels
        // The left margin is the screen width divided into baseLength slots, times (baseIndex +
        // 1), using integer division first. With a width of 1080, baseLength 4 and baseIndex 1,
        // that is 1080 / 4 * 2 = 540. A baseLength of 0 or less gives 0 instead of dividing by
        // zero.
        lp.leftMargin = if (baseLength > 0) {
            width / baseLength * (baseIndex + 1)
        } else 0
        viewOverlay.layoutParams = lp
    }

    fun setupToolbar() {
        textViewTitle = findViewById(R.id.header_textview_title)

        toolbar = findViewById(R.id.toolbar_actionbar)

        modalLeftIcon = findViewById(R.id.header_imageview_left_icon)
        modalLeftText = findViewById(R.id.header_textview_left_action)
        modalRightIcon = findViewById(R.id.header_imageview_right_icon)
        modalRightText = findViewById(R.id.header_textview_right_action)

        headerLeftActionLayout =
            findViewById(R.id.header_left_action_layout)
        headerRightActionLayout =
            findViewById(R.id.header_right_action_layout)
        // A click on the whole left action area counts only while its icon or text is visible, so
        // a hidden action does not react.
        headerLeftActionLayout?.setOnClickListener {
            if (modalLeftIcon?.visibility == View.VISIBLE
                || modalLeftText?.visibility == View.VISIBLE
            ) {
                onModalLeftIconPressed()
            }
        }
        headerRightActionLayout?.setOnClickListener {
            if (modalRightIcon?.visibility == View.VISIBLE
                || modalRightText?.visibility == View.VISIBLE
            ) {
                onModalRightIconPressed()
            }
        }

        // Clears the toolbar's own title so that only the custom header title is shown.
        toolbar?.setTitle("")
    }

    private fun setupStepperUI() {
        stepperView = findViewById(R.id.stepper_indicator_view)
        val button = findViewById<View>(R.id.stepper_back_icon)
        // The stepper's back icon behaves like the back key, so onBackPressed plays the stepper's
        // reverse slide.
        button.setOnClickListener { this@BaseActivity.onBackPressed() }
        val footerView =
            findViewById<View>(R.id.ll_footer)
        setFooter(footerView)
    }

    fun setFooter(view: View) {
        // The factory builds the shader from the view's measured width whenever the drawable is
        // resized, so the gradient follows the footer's width.
        val factory = FooterGradientFactory(view)
        val paintDrawable = PaintDrawable()
        paintDrawable.setShape(RectShape())
        paintDrawable.setShaderFactory(factory)
        view.background = paintDrawable
    }

    private fun setupCommonUI(contentView: View) {
        // The parameter shadows the field; this.contentView is the base container, and the
        // parameter is the subclass view placed inside it.
        this.contentView =
            findViewById(R.id.base_relative_layout_content_activity)
        this.contentView?.addView(contentView)
        try {
            // The subclass view is made to fill the container; a failure here is printed and the
            // view keeps the parameters addView gave it.
            contentView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideLeftIcon() {
        modalLeftIcon?.visibility = View.GONE
        headerLeftActionLayout?.visibility = View.GONE
        // With no left icon, the title gets margin_default as start padding to keep it off the
        // edge; showLeftIcon sets it back to 0.
        textViewTitle?.setPadding(
            resources.getDimensionPixelSize(R.dimen.margin_default),
            0,
            0,
            0
        )
    }

    private fun showLeftIcon() {
        // The icon tint follows the same rule as the title: grey_26 on a white toolbar, white
        // otherwise.
        modalLeftIcon?.setColorFilter(
            ContextCompat.getColor(
                this,
                if (isToolbarBackgroundWhite) R.color.grey_26 else R.color.white
            )
        )
        modalLeftIcon?.visibility = View.VISIBLE
        headerLeftActionLayout?.visibility = View.VISIBLE
        textViewTitle?.setPadding(0, 0, 0, 0)
    }

    fun showCloseButton() {
        // Needs both header views, so on stepper and no-navigation layouts this does nothing.
        if (modalLeftIcon != null && headerLeftActionLayout != null) {
            modalLeftIcon?.setImageResource(R.drawable.close)
            showLeftIcon()
        }
    }

    fun showBackArrow() {
        if (modalLeftIcon != null && headerLeftActionLayout != null) {
            modalLeftIcon?.setImageResource(R.drawable.arrow_back)
            showLeftIcon()
        }
    }

    fun setModalRightIconVisibility(visibility: Int) {
        if (modalRightIcon != null) {
            modalRightIcon?.setVisibility(visibility)
        }
    }

    fun setContentView(navigationBarType: NavigationType, view: View) {
        // set security flag before inflating view of base screen type.
        setSecurityFlag()
        navigationType = navigationBarType
        super.setContentView(navigationBarType.contentViewId)
        when (navigationBarType) {
            NavigationType.NAVIGATION_STEPPER -> {
                setupCommonUI(view)
                setupStepperUI()
            }
            NavigationType.NAVIGATION_BAR -> {
                setupCommonUI(view)
                setupToolbar()
            }
            // This layout has its own title and right-icon IDs and no toolbar, so
            // isToolbarBackgroundWhite is true and titles are grey. Its container clicks call the
            // handlers whether or not the icons are visible, unlike setupToolbar.
            NavigationType.MODAL_CLOSE -> {
                setupCommonUI(view)
                val leftIconContainer =
                    findViewById<RelativeLayout>(R.id.base_relative_layout_left_icon)
                leftIconContainer.setOnClickListener { this@BaseActivity.onModalLeftIconPressed() }

                val rightIconContainer =
                    findViewById<RelativeLayout>(R.id.base_relative_layout_right_icon)
                rightIconContainer.setOnClickListener { this@BaseActivity.onModalRightIconPressed() }

                modalLeftIcon = findViewById(R.id.header_imageview_left_icon)
                modalRightIcon = findViewById(R.id.header_imageview_help)
                textViewTitle =
                    findViewById(R.id.equipment_setup_title)

            }
            NavigationType.DASHBOARD,
            NavigationType.BOTTOM_BAR_NAVIGATION -> {
                setupCommonUI(view)
                setupToolbar()

                // Set initial navigation view state
                navigationViewController = GlobalActivityController(
                    this,
                    findViewById<View>(R.id.bottom_navigation) as BottomNavigationView,
                    findViewById<View>(R.id.bottom_navigation_content) as LinearLayout,
                    RMONApplication.requireFactory()
                )
                // Each time a dashboard or bottom-bar screen sets its content, all pending
                // workflows are cleared.
                onResetWorkflow()
            }
            NavigationType.NO_NAVIGATION -> setupCommonUI(view)
        }
    }

    /**
     * Use this method to set the base activity layout.
     *
     * @param layoutResID To inflate the view and specify the base activity layout.
     */
    override fun setContentView(layoutResID: Int) {
        // Inflated with no parent, so the root's XML layout params are dropped; setupCommonUI
        // replaces them with MATCH_PARENT.
        val v = layoutInflater.inflate(layoutResID, null)
        setContentView(v)
    }

    override fun setContentView(view: View) {
        // Screens that implement GlobalNavigation get the bottom bar; all others get the
        // navigation-bar layout. The plain setContentView overloads always end in one of these
        // two.
        if (this is GlobalNavigation) {
            setContentView(NavigationType.BOTTOM_BAR_NAVIGATION, view)
        } else {
            setContentView(NavigationType.NAVIGATION_BAR, view)
        }
    }

    /**
     * Use this method to set the base activity layout with a specific side navigation bar type.
     *
     * @param navigationBarType To specify the navigation bar type.
     * @param layoutResID       To inflate the view and specify the base activity layout.
     */
    fun setContentView(navigationBarType: NavigationType, layoutResID: Int) {
        // Inflated with no parent, as in the plain overload, so setupCommonUI's MATCH_PARENT
        // params apply.
        val v = layoutInflater.inflate(layoutResID, null)
        setContentView(navigationBarType, v)
    }

    /**
     * *********************** DIALOGS ********************************
     */
    fun showDialogFragment(dialogFragment: ConfirmDialog) {
        if (!this.isReadyToCommit) {
            return
        }
        // A new dialog is dropped, not queued, while the tracked dialog is still showing under the
        // patient tag.
        val isFragmentCommitted = currentErrorDialog != null && !ConfirmDialog
            .isNotShowing(
                supportFragmentManager,
                "com.dorvedor.mon.ui.fragment.dialog.tag.patient"
            )

        if (isFragmentCommitted) {
            return
        }
        // runOnUiThread runs at once on the main thread and posts otherwise; readiness is checked
        // again inside because state may be saved before a posted block runs.
        runOnUiThread {
            if (this.isReadyToCommit) {
                currentErrorDialog =
                    dialogFragment.show(
                        this,
                        "com.dorvedor.mon.ui.fragment.dialog.tag.patient"
                    )
            }
        }
    }

    fun showFragmentInBaseActivity(fragment: Fragment?) {
        showFragmentInBaseActivity(fragment, FragmentTransaction.TRANSIT_NONE)
    }

    fun showFragmentInBaseActivity(fragment: Fragment?, transition: Int) {
        if (fragment != null && this.isReadyToCommit) {
            // Fragments whose arguments set the snack-bar flag get that key as their tag; all
            // others are tagged with an empty string.
            val fragmentTag = if (fragment.arguments != null &&
                fragment.arguments!!.getBoolean("com.dorvedor.mon.ui.base.show_snack_bar")
            )
                "com.dorvedor.mon.ui.base.show_snack_bar"
            else
                ""

            // Replaces whatever is in default_activity_container; the earlier readiness check
            // already excludes saved state.
            supportFragmentManager
                .beginTransaction()
                .setTransition(transition)
                .replace(
                    R.id.default_activity_container,
                    fragment,
                    fragmentTag
                ).commitAllowingStateLoss()
        }
    }

    fun dismissToastsDialogs() {
        val dialog = currentDialog
        // Only toast-type dialogs under the ".dialog.tag" tag are dismissed; other dialogs stay
        // open.
        if (dialog != null && dialog.isToastType) {
            dialog.dismiss()
        }
    }

    fun setStatusToolBarColor(color: Int) {
        // The status bar and the toolbar get the same color, so they read as a single band.
        window.statusBarColor = color
        if (toolbar != null) {
            toolbar!!.setBackgroundColor(color)
        }
    }

    fun setBlueToolbarWithTitle(resId: Int) {
        if (textViewTitle != null) {
            textViewTitle!!.setText(resId)
            textViewTitle!!.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
        }

        // Once the background is blue, isToolbarBackgroundWhite is false, so later setTitle calls
        // keep the text white.
        toolbar?.setBackgroundColor(
            ContextCompat.getColor(
                this, R.color.navigation_bar_blue
            )
        )

        setStatusBarBlueTheme()
    }

    fun setStatusBarBlueTheme() {
        window.statusBarColor =
            ContextCompat.getColor(this, R.color.navigation_bar_blue)

        val decor = contentView
        if (decor != null) {
            // Clearing the light-status-bar flag gives light icons on the blue bar; before
            // setContentView there is no container, so only the color changes.
            decor.systemUiVisibility =
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun setStatusBarTransparentTheme() {
        // Changes only the color; the light-icon flag is left as it was.
        window.statusBarColor =
            ContextCompat.getColor(this, R.color.transparent)
    }

    fun setStatusBarGreyTheme() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.grey_96)

        val decor = contentView

        if (decor != null) {
            val systemUiVisibility = decor.systemUiVisibility
            // Setting the light-status-bar flag gives dark icons on the grey bar.
            decor.systemUiVisibility =
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun setStatusBarLightTheme() {
        window.statusBarColor =
            ContextCompat.getColor(this, R.color.transparent)

        val decor = contentView
        if (decor != null) {
            val systemUiVisibility = decor.systemUiVisibility
            // Same icon rule as the grey theme, but over a transparent bar.
            decor.systemUiVisibility =
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the most recent permission handler, for example when returning
        // from a settings screen it opened.
        discoverPermissionHandler?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            // Only for request code 0, the keyboard is hidden 300 ms later on the main looper.
            Handler(Looper.getMainLooper())
                .postDelayed({ this@BaseActivity.hideKeyboard() }, 300)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the handler started by requestDiscoverPermission sees the user's answer.
        discoverPermissionHandler?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        // The keyboard is hidden first so it does not stay on screen over the previous activity.
        hideKeyboard()
        when (navigationType) {
            NavigationType.NAVIGATION_STEPPER -> {
                super.onBackPressed()
                overridePendingTransition(
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
            }
            NavigationType.MODAL_CLOSE -> {
                super.onBackPressed()
                overridePendingTransition(
                    R.anim.no_anim,
                    R.anim.slide_down_out
                )
            }
            else -> {
                super.onBackPressed()
                // Modal and FullScreenModal slide down, Push slides back to the right, Expand
                // fades out, and a missing transition keeps the default.
                when (transitionTypeFromIntent) {
                    AppSyncAction.Transition.Modal, AppSyncAction.Transition.FullScreenModal -> overridePendingTransition(
                        R.anim.no_anim,
                        R.anim.slide_down_out
                    )
                    AppSyncAction.Transition.Push -> overridePendingTransition(
                        R.anim.slide_left_in,
                        R.anim.slide_right_out
                    )
                    AppSyncAction.Transition.Expand -> overridePendingTransition(
                        R.anim.no_anim,
                        R.anim.fade_out
                    )
                    else -> {}
                }
            }
        }
    }

    fun setSecurityFlag() {
        if (appPreferencesData != null) {
            // The preference defaults to false, so FLAG_SECURE is set unless screenshots were
            // explicitly enabled; without preferences the flag is cleared.
            val enableScreenShots = appPreferencesData!!.getBooleanOrDefault(
                "com.dorvedor.mon.app.preferences.screenshots_enabled",
                false
            )
            if (!enableScreenShots) {
                // Prevent screenshots and display preview
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun restoreAfterTotalOutageAlert() {
        val innerNavigationType = navigationType
        val globalNavigationType: NavigationType = NavigationType.BOTTOM_BAR_NAVIGATION

        // Only bottom-bar and dashboard layouts contain the bottom navigation view, so it is shown
        // again only for them.
        if (innerNavigationType == globalNavigationType ||
            innerNavigationType == NavigationType.DASHBOARD
        ) {
            findViewById<View>(R.id.bottom_navigation).visibility = View.VISIBLE
        }
        if (toolbar != null) {
            // A missing bundle or key gives 0, which is View.VISIBLE.
            toolbar!!.visibility = restoreAfterTotalOutageAlertBundle?.getInt(
                TOOLBAR_VISIBILITY
            ) ?: 0
        }

        // A missing bundle or key gives 0, a fully transparent color.
        window.statusBarColor = restoreAfterTotalOutageAlertBundle?.getInt(STATUS_BAR_COLOR) ?: 0
    }

    private class FooterGradientFactory(
        private val view: View
    ) : ShapeDrawable.ShaderFactory() {
        /**
         * The width and height passed in are ignored: the gradient runs from x 0 to the view's
         * measured width, and an end height of 0 makes it horizontal. With a measured width of
         * 1000, the three colors sit at x 0, 500 and 1000, and REPEAT tiles the pattern beyond
         * that.
         */
        override fun resize(width: Int, height: Int): Shader {
            val width = view.measuredWidth.toFloat()
            val height = 0.0f

            return LinearGradient(
                0.0f, 0.0f, width, height,
                intArrayOf(
                    RMONApplication.getColor(R.color.footer_first_color),
                    RMONApplication.getColor(R.color.footer_second_color),
                    RMONApplication.getColor(R.color.footer_third_color)
                ),
                floatArrayOf(0f, .5f, 1f),
                Shader.TileMode.REPEAT
            )
        }
    }

    companion object {
        /**
         * Sentinel for both "no request code" and "no animation"; a negative request code also
         * matches the framework's rule that such starts return no result.
         */
        private const val USE_DEFAULT: Int = -1

        /**
         * Keys read from restoreAfterTotalOutageAlertBundle.
         */
        private const val STATUS_BAR_COLOR: String = "STATUS_BAR_COLOR"
        private const val TOOLBAR_VISIBILITY: String = "TOOLBAR_VISIBILITY"

        /**
         * Extra key that carries the PolicyType path to the web-view activity.
         */
        const val POLICY_TYPE: String = "POLICY_TYPE"

        /**
         * Case-insensitive; it finds a brace-enclosed span in which "success" is followed by
         * false, optionally quoted, after an optional prefix ending in a comma, for example
         * {"error":"x", "success": "false"}.
         */
        private val SUSPICIOUS_ERROR_MESSAGE_PATTERN: Pattern = Pattern.compile(
            "(?i)\\{(?:.*,)?\\s*\"success\":\\s*\"?false\"?[^}]*\\}"
        )

        /**
         * Both policy file names map to the same activity; lookups use the exact intent data
         * string.
         */
        private val webViewActivityMap: HashMap<String, Class<*>> =
            object : HashMap<String, Class<*>>() {
                init {
                    put(
                        PolicyType.PRIVACY_POLICY.fileName,
                        TermsOfUseWebViewActivity::class.java
                    )
                    put(
                        PolicyType.TERMS_OF_USE.fileName,
                        TermsOfUseWebViewActivity::class.java
                    )
                }
            }
    }
}
