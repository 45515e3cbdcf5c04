/*
 * Shows the cushion sizes of the currently selected mask model as a horizontal row of colored
 * circles, lets the user pick one, and plays a looping sizing video. The fragment shares a
 * MaskUpdateViewModel scoped to the host activity. Tapping a circle calls onCushionSizeSelected,
 * and the selectedMask observer then redraws every circle and recomputes whether Continue is
 * enabled. The list, the Continue handler and the video are set up only if the selection already
 * holds a model with cushion sizes when the view is created.
 */
package com.dorvedor.mon.presentation.workflow.patient.profile.equipment.mask

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.MaskSelection
import com.dorvedor.mon.data.net.patient.api.UrlResolver
import com.dorvedor.mon.data.objects.MaskData
import com.dorvedor.mon.databinding.MaskWizardSizeFragmentBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingHolder
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.livedata.ProgressViewState
import com.dorvedor.mon.presentation.ui.view.tools.ViewUtils
import com.dorvedor.mon.presentation.ui.view.widget.CircleTextView
import com.dorvedor.myair.canada.R

class MaskWizardSizeFragment : Fragment() {

    private var adapter: MaskSizeAdapter? = null
    private var viewModel: MaskUpdateViewModel? = null
    private val delegate: ViewBindingHolder<MaskWizardSizeFragmentBinding> = ViewBindingPropertyDelegate()

    companion object {
        @JvmField
        val DEFAULT_CUSHION_SIZE_VIDEO_URL = "android.resource://" + RMONApplication.getInstance().packageName + "/raw/n30_mask_size_video"

        @JvmStatic
        fun newInstance(): MaskWizardSizeFragment = MaskWizardSizeFragment()

    }

    /**
     * Inner so each bind can read the fragment's viewModel and compare the row against the current
     * selection.
     */
    inner class MaskSizeAdapter(val items: Array<MaskData.Manufacturer.Family.Model.CushionSize>, val context: Context) :
            RecyclerView.Adapter<ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            holder.circleTextView?.text = items[i].size
            var color: Int
            try {
                // Item colors are strings for Color.parseColor; one that fails to parse falls back
                // to grey_26 instead of failing the bind.
                color = Color.parseColor(items[i].color)
            } catch (e: Exception) {
                AppLog.debug("com.dorvedor.mon.ui", "Invalid color - $e")
                color = ContextCompat.getColor(RMONApplication.getInstance(), R.color.grey_26)
            }

            val selected = viewModel?.selectedMask?.value?.cushionSize
            val imAlSelected = selected != null
            // Compared with ==, so equality is decided by the CushionSize type's equals.
            val isThisOneSelected = selected == items[i]
            // Unselected sizes are drawn outlined once any size has been picked
            holder.circleTextView?.setTextColor(if (imAlSelected && !isThisOneSelected) color else ContextCompat.getColor(context, R.color.white))
            holder.circleTextView?.color = color
            holder.circleTextView?.fillCircle = !(imAlSelected && !isThisOneSelected)
            holder.circleTextView?.width = context.resources.getDimension(R.dimen.mask_stroke)
            // The listener captures position i from this bind, which stays correct because every
            // selection change rebinds all rows.
            holder.circleTextView?.setOnClickListener {
                viewModel?.onCushionSizeSelected(items[i])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mask_size, parent, false))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var circleTextView: CircleTextView? = null

        init {
            circleTextView = view.findViewById(R.id.item_mask_size)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The block runs on the freshly inflated binding, and the delegate receives this fragment
        // as lifecycle owner.
        return initBinding(MaskWizardSizeFragmentBinding.inflate(inflater), this, MaskWizardSizeFragment::class.simpleName) {
            activity?.let { fragmentActivity ->
                viewModel = ViewModels.getViewModel(fragmentActivity, MaskUpdateViewModel::class.java)
                viewModel?.let {
                    // Observers use viewLifecycleOwner so they stop when the view is destroyed
                    // rather than the fragment.
                    it.selectedMask.observe(viewLifecycleOwner, Observer {
                        onSelectedMaskUpdated(it)
                    })

                    it.progressViewState.observe(viewLifecycleOwner, Observer { state: ProgressViewState<*>? ->
                        state ?: return@Observer
                        // Continue is enabled only when a size is chosen and no request is
                        // loading; a null state leaves the button unchanged.
                        updateButtonEnabled(viewModel?.selectedMask?.value?.cushionSize != null && !state.isLoading)
                    })

                    // Read once here; if the model or its sizes are null, the list stays empty and
                    // Continue gets no click handler.
                    val cushionSizes = it.selectedMask.value?.maskModel?.cushionSizes

                    cushionSizes?.let {
                        adapter = MaskSizeAdapter(it, fragmentActivity)
                        recyclerView.adapter = adapter
                        recyclerView.layoutManager = LinearLayoutManager(fragmentActivity, LinearLayoutManager.HORIZONTAL, false)
                        continueButton.setOnClickListener {
                            viewModel?.requestUpdateMask(MaskUpdateViewModel.Screen.DORVEDOR_SELECT_SIZE)
                        }
                        // A null path makes setVideo load the bundled default video.
                        setVideo(viewModel?.selectedMask?.value?.maskModel?.cushionSizesVideoPath)
                    }
                }
            }
        }
    }

    fun onSelectedMaskUpdated(maskSelection: MaskSelection?) {
        // A full refresh is needed because choosing one size changes how every other circle is
        // drawn.
        adapter?.notifyDataSetChanged()
        updateButtonEnabled(maskSelection?.cushionSize != null && viewModel?.isLoading() != true)
    }

    fun setVideo(videoFileName: String? = null, setDefaultOnError: Boolean = true) {
        requireBinding {
            progressBar.visibility = View.VISIBLE
            videoView.setVideoURI(Uri.parse(if (videoFileName == null) DEFAULT_CUSHION_SIZE_VIDEO_URL else UrlResolver.resolveAssetUrl(videoFileName)))
            videoView.setOnPreparedListener {
                progressBar.visibility = View.GONE
                it.isLooping = true
            }
            // Falls back to the bundled default video once if the requested one fails
            videoView.setOnErrorListener { _, _, _ ->
                progressBar.visibility = View.GONE
                // Example: the requested video fails, so the default is loaded with fallback
                // disabled; if that also fails, nothing more is tried.
                if (setDefaultOnError) {
                    setVideo(null, false)
                }
                // Returns true when the error was handled by switching to the default, and false
                // on the second failure so VideoView applies its own error handling.
                setDefaultOnError
            }
            videoView.start()
        }
    }

    private fun updateButtonEnabled(state: Boolean) {
        requireBinding {
            continueButton.isEnabled = state
            // The alpha change gives a disabled button a visible cue besides ignoring taps.
            ViewUtils.setAlphaForEnabled(continueButton, state)
        }
    }

    fun getBinding(): MaskWizardSizeFragmentBinding {
        return delegate.getBinding()
    }

    fun initBinding(
        binding: MaskWizardSizeFragmentBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: (MaskWizardSizeFragmentBinding.() -> Unit)?
    ): View? {
        return delegate.bindView(binding, lifecycleOwner, className, block)
    }

    fun initBinding(
        binding: MaskWizardSizeFragmentBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?
    ): MaskWizardSizeFragmentBinding {
        return delegate.attachBinding(binding, lifecycleOwner, className)
    }

    /**
     * Runs block on the binding held by the delegate; callers in this class ignore the returned
     * binding.
     */
    fun requireBinding(block: MaskWizardSizeFragmentBinding.() -> Unit): MaskWizardSizeFragmentBinding? {
        return delegate.withBinding(block)
    }

}
