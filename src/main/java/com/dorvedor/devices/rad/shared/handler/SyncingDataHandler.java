/*
 * Handles a syncing-data accessory request: it stores the connection, announces SYNCING_DATA with
 * the value false to accessory observers, and replies OK at once. observeNotifications must run
 * first, because sendAccessoryRequest uses the stored notifier.
 */
package com.dorvedor.devices.rad.shared.handler;

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver;
import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler;
import com.dorvedor.bluetooth.arch.api.BleConnectionApi;
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener;
import com.dorvedor.bluetooth.arch.request.AccessoryNotification;
import com.dorvedor.bluetooth.arch.request.AccessoryRequest;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.ipc.IpcNotification;
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory;
import com.dorvedor.devices.rad.shared.notification.RmonNotification;
import com.dorvedor.mon.common.model.json.JsonBoolean;
import com.dorvedor.mon.common.model.observable.ObservableNotifier;

public class SyncingDataHandler implements AccessoryRequestHandler, AccessoryNotificationObserver {

    /**
     * Stored but not used by the other methods here.
     */
    public BleConnectionApi responder;
    public ObservableNotifier<AccessoryNotification> accessoryNotifications;

    @Override
    public void observeNotifications(ObservableNotifier<AccessoryNotification> observableNotifier) {
        accessoryNotifications = observableNotifier;
    }

    @Override
    public void sendAccessoryRequest(AccessoryRequest request, ConnectionEventListener connectionListener, BleConnectionApi responder) {
        this.responder = responder;
        // The notification goes out before the OK response, so observers see it first.
        accessoryNotifications.notifyChange(new RmonNotification(IpcNotification.SYNCING_DATA, JsonBoolean.FALSE));

        // The cast requires a DeviceIpcRequest; any other request type throws ClassCastException
        // after the notification has already been sent.
        request.onResponse(IpcResponseFactory.okResponse((DeviceIpcRequest) request));
    }

}
