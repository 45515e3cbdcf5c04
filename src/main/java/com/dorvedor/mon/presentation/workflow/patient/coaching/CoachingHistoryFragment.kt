/*
 * Shows the patient's coaching tips as a list of media cards, with a spacer and a day header
 * wherever the tip's day changes and a dated divider when the month changes. onCreateView inflates
 * the binding, takes the CoachingViewModel from the activity, sets up the RecyclerView and
 * observes coachingLiveData. Each emission rebuilds the whole item list through buildItemList,
 * which also refills tipPositions. The observer then uses tipPositions to scroll to the tip whose
 * mediaAssetId equals the view model's section. Tapping a card hands that tip to the view model.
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
import com.dorvedor.mon.adapter.modelview.CardModelView
import com.dorvedor.mon.adapter.modelview.DateTextModel
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.common.text.DateTextFormatter
import com.dorvedor.mon.common.text.DateTimeHelper
import com.dorvedor.mon.databinding.ProgressAdapterBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R
import org.joda.time.DateTime
import java.util.Locale

class CoachingHistoryFragment : Fragment() {

	private val bindingDelegate = ViewBindingPropertyDelegate<ProgressAdapterBinding>()

	private lateinit var itemListAdapter: ItemListAdapter
	/**
	 * Assigned only inside the onBind block of onCreateView, so onResume skips logging while it is
	 * still null.
	 */
	private var viewModel: CoachingViewModel? = null
	// Adapter position of each tip's card, in tips array order
	private val tipPositions = arrayListOf<Int>()

	val binding: ProgressAdapterBinding?
		get() {
			return bindingDelegate.getBinding()
		}

	fun initBinding(
		binding: ProgressAdapterBinding,
		lifecycleOwner: LifecycleOwner,
		className: String?,
		onBind: (ProgressAdapterBinding.() -> Unit)?
	): View {
		return bindingDelegate.bindView(binding, lifecycleOwner, className, onBind)
	}

	override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
		val progressAdapterBinding = ProgressAdapterBinding.inflate(layoutInflater)
		// Inside this block the receiver is the binding, so this is the binding and not the
		// fragment, which is why it is saved as viewBinding.
		return initBinding(progressAdapterBinding, this, this::class.simpleName) {
			val viewBinding = this
			viewModel = ViewModels.getViewModel(requireActivity(), CoachingViewModel::class.java)
			configureRecyclerView(viewBinding)
			viewModel?.coachingLiveData?.observe(viewLifecycleOwner) { coachingData ->
				// Position of the tip matching the selected section, scrolled to after rebuilding
				var indexToScrollTo = -1
				coachingData?.coachingHistoryData?.coachingTips?.let { coachingTipsArray ->
					indexToScrollTo = coachingTipsArray.indexOfFirst { coachingTip ->
						coachingTip.mediaAssetId == viewModel?.section
					}
				}
				buildItemList(viewBinding, coachingData)
				itemListAdapter.notifyDataSetChanged()
				if (indexToScrollTo >= 0) {
					// getOrNull returns null when the tip index has no recorded position, for
					// example when buildItemList returned before refilling tipPositions.
					tipPositions.getOrNull(indexToScrollTo)?.let { position ->
						binding?.recyclerView?.layoutManager?.scrollToPosition(position)
					}
				}
			}
		}
	}

	override fun onResume() {
		super.onResume()
		viewModel?.logScreenName(requireActivity(), this)
	}

	private fun configureRecyclerView(binding: ProgressAdapterBinding) {
		val recycler = binding.recyclerView
		val animator = DefaultItemAnimator()
		recycler.itemAnimator = animator
		val linearLayoutManager = LinearLayoutManager(activity)
		recycler.layoutManager = linearLayoutManager
		recycler.setHasFixedSize(false)
	}

	private fun buildItemList(binding: ProgressAdapterBinding, coachingData: CoachingData?) {
		// Without a context nothing is rebuilt and tipPositions keeps its earlier values.
		val context = viewModel?.getContextOrReport(this) ?: return
		val list = arrayListOf<BaseModelView>()
		tipPositions.clear()
		val coachingTips = coachingData?.coachingHistoryData?.coachingTips ?: emptyArray()
		// Starting from the first tip's own day means the first tip gets no day header or month
		// divider; with tips on 3 Mar, 3 Mar and 1 Apr, only the third is preceded by a spacer, a
		// divider and a day header.
		val currentDateTime = if (coachingTips.isEmpty()) {
			DateTime()
		} else {
			DateTime(coachingTips[0].date)
		}
		var previousDateTime = currentDateTime.withTimeAtStartOfDay()
		list.add(
			TextItemModel(
				layoutType = LayoutType.HEADER,
				textResolver = TextResolver(R.string.empty_string, context = context),
				styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_header_small_space)
			)
		)
		// A tip with a null date gets no header and leaves previousDateTime unchanged, so it falls
		// under the previous day's header.
		coachingTips.forEach { coachingTip ->
			val date = coachingTip.date
			if (date != null) {
				val currentDt = DateTime(date).withTimeAtStartOfDay()
				if (previousDateTime.compareTo(currentDt) != 0) {
					list.add(
						TextItemModel(
							layoutType = LayoutType.HEADER,
							textResolver = TextResolver(R.string.empty_string, context = context),
							styleResolver = StyleResolver.fromStyleFile(
								context.theme,
								R.style.item_list_header_small_height
							)
						)
					)
					// The divider is added only when DateTimeHelper.compareYearMonth reports a
					// difference, so a new day in the same month gets only the spacer and day
					// header.
					if (DateTimeHelper.compareYearMonth(previousDateTime, currentDt) != 0) {
						list.add(DateTextModel(layoutType = LayoutType.TEXT_WITH_HORIZONTAL_LINE, textDate = date))
					}
					list.add(
						TextItemModel(
							layoutType = LayoutType.HEADER,
							textResolver = TextResolver(
								textString = DateTextFormatter.formatDayWeekMonth(
									date,
									DateTimeHelper().getJavaTimeZone()
								).uppercase(Locale.getDefault())
							),
							styleResolver = StyleResolver.fromStyleFile(
								context.theme,
								R.style.item_list_header_expandable
							)
						)
					)
					previousDateTime = currentDt
				}
			}
			// list.size is the index the card is about to take: with just the leading spacer at 0,
			// the first card is recorded as 1.
			tipPositions.add(list.size)
			list.add(
				CardModelView(
					layoutType = LayoutType.CARDVIEW_MEDIA_TOP,
					cardViewModel = CardViewModel()
						.withPrimaryText(coachingTip.title)
						.withSupportingText(coachingTip.description)
						.withMediaUrl(coachingTip.imageUrl, isVideo = coachingTip.type == "video")
						.withCardViewLayoutClickListener {
							viewModel?.onCoachingTipClicked(coachingTip)
						},
					false
				)
			)
		}
		list.add(
			TextItemModel(
				layoutType = LayoutType.HEADER,
				textResolver = TextResolver(R.string.empty_string, context = context),
				styleResolver = StyleResolver.fromStyleFile(context.theme, R.style.item_list_header_small_space)
			)
		)
		// A new adapter replaces the old one on every rebuild, so no item state carries over
		// between emissions.
		itemListAdapter = ItemListAdapter(context, list)
		binding.recyclerView.adapter = itemListAdapter
		itemListAdapter.notifyDataSetChanged()
	}
}
