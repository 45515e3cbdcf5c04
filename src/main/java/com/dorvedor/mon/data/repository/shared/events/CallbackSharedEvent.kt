package com.dorvedor.mon.data.repository.shared.events

import com.dorvedor.mon.data.repository.base.ActivityCallback
import com.dorvedor.mon.presentation.ui.base.BaseActivity

/**
 * Event that runs [onEventHandled] once, the first time it is attached to an activity.
 */
class CallbackSharedEvent(
    override var hasBeenHandled: Boolean = false,
    private val onEventHandled: (baseActivity: BaseActivity) -> Unit
) : ActivityCallback {

    override fun attachToActivity(baseActivity: BaseActivity) {
        if (hasBeenHandled) return
        // Marked handled before the callback runs, so a re-entrant or failed call never runs it
        // twice.
        hasBeenHandled = true
        onEventHandled(baseActivity)
    }
}
