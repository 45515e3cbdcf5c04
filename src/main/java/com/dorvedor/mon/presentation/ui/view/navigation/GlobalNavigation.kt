/*
 * Contract the host activity fulfils for GlobalActivityController: its own tab id, notification
 * handlers, and reaction to reselecting that tab.
 */
package com.dorvedor.mon.presentation.ui.view.navigation

import com.dorvedor.mon.data.objects.PushNotification

interface GlobalNavigation {
    fun getItemId(): Int
    fun handleProfileNotification(hasNotification: Boolean)
    fun handleCoachingPushNotification(pushNotification: PushNotification, animate: Boolean)
    fun handleDashboardPushNotification(pushNotification: PushNotification, animate: Boolean)
    fun onRefreshSelection()
}
