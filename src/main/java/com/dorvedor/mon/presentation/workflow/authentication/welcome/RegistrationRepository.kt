/*
 * Works out which screen the welcome screen opens next and delivers it through a new
 * SingleLiveEvent for each request. Both start methods return their event at once and compute the
 * destination on the disk executor, posting it when ready. Registration is also logged as an
 * analytics event. Registration always leads to country lookup. Sign-in leads to country lookup
 * when no country id is stored, and otherwise to login with the email prefilled.
 */
package com.dorvedor.mon.presentation.workflow.authentication.welcome

import android.os.Bundle
import com.dorvedor.mon.common.model.livedata.SingleLiveEvent
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.countrylookup.CountryLookupActivity
import com.dorvedor.mon.presentation.workflow.authentication.login.LoginActivity
import com.dorvedor.myair.canada.R

/**
 * Resolves the navigation destinations for the registration and sign-in flows.
 */
class RegistrationRepository(appComponent: AppServices = RMONApplication.requireFactory()) :
    BaseRepository(appComponent) {

    /**
     * Initiates the UI navigation towards the registration flow.
     * @return A [SingleLiveEvent] that will deliver the destination.
     */
    fun startRegistration(): SingleLiveEvent<WelcomeNavigation> {
        // The event is logged when the request is made, before any destination is computed.
        logEvent(AnalyticsEvent.START_REGISTRATION)
        val liveData = SingleLiveEvent<WelcomeNavigation>()
        val executors = appExecutors
        // The destination is posted from the diskIO thread, so the caller must observe the
        // returned event to receive it.
        executors.diskIO.execute { postRegistrationDestination(liveData, this@RegistrationRepository) }
        return liveData
    }

    /** Determines whether the user must provide their country before authenticating. */
    private fun resolveSignInDestination(email: String): WelcomeNavigation {
        val countryId = countryLookupController.getCountryId()
        // With no stored country, sign-in first goes to country lookup flagged as signing in, and
        // the email is not passed along on that path.
        return if (countryId.isEmpty()) {
            WelcomeNavigation(
                WelcomeNavigation.NavigationTarget(
                    CountryLookupActivity::class.java,
                    createBooleanExtras("com.dorvedor.mon.ui.is_signing_in", true),
                    R.anim.slide_right_in,
                    R.anim.slide_left_out
                )
            )
        } else {
            // A stored country lets sign-in skip straight to login, carrying the email given to
            // startSignIn.
            WelcomeNavigation(
                WelcomeNavigation.NavigationTarget(
                    LoginActivity::class.java,
                    createStringExtras("com.dorvedor.mon.ui.signin.email", email),
                    R.anim.slide_right_in,
                    R.anim.slide_left_out
                )
            )
        }
    }

    /** Builds the navigation descriptor leading to the country lookup for registration. */
    private fun buildRegistrationDestination(): WelcomeNavigation {
        // Slides up over the welcome screen with no exit animation, unlike the sign-in targets,
        // which slide sideways.
        return WelcomeNavigation(
            WelcomeNavigation.NavigationTarget(
                CountryLookupActivity::class.java,
                createBooleanExtras("com.dorvedor.mon.ui.is_registering", true),
                R.anim.slide_up_in,
                R.anim.no_anim
            )
        )
    }

    /**
     * Initiates the UI navigation towards the login flow.
     * @param email Email address to prefill in the login step.
     */
    fun startSignIn(email: String): SingleLiveEvent<WelcomeNavigation> {
        val liveData = SingleLiveEvent<WelcomeNavigation>()
        val executors = appExecutors
        // Same pattern as startRegistration, except that no analytics event is logged for sign-in.
        executors.diskIO.execute { postSignInDestination(liveData, this@RegistrationRepository, email) }
        return liveData
    }

    private fun postRegistrationDestination(
        liveDataEvent: SingleLiveEvent<WelcomeNavigation>,
        repository: RegistrationRepository,
    ) {
        // Runs on diskIO; postValue hands the value over to the main thread for observers.
        liveDataEvent.postValue(repository.buildRegistrationDestination())
    }

    private fun postSignInDestination(
        liveDataEvent: SingleLiveEvent<WelcomeNavigation>,
        repository: RegistrationRepository,
        email: String,
    ) {
        liveDataEvent.postValue(repository.resolveSignInDestination(email))
    }

    /**
     * Each extras bundle holds exactly one key.
     */
    private fun createStringExtras(name: String, value: String): Bundle {
        val bundle = Bundle()
        bundle.putString(name, value)
        return bundle
    }

    private fun createBooleanExtras(name: String, value: Boolean): Bundle {
        val bundle = Bundle()
        bundle.putBoolean(name, value)
        return bundle
    }

    /**
     * Holds no state of its own to clear.
     */
    override fun resetAdditionalFields() {}
}
