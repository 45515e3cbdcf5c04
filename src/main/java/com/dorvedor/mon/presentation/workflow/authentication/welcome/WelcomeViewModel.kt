package com.dorvedor.mon.presentation.workflow.authentication.welcome

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.BaseViewModel
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * ViewModel for the Welcome screen, coordinating registration and login navigation through [RegistrationRepository].
 */
class WelcomeViewModel(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseViewModel<RegistrationRepository>(RegistrationRepository::class.java, appComponent, BaseViewModel.common()) {

    /**
     * A mediator, so each requested event can be attached as a source and re-posted.
     */
    val navigationEvents = MediatorLiveData<WelcomeNavigation>()
    /**
     * Set by WelcomeActivity from its intent. It is empty when no email was supplied.
     */
    var email: String = ""

    // Exposes the navigation events as read-only LiveData
    fun getNavigationLiveData(): LiveData<WelcomeNavigation> = navigationEvents

    /**
     * Begins the registration workflow by forwarding events from the repository into the mediator.
     */
    fun requestRegistration() {
        // Each call attaches a new source, and each event it emits is re-posted to the activity's
        // observer.
        navigationEvents.addSource(repository.startRegistration()) { navStep ->
            navigationEvents.postValue(navStep)
        }
    }

    /**
     * Begins the login workflow, optionally targeting a specific email address.
     */
    fun requestSignIn(email: String = this.email) {
        // Defaults to the stored email, which is what WelcomeFragment relies on.
        navigationEvents.addSource(repository.startSignIn(email)) { navStep ->
            navigationEvents.postValue(navStep)
        }
    }
}
