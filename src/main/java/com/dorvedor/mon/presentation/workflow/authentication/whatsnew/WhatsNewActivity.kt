/*
 * Hosts the what's-new screen as a modal. onCreate inflates the footer layout, gets the view
 * model, observes its events and adds the fragment that shows the list. The fragment's continue
 * button sends an event through the view model, and handleEvent answers it by finishing the
 * activity with a slide-down transition. Each resume also writes two values into device settings
 * under fixed preference keys.
 */
package com.dorvedor.mon.presentation.workflow.authentication.whatsnew

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class WhatsNewActivity : BaseActivity() {

    //region Field Members

    var viewModel: WhatsNewViewModel? = null
    var fragment: WhatsNewFragment? = null

    private val bindingDelegate: ViewBindingPropertyDelegate<ActivityDefaultFooterBinding> = ViewBindingPropertyDelegate()

    //endregion

    //region Life Cycle

    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultFooterBinding = with(bindingDelegate) {
        // attachBinding gives the binding to the delegate together with this lifecycle owner and
        // the class name, and onCreate uses the returned binding as the content view.
        attachBinding(binding, lifecycleOwner, className)
    }

    //endregion

    private fun handleEvent(activity: WhatsNewActivity, event: WhatsNewViewModel.Event?) {
        // A null event falls to the empty branch, so only CONTINUE closes the screen.
        when (event) {
            WhatsNewViewModel.Event.CONTINUE ->
                // Finish activity and animate modal modal
                activity.finish()
                    .also {
                        // finish returns Unit, so also sets the transition right after finish is
                        // requested: no_anim for the entering screen and slide_down_out for this
                        // one.
                        activity.overridePendingTransition(
                            R.anim.no_anim,
                            R.anim.slide_down_out
                        )
                    }
            else -> {}
        }
    }

    override fun remakeServerCall() {
    }

    //region Button Click Listeners

    override fun onBackPressed() {
        // Just close the modal when back is pressed
        finish()
    }

    //endregion

    //region Override Members

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Below the code added to activate the toolbar and the animation between modal.
        val binding = initBinding(
            ActivityDefaultFooterBinding.inflate(layoutInflater),
            this@WhatsNewActivity,
            WhatsNewActivity::class.simpleName
        )

        setContentView(NavigationType.MODAL_CLOSE, binding.root)

        viewModel = ViewModels.getViewModel(this@WhatsNewActivity, WhatsNewViewModel::class.java)
        // The activity is the owner here, so delivery follows its lifecycle, and the event sent
        // from the fragment's button arrives here.
        viewModel?.eventLiveData?.observe(
            this@WhatsNewActivity
        ) { event: WhatsNewViewModel.Event? ->
            handleEvent(
                this@WhatsNewActivity,
                event
            )
        }

        hideLeftIcon()
        setFooter(binding.footerLayout)

        // After a recreation the fragment manager restores the fragment shown before.
        if (savedInstanceState == null) {
            fragment = WhatsNewFragment()
            fragment?.let { showFragmentInBaseActivity(it) }
        }

        setStatusBarLightTheme()
    }

    /**
     * Stays null until onCreate assigns viewModel.
     */
    override val baseViewModel: WhatsNewViewModel?
        get() = viewModel

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so both values are written again each time the screen returns
        // to the front.
        val deviceSettings = RMONApplication.requireFactory().deviceSettings
        deviceSettings.putInt("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_key", 182)
        deviceSettings.putString("com.dorvedor.mon.app.preferences.rmon_app_last_launch_version_name", "2.11.1.427.8-canada")
    }

    //endregion
}
