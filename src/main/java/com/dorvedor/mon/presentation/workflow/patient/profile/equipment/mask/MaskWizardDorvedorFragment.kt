/*
 * Drives the mask model selection step. When the view is created, it sizes the preview video,
 * looks up MaskUpdateViewModel with the activity as owner and starts observing its selected mask
 * and progress state. If the current selection names a manufacturer, it fills a one-row list with
 * a picker of that manufacturer's family names, and each pick goes back to the view model. Each
 * selectedMask change refreshes the list, the continue button and the video. The continue button
 * is enabled only while a family is chosen and nothing is loading.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.myair.canada.R
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.PickerInputModelView
import com.dorvedor.mon.adapter.tools.createMarkwon
import com.dorvedor.mon.data.model.MaskSelection
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.databinding.MaskWizardDorvedorFragmentBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.ListPicker
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils

/**
 * Mask wizard screen to select a DorveDor mask model.
 */
class MaskWizardDorvedorFragment : Fragment(), ViewBindingHolder<MaskWizardDorvedorFragmentBinding> by ViewBindingPropertyDelegate() {

    /**
     * Set only when a manufacturer name and a context are both available. Otherwise it stays null
     * and the refresh in onSelectedMaskUpdated does nothing.
     */
    private var adapter: ItemListAdapter? = null
    /**
     * Looked up with the host activity as owner rather than this fragment.
     */
    private var viewModel: MaskUpdateViewModel? = null

