/*
 * Runs the screen for adding or updating a machine by hand. onCreate gets the view model, inflates
 * the footer layout, adds the form fragment on a fresh start, and passes on the device type taken
 * from the intent. It then watches the view model's progress state. That state shows or hides the
 * progress bar, sends failed responses to the patient error handler, and opens the confirmation
 * screen once content arrives. The toolbar help icon opens a help page in the JSON adapter screen.
 * The title and analytics name depend on whether the user already has equipment.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.manual

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.controller.ScreenNameMap
import com.dorvedor.mon.databinding.ActivityDefaultFooterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.workflow.patient.jsonadapter.JsonAdapterActivity
import com.dorvedor.mon.presentation.workflow.patient.profile.deviceupdate.confirmation.DeviceUpdateConfirmationActivity
import com.dorvedor.myair.canada.R
import type.FgDeviceType

class DeviceUpdateActivity : BaseActivity() {
    /**
     * All binding access goes through this delegate, so the binding getter below can yield null
     * and callers use safe calls.
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<ActivityDefaultFooterBinding>()
    val binding: ActivityDefaultFooterBinding?
        get() = bindingDelegate.getBinding()

    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: ((ActivityDefaultFooterBinding) -> Unit)?
    ): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, className, block)
    }

    fun initBinding(
        binding: ActivityDefaultFooterBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): ActivityDefaultFooterBinding {
        return bindingDelegate.attachBinding(binding, lifecycleOwner, className)
    }

    fun requireBinding(block: ((ActivityDefaultFooterBinding) -> Unit)?): ActivityDefaultFooterBinding? {
        return bindingDelegate.withBinding(block)
    }

    private var deviceUpdateViewModel: DeviceUpdateViewModel? = null
    private var deviceUpdateFragment: DeviceUpdateFragment? = null

    override val baseViewModel: DeviceUpdateViewModel?
        get() = deviceUpdateViewModel

    /**
     * Builds a key such as "DeviceUpdateActivity-Update" when the user already has devices, or
     * "DeviceUpdateActivity-Add" otherwise. The !! throws if ScreenNameMap has no name for that
     * key.
     */
    override fun getAnalyticsScreenName(): String {
            return ScreenNameMap.getScreenName(
                DeviceUpdateActivity::class.java.simpleName + (if (deviceUpdateViewModel?.isUpdateDevice == true) "-Update" else "-Add")
            )!!
        }

    private fun setupUi() {
        // The layout must be set before the toolbar and modal icons are styled below.
        val binding = initBinding(ActivityDefaultFooterBinding.inflate(layoutInflater), this, DeviceUpdateActivity::class.simpleName)
        setContentView(binding.root)

        toolbar?.setBackgroundColor(RMONApplication.getColor(R.color.navigation_bar_blue))
        setStatusBarBlueTheme()
        showCloseButton()
        modalRightIcon?.setImageResource(R.drawable.help_icon)
        // The help icon is tinted white so it stays visible against the blue navigation bar colour
        // set above.
        modalRightIcon?.let { icon ->
            ImageViewCompat.setImageTintList(
                icon,
                ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white))
            )
        }
        modalRightIcon?.visibility = View.VISIBLE
    }

    override fun onModalLeftIconPressed() {
        onBackPressed()
    }

    override fun onModalRightIconPressed() {
        // These two extras tell JsonAdapterActivity which help JSON asset to render and which
        // colour theme to use.
        val bundle = Bundle().apply {
            putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.content_filename", "Help/machine_help.json")
            putString("com.dorvedor.mon.presentation.workflow.patient.jsonadapter.theme", "BLUE")
        }

        startActivity(JsonAdapterActivity::class.java, bundle, R.anim.slide_up_in, R.anim.no_anim)
    }

    override fun remakeServerCall() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceUpdateViewModel = ViewModels.getViewModel(this, DeviceUpdateViewModel::class.java)
        setupUi()
        // On recreation the fragment is not added a second time, so deviceUpdateFragment stays
        // null in that case.
        if (savedInstanceState == null) {
            deviceUpdateFragment = DeviceUpdateFragment()
            deviceUpdateFragment?.let {
                showFragmentInBaseActivity(it)
            }
        }

        deviceUpdateViewModel?.run {
            // The device type has to be stored before the fragment can trigger validateDevice,
            // which sends this type with the request.
            this.updateType(getType(intent))
            this.progressViewState.observe(this@DeviceUpdateActivity) { state ->
                if (state == null) return@observe

                binding?.progressBar?.visibility = if (state.isLoading) View.VISIBLE else View.GONE

                // This branch is taken only when a response exists and reports failure. A missing
                // response falls through to the content check.
                if (state.response?.isSuccessful == false) {
                    handlePatientError(state.response)
                } else if (state.content != null) {
                    startActivity(DeviceUpdateConfirmationActivity::class.java)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The title is set in onResume so it follows the current equipment state each time the
        // screen comes back. For example, it reads "update machine" once devices exist.
        setTitle(
            if (deviceUpdateViewModel?.isUpdateDevice == true) R.string.my_equipment_update_machine else R.string.device_wall_add_machine_title
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the slide-back animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out)
    }

    companion object {
        // Falls back to AirSense 10 when the intent carries no device type
        private fun getType(intent: Intent): FgDeviceType {
            return intent.getSerializableExtra("com.dorvedor.mon.connection.device_type") as FgDeviceType? ?: FgDeviceType.AS10
        }

        /**
         * Writes the extra under the same key that getType reads. Passing null stores null, which
         * getType then treats as the default type.
         */
        @JvmStatic
        fun createBundleForDeviceType(airsenseType: FgDeviceType?): Bundle {
            return Bundle().apply { putSerializable("com.dorvedor.mon.connection.device_type", airsenseType) }
        }
    }
}
