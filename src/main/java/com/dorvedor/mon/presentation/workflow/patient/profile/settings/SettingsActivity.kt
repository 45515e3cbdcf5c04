/*
 * Runs the patient settings screen: it inflates the binding, shows a SettingsFragment on a fresh
 * start, and connects the SettingsViewModel's LiveData streams to the UI. Progress and file states
 * toggle the progress bar and surface errors. Event values open other screens, show dialogs, start
 * the cookie consent flow or apply the screenshot flag. The consent-data state either opens the
 * consent UI or shows an error dialog. User settings are queried network-first on every creation.
 * A receiver for the performance consent category is registered only when the build flag is on,
 * and it is unregistered in onDestroy.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.MonRoot
import com.dorvedor.mon.data.net.consentprovider.ConsentCategory
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.utils.FileIntents
import com.dorvedor.mon.utils.VariantsSupport
import com.dorvedor.myair.canada.R
import androidx.lifecycle.LifecycleOwner

class SettingsActivity : BaseActivity() {
    /**
     * The binding is read through the delegate, so it can be null whenever the delegate holds
     * none. Callers therefore use binding?.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()
    val binding: ActivityDefaultBinding?
        get() = bindingDelegate.getBinding()

    private var settingsFragment: SettingsFragment? = null
    private var settingsViewModel: SettingsViewModel? = null
    private var targetingCookiesBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Forwards to the delegate's bindView with an optional callback and returns a View. onCreate
     * uses the three-argument overload below instead, which returns the binding itself.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBinding: ((ActivityDefaultBinding) -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, className, onBinding)

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultBinding = bindingDelegate.attachBinding(binding, lifecycleOwner, className)

    fun requireBinding(block: ((ActivityDefaultBinding) -> Unit)?): ActivityDefaultBinding? =
        bindingDelegate.withBinding(block)

    /**
     * This is null until onCreate has obtained the view model, so the base class sees no view
     * model before that point.
     */
    override val baseViewModel: SettingsViewModel? get() = settingsViewModel

    /**
     * The reverse slide pairs with the slide_right_in/slide_left_out transition used when screens
     * are opened from here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    override fun remakeServerCall() {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bindingView = initBinding(
            binding = ActivityDefaultBinding.inflate(layoutInflater),
            lifecycleOwner = this,
            className = SettingsActivity::class.simpleName
        )
        setContentView(bindingView.root)
        toolbar?.setBackgroundColor(resources.getColor(R.color.navigation_bar_blue))
        setStatusBarBlueTheme()

        setTitle(R.string.patient_profile_settings_label)
        showBackArrow()

        // After a recreation the fragment manager restores the fragment shown before.
        if (savedInstanceState == null) {
            // The reference is assigned only on a fresh start. After a recreation settingsFragment
            // stays null even though a fragment is shown.
            settingsFragment = SettingsFragment()
            showFragmentInBaseActivity(settingsFragment!!)
        }

        settingsViewModel = ViewModels.getViewModel(this, SettingsViewModel::class.java)

        settingsViewModel?.progressViewState?.observe(this) { progressViewState ->

            progressViewState?.let {
                // The bar is made invisible rather than gone here, while the fileLiveData observer
                // below uses GONE for the same progressBar.
                binding?.let { bindingView ->
                    ViewUtils.setVisibleOrInvisible(bindingView.progressBar, it.isLoading)
                }
            }

            // A state without a response only updates the progress bar. A failed response goes to
            // handlePatientError first.
            progressViewState?.response?.let {
                if (!it.isSuccessful && !handlePatientError(it)) {
                    // Couldn't handle the error, presents the default patient error dialog
                    showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this, it))
                }
            }
        }

        settingsViewModel?.event?.observe(this) {
            // Null events are dropped by returning from the observer lambda.
            when (it ?: return@observe) {
                SettingsViewModel.Event.SUPPORT -> {
                    // These extras tell JsonAdapterActivity which bundled JSON file to render, to
                    // use the blue theme, to skip line-item decoration and not to run as a modal.
                    val extras = Bundle().apply {
                        putString(
                            "com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename",
                            "Support/support.json"
                        )
                        putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme", "BLUE")
                        putBoolean(
                            "com.dorvedor.mon.presentation.workflow.patient.jsonadapter.should_use_line_item_decoration",
                            false
                        )
                        putBoolean("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.modal", false)
                    }
                    startActivity(
                        JsonAdapterActivity::class.java,
                        extras,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out
                    )
                }
                // The five events share one branch, each carrying its target activity class. An
                // event whose activity is null opens nothing.
                SettingsViewModel.Event.NOTIFICATIONS,
                SettingsViewModel.Event.ABOUT_APP,
                SettingsViewModel.Event.DOWNLOAD_MY_DATA,
                SettingsViewModel.Event.CLOSE_ACCOUNT,
                SettingsViewModel.Event.APP_USER_GUIDE -> it.activity?.let { activity ->
                    startActivity(Intent(this, activity))
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
                }

                SettingsViewModel.Event.MANAGE_COOKIES -> {
                    // No screen opens directly: the view model fetches consent-provider data, and
                    // the outcome arrives through consentProviderDataState below.
                    settingsViewModel?.fetchConsentProviderData()
                }

                SettingsViewModel.Event.BIOMETRIC -> {
                    // Only an informational dialog is shown, with no listener. The biometric
                    // change itself is not applied here.
                    val confirmDialog =
                        DialogFactory.createConfirmationWithoutImage(R.string.biometric_next_login_message, R.string.ok, null)
                    confirmDialog.show(this)
                }

                SettingsViewModel.Event.SCREENSHOTS -> {
                    setSecurityFlag()
                }
            }
        }

        settingsViewModel?.consentProviderDataState?.observe(this) { consentProviderDataSuccess ->
            if (consentProviderDataSuccess) {
                // On success, request code 1 and forceShow = true are passed through the view
                // model to the repository's showCookieConsentUI. Otherwise a generic unknown-error
                // dialog is shown.
                settingsViewModel?.showCookieConsentUI(
                    this,
                    1,
                    true
                )
            } else {
                val dialog = DialogFactory.createCloudErrorDialog(
                    getString(R.string.unknown_error)
                )
                dialog.show(this)
            }
        }

        // The query runs on every onCreate, including recreations. The repository ignores it if
        // another query or update is still loading.
        val fetcherType = AppSyncResponseFetchers.NETWORK_FIRST
        settingsViewModel?.queryUserSettings(fetcherType)

        settingsViewModel?.fileLiveData?.observe(this) {
            // A null state is ignored; a null response carries no result and is not an error.
            it ?: return@observe

            binding?.progressBar?.visibility = if (it.isLoading) View.VISIBLE else View.GONE

            // Only an explicitly unsuccessful response is routed to PatientErrorHandler. A null
            // response skips both the error path and the share step.
            if (it.response?.isSuccessful == false) {
                val error = PatientErrorHandler(this, it.response)
                error.handleError()
                return@observe
            }

            it.response?.content?.let { data ->
                data.file?.let {
                    // A successful result that carries a file is handed to a share intent with the
                    // zip MIME type.
                    startActivity(FileIntents.createShareIntent(this, it, "application/zip"))
                }
            }
        }

        // With the flag off the receiver field stays null, so onDestroy has nothing to unregister.
        if (VariantsSupport.isBuildConfigFlagEnabled(MonRoot::SHOULD_USE_COOKIE_CONSENT_PROVIDER)) {
            setupTargetingConsentBroadcastReceiver()
        }
    }

    private fun setupTargetingConsentBroadcastReceiver() {
        // The intent contents are not read: any broadcast matching the filter just notifies the
        // view model.
        targetingCookiesBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                settingsViewModel?.onAnalyticsCookieConsentChanged()
            }
        }

        // The filter action is the PERFORMANCE category ID, so only that category's consent
        // broadcasts reach the receiver.
        registerReceiver(
            targetingCookiesBroadcastReceiver,
            IntentFilter(ConsentCategory.PERFORMANCE.categoryID)
        )
    }

    override fun onDestroy() {
        // The receiver is unregistered before super.onDestroy, and only if it was registered in
        // onCreate.
        targetingCookiesBroadcastReceiver?.let { unregisterReceiver(it) }

        super.onDestroy()
    }
}
