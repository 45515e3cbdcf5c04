/*
 * Renders the patient dashboard as a vertical list of cards fed by the activity-scoped
 * ScoreCardPresenter. The dashboardLiveData observer in onCreateView drives the screen. While
 * loading, it shows the spinner and shifts the list down. Once loading ends, it asks the
 * home-screen widget to update and, depending on success and whether anything is already shown,
 * calls populateForm. populateForm turns DashboardData into model views through buildCardItems,
 * swaps in a fresh ItemListAdapter while keeping the scroll position, and may start an in-app
 * review request.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorvedor.mon.adapter.AdapterLayout
import com.dorvedor.mon.adapter.ItemListAdapter
import com.dorvedor.mon.adapter.LayoutType
import com.dorvedor.mon.adapter.model.StyleResolver
import com.dorvedor.mon.adapter.model.TextResolver
import com.dorvedor.mon.adapter.modelview.BaseModelView
import com.dorvedor.mon.adapter.modelview.TextItemModel
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.objects.DashboardData
import com.dorvedor.mon.databinding.FragmentDashboardCardBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.mon.presentation.ui.view.navigation.TopSpaceDecoration
import com.dorvedor.mon.presentation.workflow.appwidget.WidgetProvider
import com.dorvedor.mon.presentation.workflow.inappreview.RMONInAppReview
import com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui.adapter.DashboardLayoutType
import com.dorvedor.myair.canada.R
import kotlinx.coroutines.launch
import type.SectionTypeV2

class DashboardFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    companion object {
        fun newInstance() = DashboardFragment()
    }

    private val bindingDelegate = ViewBindingPropertyDelegate<FragmentDashboardCardBinding>()
    private var viewModel: ScoreCardPresenter? = null
    var adapter: ItemListAdapter? = null
    private val binding: FragmentDashboardCardBinding?
        get() = bindingDelegate.getBinding()
    /**
     * Starts from the application's display metrics so the field always has a value, and is
     * replaced with the attaching context's metrics in onAttach.
     */
    private var displayMetrics: DisplayMetrics = RMONApplication.getInstance().resources.displayMetrics
    private val inAppReviewManager = RMONInAppReview()

    private fun bindView(
        binding: FragmentDashboardCardBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        init: FragmentDashboardCardBinding.() -> Unit
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, tag, init)

    /**
     * False when the binding or adapter is missing or the adapter is empty; the observer uses this
     * to decide whether the list must be filled.
     */
    private fun hasAdapterItems(): Boolean {
        return binding?.dashboardRecyclerView?.adapter?.itemCount?.let { it > 0 } ?: false
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupRecyclerView(binding: FragmentDashboardCardBinding) {
        binding.dashboardRecyclerView.layoutManager = LinearLayoutManager(activity)
        val topSpace = resources.getDimension(R.dimen.margin_default).toInt()
        binding.dashboardRecyclerView.addItemDecoration(
            TopSpaceDecoration(topSpace)
        )
        // Pull-to-refresh is off; swipeRoot only shows the refreshing spinner set by the observer,
        // and onRefresh does nothing.
        binding.swipeRoot.isEnabled = false
    }

    override fun onRefresh() {
        // Swipe refresh is disabled on this screen
    }

    private fun populateForm(data: DashboardData?) {
        // Needs both a context from the presenter and a live binding; if either is absent, nothing
        // is rebuilt.
        val context = viewModel?.getContextOrReport(this) ?: return
        val binding = binding ?: return

        val items = buildCardItems(data)

        val layoutManager = binding.dashboardRecyclerView.layoutManager
        // The layout manager's scroll state is captured before the adapter is replaced and
        // restored afterwards, so a refresh does not jump the list back to the top.
        val state: Parcelable? = layoutManager?.onSaveInstanceState()
        // The adapter receives every generic LayoutType and every DashboardLayoutType, so it can
        // inflate models of either kind.
        val layoutTypes: List<AdapterLayout> =
            mutableListOf<AdapterLayout>() + LayoutType.values() + DashboardLayoutType.values()
        adapter = ItemListAdapter(
            requireActivity(),
            items,
            layoutTypes
        )
        binding.dashboardRecyclerView.adapter = adapter

        if (state != null) {
            binding.dashboardRecyclerView.layoutManager?.onRestoreInstanceState(state)
        }
        // A review request is launched in the fragment's lifecycle scope only when the presenter
        // holds a sleep score.
        viewModel?.sleepRecord?.sleepScore?.let {
            lifecycleScope.launch {
                inAppReviewManager.requestReviewInfo(context, it)
            }
        }
    }

    /**
     * Without card content, falls back to a single score card built by the presenter, or an empty
     * list when there is no presenter. Otherwise it collects cards from verticalFlow sections
     * only, logs and skips every other section type, and appends an empty header for spacing when
     * a context is available.
     */
    private fun buildCardItems(data: DashboardData?): List<BaseModelView> {
        val dashboard = data?.cardContent
        if (dashboard == null) {
            val scoreModelView = viewModel?.let {
                val scoreCard = it.buildScoreCard()
                it.createScoreViewModel({ this.activity }, scoreCard)
            }
            return scoreModelView?.let { listOf(it) } ?: emptyList()
        }

        val items = mutableListOf<BaseModelView>()
        dashboard.sectionsV2().forEach { section ->
            if (section.sectionType() != SectionTypeV2.verticalFlow) {
                AppLog.debug(
                    "com.dorvedor.mon.ui",
                    "Dashboard card UI only supports vertical flow items"
                )
            } else {
                section.cards().forEach {
                    viewModel?.createCardViewModel({ this.activity }, it)?.let { model ->
                        items.add(model)
                    }
                }
            }
        }
        // Empty header appended after the cards as trailing spacing
        viewModel?.getContextOrReport(this)?.let { items.add(TextItemModel(LayoutType.HEADER, TextResolver(R.string.empty_string, context = it), styleResolver = StyleResolver.fromStyleFile(it.theme, R.style.item_list_header_small_space))) }

        return items
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        displayMetrics = context.resources.displayMetrics
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = bindView(
        FragmentDashboardCardBinding.inflate(inflater, container, false),
        this,
        DashboardFragment::class.simpleName
    ) {
        setupRecyclerView(this)
        viewModel = ViewModels.getViewModel(
            requireActivity(),
            ScoreCardPresenter::class.java
        )
        val translationDistance = resources.getDimension(R.dimen.size_big)
        viewModel?.dashboardLiveData?.observe(viewLifecycleOwner) { progressResource ->
            val isLoading = progressResource?.isLoading ?: true
            binding?.swipeRoot?.isRefreshing = isLoading
            binding?.dashboardRecyclerView?.animate()
                ?.translationY(if (isLoading) translationDistance else 0f)
            // Nothing below runs for loading emissions, so the widget update and repopulate happen
            // only when a load has finished.
            if (isLoading) return@observe

            context?.let {
                WidgetProvider.requestWidgetUpdate(it)
            }

            val success = progressResource?.response?.isSuccessful ?: false
            if (success) {
                val data = progressResource?.content ?: return@observe
                val dataChanged = viewModel?.updateDashboardData(data) ?: false
                // Rebuilds only when the presenter reports changed data or the list is still
                // empty; a successful refresh returning identical data leaves the current adapter
                // untouched.
                if (dataChanged || !hasAdapterItems()) {
                    populateForm(data)
                }
            } else {
                // On failure, cached dashboardData fills the list only if it is empty, so existing
                // cards survive a failed refresh.
                if (!hasAdapterItems()) {
                    populateForm(viewModel?.dashboardData)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel?.getContextOrReport(this)?.let {
            binding?.fadeLayout?.background =
                ContextCompat.getDrawable(it, R.drawable.dashboard_cardui_background)
        }
    }
}
