/*
 * Starts a data stream on the device and forwards its chunks. createStreamBundle packs a
 * StreamRpcRequest as JSON together with the device type name. createBleRequest rebuilds the
 * request from KEY_RPC_JSON and attaches an RpcCallback. When the response succeeds and lists at
 * least one data id, the stream id is stored, and a BLE observer turns each StreamDataNotification
 * for that id into a StreamNotification for accessory observers.
 */
package com.dorvedor.devices.rad.shared.handler;

import android.os.Bundle;

import com.dorvedor.bluetooth.arch.api.AccessoryNotificationObserver;
import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.bluetooth.arch.request.AccessoryNotification;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.notification.StreamNotification;
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc;
import com.dorvedor.devices.rad.shared.rpc.notification.StreamDataNotification;
import com.dorvedor.devices.rad.shared.rpc.request.StreamRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc;
import com.dorvedor.devices.rad.shared.rpc.response.StreamResponse;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.model.observable.ObservableNotifier;

import java.util.Observable;
import java.util.Observer;

public class StreamHandler extends IpcRpcHandler implements AccessoryNotificationObserver {

    /**
     * Stays at -1 until a usable response arrives.
     */
    public int streamId = -1;
    public ObservableNotifier<AccessoryNotification> accessoryNotifications;

    public static Bundle createStreamBundle(StreamRpcRequest stream, RadDeviceType deviceType) {
        Bundle data = new Bundle();
        data.putString("KEY_RPC_JSON", stream.toJson());
        // Stores the enum constant name; for RadDeviceType.AIRMINI this is "AIRMINI".
        data.putString("RAD_DEVICE_TYPE", deviceType.name());
        return data;
    }

    @Override
    public void observeNotifications(ObservableNotifier<AccessoryNotification> observableNotifier) {
        accessoryNotifications = observableNotifier;
    }

    @Override
    public BleRequest createBleRequest(DeviceIpcRequest request) {
        String json = request.getData().getString("KEY_RPC_JSON");
        // The device type comes from the IPC request and is passed along with the JSON.
        BleRequest bleRequest = StreamRpcRequest.fromJson(json, request.getDeviceType());
        bleRequest.setCallback(new RpcCallback(bleRequest, request));
        return bleRequest;
    }

    @Override
    public void onRpcResponse(ResponseRpc response, Class<? extends JsonSerializable> resultType) {
        StreamResponse streamResponse = StreamResponse.fromJson(response.getResultJson());
        // An error response or an empty data-id list starts no forwarding and leaves streamId
        // unchanged.
        if (response.isError() || streamResponse.getDataIds().length == 0) {
            return;
        }
        streamId = streamResponse.getStreamId();
        // Each usable response adds its own anonymous observer. The observer casts every BLE
        // notification to NotificationRpc, which throws for any other type.
        requestManager.getBleNotifications().addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                handleStreamNotification((NotificationRpc) o);
            }
        });
    }

    public void handleStreamNotification(NotificationRpc notification) {
        if (!(notification.getParams() instanceof StreamDataNotification)) {
            return;
        }
        StreamDataNotification streamDataNotification = (StreamDataNotification) notification.getParams();

        // Drops data from other streams, so only the id stored by the latest usable response gets
        // through.
        if (streamId != streamDataNotification.getStreamId()) {
            return;
        }

        // accessoryNotifications must have been set by observeNotifications before stream data
        // arrives.
        accessoryNotifications.notifyChange(new StreamNotification(streamDataNotification));
    }

}
