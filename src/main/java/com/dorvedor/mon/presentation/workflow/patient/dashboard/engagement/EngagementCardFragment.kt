/*
 * Base fragment for the engagement card. It inflates the card layout through a view-binding
 * delegate and fills the title, description and button texts from the view model's notification.
 * It turns button taps into clearNotification calls. Subclasses supply the view model and, through
 * resolveActionFlag, whether each choice waits for the server response.
 */
package com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.databinding.CardBinding
import com.dorvedor.mon.presentation.ui.base.ViewBindingPropertyDelegate

abstract class EngagementCardFragment : Fragment() {

    val binding = ViewBindingPropertyDelegate<CardBinding>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        initBinding(CardBinding.inflate(inflater), this, this::class.simpleName) {
            // Positive and negative taps pass true and false. resolveActionFlag decides whether
            // the view model waits for the response before posting the outcome.
            positiveButton.setOnClickListener {
                getCardViewModel()?.clearNotification(
                    true, resolveActionFlag(true)
                )
            }
            negativeButton.setOnClickListener {
                getCardViewModel()?.clearNotification(
                    false, resolveActionFlag(false)
                )
            }

            val viewModel = getCardViewModel()
            // Without a view model the card has nothing to show, so the hosting activity is
            // closed.
            if (viewModel == null) {
                AppLog.debug("com.dorvedor.mon.ui", "No view model available! Exiting EngagementCardFragment")
                activity?.finish()
            } else {
                // Bound to the view lifecycle. Because cardEvents starts at DEFAULT, the first
                // delivery fills the card.
                viewModel.cardEvents.observe(viewLifecycleOwner) {
                    if (it == BaseEngagementCardViewModel.CardEvent.DEFAULT) populateFromNotification()
                }
            }
            // Window background blur needs Android 12 (API 31) or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requireActivity().window.setBackgroundBlurRadius(10)
            }
        }

    abstract fun getCardViewModel(): BaseEngagementCardViewModel?

    abstract fun resolveActionFlag(actionType: Boolean): Boolean

    open fun initBinding(
        binding: CardBinding,
        lifecycleOwner: LifecycleOwner,
        tag: String?,
        onBound: (CardBinding.() -> Unit)?
    ): View = this.binding.bindView(binding, lifecycleOwner, tag, onBound)

    open fun requireBinding(block: (CardBinding.() -> Unit)?): CardBinding = binding.withBinding(block)

    open fun populateFromNotification() {
        // Returns without touching the views when there is no view model or no notification.
        val noti = getCardViewModel()?.notification ?: return
        populateFields(
            title = noti.title(),
            message = noti.description(),
            positivePrompt = noti.positiveButtonTitle(),
            negativePrompt = noti.negativeButtonTitle()
        )
    }

    @Suppress("SameParameterValue")
    fun populateFields(
        title: String? = null,
        message: String? = null,
        positivePrompt: String? = null,
        negativePrompt: String? = null,
    ) {
        // Each view is hidden when its text is null or empty. For example, a notification without
        // negativeButtonTitle shows only the positive button.
        requireBinding {
            this.title.text = title
            this.title.isGone = title.isNullOrEmpty()
            description.text = message
            description.isGone = message.isNullOrEmpty()
            positiveButton.text = positivePrompt
            positiveButton.isGone = positivePrompt.isNullOrEmpty()
            negativeButton.text = negativePrompt
            negativeButton.isGone = negativePrompt.isNullOrEmpty()
        }
    }

}
