/*
 * Card fragment for the virtual coach engagement prompt; it takes its view model from the hosting
 * activity and hands the base card the inverse of the action flag it is given.
 */
package com.dorvedor.mon.presentation.ui.pacific.virtualcoach.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvedor.mon.factory.ViewModels
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.BaseEngagementCardViewModel
import com.dorvedor.mon.presentation.workflow.patient.dashboard.engagement.EngagementCardFragment

class VCEngagementCardFragment : EngagementCardFragment() {
    private var viewModel: BaseEngagementCardViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // When the fragment has no activity, viewModel stays null, so getCardViewModel also
        // returns null.
        activity?.let { viewModel = ViewModels.getViewModel(it, BaseEngagementCardViewModel::class.java) }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
    override fun getCardViewModel(): BaseEngagementCardViewModel? = viewModel

    override fun resolveActionFlag(actionType: Boolean): Boolean = !actionType
}
