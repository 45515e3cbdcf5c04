/*
 * Drives the key exchange with the device and keeps pending device data moving while it waits.
 * createBleRequest turns a GET_PAIR_KEY or GET_SESSION_KEY IPC request into an RPC request with a
 * callback. sendAccessoryRequest records the request context, sends it, and starts a chain of
 * delayed tasks that pull transmit data until either a reply or a device state response cancels
 * the chain under the object's lock. A reply stores the keys and sends POST_AUTHENTICATION. A
 * state response sends DISCONNECT after a session-key request, or marks the app not authenticated
 * after any other request.
 */
package com.dorvedor.devices.rad.airmini.handler;

import android.os.Bundle;

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver;
import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler;
import com.dorvedor.bluetooth.arch.api.AccessoryRequestSender;
import com.dorvedor.bluetooth.arch.api.BleConnectionApi;
import com.dorvedor.bluetooth.arch.api.ConnectionEventListener;
import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.bluetooth.arch.connection.AppState;
import com.dorvedor.bluetooth.arch.request.AccessoryNotification;
import com.dorvedor.bluetooth.arch.request.AccessoryRequest;
import com.dorvedor.bluetooth.util.TimeoutLooper;
import com.dorvedor.devices.rad.airmini.ipc.AirminiIpcRequest;
import com.dorvedor.devices.rad.airmini.rpc.request.GetPairKeyRpcRequest;
import com.dorvedor.devices.rad.airmini.rpc.request.GetSessionKeyRpcRequest;
import com.dorvedor.devices.rad.airmini.rpc.response.AirminiKeyExchangeResult;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.devices.rad.shared.connection.RadDeviceController;
import com.dorvedor.devices.rad.shared.handler.IpcRpcHandler;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.ipc.IpcCommand;
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.observable.ObservableNotifier;
import com.dorvedor.mon.common.response.RMONResponse;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public class AirminiAuthHandler extends IpcRpcHandler implements AccessoryRequestSender, AccessoryNotificationObserver {

    /**
     * Also returned by getTag for the forwarding task's log line.
     */
    public static final String TAG = "b";
    /**
     * Passed on by sendRequest to nested handlers that observe notifications; null until
     * observeNotifications runs.
     */
    public ObservableNotifier<AccessoryNotification> notificationObservable;
    /**
     * The most recent forwarding looper, or null once cancelled; it is only written inside
     * synchronized(this), and a running task compares itself with it to learn whether it is still
     * current.
     */
    public TimeoutLooper forwardTimer;

    @Override
    public void sendRequest(AccessoryRequest accessoryRequest) {
        AccessoryRequestHandler handler = accessoryRequest.getHandler();
        // The nested handler gets the notification stream before it is sent the request, so the
        // stream is in place when that handler starts.
        if (handler instanceof AccessoryNotificationObserver) {
            ((AccessoryNotificationObserver) handler).observeNotifications(notificationObservable);
        }

        // This handler's own controller and request manager serve as the listener and connection
        // for the nested request.
        handler.sendAccessoryRequest(accessoryRequest, this.deviceController, this.requestManager);
    }

    @Override
    public void observeNotifications(ObservableNotifier<AccessoryNotification> notificationObservable) {
        this.notificationObservable = notificationObservable;
    }

    @Override
    public void sendAccessoryRequest(AccessoryRequest accessoryRequest, ConnectionEventListener deviceController, BleConnectionApi connection) {
        // The context is recorded before sending; the later methods read currentRequest,
        // deviceController and requestManager.
        super.setRequestContext((DeviceIpcRequest) accessoryRequest, (RadDeviceController) deviceController, connection);

        super.sendAccessoryRequest(accessoryRequest, deviceController, connection);
        // Forwarding begins only after the superclass has been handed the request.
        scheduleForwarding();
    }

    @Override
    public BleRequest createBleRequest(DeviceIpcRequest request) {
        AppLog.debug(TAG, "Creating request for command: " + request.getCommand());

        BleRequest bleRequest;
        switch (request.getCommand()) {
            case GET_PAIR_KEY:
                // Reads the key set by bundleWithPasskey; Bundle.getString gives null when it is
                // missing.
                bleRequest = new GetPairKeyRpcRequest(request.getData().getString("PASSKEY"));
                break;

            case GET_SESSION_KEY:
                //check if the request to retrieve the session key came with MP key in the bundle
                String MP_key = request.getData().getString("MASTER_PAIR_KEY");

                //if the request did not contain a MP Key, use the stored one
                if (MP_key == null) {
                    MP_key = deviceController.getMasterPairKey(request.getDeviceId());
                }
                bleRequest = new GetSessionKeyRpcRequest(MP_key);
                break;

            default:
                AppLog.warn(TAG, "Ignoring unexpected IpcRequest: " + request.getCommand());
                // Any other command yields no BLE request, and no callback is attached.
                return null;
        }

        bleRequest.setCallback(new RpcCallback(bleRequest, request));
        return bleRequest;
    }

    // Pulls pending device data after a delay and reschedules itself
    public final void scheduleForwarding() {
        // A run whose looper is still forwardTimer ends by calling scheduleForwarding again, which
        // replaces forwardTimer, so cancel() only reaches the most recent looper.
        final TimeoutLooper[] self = new TimeoutLooper[1];
        // The one-element array lets the task refer to its own looper, which exists only after
        // this constructor returns; self[0] is filled under the lock before start.
        TimeoutLooper looper = new TimeoutLooper(500L, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                try {
                    // Extra wait before the task checks whether it is current; an interrupt is
                    // only logged and the task goes on.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    AppLog.error(getClass().getSimpleName(), "error", e);
                }

                synchronized (AirminiAuthHandler.this) {
                    // A looper that was cancelled (forwardTimer now null) or replaced by a newer
                    // one stops here without pulling data.
                    if (forwardTimer != self[0]) {
                        return null;
                    }
                }

                AppLog.debug(getTag(), "forwardAvailableBytesFromFigToFg");
                // Runs outside the lock, so a response can clear forwardTimer during the pull;
                // that is why the check is repeated before rescheduling.
                requestManager.pullTxData();
                synchronized (AirminiAuthHandler.this) {
                    if (forwardTimer == self[0]) {
                        // Starts a new looper that replaces forwardTimer, so each cycle waits the
                        // looper's 500 ms setting plus the 100 ms sleep, until cancelled.
                        forwardPendingData(AirminiAuthHandler.this);
                    }
                }

                return null;
            }
        });
        // Setting both references and starting under the lock makes the task's first check wait
        // until forwardTimer points at this looper.
        synchronized (this) {
            self[0] = looper;
            forwardTimer = looper;
            looper.start();
        }
    }

    @Override
    public void handleFgStateResponse(RMONResponse<FgState> fgStateResponse) {
        // forwardTimer is null until scheduleForwarding has run, and again after a cancel.
        synchronized (this) {
            if (forwardTimer != null) {
                // Nulling as well as cancelling makes a task already past its first check skip the
                // reschedule.
                forwardTimer.cancel();
                forwardTimer = null;
            }
        }

        super.handleFgStateResponse(fgStateResponse);

        // A failed session-key attempt ends the connection, while any other command only marks the
        // app state as not authenticated.
        if (currentRequest.getCommand() == IpcCommand.GET_SESSION_KEY) {
            this.sendRequest(new AirminiIpcRequest(IpcCommand.DISCONNECT, currentRequest.getDeviceId()));
        } else {
            requestManager.updateAppState(AppState.NOT_AUTHENTICATED);
        }

    }

    @Override
    public void onRpcResponse(ResponseRpc response, Class<? extends JsonSerializable> callbackType) {
        synchronized (this) {
            if (forwardTimer != null) {
                forwardTimer.cancel();
                forwardTimer = null;
            }
        }

        // A null masterPairKey is skipped; a non-null one is stored under the device id, where
        // createBleRequest later looks it up for a session-key request that brings none.
        AirminiKeyExchangeResult keyExchangeResult = (AirminiKeyExchangeResult) response.getResult(AirminiKeyExchangeResult.class);
        String masterPairKey = keyExchangeResult.getMasterPairKey();
        String sessionKey = keyExchangeResult.getSessionKey();

        if (masterPairKey != null) {
            deviceController.storeMasterPairKey(masterPairKey, currentRequest.getDeviceId());
        }

        // Set even when the result holds no session key.
        requestManager.setSessionKey(sessionKey);

        AppFileLog.log(AppFileLog.LogType.IPC, "mpk stored");

        // Routed through sendRequest, so the follow-up request's handler receives the notification
        // stream first.
        this.sendRequest(new AirminiIpcRequest(IpcCommand.POST_AUTHENTICATION, this.currentRequest.getDeviceId()));

    }

    public static void forwardPendingData(AirminiAuthHandler handler) {
        // Static entry the forwarding task uses to restart the cycle.
        handler.scheduleForwarding();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Builds the bundle that createBleRequest reads for GET_PAIR_KEY.
     */
    public static Bundle bundleWithPasskey(String passkey) {
        Bundle bundle = new Bundle();
        bundle.putString("PASSKEY", passkey);
        return bundle;
    }

    /**
     * Builds the bundle for GET_SESSION_KEY; without it the stored master pair key is used.
     */
    public static Bundle bundleWithMasterPairKey(String MP_Key) {
        Bundle bundle = new Bundle();
        bundle.putString("MASTER_PAIR_KEY", MP_Key);
        return bundle;
    }
}
