/*
 * Shows a shimmering placeholder card while the activity-scoped ScoreCardPresenter reports the
 * dashboard as loading. onCreateView inflates the loading layout, gets the presenter and observes
 * its dashboardLiveData. Each emission slides the card, toggles the spinner and passes the same
 * resource back to the presenter half a second later. onResume applies the card UI background once
 * the presenter supplies a context.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.cardui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.DashboardLoadingBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class CardHostFragment : Fragment() {

    private val bindingDelegate = ViewBindingPropertyDelegate<DashboardLoadingBinding>()
    var viewModel: ScoreCardPresenter? = null
    private val binding: DashboardLoadingBinding?
        get() = bindingDelegate.getBinding()

    private fun bindView(
        binding: DashboardLoadingBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        init: DashboardLoadingBinding.() -> Unit
    ): View = bindingDelegate.bindView(binding, lifecycleOwner, tag, init)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = bindView(
        DashboardLoadingBinding.inflate(inflater, container, false),
        this,
        CardHostFragment::class.simpleName
    ) {
        shimmerLayout.startShimmer()
        // The swipe layout serves only as a loading spinner, so the pull gesture is switched off
        // and isRefreshing is set from the observer below.
        swipeRefreshLayout.isEnabled = false
        viewModel = ViewModels.getViewModel(
            requireActivity(),
            ScoreCardPresenter::class.java
        )
        val translationDistance = resources.getDimension(R.dimen.size_big)
        viewModel?.dashboardLiveData?.observe(viewLifecycleOwner) { progressResource ->
            val isLoading = progressResource?.isLoading ?: true
            binding?.dashboardLoadingCard?.animate()
                ?.translationY(if (isLoading) translationDistance else 0f)
            // The presenter receives the new state 500 ms after the card animation starts, on the
            // main thread.
            Handler(Looper.getMainLooper()).postDelayed({
                viewModel?.onProgressStateChanged(progressResource)
            }, 500L)
            binding?.swipeRefreshLayout?.isRefreshing = isLoading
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
