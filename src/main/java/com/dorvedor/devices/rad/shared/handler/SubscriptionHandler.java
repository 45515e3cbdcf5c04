/*
 * Subscribes to device notifications and routes what comes back. Static helpers build the request
 * bundle, turning DataType values into their serialized names, and createBleRequest rebuilds the
 * request from KEY_RPC_JSON. The RPC response supplies a subscription id and registers this
 * handler on the BLE notifier. update sends cloud-communication params to a
 * CloudCommunicationProcessor, created on first use, when the controller is an
 * As11DeviceController. It passes matching subscription notifications to
 * handleSubscriptionNotification, which updates the device state or notifies accessory observers
 * according to the data id. An FG state response removes the handler from the notifier.
 */
package com.dorvedor.devices.rad.shared.handler;

import android.os.Bundle;

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver;
import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.bluetooth.arch.request.AccessoryNotification;
import com.dorvedor.devices.rad.pacific.connection.As11DeviceController;
import com.dorvedor.devices.rad.pacific.handler.CloudCommunicationProcessor;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.devices.rad.shared.connection.RadDeviceController;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.notification.RMONSubscriptionNotification;
import com.dorvedor.devices.rad.shared.rpc.notification.CloudCommunicationNotification;
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc;
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification;
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.DataType;
import com.dorvedor.devices.rad.shared.rpc.request.SubscriptionNotificationRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.SubscriptionNotificationRpcRequest.GetSubscriptionNotificationRpcParams;
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc;
import com.dorvedor.devices.rad.shared.rpc.response.SubscriptionResponse;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.model.observable.ObservableNotifier;
import com.dorvedor.mon.common.response.RMONResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SubscriptionHandler extends IpcRpcHandler implements Observer, AccessoryNotificationObserver {

    public static final String TAG = SubscriptionHandler.class.getSimpleName();
    /**
     * Arrays.asList gives a fixed-size list: set works, but add and remove throw.
     */
    public static final List<DataType> DEFAULT_DATA_TYPES = Arrays.asList(DataType.STATE,
            DataType.RECOVERABLE_ERROR,
            DataType.SYSTEM_ERROR);

    /**
     * Defaults to 0; onRpcResponse sets it before registering this handler, and update compares
     * each notification against it.
     */
    public int subscriptionId;
    /**
     * Created on the first cloud-communication notification and reused after that, so its state
     * carries across notifications.
     */
    public CloudCommunicationProcessor cloudHandler;
    public ObservableNotifier<AccessoryNotification> accessoryNotifications;

    public static Bundle createRequestBundle(SubscriptionNotificationRpcRequest request) {
        Bundle data = new Bundle();
        data.putString("KEY_RPC_JSON", request.toJson());
        return data;
    }

    /**
     * For example, createSubscribeBundle(type, STATE, SYSTEM_ERROR) yields params holding those
     * two serialized names in that order, stored under KEY_RPC_JSON. With no data types the name
     * array is empty.
     */
    public static Bundle createSubscribeBundle(RadDeviceType deviceType, DataType... dataTypes) {
        GetSubscriptionNotificationRpcParams params = new GetSubscriptionNotificationRpcParams(stringify(dataTypes).toArray(new String[0]));
        return createRequestBundle(new SubscriptionNotificationRpcRequest(deviceType, params));
    }

    /**
     * Keeps argument order, and duplicates appear as many times as they were passed.
     */
    private static List<String> stringify(DataType... dataTypes) {
        List<String> dataTypeNames = new ArrayList<>();
        for (DataType type : dataTypes) {
            dataTypeNames.add(type.getSerializedName());
        }
        return dataTypeNames;
    }

    @Override
    public void observeNotifications(ObservableNotifier<AccessoryNotification> observableNotifier) {
        accessoryNotifications = observableNotifier;
    }

    @Override
    public BleRequest createBleRequest(DeviceIpcRequest request) {
        String json = request.getData().getString("KEY_RPC_JSON");
        BleRequest bleRequest = SubscriptionNotificationRpcRequest.fromJson(json, request.getDeviceType());
        // The callback routes the device reply to onRpcResponse or handleFgStateResponse on this
        // handler.
        bleRequest.setCallback(new IpcRpcHandler.RpcCallback(bleRequest, request));
        return bleRequest;
    }

    @Override
    public void handleFgStateResponse(RMONResponse<FgState> fgStateResponse) {
        super.handleFgStateResponse(fgStateResponse);
        // After the base handling, this handler stops listening. Only a later onRpcResponse
        // registers it again.
        requestManager.getBleNotifications().deleteObserver(this);
    }

    @Override
    public void onRpcResponse(ResponseRpc response, Class<? extends JsonSerializable> resultType) {
        // The result is cast to SubscriptionResponse, so resultType must produce one. Its id
        // replaces any earlier id before the handler is registered.
        SubscriptionResponse subscriptionResponse = (SubscriptionResponse) response.getResult(resultType);
        subscriptionId = subscriptionResponse.getSubscriptionId();
        requestManager.getBleNotifications().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (!(o instanceof NotificationRpc)) {
            return;
        }
        NotificationRpc notification = (NotificationRpc) o;

        // Cloud-communication params skip the subscription-id check. They go to the processor only
        // when the controller is an As11DeviceController.
        if (notification.getParams() instanceof CloudCommunicationNotification
                && deviceController instanceof As11DeviceController) {
            if (cloudHandler == null) {
                cloudHandler = new CloudCommunicationProcessor((As11DeviceController) deviceController, requestManager, accessoryNotifications);
            }
            cloudHandler.handleNotification((CloudCommunicationNotification) notification.getParams());
            return;
        }

        if (!(notification.getParams() instanceof SubscriptionNotification)) {
            return;
        }

        SubscriptionNotification subscriptionNotification = (SubscriptionNotification) notification.getParams();

        // Notifications for other subscriptions are ignored.
        if (subscriptionNotification.getSubscriptionId() != subscriptionId) {
            return;
        }

        handleSubscriptionNotification(subscriptionNotification);
    }

    public final void handleSubscriptionNotification(SubscriptionNotification subscriptionNotification) {
        AppLog.info("subscription notification dataID: ", subscriptionNotification.getDataId().toString());

        RMONSubscriptionNotification rmonSubscriptionNotification = new RMONSubscriptionNotification(subscriptionId, subscriptionNotification);
        // STATE updates the device state. TEST_DRIVE_STATE and RECOVERABLE_ERROR are only
        // forwarded to observers. SYSTEM_ERROR is forwarded and also sets the state to
        // SYSTEM_ERROR.
        switch (subscriptionNotification.getDataId()) {
            case STATE:
                FgState fgState = rmonSubscriptionNotification.getFgState();
                // A null state is logged, and the method returns without changing the device state
                // or notifying anyone.
                if (fgState == null) {
                    AppFileLog.log(AppFileLog.LogType.RPC, "null FlowGenState received but not expected.");
                    return;
                }
                requestManager.updateDeviceState(fgState);
                break;
            case TEST_DRIVE_STATE:
                accessoryNotifications.notifyChange(rmonSubscriptionNotification);
                break;
            case SYSTEM_ERROR:
                accessoryNotifications.notifyChange(rmonSubscriptionNotification);
                // A no-error notification still reaches observers but does not move the device
                // into SYSTEM_ERROR.
                if (!rmonSubscriptionNotification.isNoErrorNotification()) {
                    requestManager.updateDeviceState(FgState.SYSTEM_ERROR);
                }
                break;
            case RECOVERABLE_ERROR:
                accessoryNotifications.notifyChange(rmonSubscriptionNotification);
                break;
            default:
                // Other data ids are only logged using the first event, so getEvents() must hold
                // at least one entry.
                AppLog.debug(TAG + " SubscriptionNotification Response", subscriptionNotification.getEvents()[0].getEvent().toString());
        }
    }
}
