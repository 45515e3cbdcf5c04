/*
 * Decides whether a logged-in user must see the changed terms of use and, if so, publishes a
 * one-screen launch event through LiveData for an observing activity to act on. clearEvent and
 * resetAdditionalFields empty that LiveData, so a consumed event is not delivered again to a later
 * observer.
 */
package com.dorvedor.mon.data.repository.shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.shared.events.ActivityStartSharedEvent
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.LiveDataProvider
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.authentication.termsofuse.TermsOfUseChangedActivity
import com.dorvedor.myair.canada.R

class PolicyAcceptanceRepository(
    appComponent: AppServices = RMONApplication.requireFactory()
) : SharedRepository(appComponent), LiveDataProvider<ActivityStartSharedEvent> {

    val id: SharedId = SharedId.POLICY_ACCEPTANCE

    private val _onPolicyStart = MutableLiveData<ActivityStartSharedEvent>()
    override fun getLiveData(): LiveData<ActivityStartSharedEvent> = _onPolicyStart

    /**
     * Logged in means a current account identifier exists and the login manager holds valid tokens
     * for it; a null identifier returns false without a token check.
     */
    fun isLoggedIn(): Boolean {
        val accountId = loginManager.getCurrentAccountIdentifier()
        return accountId != null && loginManager.hasValidTokens(accountId)
    }

    fun clearEvent() {
        resetAdditionalFields()
    }

    /**
     * Does nothing unless both conditions hold, so a logged-out user never gets the terms screen.
     */
    fun showTermsOfUseIfNeeded(needToAccept: Boolean) {
        if (isLoggedIn() && needToAccept) {
            ActivityStartSharedEvent(
                arrayOf(
                    ActivityStartSharedEvent.ActivityLaunch(
                        activityClass = TermsOfUseChangedActivity::class.java,
                        enterAnim = R.anim.slide_up_in,
                        exitAnim = R.anim.no_anim
                    )
                )
            ).also {
                // Called from the response's network thread: posted to the main thread.
                _onPolicyStart.postValue(it)
            }
        }
    }

    override fun resetAdditionalFields() {
        // Uses setValue, so unlike the post above this call must run on the main thread.
        _onPolicyStart.value = null
    }
}
