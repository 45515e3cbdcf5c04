/*
 * Shows a scrolling list of media cards for one coaching library section and reports an analytics
 * screen name that includes that section. onCreateView binds the layout, gets CoachingViewModel,
 * sets up the RecyclerView and then observes coachingLiveData. Each emission rebuilds the whole
 * item list in populateAdapter from the section's filtered assets. The section type and an
 * optional asset id come from the fragment arguments. When the asset id matches a listed asset
 * that is not already selected, the fragment passes that asset to the view model as if its card
 * had been clicked.
 */
package com.dorvedor.mon.presentation.workflow.patient.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.CardViewModel
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.CardModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.data.controller.ScreenNameMap
import com.dorvedor.mon.data.controller.ScreenNameMap.HasAnalyticsScreenName
import com.dorvedor.mon.data.objects.SleepLibraryData
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class CoachingLibraryFragment : Fragment(), HasAnalyticsScreenName {
    /**
     * viewBinding
     */
    private val bindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()

    /**
     * data to populate the coaching
     */
    private var coachingViewModel : CoachingViewModel? = null

    /**
     * Item List Adapter used for populating the view
     */
    private lateinit var itemListAdapter: ItemListAdapter

    /**
     * Assets of the current section, replaced on every populateAdapter call; the card click
     * listeners refer to its items.
     */
    private var mediaAssets = ArrayList<SleepLibraryData.MediaAssetMetaData>()
    /**
     * Last asset opened from the assetId argument, kept so later live-data emissions do not open
     * it again.
     */
    private var selectedMediaAsset: SleepLibraryData.MediaAssetMetaData? = null

    /**
     * Matches the section argument without regard to case, e.g. "Device" gives "machine"; a null
     * or unknown section gives the literal text "null".
     */
    private fun mapSectionType(sectionType: String?): String {
        return when (sectionType?.lowercase()) {
            "device" -> "machine"
            "general" -> "ingeneral"
            "mask" -> "mask"
            else -> "null"
        }
    }
    
    override fun getAnalyticsScreenName(): String {
        val parentScreenName = ScreenNameMap.getScreenName(CoachingLibraryFragment::class.java.simpleName)
        // With section "general" the result is the parent screen name followed by "_ingeneral".
        val sectionType = mapSectionType(arguments?.getString("com.dorvedor.mon.presentation.workflow.patient.coaching.library_section_type"))
        return "${parentScreenName}_$sectionType"
    }

    /**
     * The block runs with the binding as its receiver, and the delegate ties the binding to the
     * given lifecycle owner.
     */
    fun initBinding(
        binding: ProgressAdapterBinding,
        lifecycleOwner: LifecycleOwner,
        name: String?,
        block: ProgressAdapterBinding.() -> Unit,
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, name, block)

    /**
     * Setup list recycler view adapter
     */
    private fun setupRecyclerView(binding: ProgressAdapterBinding) = with(binding) {
        with(recyclerView) {
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity)
            // Tells the RecyclerView that changes to its items do not change its own size.
            setHasFixedSize(true)
        }
    }

    private fun populateAdapter(binding: ProgressAdapterBinding) {
        // Stops without building anything when the view model is still null or gives back no
        // context.
        val context = coachingViewModel?.getContextOrReport(this) ?: return
        val modelViews = ArrayList<BaseModelView>()
        val sectionType = arguments?.getString("com.dorvedor.mon.presentation.workflow.patient.coaching.library_section_type")
        // A null result from the view model falls back to an empty list, so only the two headers
        // are shown.
        mediaAssets = coachingViewModel?.filterMediaAssets(sectionType) ?: ArrayList()

        // An empty header with small spacing pads the top of the list; a matching one at the end
        // pads the bottom.
        modelViews.add(TextItemModel(LayoutType.HEADER, TextResolver(R.string.empty_string, context = context), styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_header_small_space)))

        for (mediaAsset in mediaAssets) {
            val viewModel = CardViewModel()
                .withPrimaryText(mediaAsset.mediaAsset?.title ?: "")
                .withSupportingText(mediaAsset.mediaAsset?.description ?: "")
                .withMediaUrl(mediaAsset.mediaAsset?.imageUrl ?: "", mediaAsset.type == "video")
                .withCardViewLayoutClickListener { view -> coachingViewModel?.onMediaAssetClicked(mediaAsset) }
            modelViews.add(CardModelView(LayoutType.CARDVIEW_MEDIA_TOP, viewModel, false))
        }

        modelViews.add(TextItemModel(LayoutType.HEADER, TextResolver(R.string.empty_string, context = context), styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_header_small_space)))

        with(binding) {
            // A new adapter is built on each call and replaces the previous one.
            itemListAdapter = ItemListAdapter(context, modelViews)
            with(recyclerView) {
                adapter = itemListAdapter
                itemListAdapter.notifyDataSetChanged()
            }
        }

        val assetId = arguments?.getString("com.dorvedor.mon.presentation.workflow.patient.coaching.assetId")
        val matchingAsset = mediaAssets.firstOrNull { mediaAsset ->
            mediaAsset.mediaAsset?.mediaAssetId == assetId.toString()
        }

        // Only navigate if we have a new selection
        if (selectedMediaAsset == null || selectedMediaAsset?.mediaAsset?.mediaAssetId != assetId) {
            selectedMediaAsset = matchingAsset
            if (selectedMediaAsset != null) {
                coachingViewModel?.onMediaAssetClicked(selectedMediaAsset as SleepLibraryData.MediaAssetMetaData)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = initBinding(ProgressAdapterBinding.inflate(inflater), this, CoachingLibraryFragment::class.simpleName) {
        coachingViewModel  = ViewModels.getViewModel(requireActivity(), CoachingViewModel::class.java)
        setupRecyclerView(this)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // populateAdapter never gets a stale binding.
        coachingViewModel?.coachingLiveData?.observe(viewLifecycleOwner) {
            populateAdapter(this)
            itemListAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this fragment logs its screen name again.
        coachingViewModel?.logScreenName(requireActivity(), this)
    }
}
