/*
 * Card fragment for the no-thanks screen: instead of reading the notification, it fills the card
 * with a fixed description and a close prompt, and answers false for every action flag.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.BaseEngagementCardViewModel
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.EngagementCardFragment
import com.dorvedor.myair.canada.R

class VCEngagementCardNoThanksFragment : EngagementCardFragment() {
    private var viewModel: BaseEngagementCardViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the hosting activity as owner, the same call VCEngagementCardDismissedActivity
        // makes; viewModel stays null when the fragment is detached.
        activity?.let { viewModel = ViewModels.getViewModel(it, BaseEngagementCardViewModel::class.java) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getCardViewModel(): BaseEngagementCardViewModel? = viewModel

    /**
     * Replaces the notification-driven content, so this card shows the same text whatever
     * notification the view model holds.
     */
    override fun populateFromNotification() {
        populateFields(
            message = getString(R.string.vc_engagement_card_no_thanks_description),
            positivePrompt = getString(R.string.close)
        )
    }

    override fun resolveActionFlag(actionType: Boolean): Boolean = false
}
