/*
 * Shows the cushion-type step of the mask wizard: two tappable cushion options, a looping
 * comparison video and a continue button. When the view is created, it sizes the video, gets
 * MaskUpdateViewModel through the host activity, and sets up the video, images and listeners. Two
 * observers keep the continue button enabled only while a mask model is selected and nothing is
 * loading. A tap on either option restyles both images and reports the choice to the view model.
 * Continue asks the view model to update the mask for this screen.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.objects.MaskData
import com.dorvedor.mon.databinding.MaskWizardCushionBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class MaskWizardCushionFragment : Fragment(),
    ViewBindingHolder<MaskWizardCushionBinding> by ViewBindingPropertyDelegate() {

    companion object {
        @JvmStatic
        fun newInstance(): MaskWizardCushionFragment {
            return MaskWizardCushionFragment()
        }

        /**
         * Points at a raw video bundled in the app's own package. It plays when the family has no
         * cushion video path, and once as a fallback after a load error.
         */
        val DEFAULT_CUSHION_TYPE_COMPARE_VIDEO_URL: String =
            "android.resource://${RMONApplication.getInstance().packageName}/raw/cushion_type_compare_f20"

    }

    private var viewModel: MaskUpdateViewModel? = null

    /**
     * Styling for the two cushion images is read from application resources when the fragment is
     * constructed, so it is ready before any view exists.
     */
    private val selectedWidth = RMONApplication.getInstance().resources.getDimension(R.dimen.mask_stroke)
    private val unselectedWidth = RMONApplication.getInstance().resources.getDimension(R.dimen.mask_stroke_thin)
    private val selectedColor = ContextCompat.getColor(RMONApplication.getInstance(), R.color.blue)
    private val unselectedColor = ContextCompat.getColor(RMONApplication.getInstance(), R.color.grey_26)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = MaskWizardCushionBinding.inflate(inflater)
        // All setup runs only when the fragment has an activity. Without one, no observers or
        // listeners are attached.
        return bindView(binding, this, MaskWizardCushionFragment::class.simpleName) {

            activity?.apply {
                updateVideoHeight()

                viewModel = ViewModels.getViewModel(this, MaskUpdateViewModel::class.java)
                viewModel?.selectedMask?.observe(viewLifecycleOwner) {
                    // Both observers compute the same condition because either LiveData can change
                    // on its own. A null view model makes isLoading() compare unequal to false,
                    // which keeps the button disabled.
                    val shouldEnableNext = it?.maskModel != null && viewModel?.isLoading() == false
                    updateButtonEnabled(shouldEnableNext)
                }
                viewModel?.progressViewState?.observe(viewLifecycleOwner) {
                    // A null progress state leaves the button as it was.
                    if(it != null) {
                        val maskModel = viewModel?.selectedMask?.value?.maskModel
                        val shouldEnableNext = maskModel != null && it.isLoading == false
                        updateButtonEnabled(shouldEnableNext)
                    }
                }

                // A missing mask, family or path yields null, which makes setVideo use the bundled
                // default.
                val maskVideoUrl: String? = viewModel?.selectedMask?.value?.maskFamily?.cushionTypeVideopath
                setVideo(maskVideoUrl)

                airfitImage.fillCircle = false
                airtouchImage.fillCircle = false
                airfitImage.setImageResource(R.drawable.mask_cushion_airfit)
                airtouchImage.setImageResource(R.drawable.mask_cushion_airtouch)

                airfitArea.setOnClickListener {
                    selectedCushion(MaskData.Manufacturer.Family.Model.CushionType.AIRFIT)
                }
                airtouchArea.setOnClickListener {
                    selectedCushion(MaskData.Manufacturer.Family.Model.CushionType.AIRTOUCH)
                }

                continueButton.setOnClickListener {
                    viewModel?.requestUpdateMask(MaskUpdateViewModel.Screen.DORVEDOR_SELECT_CUSHION)
                }

                // The model index picks the initial cushion. With no mask or view model the index
                // is 0. If fromValue yields null, both options render unselected and nothing is
                // reported.
                val defaultCushion =  MaskData.Manufacturer.Family.Model.CushionType.fromValue(viewModel?.selectedMask?.value?.getModelIndex() ?: 0)
                selectedCushion(defaultCushion)
            }
        }
    }

    /**
     * Gives the matching image the selected style and the other one the unselected style. For
     * example, AIRTOUCH makes airtouchImage blue with the mask_stroke width, and airfitImage
     * grey_26 with the thin width.
     */
    private fun selectedCushion(cushionType: MaskData.Manufacturer.Family.Model.CushionType?) {
        withBinding {
            airfitImage.color = if(cushionType == MaskData.Manufacturer.Family.Model.CushionType.AIRFIT) selectedColor else unselectedColor
            airtouchImage.color = if(cushionType == MaskData.Manufacturer.Family.Model.CushionType.AIRTOUCH) selectedColor else unselectedColor

            airfitImage.width = if(cushionType == MaskData.Manufacturer.Family.Model.CushionType.AIRFIT) selectedWidth else unselectedWidth
            airtouchImage.width = if(cushionType == MaskData.Manufacturer.Family.Model.CushionType.AIRTOUCH) selectedWidth else unselectedWidth

            // Only a non-null cushion type reaches the view model.
            cushionType?.let { viewModel?.onCushionSelected(it) }
        }
    }

    private fun setVideo(videoFileName: String? = null, setDefaultOnError: Boolean = true) {
        withBinding {
            // The progress bar stays visible until the player is prepared or reports an error.
            progressBar.visibility = View.VISIBLE
            video.setVideoURI(Uri.parse(if (videoFileName == null) DEFAULT_CUSHION_TYPE_COMPARE_VIDEO_URL
                else UrlResolver.resolveAssetUrl(videoFileName)))
            video.setOnPreparedListener {
                progressBar.visibility = View.GONE
                it.isLooping = true
            }
            // On error, fall back once to the bundled default video
            video.setOnErrorListener { mp, what, extra ->
                progressBar.visibility = View.GONE
                if (setDefaultOnError) {
                    setVideo(null, setDefaultOnError = false)
                }
                // Returning true marks the error as handled. On the first failure the default
                // video is already loading. If the default also fails, false leaves the error to
                // VideoView's own handling.
                setDefaultOnError
            }
            // Called before preparation finishes; VideoView begins playback once the source is
            // prepared.
            video.start()
        }
    }

    private fun updateButtonEnabled(enabled: Boolean) {
        withBinding {
            continueButton.apply {
                isEnabled = enabled
                // Also dims or restores the button's alpha so that its look follows its enabled
                // state.
                ViewUtils.setAlphaForEnabled(this, enabled)
            }
        }
    }

    private fun updateVideoHeight() {
        withBinding {
            val resource = RMONApplication.getInstance().resources
            val displayMetrics = resource.displayMetrics
            // The video keeps the space left after reserving the sum of these sizes. A missing
            // drawable counts as 0.
            val neededHeight = arrayOf(resource.getDimension(R.dimen.margin_big),
                resource.getDimension(R.dimen.margin_xbig),
                resource.getDimension(R.dimen.size_default),
                resource.getDimension(R.dimen.text_size_medium),
                ContextCompat.getDrawable(RMONApplication.getInstance(), R.drawable.mask_cushion_airfit)?.intrinsicHeight?.toFloat() ?: 0f,
                resource.getDimension(R.dimen.text_size_medium),
                resource.getDimension(R.dimen.toolbar_height),
                resource.getDimension(R.dimen.footer_height),
                resource.getDimension(R.dimen.margin_xsmall)).sum()

            // The reserved total and the video view go to ViewUtils, which fits the video's height
            // against the display metrics.
            ViewUtils.fitHeightToScreen(displayMetrics,video,neededHeight)
        }
    }
}
