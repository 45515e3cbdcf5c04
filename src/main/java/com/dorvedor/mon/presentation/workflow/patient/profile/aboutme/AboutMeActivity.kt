/*
 * Hosts the about-me profile fragment and drives a toolbar that switches between view mode, with
 * an edit icon, and edit mode, with save text, following the view model's inEditMode LiveData. The
 * view model loads the profile. Its progress state enables or disables the toolbar controls and
 * routes failed responses to error dialogs. Its events open the change-password or change-email
 * screens or toggle whether saving is allowed. When a child screen returns, edit mode ends and the
 * profile either reloads at once or a flag defers a success toast to onResumeFragments; any other
 * resume just refreshes.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.aboutme

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.transition.TransitionManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.net.appsync.api.ErrorType
import com.dorvedor.mon.data.net.patient.api.PatientErrorHandler
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.ui.view.tools.SoftKeyboardDetector
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.workflow.patient.profile.changeemail.ChangeEmailActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.changepassword.ChangePasswordActivity
import com.dorvedor.myair.canada.R

/**
 * Listens for soft keyboard changes so back presses can behave differently while the keyboard is
 * open.
 */
class AboutMeActivity : BaseActivity(),
    ViewBindingHolder<ActivityDefaultBinding> by ViewBindingPropertyDelegate(),
    SoftKeyboardDetector.SoftKeyboardStateListener {
    private var aboutMeViewModel: AboutMeViewModel? = null
    private var softKeyboardWatcher: SoftKeyboardDetector? = null

    /**
     * Written only by onSoftKeyboardStateChange; onBackPressed reads it so a back press with the
     * keyboard open takes the normal back path instead of leaving edit mode.
     */
    private var isKeyboardOpen = false
    private var aboutMeFragment: AboutMeFragment? = null
    /**
     * Set when change-password returns RESULT_OK, and consumed once by onResumeFragments, which
     * shows the toast and clears it.
     */
    private var isShowSuccessOnResume = false

    companion object {
        /**
         * Request codes checked in onActivityResult; CHANGE_PASSWORD_CODE is the one this class
         * launches with.
         */
        internal const val UPDATE_NUMBER_CODE = 1
        internal const val CHANGE_PASSWORD_CODE = 2
    }

    /**
     * A cache miss shows a cloud error dialog and disables the toolbar controls both in function
     * and in look; any other error code goes to the generic patient error dialog.
     */
    private fun handleErrorResponse(response: RMONResponse<AboutMeData>) {
        if (response.errorCode == ErrorType.CACHE_MISS.httpCode) {
            val cloudErrorDialog = DialogFactory.createOkImageDialog(
                R.style.LightDialogErrorStyle,
                R.drawable.alert_cloud_error,
                PatientErrorHandler.resolveResponseMessage(this, response),
                null
            )
            showDialogFragment(cloudErrorDialog)
            toggleControlsEnabled(false)
            toggleControlsAppearEnabled(false)
        } else {
            showPatientErrorDialog(PatientErrorHandler.resolveResponseMessage(this, response))
        }
    }

    /**
     * Null until onCreate assigns the view model.
     */
    override val baseViewModel get() = aboutMeViewModel

    /**
     * Reloads only outside edit mode, so a network load cannot replace fields being edited;
     * inEditMode must already hold a value because of the !! here and below.
     */
    private fun refresh() {
        if (!aboutMeViewModel?.inEditMode?.value!!) {
            aboutMeViewModel?.loadProfileInformation(AppSyncResponseFetchers.CACHE_AND_NETWORK)
        }

        aboutMeViewModel?.inEditMode?.let { toggleControlsAppearEnabled(it.value!!) }
    }

    /**
     * Every time connectivity reports true the profile refreshes, so regaining the network reloads
     * data (subject to the edit-mode check in refresh).
     */
    private fun setupAboutMeFragment() {
        aboutMeFragment = AboutMeFragment()

        NetworkStatusViewModel.observeNetworkConnected(this).observe(this, Observer { isNetworkConnected ->
            if (isNetworkConnected == true) {
                refresh()
            }
        })
    }

    private fun setupUi() {
        val binding = ActivityDefaultBinding.inflate(this.layoutInflater)
        setContentView(bindView(binding, this, AboutMeActivity::class.simpleName, null))
        // Initial toolbar is view mode: edit icon visible, and save text prepared while
        // updateToolbar controls its visibility.
        toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showBackArrow()
        modalRightIcon?.setImageResource(R.drawable.ic_edit)
        modalRightIcon?.visibility = View.VISIBLE
        modalRightText?.text = resources.getString(R.string.save)
        setTitle(R.string.about_me)
    }

    /**
     * Changes only alpha; the controls stay clickable unless toggleControlsEnabled is also called.
     */
    private fun toggleControlsAppearEnabled(isEnabled: Boolean) {
        ViewUtils.setAlphaForEnabled(modalRightIcon, isEnabled)
        ViewUtils.setAlphaForEnabled(modalRightText, isEnabled)
    }

    private fun toggleControlsEnabled(isEnabled: Boolean) {
        modalRightIcon?.isEnabled = isEnabled
        modalRightText?.isEnabled = isEnabled
    }

    private fun updateToolbar(editMode: Boolean) {
        // Animates the icon and text swap. Controls are re-enabled first, because an earlier
        // INVALID_FIELD event or loading state may have left them disabled.
        TransitionManager.beginDelayedTransition(toolbar)
        toggleControlsAppearEnabled(true)
        toggleControlsEnabled(true)
        modalRightIcon?.visibility = if (editMode) View.INVISIBLE else View.VISIBLE
        modalRightText?.visibility = if (editMode) View.VISIBLE else View.INVISIBLE
        setTitle(if (editMode) R.string.edit_profile else R.string.about_me)

        if (!editMode) {
            hideKeyboard()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both codes end edit mode whatever the result. On RESULT_OK a password change defers its
        // toast to onResumeFragments, which runs after this callback, while a number update
        // reloads cache-first.
        if (requestCode == UPDATE_NUMBER_CODE || requestCode == CHANGE_PASSWORD_CODE) {
            aboutMeViewModel?.setInEditMode(false)

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == CHANGE_PASSWORD_CODE) {
                    isShowSuccessOnResume = true
                } else {
                    aboutMeViewModel?.loadProfileInformation(AppSyncResponseFetchers.CACHE_FIRST)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Only with the keyboard closed and edit mode on does back leave edit mode and reload;
        // otherwise it is a normal back with the slide-out animation.
        if (!isKeyboardOpen && aboutMeViewModel?.inEditMode?.value == true) {
            aboutMeViewModel?.setInEditMode(false)
            aboutMeViewModel?.loadProfileInformation(AppSyncResponseFetchers.CACHE_FIRST)
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUi()
        // Must be assigned before setupAboutMeFragment, because the network observer's refresh
        // dereferences it.
        aboutMeViewModel = ViewModels.getViewModel(this, AboutMeViewModel::class.java)
        setupAboutMeFragment()
        // Watches the container for keyboard changes; detached in onDestroy.
        softKeyboardWatcher = SoftKeyboardDetector(getBinding()?.defaultActivityContainer, this)

        showFragmentInBaseActivity(aboutMeFragment)

        aboutMeViewModel?.event?.observe(this, Observer { event ->
            event ?: return@Observer

            when (event) {
                SharedViewModel.Event.CHANGE_PASSWORD -> {
                    val intent = Intent(this, ChangePasswordActivity::class.java)
                    // Started for a result so onActivityResult can react to CHANGE_PASSWORD_CODE.
                    // Change-email below is started without one, so returning from it only
                    // triggers the refresh in onResumeFragments.
                    startActivityForResult(intent, CHANGE_PASSWORD_CODE)
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
                }

                SharedViewModel.Event.CHANGE_EMAIL -> {
                    val intent = Intent(this, ChangeEmailActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
                }

                // Field validity from the fragment gates the save control: invalid disables it,
                // and valid re-enables it.
                SharedViewModel.Event.INVALID_FIELD -> {
                    toggleControlsAppearEnabled(false)
                    toggleControlsEnabled(false)
                }

                SharedViewModel.Event.VALID_FIELDS -> {
                    toggleControlsAppearEnabled(true)
                    toggleControlsEnabled(true)
                }

                else -> {
                }
            }
        })

        aboutMeViewModel?.progressViewState?.observe(this, Observer {
            val progressViewState = it ?: return@Observer
            // Controls are disabled while loading and restored when loading ends, before any
            // response is examined.
            toggleControlsEnabled(!progressViewState.isLoading)
            toggleControlsAppearEnabled(!progressViewState.isLoading)
            val response = progressViewState.response ?: return@Observer

            if (!response.isSuccessful) {
                // The base class's handlePatientError gets the first chance; only when it returns
                // false does this class show its own dialog.
                if (!handlePatientError(response)) {
                    handleErrorResponse(response)
                }
            }
        })

        aboutMeViewModel?.inEditMode?.observe(this, Observer { isEditMode ->
            updateToolbar(isEditMode)
        })
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the listener no longer points at this activity.
        softKeyboardWatcher?.detach()
        super.onDestroy()
    }

    /**
     * Unlike onBackPressed, this ignores keyboard state. Outside edit mode it calls
     * super.onBackPressed directly, without this class's slide-out animation.
     */
    override fun onModalLeftIconPressed() {
        if (aboutMeViewModel?.inEditMode?.value!!) {
            aboutMeViewModel?.setInEditMode(false)
            aboutMeViewModel?.loadProfileInformation(AppSyncResponseFetchers.CACHE_FIRST)
        } else {
            super.onBackPressed()
        }
    }

    override fun onModalRightIconPressed() {
        // The keyboard is hidden on every press, including presses ignored because a control is
        // disabled.
        hideKeyboard()

        if (modalRightIcon?.isEnabled == false || modalRightText?.isEnabled == false) {
            // Presses are ignored while the toolbar controls are disabled
        } else if (aboutMeViewModel?.inEditMode?.value!!) {
            hideKeyboard()
            // The toolbar returns to view mode before the fragment saves, so the save text is
            // hidden while the save runs.
            updateToolbar(false)
            aboutMeFragment?.onClickSave()
        } else {
            // Enters edit mode; the inEditMode observer also calls updateToolbar, so the toolbar
            // is updated twice with the same value.
            aboutMeViewModel?.setInEditMode(true)
            updateToolbar(true)
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()

        // The toast refreshes on dismissal rather than now. The flag is cleared so it shows once,
        // and the automatic dismiss after 1500 ms runs only if fragment transactions can still
        // commit and the dialog is attached and not already being removed.
        if (isShowSuccessOnResume) {
            val toastDialog = DialogFactory.createToastDialogWithImage(R.string.change_password_success_toast_text, R.drawable.checkmark)
            toastDialog.withDismissListener {
                refresh()
            }
            toastDialog.show(this)
            isShowSuccessOnResume = false

            Handler().postDelayed({
                if (isReadyToCommit && toastDialog.isAdded && !toastDialog.isRemoving) {
                    toastDialog.dismiss()
                }
            }, 1500)
        } else {
            refresh()
        }
    }

    override fun onSoftKeyboardStateChange(isKeyboardOpen: Boolean) {
        this.isKeyboardOpen = isKeyboardOpen
    }

    /**
     * Answers true to the base class, and failed responses are handled through handleErrorResponse
     * here.
     */
    override fun overridesGeneralPatientPortalErrorHandling() = true

    /**
     * On retry, edit mode resubmits the save and returns the toolbar to view mode; otherwise the
     * profile is refreshed.
     */
    override fun remakeServerCall() {
        if (aboutMeViewModel?.inEditMode?.value!!) {
            aboutMeFragment?.onClickSave()
            updateToolbar(false)
        } else {
            refresh()
        }
    }
}
