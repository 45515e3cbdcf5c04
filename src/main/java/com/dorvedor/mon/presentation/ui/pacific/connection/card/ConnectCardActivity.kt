package com.dorvedor.mon.presentation.ui.pacific.connection.card

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.ActivityDefaultBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.pacific.connection.authentication.AuthenticationActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual.DeviceUpdateActivity
import com.dorvedor.myair.canada.R
import type.FgDeviceType

/**
 * Hosts ConnectCardFragment and turns the shared view model's events into navigation.
 */
class ConnectCardActivity : BaseActivity() {

    private var viewModel: ConnectCardViewModel? = null
    private var fragment: ConnectCardFragment? = null
    private var scrollValue: Int? = null
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultBinding>()

    fun initBinding(
        binding: ActivityDefaultBinding,
        lifecycleOwner: LifecycleOwner,
        logTag: String?,
        onBind: ((ActivityDefaultBinding) -> Unit)?
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, logTag, onBind)


    /**
     * Back does not return to the previous screen. It always opens DeviceUpdateActivity for AS11.
     */
    override fun onBackPressed() {

        navigateTo(DeviceUpdateActivity::class.java, DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11))

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        //Scroll value passed by the previous activity
        val b = intent.extras
        if (b != null) {
            // The value is read back as a boxed Int, so it is null when the key is absent.
            scrollValue = b.getSerializable("com.dorvedor.mon.connection.scroll_value") as Int?
        }

        setContentView(initBinding(ActivityDefaultBinding.inflate(layoutInflater), this, ConnectCardActivity::class.simpleName, null))

        //Set blue status bar theme
        setStatusBarBlueTheme()


        //Hide toolbar
        val toolbar = toolbar
        toolbar?.visibility = View.INVISIBLE
        showCloseButton()

        // The fragment field is null in every new instance, so this branch runs on each onCreate.
        if (savedInstanceState == null || fragment == null) {

            //Create fragment that hosts the connect card UI
            fragment = ConnectCardFragment.newInstance()

            //Show fragment
            showFragmentInBaseActivity(fragment!!)
        }


        //Inject a viewmodel for Activity (to be shared across all fragments in the Activity)
        viewModel = ViewModels.getViewModel(this, ConnectCardViewModel::class.java)

        // The fragment gets this same activity-scoped instance, so its button clicks arrive here.
        if (viewModel != null) {

            //Observe events & act when they occur
            viewModel!!.eventLiveData!!.observe(this) { event ->

                if (event == ConnectCardViewModel.Event.CONNECT) {

                    navigateTo(AuthenticationActivity::class.java, createScrollBundle())

                } else if (event == ConnectCardViewModel.Event.NO_THANKS) {

                    navigateTo(DeviceUpdateActivity::class.java, DeviceUpdateActivity.createBundleForDeviceType(FgDeviceType.AS11))

                }
            }

        }

    }

    override fun onModalLeftIconPressed() {

        onBackPressed()

    }

    override fun remakeServerCall() {

    }


    fun createScrollBundle(): Bundle {
        val b = Bundle()
        // A missing value falls back to 0. The key matches the one AuthenticationFragment reads.
        b.putInt("com.dorvedor.mon.connection.scroll_value", if (scrollValue != null) scrollValue!! else 0)
        return b
    }

    override val baseViewModel: ConnectCardViewModel? get() {
        return viewModel
    }


    /**
     * About: animates the card out, then starts an activity of the class specified as a parameter.
     * Note: finish() is called on the current activity.
     * @param cls activity to start
     * @param b extras for the started activity
     */
    fun navigateTo(cls: Class<out BaseActivity?>, b: Bundle?) {

        val intent = Intent(this, cls)

        b?.run { intent.putExtras(this) }

        //Animate fragments out
        fragment?.animateOut(500)
        val handler = Handler()
        handler.postDelayed({ launchAndFinish(intent) }, 400)

    }

    fun launchAndFinish(intent: Intent) {
        startActivity(intent)
        finish()

        //Fade in the new activity
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
