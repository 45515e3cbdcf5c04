/*
 * Shows an earned achievement. The activity gets AchievementViewModel, fills it from the launching
 * Intent and hosts AchievementFragment. For a server notification the toolbar is hidden; otherwise
 * it gets a blue toolbar with a back arrow, titled with the achievement name. A BUTTON_DONE event
 * starts observing clearedEvents, which shows a loading dialog while the clear is pending and
 * finishes the activity once the view model reports NOTIFICATION_CLEARED.
 */
package com.dorvedor.mon.presentation.workflow.patient.achievement

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.dialog.ConfirmDialog
import com.dorvedor.mon.presentation.ui.view.tools.DialogFactory
import com.dorvedor.mon.presentation.workflow.patient.achievement.AchievementViewModel.Event
import com.dorvedor.myair.canada.R

class AchievementEarnedActivity : BaseActivity() {

    private lateinit var achievementViewModel: AchievementViewModel
    private var contentFragment: AchievementFragment? = null
    private var loadingDialog: ConfirmDialog? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activityBinding = initBinding(ActivityDefaultBinding.inflate(layoutInflater), this, AchievementEarnedActivity::class.simpleName)
        achievementViewModel =
            ViewModels.getViewModel(this, AchievementViewModel::class.java)
        // This must run before the toolbar branch below, because fromServerNotification is only
        // set by loadFromIntent.
        achievementViewModel.loadFromIntent(intent)
        setContentView(activityBinding.root)
        if (achievementViewModel.fromServerNotification) toolbar?.visibility = View.GONE

        else {
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_blue))
            setStatusBarBlueTheme()
            showBackArrow()
            achievementViewModel.achievementData.observe(this) { achievementData ->
                this.title = achievementData.name
            }
        }

        postponeEnterTransition()

        achievementViewModel.events.observe(this) { event ->
            if (event == Event.BUTTON_DONE) {
                // Close only once the server has answered the notification clearing request
                achievementViewModel.clearedEvents.observe(this) { response ->
                    if (response == Event.PENDING_NOTIFICATION_RESPONSE && loadingDialog == null) {
                        loadingDialog = DialogFactory.createToastDialog(R.string.application_loading)
                        loadingDialog?.show(this)
                    } else if (response == Event.NOTIFICATION_CLEARED) {
                        loadingDialog?.dismiss()
                        finish()
                    }
                }
            }
        }

        // The fragment is added only on first creation, so after a restore contentFragment stays
        // null.
        if (savedInstanceState == null) {
            contentFragment = AchievementFragment()
            this.showFragmentInBaseActivity(contentFragment!!)
        }
    }

    override val baseViewModel get() = achievementViewModel

    override fun remakeServerCall() = Unit

    /**
     * Calls finish directly, so no return transition is run.
     */
    override fun finishAfterTransition() {
        finish()
    }

    /**
     * Attaches the inflated binding to bindingDelegate, keyed to the given lifecycle owner and
     * class name, and returns it.
     */
    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

}
