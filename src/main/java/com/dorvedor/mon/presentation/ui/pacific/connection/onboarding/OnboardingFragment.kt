/*
 * Builds the onboarding welcome screen: it fades in the greeting, fills the title with the user's
 * first name and forwards the two button taps to OnboardingStartViewModel. The view model is
 * fetched in onAttach, before onCreateView runs, so the title and click handlers can reach it. The
 * activity reacts to the events those calls raise.
 */
package com.dorvedor.mon.presentation.ui.pacific.connection.onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.databinding.OnboardingBinding
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate
import com.dorvedor.myair.canada.R

class OnboardingFragment : Fragment() {

    companion object {
        fun newInstance(): OnboardingFragment {
            return OnboardingFragment()
        }
    }

    private val binding: ViewBindingPropertyDelegate<OnboardingBinding> = ViewBindingPropertyDelegate()
    private var viewModel: OnboardingStartViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is the owner here, the same owner OnboardingStartActivity passes when
        // it observes the view model's events.
        viewModel = activity?.let { ViewModels.getViewModel(it, OnboardingStartViewModel::class.java) }
    }

    fun initBinding(
        binding: OnboardingBinding,
        lifecycleOwner: LifecycleOwner,
        className: String?,
        block: OnboardingBinding.() -> Unit
    ): View = this.binding.bindView(binding, lifecycleOwner, className, block)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = initBinding(OnboardingBinding.inflate(inflater), this, OnboardingFragment::class.simpleName) {

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(
            ObjectAnimator.ofFloat(titleText, "alpha", 0.0f, 1.0f),
            ObjectAnimator.ofFloat(welcomeSetupText, "alpha", 0.0f, 1.0f)
        )
        // AnimatorSet applies the 800 ms duration to each child. The title therefore fades in from
        // 1000 to 1800 ms, and the welcome text from 1800 to 2600 ms.
        animatorSet.startDelay = 1000
        animatorSet.duration = 800
        animatorSet.start()

        titleText.text = getString(R.string.onboarding_title).format(viewModel?.getUserFirstName())
        continueButton.setOnClickListener {
            viewModel?.startSurvey()
        }
        negativeButton.setOnClickListener {
            viewModel?.fetchSurvey()
        }
    }
}
