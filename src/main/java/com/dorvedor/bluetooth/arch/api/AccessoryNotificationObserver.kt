/*
 * Single-method contract for a component that is handed an ObservableNotifier of
 * AccessoryNotification values to observe.
 */
package com.dorvedor.bluetooth.arch.api

import com.dorvedor.bluetooth.arch.request.AccessoryNotification
import com.dorvedor.mon.common.model.observable.ObservableNotifier

interface AccessoryNotificationObserver {
    fun observeNotifications(notifications: ObservableNotifier<AccessoryNotification>)
}
