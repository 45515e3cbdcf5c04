/*
 * Hosts the virtual coach engagement card as a dialog screen and turns its card events into
 * navigation plus analytics. onCreate looks up the shared BaseEngagementCardViewModel and runs the
 * normal base setup only when that view model holds a notification; otherwise it hides the card
 * and takes the skip path. Card events then show VCEngagementCardFragment, open
 * VirtualCoachActivity, or hand off to VCEngagementCardDismissedActivity, each logged with the
 * same card action parameter.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.card

import android.os.Bundle
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.model.AnalyticsEvent
import com.dorvedor.mon.data.model.AnalyticsEvent.Param
import com.dorvedor.mon.data.model.AnalyticsEvent.ParamValue
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.ui.pacific.virtualcoach.start.VirtualCoachActivity
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.BaseEngagementCardViewModel
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.BaseEngagementCardViewModel.CardEvent
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.EngagementDialogActivity

class VCEngagementCardActivity : EngagementDialogActivity() {
    private var viewModel: BaseEngagementCardViewModel? = null

    override fun getEngagementViewModel(): BaseEngagementCardViewModel? = viewModel

    override fun onCardEvent(cardEvent: CardEvent) {
        // Every event logged here carries CARDACTION set to VIRTUALCOACH, so the shown, finished
        // and dismissed events share one key and value.
        val parameters: Map<String, String> = mapOf(Param.CARDACTION.toString() to ParamValue.VIRTUALCOACH.toString())

        when (cardEvent) {
            CardEvent.DEFAULT -> {
                viewModel?.logEvent(AnalyticsEvent.CARD_SHOWN, parameters)
                cardFragment = VCEngagementCardFragment()
                showCardFragment()
            }
            CardEvent.POSITIVE -> {
                viewModel?.logEvent(AnalyticsEvent.CARD_FINISHED, parameters)
                startModalActivity(VirtualCoachActivity::class.java)
                hideCardFragment()
            }
            CardEvent.NEGATIVE -> {
                viewModel?.logEvent(AnalyticsEvent.CARD_DISMISSED, parameters)
                // A decline does not just close the card: the follow-up screen is started before
                // this activity finishes.
                startActivity(VCEngagementCardDismissedActivity::class.java)
                finishActivity()
            }
            else -> {
            }
        }
    }

    override fun remakeServerCall() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before either branch so that getEngagementViewModel already returns it when
        // super.onCreate or onSkipOnCreate runs.
        viewModel = ViewModels.getViewModel(this, BaseEngagementCardViewModel::class.java)

        if (viewModel?.notification == null) {
            AppLog.debug("com.dorvedor.mon.ui", "No engagement card data to display!")
            hideCardFragment()
            onSkipOnCreate(savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
        }
    }
}
