/*
 * Shows the last step of a mask-selection wizard: the chosen brand, model and picture, with
 * buttons to continue or start over. onCreateView inflates the layout and hands it to a
 * view-binding delegate. In the bound callback it fetches MaskUpdateViewModel, reads the selected
 * mask and fills the views. updateMaskImage loads a remote image through Picasso into a target
 * that also drives a progress bar, and falls back to a local drawable. Button taps only forward to
 * the view model.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.data.model.MaskSelection
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.databinding.MaskWizardCompletedBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.widget.PicassoProgressTarget
import com.squareup.picasso.Picasso

class MaskWizardCompletedFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = MaskWizardCompletedFragment()
    }

    /**
     * Nullable and assigned only inside the binding callback of onCreateView, so it stays null
     * until that callback runs.
     */
    private var viewModel: MaskUpdateViewModel? = null
    private val delegate = ViewBindingPropertyDelegate<MaskWizardCompletedBinding>()
    val binding get() = delegate.getBinding()

    fun initBinding(
        binding: MaskWizardCompletedBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        onBound: (MaskWizardCompletedBinding.() -> Unit)?
    ): View = delegate.bindView(binding, lifecycleOwner, className, onBound)

    fun initBinding(
        binding: MaskWizardCompletedBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): MaskWizardCompletedBinding = delegate.attachBinding(binding, lifecycleOwner, className)

    fun requireBinding(onBound: (MaskWizardCompletedBinding.() -> Unit)?): MaskWizardCompletedBinding? =
            delegate.withBinding(onBound)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
            initBinding(MaskWizardCompletedBinding.inflate(inflater), this, MaskWizardCompletedFragment::class.simpleName) {
                // Obtained with the hosting activity, not this fragment, passed as the owner.
                viewModel = ViewModels.getViewModel(requireActivity(), MaskUpdateViewModel::class.java)

                viewModel?.let {
                    // When no mask is selected, the texts, the image and both click listeners are
                    // all left unset.
                    viewModel?.selectedMask?.value?.let {
                        val selection = viewModel?.selectedMask?.value!!
                        maskWizardCompletedBrand.text = selection.manufacturer?.manufacturerName
                        maskWizardCompletedModel.text = selection.maskModel?.modelName

                        updateMaskImage(selection)

                        maskWizardCompletedContinue.setOnClickListener {
                            viewModel?.onCompleted()
                        }

                        maskWizardCompletedStartOver.setOnClickListener {
                            viewModel?.startOver()
                        }
                    }
                }
            }


    /**
     * Works inside requireBinding, so it must run while a binding is attached.
     */
    private fun updateMaskImage(maskSelectionData: MaskSelection) {

        requireBinding {
            // The local drawable serves both as Picasso's error image and as the picture when
            // there is no image path.
            val maskDrawableId = maskSelectionData.getMaskDrawableId()
            val target = PicassoProgressTarget(
                maskWizardCompletedMask,
                maskWizardCompletedProgressbar
            )

            val staticAWSBaseUrl = UrlResolver.getAwsStaticBaseUrl(false)
            // The URL is built before the null check but used only when getImagePath is non-null.
            // For example, base "B/" plus path "p.png" gives "B/p.png".
            val imageUrl = StringBuffer(staticAWSBaseUrl).append(maskSelectionData.getImagePath()).toString()

            if (maskSelectionData.getImagePath() != null) {
                Picasso.get().load(imageUrl).error(maskDrawableId)
                    .into(target)
            } else
                maskWizardCompletedMask.setImageResource(maskDrawableId)
        }
    }
}
