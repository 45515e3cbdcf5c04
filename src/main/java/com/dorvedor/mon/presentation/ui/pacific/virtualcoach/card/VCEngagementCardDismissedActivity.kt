/*
 * Shows the follow-up card after the virtual coach card is declined, using
 * VCEngagementCardNoThanksFragment. Unlike VCEngagementCardActivity it logs no events and always
 * runs the base onCreate, and either button only hides the card.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.card

import android.os.Bundle
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.BaseEngagementCardViewModel
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.BaseEngagementCardViewModel.CardEvent
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.EngagementDialogActivity
import com.dorvedor.myair.canada.R

class VCEngagementCardDismissedActivity : EngagementDialogActivity() {
    private var viewModel: BaseEngagementCardViewModel? = null

    override fun getEngagementViewModel(): BaseEngagementCardViewModel? = viewModel

    override fun onCardEvent(cardEvent: CardEvent) {
        when (cardEvent) {
            CardEvent.DEFAULT -> {
                cardFragment = VCEngagementCardNoThanksFragment()
                // Passes R.anim.no_anim as enterGone, so this card appears without the usual entry
                // animation.
                showCardFragment(enterGone = R.anim.no_anim)
            }
            CardEvent.NEGATIVE, CardEvent.POSITIVE -> hideCardFragment()
            else -> {
            }
        }
    }

    override fun remakeServerCall() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so getEngagementViewModel returns it during the base setup.
        viewModel = ViewModels.getViewModel(this, BaseEngagementCardViewModel::class.java)
        super.onCreate(savedInstanceState)
    }
}
