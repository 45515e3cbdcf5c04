/*
 * Runs the wizard step where the user picks a frame size for the currently selected mask. The
 * fragment reads and writes that selection through a MaskUpdateViewModel looked up against the
 * hosting activity. It shows a single picker row in a RecyclerView, filled from the mask family's
 * frame sizes, next to a looping frame-size video. Observers on the selection and on the progress
 * state keep the continue button enabled only while a frame size is set and nothing is loading.
 * Pressing the button asks the view model to update the mask for the frame-selection screen.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.BaseModelView.DialogInputListener
import com.dorvedor.mon.adapter.modelview.BaseModelView.ItemClickListener
import com.dorvedor.mon.adapter.modelview.BaseModelView.ValueGetter
import com.dorvedor.mon.adapter.modelview.BaseModelView.ValueUpdateListener
import com.dorvedor.mon.adapter.modelview.PickerInputModelView
import com.dorvedor.mon.data.model.MaskSelection
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.databinding.MaskWizardFrameBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.adapter.rmon.dialog.ListPicker
import com.dorvedor.mon.presentation.ui.base.BaseActivity
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.myair.canada.R

class MaskWizardFrameFragment : Fragment(),
    ViewBindingHolder<MaskWizardFrameBinding> by ViewBindingPropertyDelegate() {
    private var viewModel: MaskUpdateViewModel? = null
    /**
     * Stays null when getContextOrReport returns null, and then notifyDataSetChanged in
     * onSelectedMaskUpdated does nothing.
     */
    private var adapter: ItemListAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(): MaskWizardFrameFragment {
            return MaskWizardFrameFragment()
        }

        /**
         * Points at a raw resource bundled with the app. It is built once, when the companion
         * object initializes, so the application instance must already exist.
         */
        val DEFAULT_FRAME_SIZE_VIDEO_URL: String =
            ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + RMONApplication.getInstance().packageName + "/raw/n30_frame_size_video"
    }

    /**
     * Redraws the picker row so its getter shows the new frame size. A null view model makes the
     * loading check false, so the button stays disabled.
     */
    private fun onSelectedMaskUpdated(mask: MaskSelection?) {
        adapter?.notifyDataSetChanged()
        updateButtonEnabled(mask?.frameSize != null && viewModel?.isLoading() == false)
    }

    /**
     * The progress bar stays visible until the video is prepared or fails. On an error with
     * setDefaultOnError true, it retries once with the bundled default video and false, so a
     * failing default cannot loop forever. The returned flag tells VideoView whether the error was
     * handled; false leaves VideoView's own error handling in place.
     */
    private fun setVideo(videoFileName: String? = null, setDefaultOnError: Boolean = true) {
        withBinding {
            progressBar.visibility = View.VISIBLE
            video.setVideoURI(
                Uri.parse(
                    if (videoFileName == null) {
                        DEFAULT_FRAME_SIZE_VIDEO_URL
                    } else {
                        UrlResolver.resolveAssetUrl(videoFileName)
                    }
                )
            )
            video.setOnPreparedListener { mp ->
                progressBar.visibility = View.GONE
                mp.isLooping = true
            }
            video.setOnErrorListener { _, _, _ ->
                progressBar.visibility = View.GONE
                if (setDefaultOnError) {
                    setVideo(null, false)
                }
                setDefaultOnError
            }
            video.start()
        }
    }

    private fun updateButtonEnabled(enabled: Boolean) {
        withBinding {
            continueButton.isEnabled = enabled
            ViewUtils.setAlphaForEnabled(continueButton, enabled)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return bindView(
            binding = MaskWizardFrameBinding.inflate(inflater),
            lifecycleOwner = this,
            className = MaskWizardFrameFragment::class.simpleName,
        ) {
            viewModel = ViewModels.getViewModel(requireActivity(), MaskUpdateViewModel::class.java)
            // Update view on mask updated
            viewModel?.selectedMask?.observe(viewLifecycleOwner) { onSelectedMaskUpdated(it) }
            // A null progress state is ignored and the button keeps its current enabled state.
            viewModel?.progressViewState?.observe(viewLifecycleOwner) {
                if (it == null) return@observe
                updateButtonEnabled(viewModel?.selectedMask?.value?.frameSize != null && !it.isLoading)
            }

            // Read once when the view is created, so later changes to the mask family do not
            // refresh the picker's choices. With no mask or family, the list is empty.
            val frameSizes = viewModel?.selectedMask?.value?.maskFamily?.frameSizes ?: arrayOf()
            continueButton.setOnClickListener {
                viewModel?.requestUpdateMask(MaskUpdateViewModel.Screen.DORVEDOR_SELECT_FRAME)
            }


            // A null path plays the bundled default video.
            val frameSizeVideoPath = viewModel?.selectedMask?.value?.maskFamily?.frameSizeVideoPath
            setVideo(frameSizeVideoPath)

            val displayDialog = ListPicker(R.style.LightDialogListStyle, frameSizes, R.string.mask_wizard_frame_size)

            val onValueUpdate = object : ValueUpdateListener<String> {
                override fun onUpdateValue(value: String) {
                    viewModel?.onFrameSizeSelected(value)
                }
            }

            val onClick = object : ItemClickListener {
                // Opening the dialog is posted to the main looper, which defers it until the
                // current click handling finishes. If the fragment has lost its activity by then,
                // nothing opens.
                override fun onItemClick(position: Int, dialogInputListener: DialogInputListener?, value: String) {
                    if (dialogInputListener != null) {
                        val handler = Handler(Looper.getMainLooper())
                        handler.post {
                            val baseActivity = (activity as BaseActivity?) ?: return@post
                            dialogInputListener.onInput(baseActivity, value, onValueUpdate)
                        }
                    }
                }
            }

            val getter = object : ValueGetter<String> {
                // Evaluated on every read, so the row always shows the latest selection. Before a
                // frame size is chosen, it shows the "select" prompt string.
                override val value: String get() {
                    return viewModel?.selectedMask?.value?.frameSize
                        ?: RMONApplication.getString(R.string.mask_wizard_select)
                }
            }
            // In the TextResolver below, context is still the fragment's own context. The local
            // context declared further down shadows it only after that point.
            val viewModels = ArrayList<BaseModelView>()
            viewModels.add(
                PickerInputModelView(
                    LayoutType.SELECTABLE_EDIT_TEXT,
                    TextResolver(R.string.mask_wizard_frame_size, null, null, context),
                    TextResolver(null, { getter.value }),
                    onClick,
                    displayDialog, false)
            )
            // The adapter and layout manager are attached only when a context is returned;
            // otherwise the list stays empty.
            val context = viewModel?.getContextOrReport(this@MaskWizardFrameFragment)
            if (context != null) {
                adapter = ItemListAdapter(context, viewModels)
                recyclerView.adapter = adapter
                recyclerView.layoutManager = LinearLayoutManager(activity)
            }
        }
    }
}
