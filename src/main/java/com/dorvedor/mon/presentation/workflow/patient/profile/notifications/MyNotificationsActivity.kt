/*
 * Hosts the notification settings screen: it inflates the shared default layout, styles the
 * toolbar, gets MyNotificationsViewModel and shows MyNotificationsFragment inside it. Two LiveData
 * streams from the view model drive the rest. Failed notification-data responses go to patient
 * error handling or an error dialog. A disabled-system-notifications event offers a trip to the
 * system settings, and onActivityResult updates the notification settings once the user comes back
 * with notifications allowed. The modal flag, taken from the launching intent, picks both the
 * toolbar icon and the exit animation.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.notifications

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.push.notifications.RMONPushNotificationManager
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

class MyNotificationsActivity : BaseActivity(), ViewBindingHolder<ActivityDefaultBinding> by ViewBindingPropertyDelegate() {

    companion object {
        const val MODAL = "modal"
    }

    /**
     * Null until onCreate fetches it, so every use goes through a safe call.
     */
    private var viewModel: MyNotificationsViewModel? = null
    private var modalFlag: Boolean = false


    private fun setupUi() {
        if (modalFlag) {
            showCloseButton()
        } else {
            showBackArrow()
        }
        setTitle(R.string.my_notifications)
        setStatusBarBlueTheme()
        toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue))
    }

    override fun remakeServerCall() {
        // not implemented on this screen
    }

    /**
     * Gives BaseActivity this screen's view model; it returns null if read before onCreate has
     * run.
     */
    override val baseViewModel: MyNotificationsViewModel? get() {
        return viewModel
    }

    override fun onModalLeftIconPressed() {
        onBackPressed()
    }

    /**
     * The exit animation is set after super finishes the activity, so it replaces the default
     * transition: a modal slides down, a pushed screen slides right.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (modalFlag) {
            overridePendingTransition(R.anim.no_anim, R.anim.slide_down_out)
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read only on first creation, not when the activity is restored from saved state.
        if (savedInstanceState == null) {
            modalFlag = intent.getBooleanExtra(MODAL, false)
        }
        val setupView = bindView(ActivityDefaultBinding.inflate(layoutInflater), this, MyNotificationsActivity::class.simpleName, null)
        setContentView(setupView)
        setupUi()
        viewModel = ViewModels.getViewModel(this@MyNotificationsActivity, MyNotificationsViewModel::class.java)
        showFragmentInBaseActivity(MyNotificationsFragment())
        // The observers are registered only if the view model was obtained.
        viewModel?.let { vm ->

            vm.myNotificationsData?.observe(this) {
                // A null response is ignored, and a failed one shows the dialog only when
                // handlePatientError returns false.
                it?.response?.let { response ->
                    if (!response.isSuccessful && !handlePatientError(it.response)) {
                        showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(applicationContext, response))
                    }
                }
            }

            vm.event?.observe(this) { event ->
                if (event == null) {
                    return@observe
                }
                when (event) {
                    // Both events share one dialog; the event is passed on so
                    // openNotificationSettings gets the exact case.
                    SharedViewModel.Event.SYSTEM_NOTIFICATIONS_DISABLED_COACHING, SharedViewModel.Event.SYSTEM_NOTIFICATIONS_DISABLED_CLEANING -> {
                        DialogFactory.createConfirmationDialog(R.string.my_notifs_disabled_help_text_android, R.string.go_to_settings_button_text, object : ConfirmDialog.AlertDialogClickListener() {
                            override fun onClick() {
                                RMONPushNotificationManager.openNotificationSettings(this@MyNotificationsActivity, event)
                            }
                        }, R.string.later, null)
                            .also { it.withDismissListener { viewModel?.queryNotifications() } }
                            .show(this)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 11: returning from the system settings for coaching, 12: for cleaning
        if (requestCode == 11 && viewModel?.notificationsEnabledInSystemSettings() == true) {
            viewModel?.mutateNotifications(true, null, null, null, null, null)
        } else if (requestCode == 12 && viewModel?.notificationsEnabledInSystemSettings() == true) {
            viewModel?.mutateNotifications(null, null, null, true, null, null)
        }
    }
}
