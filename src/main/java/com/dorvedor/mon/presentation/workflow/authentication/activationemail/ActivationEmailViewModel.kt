/*
 * Holds the state that the activation-email activity and fragment share: the email address, the
 * resend result taken from ActivationEmailRepository, and UI taps relayed as events for the
 * activity to act on.
 */
package com.dorvedor.mon.presentation.workflow.authentication.activationemail

import androidx.lifecycle.LiveData
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.objects.GenericServerResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState

class ActivationEmailViewModel(
    appComponent: AppServices = RMONApplication.requireFactory()
) : BaseViewModel<ActivationEmailRepository>(
    ActivationEmailRepository::class.java, appComponent, BaseViewModel.common()
) {
    /**
     * A pass-through to the repository's LiveData, so both screens observe the same stream.
     */
    val resendResult : LiveData<ProgressViewState<GenericServerResponse>>
        get() = repository.resendResult

    enum class Event {
        HELP,
        REGISTER_AGAIN,
        DONE
    }

    /**
     * Filled with postValue, so events may be posted from any thread.
     */
    val events = SingleLiveEvent<Event>()

    /**
     * Set by both the activity and the fragment. It stays "" until then, and resendActivationEmail
     * sends whatever it holds.
     */
    var email: String = ""

    fun postEvent(event: Event) {
        events.postValue(event)
    }

    fun resendActivationEmail() {
        repository.resendActivationEmail(email)
    }

    /**
     * Looks up the repository stored under SharedId.LOGGED_OUT, casts it to SessionRepository and
     * passes the value to its setCountryId. The cast throws if that entry holds another type.
     */
    fun saveLoggedOutValue(logoutValue: String?) {
        (repositoryMap[SharedId.LOGGED_OUT] as SessionRepository).setCountryId(logoutValue)
    }

}