    companion object {
        /**
         * A raw resource inside this app's package. It is played when no file name is given, and
         * once as the fallback after a playback error.
         */
        val DEFAULT_SELECT_MASK_VIDEO = "android.resource://${RMONApplication.getInstance().packageName}/raw/model_number_f20"

        @JvmStatic
        fun newInstance(): MaskWizardDorvedorFragment {
            return MaskWizardDorvedorFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate layout
        return bindView(MaskWizardDorvedorFragmentBinding.inflate(inflater), this, MaskWizardDorvedorFragment::class.simpleName) {
            // If the fragment is not attached, the block returns here, so no observers, listeners,
            // list or video are set up.
            val activity = activity ?: return@bindView

            // Update video height
            updateVideoHeight()

            // ViewModel
            viewModel = ViewModels.getViewModel(activity, MaskUpdateViewModel::class.java)

            // Events
            viewModel?.selectedMask?.observe(viewLifecycleOwner) {
                // Both observers are tied to viewLifecycleOwner, so they stop when the view is
                // destroyed, not when the fragment is.
                onSelectedMaskUpdated(it)
            }

            viewModel?.progressViewState?.observe(viewLifecycleOwner) {
                // A null state is ignored and the button keeps its current state.
                val updateState = it ?: return@observe
                // For example, a chosen family while isLoading is true gives false, and no family
                // gives false whatever the loading state.
                updateButtonEnabled(viewModel?.selectedMask?.value?.maskFamily != null && !updateState.isLoading)
            }

            // UI
            continueButton.setOnClickListener {
                // Passes this screen's identifier so the view model knows which step requested the
                // update.
                viewModel?.requestUpdateMask(MaskUpdateViewModel.Screen.DORVEDOR_SELECT_MODEL)
            }

            // DorveDor model picker
            viewModel?.selectedMask?.value?.manufacturer?.manufacturerName?.let { manufacturerName ->
                val items = ArrayList<BaseModelView>().apply {
                    // The value text comes from a getter, so it is read again on each bind. That
                    // is why notifyDataSetChanged alone shows a newly picked family. If the view
                    // model returns no family names, the picker gets an empty array.
                    add(PickerInputModelView(LayoutType.SELECTABLE_EDIT_TEXT,
                            TextResolver(R.string.mask_wizard_model, context = context),
                            TextResolver(textStringGetter = { viewModel?.selectedMask?.value?.maskFamily?.localizedMaskFamilyName ?: RMONApplication.getString(R.string.mask_wizard_select) }),
                            BaseModelView.ItemClickListener { _, dialogInputListener, currentValue ->
                                dialogInputListener?.onInput(activity as BaseActivity, currentValue) { value -> viewModel?.onFamilySelected(value) }
                            }, ListPicker(R.style.LightDialogListStyle, viewModel?.familyNamesForManufacturer(manufacturerName)?.toTypedArray()
                            ?: arrayOf(), R.string.mask_wizard_model), false))
                }
                // All adapter, description and video setup depends on getContextOrReport returning
                // non-null.
                viewModel?.getContextOrReport(this@MaskWizardDorvedorFragment)?.let { contextOrReport ->
                    adapter = ItemListAdapter(contextOrReport, items)
                    recyclerView.adapter = adapter
                    recyclerView.setHasFixedSize(true)
                    recyclerView.itemAnimator = DefaultItemAnimator()
                    recyclerView.layoutManager = LinearLayoutManager(activity)
                    // User information
                    createMarkwon(contextOrReport).setMarkdown(descriptionText, getString(R.string.mask_wizard_dorvedor_information))

                    // Setup video
                    setVideo()
                }
            }
        }
    }

    /**
     * Update button state.
     * @param isEnabled Boolean - indicates if the button is enabled
     */
    private fun updateButtonEnabled(isEnabled: Boolean) {
        withBinding {
            continueButton.isEnabled = isEnabled
            // Dims or restores the button's alpha to match its enabled state.
            ViewUtils.setAlphaForEnabled(continueButton, isEnabled)
        }
    }

    /**
     * Adjust mask video height to the screen size.
     */
    private fun updateVideoHeight() {
        // Display metrics come from the fragment's resources, while the dimensions below come from
        // the application's resources.
        val displayMetrics = resources.displayMetrics
        withBinding {
            val resources = RMONApplication.getInstance().resources
            // Sum of the listed layout dimensions
            val videoHeight = arrayOf<Float>(resources.getDimension(R.dimen.margin_big),
                    resources.getDimension(R.dimen.margin_xbig),
                    resources.getDimension(R.dimen.size_default),
                    resources.getDimension(R.dimen.text_size_medium) * 2,
                    resources.getDimension(R.dimen.item_list_height),
                    resources.getDimension(R.dimen.toolbar_height),
                    resources.getDimension(R.dimen.footer_height),
                    resources.getDimension(R.dimen.margin_default)).sum()
            // The sum is the height taken by the other listed screen parts, with text_size_medium
            // counted twice. fitHeightToScreen uses it with the display metrics to size the video
            // view.
            ViewUtils.fitHeightToScreen(displayMetrics, videoView, videoHeight)
        }
    }

    /**
     * Show video preview.
     * @param videoFileName String - Video file name, or null for the default video.
     * @param setDefaultOnError Boolean - indicates if it should set the default video on error
     */
    private fun setVideo(videoFileName: String? = null, setDefaultOnError: Boolean = true) {
        // The progress bar stays visible until the player is prepared or reports an error.
        withBinding {
            // Show progress
            progressBar.visibility = View.VISIBLE

            // Setup video
            videoView.setVideoURI(Uri.parse(if (videoFileName == null) DEFAULT_SELECT_MASK_VIDEO else UrlResolver.resolveAssetUrl(videoFileName)))
            // Looping makes the clip repeat until another setVideo call replaces it.
            videoView.setOnPreparedListener { mp ->
                // Hide progress
                progressBar.visibility = View.GONE

                // Set looping
                mp.isLooping = true
            }
            // The return value tells VideoView whether the error was handled. It is true after a
            // retry has been started and false when no retry is allowed, so VideoView's own error
            // handling then runs.
            videoView.setOnErrorListener { _, _, _ ->
                // Hide progress
                progressBar.visibility = View.GONE

                // The retry passes false, so a failing default clip stops after one attempt
                // instead of retrying endlessly. For example, a family clip fails, the default is
                // tried, and if that fails too the chain ends.
                if (setDefaultOnError) {
                    // Playback failed, try the default video
                    setVideo(null, false)
                }
                // The handler's result mirrors whether a fallback was attempted.
                setDefaultOnError
            }

            // Start video
            videoView.start()
        }
    }

    /**
     * Manage mask item selection.
     * @param maskSelection MaskSelection - mask selection
     */
    private fun onSelectedMaskUpdated(maskSelection: MaskSelection?) {
        // Notify adapter
        adapter?.notifyDataSetChanged()

        // Enable/disable button
        updateButtonEnabled(maskSelection?.maskFamily != null && viewModel?.isLoading() != true)

        // Update video
        setVideo(maskSelection?.maskFamily?.maskFamilyVideoPath)
    }
}
