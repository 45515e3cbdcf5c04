/*
 * Manages the change-password form: it holds the typed current and new passwords, checks them
 * locally, and asks ChangePasswordRepository to update the password only when both pass. The
 * repository reports back through onResponse, because onRepositoryReady registers this object as
 * its callback. onResponse turns the server result into progress state and into the two validity
 * flags the UI observes. onCleared removes that registration and resets the repository.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.changepassword

import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.common.model.livedata.DefaultMutableLiveData
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.data.model.SharedViewModel
import com.dorvedor.mon.data.net.appsync.api.ResponseError
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.objects.PasswordValidationResult
import com.dorvedor.mon.data.objects.validatePassword
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class ChangePasswordViewModel(appComponent: AppServices = RMONApplication.requireFactory()) : BaseViewModel<ChangePasswordRepository>(
    ChangePasswordRepository::class.java,
    appComponent,
    BaseViewModel.defaultLoggedIn()
), ResponseCallback<GenericServerResponse> {

    /**
     * Both flags start true, so a field counts as valid until updatePassword or a server response
     * sets it.
     */
    val isCurrentPasswordValid = DefaultMutableLiveData(true)
    val isNewPasswordValid = DefaultMutableLiveData(true)
    var currentPassword = ""
    var newPassword = ""

    /**
     * The initial state copies the repository's current loading flag with no response, so a
     * request still running when this object is made shows as loading.
     */
    val progressViewState = DefaultMutableLiveData(
        ProgressViewState<GenericServerResponse>(
            repository!!.isLoading,
            null
        )
    )

    val event = MutableLiveData<SharedViewModel.Event>()

    /**
     * The callback is cleared only if it still points here, so a registration made by another
     * owner is left in place. The repository is then reset.
     */
    override fun onCleared() {
        if (repository!!.callback == this) {
            repository!!.callback = null
        }

        repository!!.reset()
        super.onCleared()
    }

    override fun onRepositoryReady(repository: ChangePasswordRepository) {
        repository.callback = this
    }

    /**
     * postValue lets this run from any thread. An error that resolves to null returns after the
     * progress update and leaves both flags untouched.
     */
    override fun onResponse(response: RMONResponse<GenericServerResponse>) {
        progressViewState.postValue(ProgressViewState(false, response))

        val error = ResponseError.resolve(response.errorCode, response.stringErrorCode) ?: return

        // For example, INCORRECT_PASSWORD gives current=false and new=true, INVALID_PASSWORD_REQS
        // gives the reverse, and any other error sets both true.
        isCurrentPasswordValid.postValue(error != ResponseError.INCORRECT_PASSWORD)
        isNewPasswordValid.postValue(error != ResponseError.INVALID_PASSWORD_REQS)
    }

    fun updatePassword() {
        // While a request is running, the loading state is re-emitted and no second request is
        // sent.
        if (repository!!.isLoading) {
            progressViewState.value = ProgressViewState(true, null)
            return
        }

        //recheck
        isCurrentPasswordValid.value = currentPassword.isNotEmpty()
        // The new password is checked against the user's email only when a current user exists.
        // Otherwise the flag keeps its previous value.
        repository!!.currentUser?.let {
            isNewPasswordValid.value =
                validatePassword(newPassword, it.email) == PasswordValidationResult.VALID
        }

        // The request is sent only when both flags hold true after the recheck.
        if (isCurrentPasswordValid.value!! && isNewPasswordValid.value!!) {
            progressViewState.value = ProgressViewState(true, null)
            repository!!.updatePassword(currentPassword, newPassword)
        }
    }

    fun onEvent(event: SharedViewModel.Event) {
        this.event.value = event
    }
}
