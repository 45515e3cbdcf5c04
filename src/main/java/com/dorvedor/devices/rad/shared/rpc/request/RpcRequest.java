/*
 * Models a JSON-RPC request that is sent to a device as a BLE write on the device type's service
 * UUID and characteristic. Subclasses supply the protocol version and their own params, and the
 * base class keeps the method name. The whole object is serialized to JSON through the shared Gson
 * factory. A reply is matched to its request when the response id equals this request's id.
 * handleResponse then logs the reply and passes it to the callback, either as an error or as a
 * result decoded into the class chosen by RpcRequestResponseFactory.
 */
package com.dorvedor.devices.rad.shared.rpc.request;

import com.google.gson.annotations.SerializedName;
import com.dorvedor.bluetooth.arch.ble.BleDataType;
import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.bluetooth.arch.ble.BleResponse;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.devices.rad.shared.rpc.base.RpcRequestResponseFactory;
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.tools.GsonFactory;

import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public abstract class RpcRequest extends BleRequest {

    @SerializedName("rpcCommand")
    private final com.dorvedor.devices.rad.shared.rpc.base.RpcCommand rpcCommand;
    @SerializedName("jsonrpc")
    private String jsonrpc;
    @SerializedName("method")
    private final String method;

    public RpcRequest(RpcCommand rpcCommand, RadDeviceType deviceType) {
        this(rpcCommand, deviceType.getServiceUUID(), deviceType.getCharacteristic());
    }

    public RpcRequest(RpcCommand rpcCommand, UUID serviceUuid, UUID characteristic) {
        // The request is always created as a WRITE operation on the given service and
        // characteristic.
        super(-1, serviceUuid, characteristic, BleDataType.WRITE);

        this.rpcCommand = rpcCommand;
        // getVersion is the subclass override, and it runs here before the subclass's own fields
        // are assigned, so an override must not read them. A null or empty version falls back to
        // "2.0", while the subclasses in this document return "1.0".
        this.jsonrpc = getVersion() == null || getVersion().isEmpty() ? "2.0" : getVersion();
        this.method = rpcCommand.getMethod();
    }

    public abstract String getVersion();

    @Override
    public long getTimeout() {
        // The command is looked up from the method name. A null timeout becomes 0, and otherwise
        // intValue narrows the value before it is widened back to long.
        return getCommand().getTimeout() == null ? 0L : getCommand().getTimeout().intValue();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RpcRequest that = (RpcRequest) obj;
        // Equality uses only the version and method, not the id or params. Two requests with the
        // same method but different ids therefore compare equal here.
        return Objects.equals(getJsonrpc(), that.getJsonrpc()) &&
                Objects.equals(getMethod(), that.getMethod());
    }

    public com.dorvedor.devices.rad.shared.rpc.base.RpcCommand getCommand() {
        // Resolves the command from the serialized method string rather than returning the
        // rpcCommand field.
        return com.dorvedor.devices.rad.shared.rpc.base.RpcCommand.fromMethod(method);
    }

    public String getJsonrpc() {
        return jsonrpc;
    }

    public String getMethod() {
        return method;
    }

    public Class<? extends JsonSerializable> getResultClass() {
        return RpcRequestResponseFactory.getResultClass(this);
    }

    public com.dorvedor.devices.rad.shared.rpc.base.RpcCommand getRpcCommand() {
        return rpcCommand;
    }

    @Override
    public void handleResponse(BleResponse bleResponse) {
        // A response that is not a ResponseRpc is dropped, and no callback fires.
        if (!(bleResponse instanceof ResponseRpc)) {
            return;
        }
        ResponseRpc responseRpc = (ResponseRpc) bleResponse;
        if (responseRpc.isError()) {
            // On error the response is not stored through setResponse; only the callback receives
            // the converted error.
            RMONResponse<FgState> errorResponse = responseRpc.getError().toRMONResponse();
            AppFileLog.logWithSubType(
                    AppFileLog.LogType.RPC,
                    "IN",
                    String.format(Locale.US, "%d %s Error!! Message: %s", responseRpc.getId(), getMethod(), errorResponse.getErrorMessage()));
            getCallback().onError(errorResponse);
        } else {
            String prefix = responseRpc.getId() + "  " + this.getMethod() + " ";
            String msg;
            // Only commands marked loggable have their full response JSON written to the logs; the
            // others log a fixed "{Success}" marker.
            if (getCommand().isLoggable()) {
                msg = prefix + responseRpc.toJson();
            } else {
                msg = prefix + "{Success}";
            }
            AppLog.debug("com.dorvedor.mon.ipc", "IN " + msg);
            AppFileLog.logWithSubType(AppFileLog.LogType.RPC, "IN", msg);
            // The response is stored first, and then its result is decoded into the class that
            // getResultClass picks for this request.
            setResponse(responseRpc);
            RMONResponse rmonResponse = RMONResponse.successResponse(responseRpc.getResult(this.getResultClass()));
            getCallback().onSuccess(rmonResponse);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(getJsonrpc(), getMethod());
    }

    /**
     * Restores the service, characteristic and WRITE type that the constructor would set; the
     * subclass fromJson methods call this after Gson builds the object.
     */
    public void initTransientFields(RadDeviceType deviceType) {
        setService(deviceType.getServiceUUID());
        setCharacteristic(deviceType.getCharacteristic());
        setBleDataType(BleDataType.WRITE);
    }

    @Override
    public boolean isNotificationRequest() {
        // Uses the same null-timeout test as getTimeout, so a notification request also reports a
        // timeout of 0.
        return getCommand().getTimeout() == null;
    }

    @Override
    public boolean matchesBleResponse(BleResponse bleResponse) {
        if (!(bleResponse instanceof ResponseRpc)) {
            return false;
        }
        ResponseRpc responseRpc = (ResponseRpc) bleResponse;
        return responseRpc.getId() == getId();
    }

    /**
     * Builds a response carrying this request's id and a null result, then records the error code
     * on it.
     */
    public void setError(int error) {
        setResponse(new ResponseRpc(getId(), null));
        ((ResponseRpc) getResponse()).setError(error);
    }

    public void setJsonrpc(String jsonrpc) {
        this.jsonrpc = jsonrpc;
    }

    @Override
    public String toJson() {
        // toString also returns this JSON, so logging a request prints its serialized form.
        return GsonFactory.createGson().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
