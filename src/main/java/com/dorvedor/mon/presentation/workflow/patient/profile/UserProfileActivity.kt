/*
 * Hosts the user profile screen: the activity inflates the default layout, styles the toolbar with
 * a sign-out icon, gets UserProfileViewModel and adds UserProfileFragment on first creation. It
 * observes the view model's navigation events to start other activities, and its progress state to
 * toggle the progress bar and show error dialogs. Profile data is fetched from the network on
 * every resume and again when remakeServerCall runs. Sign-out goes through a confirmation dialog,
 * then a loading toast, a widget update request and viewModel.logout.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.objects.PushNotification
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.navigation.GlobalNavigation
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.appwidget.WidgetProvider
import com.dorvedor.myair.canada.R

class UserProfileActivity : BaseActivity(), GlobalNavigation {

    private var userProfileFragment: UserProfileFragment? = null
    private var viewModel: UserProfileViewModel? = null

    private var signoutDialog: ConfirmDialog? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    override val baseViewModel: UserProfileViewModel? get() = viewModel

    override fun getItemId(): Int = R.id.action_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The three-argument initBinding attaches the binding to the delegate, so the binding
        // getter below returns it afterwards.
        val binding = initBinding(ActivityDefaultBinding.inflate(layoutInflater), this, UserProfileActivity::class.simpleName)
        setContentView(binding.root)
        setStatusBarBlueTheme()
        // setting the Toolbar UI
        setTitle(R.string.global_nav_drawer_profile)
        // baseViewModel returns null until this line runs, and the observers below are only
        // registered when this returns non-null.
        viewModel = ViewModels.getViewModel(this, UserProfileViewModel::class.java)
        toolbar?.setBackgroundColor(resources.getColor(R.color.navigation_bar_blue))
        modalRightIcon?.setImageResource(R.drawable.log_out)
        modalRightIcon?.visibility = View.VISIBLE

        // Create the Profile fragment only once
        if (savedInstanceState == null) {
            // After a recreation the fragment is not created again, so userProfileFragment stays
            // null because it is only assigned here.
            userProfileFragment = UserProfileFragment().apply { showFragmentInBaseActivity(this) }
        }

        // Observe view model action
        viewModel?.apply {
            itemSelectedEvent?.observe(this@UserProfileActivity){
                it?.apply {
                    // Navigation events that arrive while the activity is finishing or already
                    // destroyed are dropped instead of starting a new activity.
                    if(!this@UserProfileActivity.isDestroyed && !this@UserProfileActivity.isFinishing){
                        processLaunchClass(this)
                    }
                }
            }
            // Progress
            progressViewState?.observe(this@UserProfileActivity){
                it?.apply {
                    // INVISIBLE hides the progress bar but keeps its layout space.
                    binding.progressBar.visibility = if(isLoading) View.VISIBLE else View.INVISIBLE
                    response?.apply {
                        // Display error if the response failed and was not handled
                        if (!isSuccessful && !handlePatientError(this)) {
                            showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this@UserProfileActivity, this))
                        }
                    }
                }
            }
        }
    }

    override fun onRefreshSelection() {
        // do nothing
    }

    //<editor-fold desc="LIFE CYCLE">
    override fun onBackPressed() {
        // The result is set before super runs, so it is already in place when the default back
        // handling finishes the activity.
        setResult(RESULT_OK)
        super.onBackPressed()
        // This runs after super so that it replaces the exit animation with a fade-out.
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
    }

    override fun onPostResume() {
        // onPostResume runs on every return to the foreground, so the profile is refetched from
        // the network each time and the cache is never used.
        super.onPostResume()
        // Load user info
        viewModel?.loadProfileData(AppSyncResponseFetchers.NETWORK_ONLY)
    }
    //</editor-fold>

    //<editor-fold desc="EVENT">
    override fun onModalRightIconPressed() {
        // The dialog is kept in a field so that both the confirm path (through logout) and the
        // cancel listener can dismiss it.
        signoutDialog = DialogFactory.createConfirmationDialog(R.string.sign_out_confirmation_text,
            R.string.sign_out_confirm, object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    logout()
                }

            }, R.string.sign_out_cancel,
            object : ConfirmDialog.AlertDialogClickListener() {
                override fun onClick() {
                    signoutDialog?.dismiss()
                }
            })
        signoutDialog?.show(this)
    }

    override fun handleDashboardPushNotification(dashboardPushNotification: PushNotification,
                                                 animate: Boolean) {
        // Dashboard and coaching pushes only switch their badges on, while the profile badge
        // follows hasNotification in both directions.
        navigationViewController?.setBadgeVisible(true, animate, R.id.action_dashboard)
    }

    override fun handleCoachingPushNotification(coachingPushNotification: PushNotification,
                                                animate: Boolean) {
        navigationViewController?.setBadgeVisible(true, animate, R.id.action_coaching)
    }

    override fun handleProfileNotification(hasNotification: Boolean) {
        navigationViewController?.setBadgeVisible(hasNotification, true, R.id.action_profile)
    }

    override fun remakeServerCall() {
        // Refresh user info
        viewModel?.loadProfileData(AppSyncResponseFetchers.NETWORK_ONLY)
    }
    //</editor-fold>

    //<editor-fold desc="PRIVATE">
    private fun logout() {
        signoutDialog?.dismiss()
        // The loading toast is kept in progress while viewModel.logout runs.
        progress = DialogFactory.createToastDialog(R.string.application_loading).show(this)
        // A widget refresh is requested before the logout call starts.
        WidgetProvider.requestWidgetUpdate(this)
        viewModel?.logout()
    }

    private fun processLaunchClass(intentClass: Class<*>) {
        val intent = Intent(this, intentClass)
        startActivity(intent)
        // The slide transition replaces the default animation for the newly started activity.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }
    //</editor-fold>

    val binding: ActivityDefaultBinding?
        get() = bindingDelegate.getBinding()

    /**
     * Unlike the three-argument overload, this one binds through bindView with an optional
     * callback and returns the root View.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        owner: LifecycleOwner,
        tag: String?,
        onBound: ((ActivityDefaultBinding) -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, owner, tag, onBound)
    }

    fun initBinding(
        binding: ActivityDefaultBinding,
        owner: LifecycleOwner,
        className: String?
    ): ActivityDefaultBinding {
        return bindingDelegate.attachBinding(binding, owner, className)
    }

    /**
     * The block is passed to the delegate's withBinding, and the result can be null.
     */
    fun requireBinding(block: ((ActivityDefaultBinding) -> Unit)?): ActivityDefaultBinding? {
        return bindingDelegate.withBinding(block)
    }
}
