/*
 * Contract for objects bound to a BaseActivity, carrying a mutable handled flag.
 */
package com.dorvedor.mon.data.repository.base

import com.dorvedor.mon.presentation.ui.base.BaseActivity

interface ActivityCallback {
    var hasBeenHandled: Boolean

    fun attachToActivity(activity: BaseActivity)
}
