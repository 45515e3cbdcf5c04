/*
 * Holds the change-email form's two typed addresses, checks them and sends the new address to the
 * repository, with progress reported through progressViewState. updateEmailAddress runs
 * checkFieldsValid first, so an invalid form never reaches the server. The view model passes
 * itself as the response callback, so onResponse posts a non-loading state that carries the server
 * result. getChangeEmailWallIntent then builds the intent for the wall screen from the same
 * newEmail, and logout hands off to the logged-out session repository.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changeemail

import android.app.Activity
import android.content.Intent
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.objects.ChangeEmailResponse
import com.dorvedor.mon.data.objects.validateEmail
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class ChangeEmailViewModel @JvmOverloads constructor(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseViewModel<ChangeEmailRepository>(
    ChangeEmailRepository::class.java, appComponent, defaultLoggedIn()
), ResponseCallback<ChangeEmailResponse> {

    var newEmail = ""

    var confirmEmail = ""

    val areFieldsValid = DefaultMutableLiveData(false)

    /**
     * Starts from the repository's own loading flag, so a screen created while a request is still
     * pending shows loading at once; the response stays null until onResponse.
     */
    val progressViewState = DefaultMutableLiveData(ProgressViewState<ChangeEmailResponse>(repository.isLoading, null))

    fun checkFieldsValid(): Boolean {
        val areFormFieldsValid = newEmail.isNotBlank()
                && confirmEmail.isNotBlank()
                && validateEmail(newEmail)
                && newEmail == confirmEmail
        // Writes only on a change, so observers of areFieldsValid are not notified again with the
        // same value.
        if (areFormFieldsValid != areFieldsValid.value) {
            areFieldsValid.value = areFormFieldsValid
        }
        return areFormFieldsValid
    }

    fun getChangeEmailWallIntent(activity: Activity, resendLink: String): Intent {
        val intent = Intent(activity, ChangeEmailWallActivity::class.java)
        intent.putExtra(ChangeEmailWallActivity.NEW_EMAIL, newEmail)
        intent.putExtra(ChangeEmailWallActivity.RESEND_LINK, resendLink)
        // CLEAR_TASK together with NEW_TASK empties the current task, so the wall screen becomes
        // its root and back cannot return to this form.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }

    fun getCurrentUserEmail() = repository.getCurrentUserEmail()

    private val logoutSharedRepository: SessionRepository by lazy { repositoryMap[SharedId.LOGGED_OUT] as SessionRepository }

    fun logout() {
        logoutSharedRepository.performLogout(AnalyticsEvent.ParamValue.UPDATE_EMAIL, false)
    }

    // region Server Calls

    fun updateEmailAddress() {

        // Validate form fields before server call
        if (!checkFieldsValid()) return

        // A request is already pending, so loading is shown again and no second call is started.
        if (repository.isLoading) {
            progressViewState.value = ProgressViewState(true, null)
            return
        }

        // Set loading data
        progressViewState.value = ProgressViewState(true, null)

        // Server call
        repository.updateEmailAddress(newEmail, this)
    }

    // endregion

    override fun onResponse(response: RMONResponse<ChangeEmailResponse>) {
        // postValue lets this work from whatever thread the repository calls back on.
        progressViewState.postValue(ProgressViewState<ChangeEmailResponse>(false, response))
    }
}
