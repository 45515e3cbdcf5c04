/*
 * Shows the app user guide in a full-screen page. onCreate first builds the blue-toolbar layout,
 * then gets an AppViewModel, which the base class reads through baseViewModel, and then places an
 * AppUserGuideFragment in the base container. Entering and leaving use mirrored slide animations.
 * The modal left icon goes through the same back handling that finishes the activity.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.appuserguide

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.AppViewModel
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class AppUserGuideActivity : BaseActivity(),
    ViewBindingHolder<ActivityDefaultBinding> by ViewBindingPropertyDelegate() {

    private var fragment: AppUserGuideFragment? = null
    private var loggedInViewModel: AppViewModel? = null

    override val baseViewModel: AppViewModel? get() = loggedInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupUi()
        // This runs after setupUi, so baseViewModel returns null until this line has run.
        loggedInViewModel = ViewModels.getViewModel(this, AppViewModel::class.java)

        // fragment starts out null in every new instance, so this branch runs on each onCreate and
        // attaches a fresh guide fragment.
        if (fragment == null || savedInstanceState == null) {
            AppUserGuideFragment().let {
                fragment = it
                showFragmentInBaseActivity(it)
            }
        }

        // This plays the entry slide that onBackPressed reverses with the mirrored pair.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }

    private fun setupUi() {
        with(
            attachBinding(
                ActivityDefaultBinding.inflate(layoutInflater),
                this@AppUserGuideActivity,
                AppUserGuideActivity::class.simpleName
            )
        ) {
            setContentView(root)

            showBackArrow()
            setTitle(R.string.app_user_guide)
            setStatusBarBlueTheme()
            toolbar?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.navigation_bar_blue))
            defaultActivityContainer.setBackgroundColor(resources.getColor(R.color.grey_85))

        }
    }

    override fun onModalLeftIconPressed() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // The activity finishes directly instead of calling super, so the exit transition below is
        // applied after finish.
        finish()
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    override fun remakeServerCall() {
    }

}
