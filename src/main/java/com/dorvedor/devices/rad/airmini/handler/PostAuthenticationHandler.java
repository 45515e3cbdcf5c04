/*
 * Runs a fixed setup sequence once authentication is done. It marks the app state normal and the
 * device standby, records the authenticated connection time, then issues four IPC requests in
 * turn: subscribe to state and error notifications, get settings, register heartbeat, get current
 * date. Each later request is sent from the previous one's response callback, whether or not that
 * response succeeded. Every request copies the device id and type of the incoming request and goes
 * through sendRequest to its own handler. The date reply sets the stored clock offset between
 * device and phone in seconds.
 */
package com.dorvedor.devices.rad.airmini.handler;

import android.os.Bundle;

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver;
import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler;
import com.dorvedor.bluetooth.arch.api.AccessoryRequestSender;
import com.dorvedor.bluetooth.arch.api.BleConnectionApi;
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener;
import com.dorvedor.bluetooth.arch.connection.AppState;
import com.dorvedor.bluetooth.arch.request.AccessoryNotification;
import com.dorvedor.bluetooth.arch.request.AccessoryRequest;
import com.dorvedor.bluetooth.arch.request.AccessoryResponse;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.devices.rad.shared.connection.RadDeviceController;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.handler.GetSettingsHandler;
import com.dorvedor.devices.rad.shared.handler.SubscriptionHandler;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.ipc.IpcCommand;
import com.dorvedor.devices.rad.shared.ipc.IpcResponseFactory;
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification;
import com.dorvedor.devices.rad.shared.rpc.response.GetDateTimeResponse;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.observable.ObservableNotifier;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.response.ResponseCallback;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Seconds;

public class PostAuthenticationHandler implements AccessoryRequestHandler, AccessoryRequestSender, AccessoryNotificationObserver {

    /**
     * Handed to nested handlers that observe notifications; null until observeNotifications runs.
     */
    public ObservableNotifier<AccessoryNotification> notificationObservable;

    /**
     * Set by sendAccessoryRequest; every follow-up request copies its device id and type, so no
     * step can run before it is assigned.
     */
    public DeviceIpcRequest ipcRequest;
    public BleConnectionApi connection;
    public RadDeviceController deviceController;

    /**
     * Static bridges that the anonymous callbacks use to move on to the next step.
     */
    public static void notifyNotificationsSubscribed(PostAuthenticationHandler handler) {
        handler.onNotificationsSubscribed();
    }

    public static void notifySettingsReceived(PostAuthenticationHandler handler) {
        handler.onSettingsReceived();
    }

    public static void notifyHeartbeatsSubscribed(PostAuthenticationHandler handler) {
        handler.onHeartbeatsSubscribed();
    }

    @Override
    public void observeNotifications(ObservableNotifier<AccessoryNotification> notificationObservable) {
        this.notificationObservable = notificationObservable;
    }

    @Override
    public void sendRequest(AccessoryRequest accessoryRequest) {
        AccessoryRequestHandler handler = accessoryRequest.getHandler();
        // The notification stream is given to the nested handler before its request is sent.
        if (handler instanceof AccessoryNotificationObserver) {
            ((AccessoryNotificationObserver) handler).observeNotifications(notificationObservable);
        }

        handler.sendAccessoryRequest(accessoryRequest, deviceController, connection);
    }

    @Override
    public void sendAccessoryRequest(AccessoryRequest accessoryRequest, ConnectionEventListener deviceController, BleConnectionApi connection) {
        // All three fields are assigned before onStart, which reads each of them.
        this.connection = connection;
        this.ipcRequest = (DeviceIpcRequest) accessoryRequest;
        this.deviceController = (RadDeviceController) deviceController;

        onStart();
    }

    public final void sendIpcWithBundle(final IpcCommand command, final Bundle bundle, final ResponseCallback responseCallback) {
        // Each follow-up request takes its device id and type from the request that started this
        // handler.
        DeviceIpcRequest ipcRequest = new DeviceIpcRequest(
                command,
                this.ipcRequest.getDeviceId(),
                this.ipcRequest.getDeviceType(),
                bundle,
                responseCallback,
                null
        );

        sendRequest(ipcRequest);
    }

    public final void sendIpcCommand(final IpcCommand command,
                                final ResponseCallback responseCallback) {
        // Bundle.EMPTY is the platform's shared empty bundle, used when a command needs no
        // arguments.
        sendIpcWithBundle(command, Bundle.EMPTY, responseCallback);
    }

