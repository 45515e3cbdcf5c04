/*
 * Handles a heartbeat-sync accessory request and replies OK at once. It keeps the IPC request and
 * the connection, and registers a BLE notification observer that logs heartbeat RPC notifications.
 * The observer stays after the call, and each later BLE notification is cast to NotificationRpc
 * and compared with the HEART_BEAT method name.
 */
package com.dorvedor.devices.rad.shared.handler;

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver;
import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler;
import com.dorvedor.bluetooth.arch.api.BleConnectionApi;
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener;
import com.dorvedor.bluetooth.arch.request.AccessoryNotification;
import com.dorvedor.bluetooth.arch.request.AccessoryRequest;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory;
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.observable.ObservableNotifier;

import java.util.Observable;
import java.util.Observer;

public class HeartbeatSyncHandler implements AccessoryRequestHandler, AccessoryNotificationObserver {

    public ObservableNotifier<AccessoryNotification> accessoryNotifications;
    public BleConnectionApi responder;
    public DeviceIpcRequest ipcRequest;

    public void handleHeartbeat(NotificationRpc notification) {
        // Notifications for other methods return silently, and a heartbeat produces only a debug
        // log entry.
        if (!notification.getMethod().equals(NotificationRpc.NotificationRpcParamType.HEART_BEAT.getMethod())) {
            return;
        }

        AppLog.debug("com.dorvedor.mon.ipc", "Heartbeat Sync");

    }

    @Override
    public void sendAccessoryRequest(AccessoryRequest request, ConnectionEventListener connectionEventListener, BleConnectionApi bleConnectionApi) {
        // The cast requires a DeviceIpcRequest; any other request type throws ClassCastException
        // before the observer is added.
        ipcRequest = (DeviceIpcRequest) request;
        responder = bleConnectionApi;
        // The observer casts every BLE notification to NotificationRpc, so the notifier must
        // deliver only that type to it.
        bleConnectionApi.getBleNotifications().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                handleHeartbeat((NotificationRpc) o);
            }
        });

        // The OK reply is sent at once, without waiting for any heartbeat.
        request.onResponse(IpcResponseFactory.okResponse(ipcRequest));
    }

    @Override
    public void observeNotifications(ObservableNotifier<AccessoryNotification> observableNotifier) {
        // The notifier is stored but not used by the other methods here.
        accessoryNotifications = observableNotifier;
    }

}
