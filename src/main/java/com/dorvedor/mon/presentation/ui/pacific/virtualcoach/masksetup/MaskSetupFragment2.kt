/*
 * Shows the patient's most recent mask and lets them either start the guided mask setup or close
 * the coach. On view creation it binds the layout, gets the mask-setup and equipment view models
 * from the hosting activity, and observes the equipment load state. Equipment is requested on
 * resume and again whenever the network reports connected. When loaded equipment arrives,
 * updateMaskState decides whether the mask is supported and sets the button, texts and image. The
 * image is only loaded once the view has a height.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.masksetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dorvedor.mon.data.viewmodel.NetworkStatusViewModel
import com.dorvedor.mon.databinding.VirtualCoachSelectMaskBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.widget.PicassoProgressTarget
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentViewModel
import com.dorvedor.myair.canada.R
import com.squareup.picasso.Picasso

class MaskSetupFragment2 : Fragment() {
    private val bindingDelegate = ViewBindingPropertyDelegate<VirtualCoachSelectMaskBinding>()

    private var maskSetupViewModel: MaskSetupViewModel? = null
    private var equipmentViewModel: MyEquipmentViewModel? = null

    /**
     * Set from the last mask's manufacturer in updateMaskState; both fields are read later by the
     * continue button's click listener.
     */
    private var dorvedorMask: Boolean = true
    private var maskCount: Int = 0

    companion object {
        fun newFragment(): MaskSetupFragment2 {
            return MaskSetupFragment2()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val binding = VirtualCoachSelectMaskBinding.inflate(inflater)
        // The lambda runs with the freshly inflated binding, and the returned root view becomes
        // this fragment's view.
        return initBinding(binding, viewLifecycleOwner, MaskSetupFragment2::class.simpleName) {
            it.virtualCoachChangeMask.setOnClickListener {
                equipmentViewModel?.singleLiveEvent?.setValue(MyEquipmentViewModel.Event.UPDATE_MASK)
            }

            //Create/Get ViewModel and wait for response
            NetworkStatusViewModel.observeNetworkConnected(activity as BaseActivity).observe(
                    viewLifecycleOwner,
                    Observer<Boolean> { isConnected ->
                        if (isConnected == true) {
                            // Re-fetches equipment after connectivity comes back.
                            equipmentViewModel?.requestGetEquipment()
                        }
                    })

            maskSetupViewModel =
                    ViewModels.getViewModel(requireActivity(), MaskSetupViewModel::class.java)
            equipmentViewModel =
                    ViewModels.getViewModel(requireActivity(), MyEquipmentViewModel::class.java)

            equipmentViewModel?.getProgressViewState()?.observe(
                    viewLifecycleOwner,
                    Observer<ProgressViewState<MyEquipmentData>> { progressViewState ->
                        if (progressViewState != null) {
                            // Reads the content from the LiveData's current value; the UI is only
                            // updated once an equipment payload is present.
                            val equipment = equipmentViewModel?.getProgressViewState()?.value?.content
                            if (equipment != null) {
                                updateMaskState()
                            }
                        }
                    })
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes equipment each time the screen returns to the foreground.
        equipmentViewModel?.requestGetEquipment()
    }

    private fun showMaskImage(imageUrl: String?) {
        val placeHolder =
                ContextCompat.getDrawable(RMONApplication.getInstance(), R.drawable.mask_fullface)
        requireBinding {
            val target =
                    PicassoProgressTarget(
                            virtualCoachMaskImage,
                            virtualCoachProgressbarSelectMask
                    )
            Picasso
                    .get()
                    .load(imageUrl)
                    .error(placeHolder!!)
                    .resize(0, virtualCoachMaskImage.height)
                    .into(target)
        }
    }

    private fun updateMaskState() {
        val equipment = equipmentViewModel?.loadedEquipment

        val maskEquipment = equipment?.lastMask
        // Blank URLs become null, since Picasso rejects an empty path but accepts null.
        val maskImageUrl = maskEquipment?.maskImageUrl?.let { if (it.isEmpty()) null else it }
        val manufacturerName = maskEquipment?.manufacturerName
        // The check is a case-insensitive "contains" against the string resource, so any
        // manufacturer name that appears within that text counts as supported.
        dorvedorMask = (manufacturerName != null && getString(R.string.mask_wizard_dorvedor).contains(manufacturerName, true))
        maskCount = maskSetupViewModel?.getStepCount() ?: 0

        requireBinding {
            virtualCoachSelectMaskContinueButton.setOnClickListener {
                // Setup starts only for a supported mask that has at least one step. For example,
                // a supported mask with a step count of 0 dismisses the coach, and the button
                // reads "done".
                if (dorvedorMask && maskCount > 0) {
                    maskSetupViewModel?.startMaskSetup()
                } else {
                    maskSetupViewModel?.dismiss()
                }
            }

            virtualCoachSelectMaskContinueButton.setText(if (dorvedorMask && maskCount > 0) R.string.continue_button else R.string.done)
            virtualCoachSelectMaskDescription.setText(if (dorvedorMask && maskCount > 0) R.string.virtual_coach_mask_setup_introduction else R.string.virtual_coach_unsupported_mask_setup_introduction)

            virtualCoachSelectMaskName.text = maskEquipment?.localizedName

            // A height of 0 would make the resize call above invalid.
            if (virtualCoachMaskImage.height <= 0) {
                // The image is resized to the view's height, so wait until it has been laid out
                virtualCoachMaskImage.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed on the first layout callback so the image is requested once, not
                        // on every later layout pass. It goes through the nullable binding in case
                        // the view has been unbound by then.
                        binding?.virtualCoachMaskImage?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        showMaskImage(maskImageUrl)
                    }
                })
            } else {
                showMaskImage(maskImageUrl)
            }
        }
    }

    /**
     * May be null, so the deferred layout callback uses safe calls.
     */
    val binding: VirtualCoachSelectMaskBinding?
        get() = bindingDelegate.getBinding()

    fun initBinding(binding: VirtualCoachSelectMaskBinding, lifecycleOwner: LifecycleOwner, tag: String?, initializer: (VirtualCoachSelectMaskBinding) -> Unit): View {
        return bindingDelegate.bindView(binding, lifecycleOwner, tag, initializer)
    }

    /**
     * Runs the block with the current binding as receiver through the delegate.
     */
    fun requireBinding(initializer: VirtualCoachSelectMaskBinding.() -> Unit): VirtualCoachSelectMaskBinding? {
        return bindingDelegate.withBinding(initializer)
    }
}