    public final void onStart() {
        AppLog.debug("com.dorvedor.mon.ipc", "PostAuthenticationHandler onStart: connected device: " + connection.getDeviceConnectionStatus().getValue());

        // App and device state are set before any follow-up request is sent.
        connection.updateAppState(AppState.NORMAL);
        connection.updateDeviceState(FgState.STANDBY);

        boolean updated = deviceController.updateLastAuthenticatedConnectionTime(ipcRequest.getDeviceId(), new Date());

        // A failed update is only logged; the sequence carries on.
        if (!updated) {
            AppFileLog.log(AppFileLog.LogType.DBS, "Error!! failed to update LastAuthenticationConnectionTime");
        }

        // Subscribes to state, recoverable-error and system-error notifications; the callback
        // moves on without checking the response.
        sendIpcWithBundle(IpcCommand.SUBSCRIBE_NOTIFICATIONS,
                SubscriptionHandler.createSubscribeBundle(RadDeviceType.AIRMINI, SubscriptionNotification.DataType.STATE, SubscriptionNotification.DataType.RECOVERABLE_ERROR, SubscriptionNotification.DataType.SYSTEM_ERROR),
                new ResponseCallback<AccessoryResponse>() {
                    @Override
                    public void onResponse(RMONResponse<AccessoryResponse> rmonResponse) {
                        notifyNotificationsSubscribed(PostAuthenticationHandler.this);
                    }
                });

    }

    public final void onNotificationsSubscribed() {
        AppLog.debug("com.dorvedor.mon.ipc", "PostAuthenticationHandler onSubscribedToNotifications");

        // Settings are requested only after the subscription reply has arrived.
        sendIpcWithBundle(IpcCommand.GET_SETTINGS, GetSettingsHandler.bundleFor(RadDeviceType.AIRMINI), new ResponseCallback<AccessoryResponse>() {
            @Override
            public void onResponse(RMONResponse<AccessoryResponse> rmonResponse) {
                notifySettingsReceived(PostAuthenticationHandler.this);
            }
        });

    }

    public final void onSettingsReceived() {
        AppLog.debug("com.dorvedor.mon.ipc", "PostAuthenticationHandler subscribeToHeartbeats");
        // The heartbeat reply also just triggers the next step, whatever its content.
        sendIpcCommand(IpcCommand.REGISTER_HEARTBEAT, new ResponseCallback() {
            @Override
            public void onResponse(RMONResponse rmonResponse) {
                notifyHeartbeatsSubscribed(PostAuthenticationHandler.this);
            }
        });
    }

    public final void onHeartbeatsSubscribed() {
        AppLog.debug("com.dorvedor.mon.ipc", "PostAuthenticationHandler onSubscribedToHeartbeats");

        // Last step of the sequence; nothing is sent after this reply.
        sendIpcCommand(IpcCommand.GET_CURRENT_DATE, new ResponseCallback<AccessoryResponse>() {
            @Override
            public void onResponse(RMONResponse<AccessoryResponse> rmonResponse) {

                Integer timeDiffWithFig = null;

                // Parsed before the success check; r is only used when the response succeeded.
                GetDateTimeResponse r = IpcResponseFactory.getRpcResultAs(rmonResponse, GetDateTimeResponse.class);
                if (rmonResponse.isSuccessful()) {

                    if (r != null) {
                        DateTime phoneTime = new DateTime(DateTimeZone.UTC);
                        DateTime deviceTime = new DateTime(r.getDateTime());

                        // secondsBetween gives device minus phone in whole seconds: device
                        // 12:00:30 against phone 12:00:00 UTC gives +30, and a device behind the
                        // phone gives a negative value.
                        timeDiffWithFig = Seconds.secondsBetween(phoneTime, deviceTime).getSeconds();
                    }
                }

                // Stays false when the response failed, had no result, or the store call returned
                // false; all three cases log the same error with the response's error message.
                boolean updated = false;
                if (timeDiffWithFig != null) {
                    updated = deviceController.updateTimeDifferenceWithPhone(ipcRequest.getDeviceId(), timeDiffWithFig);
                }

                if (!updated) {
                    AppFileLog.logWithSubType(AppFileLog.LogType.DBS, "Error!! failed to update UpdateTimeDifferenceWithPhone", rmonResponse.getErrorMessage());
                } else {

                    AppLog.debug("com.dorvedor.mon.perform", "Updated UpdateTimeDifferenceWithPhone");
                }
            }
        });

    }
}
