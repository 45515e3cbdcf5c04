/*
 * Hosts the engagement card in a popup activity. It shows or removes the card fragment with
 * animations and forwards back presses as a negative clear. It watches cardEvents to show a
 * loading dialog for LOADING and passes every other event to onCardEvent. Subclasses provide the
 * view model, the fragment and the reaction to each event.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.AnimRes
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.myair.canada.R

/** The starting point for displaying an engagement card in a popup */
abstract class EngagementDialogActivity : BaseActivity() {

    var cardFragment: EngagementCardFragment? = null

    private var progressDialog: ConfirmDialog? = null

    abstract fun getEngagementViewModel(): BaseEngagementCardViewModel?

    abstract fun onCardEvent(event: BaseEngagementCardViewModel.CardEvent)

    override val baseViewModel: BaseEngagementCardViewModel? get() = getEngagementViewModel()

    override fun remakeServerCall() {}

    fun finishActivity() {
        finish()
        overridePendingTransition(R.anim.no_anim, R.anim.fade_out)
    }

    fun showCardFragment(
        @AnimRes enter: Int = R.anim.slide_up_in,
        @AnimRes enterGone: Int = R.anim.slide_down_out
    ) {
        val fragment = cardFragment ?: return
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(enter, enterGone).add(R.id.default_activity_container, fragment)
            .commit()
    }

    fun hideCardFragment(
        @AnimRes exit: Int = R.anim.slide_up_in,
        @AnimRes exitGone: Int = R.anim.slide_down_out
    ) {
        // With no fragment to animate out, the activity closes at once.
        val fragment = cardFragment ?: run {
            finishActivity()
            return
        }
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(exit, exitGone).remove(fragment).commit()
        // Finishing waits 150 ms after the removal is committed, giving the exit animation time to
        // play.
        Handler(Looper.getMainLooper()).postDelayed({ finishActivity() }, 150L)
    }

    //clear the notification but consider it not engaged with
    override fun onBackPressed() {
        // super is not called, so back does not close the activity directly. waitForResponse is
        // true unless the fragment's resolveActionFlag(false) returns false. With no fragment,
        // null != false makes it true.
        getEngagementViewModel()?.clearNotification(
            actionBoolean = false,
            waitForResponse = cardFragment?.resolveActionFlag(false) != false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(NavigationType.NO_NAVIGATION, R.layout.activity_dialog)
        setStatusBarTransparentTheme()

        getEngagementViewModel()?.cardEvents?.observe(this) {
            if (it == null) return@observe
            if (it == BaseEngagementCardViewModel.CardEvent.LOADING) {
                if (progressDialog == null) {
                    progressDialog = DialogFactory.createToastDialog(R.string.application_loading)
                    progressDialog?.show(this)
                }
            } else {
                // Any event other than LOADING, including the initial DEFAULT, dismisses the
                // progress dialog and is passed on.
                progressDialog?.dismiss()
                onCardEvent(it)
            }
        }
    }

}
