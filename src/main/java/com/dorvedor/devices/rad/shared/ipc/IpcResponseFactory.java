/*
 * Builds and reads the RMONResponse<AccessoryResponse> objects returned for IPC requests. Each
 * response carries the request id, the command id, an optional Bundle, a success flag and an error
 * code. The success and ok builders set success with NO_ERROR, while the error, failure, timeout
 * and bundle builders clear it. The readers pull values from the Bundle under the keys "FGState"
 * and "KEY_RPC_RESULT", which fgStateResponse and rpcResultResponse write.
 */
package com.dorvedor.devices.rad.shared.ipc;

import android.os.Bundle;

import com.dorvedor.bluetooth.arch.request.AccessoryResponse;
import com.dorvedor.devices.rad.model.AnalyticsErrors;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.devices.rad.shared.rpc.response.ErrorRpc;
import com.dorvedor.mon.common.enums.GeneralEvent;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.model.controller.AnalyticsTracker;
import com.dorvedor.mon.common.response.RMONResponse;
import com.dorvedor.mon.common.tools.ControllerMaps;

import java.io.Serializable;

public class IpcResponseFactory {

    /**
     * Stores the command as its integer id inside the AccessoryResponse, next to the request id
     * and Bundle.
     */
    public static class IpcResponse extends RMONResponse<AccessoryResponse> {
        public IpcResponse(int requestId, boolean success, int errorCode, String errorMessage, IpcCommand commandId, Bundle bundle) {
            super(success, errorCode, "", errorMessage, new AccessoryResponse(requestId, commandId.getId(), bundle));
        }
    }

    /**
     * Sets the success flag to false even when errorCode is the no-error code; the caller's code,
     * message and Bundle are kept as given.
     */
    public static RMONResponse<AccessoryResponse> bundleResponse(int requestId, IpcCommand commandId, int errorCode, String errorMsg, Bundle bundle) {
        return new IpcResponse(requestId, false, errorCode, errorMsg, commandId, bundle);
    }

    public static RMONResponse<AccessoryResponse> errorResponse(int requestId, IpcCommand commandId, int errorCode, String errorMsg) {
        return new IpcResponse(requestId, false, errorCode, errorMsg, commandId, null);
    }

    /**
     * Takes the request id and command from the request, so handlers need only supply the code and
     * message.
     */
    public static RMONResponse<AccessoryResponse> failureResponse(DeviceIpcRequest deviceIpcRequest, int errorCode, String errorMsg) {
        return errorResponse(deviceIpcRequest.getId(), deviceIpcRequest.getCommand(), errorCode, errorMsg);
    }

    /**
     * Copies the FG state under "FGState" and carries over the source response's error code and
     * message; through bundleResponse the result is always marked unsuccessful.
     */
    public static RMONResponse<AccessoryResponse> fgStateResponse(DeviceIpcRequest deviceIpcRequest, RMONResponse<FgState> response) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FGState", response.getContent());
        return bundleResponse(deviceIpcRequest.getId(), deviceIpcRequest.getCommand(), response.getErrorCode(), response.getErrorMessage(), bundle);
    }

    /**
     * Returns null only when there is no Bundle. A stored ErrorRpc.State is returned as is and a
     * plain FgState is wrapped. A missing key or any other type logs analytics error RPC_ERROR_8,
     * when a tracker is given, and yields an UNKNOWN state.
     */
    public static ErrorRpc.State getFgState(RMONResponse<AccessoryResponse> response, AnalyticsTracker analyticsTracker) {
        if (response.getContent().getData() == null) {
            return null;
        }
        Serializable serializableExtra = response.getContent().getData().getSerializable("FGState");
        if (serializableExtra instanceof ErrorRpc.State) {
            return (ErrorRpc.State) serializableExtra;
        }
        if (serializableExtra instanceof FgState) {
            return new ErrorRpc.State((FgState) serializableExtra);
        }
        if (analyticsTracker != null) {
            analyticsTracker.logEventWithMap(GeneralEvent.APP_ERROR, ControllerMaps.controllerEntry(GeneralEvent.Param.NUMBER, AnalyticsErrors.RPC_ERROR_8.getErrorNumber()));
        }
        return new ErrorRpc.State(FgState.UNKNOWN);
    }

    public static Serializable getRpcResult(RMONResponse<AccessoryResponse> response) {
        Bundle data = response.getContent().getData();
        if (data == null) {
            return null;
        }
        return data.getSerializable("KEY_RPC_RESULT");
    }

    /**
     * Returns null rather than throwing when the result is missing or of another type; for
     * example, asking for String when an Integer is stored gives null.
     */
    public static <T extends Serializable> T getRpcResultAs(RMONResponse<AccessoryResponse> response, Class<T> cls) {
        Object rpcResult = getRpcResult(response);
        if (!cls.isInstance(rpcResult)) {
            return null;
        }
        return cls.cast(rpcResult);
    }

    /**
     * A null response counts as not a timeout.
     */
    public static boolean isTimeout(RMONResponse<AccessoryResponse> response) {
        return response != null && response.getErrorCode() == ResponseError.TIMEOUT.getCode();
    }

    public static RMONResponse<AccessoryResponse> okResponse(DeviceIpcRequest deviceIpcRequest) {
        return successResponse(deviceIpcRequest.getId(), deviceIpcRequest.getCommand(), new Bundle());
    }

    /**
     * Starts from okResponse's fresh empty Bundle, so the response is successful and holds only
     * the RPC result.
     */
    public static RMONResponse<AccessoryResponse> rpcResultResponse(DeviceIpcRequest deviceIpcRequest, JsonSerializable jsonSerializable) {
        RMONResponse<AccessoryResponse> okResponse = okResponse(deviceIpcRequest);
        Bundle data = okResponse.getContent().getData();
        if (data != null) {
            data.putSerializable("KEY_RPC_RESULT", jsonSerializable);
        }
        return okResponse;
    }

    public static RMONResponse<AccessoryResponse> successResponse(int requestId, IpcCommand commandId, Bundle bundle) {
        return new IpcResponse(requestId, true, ResponseError.NO_ERROR.getCode(), "", commandId, bundle);
    }

    /**
     * Uses an empty message; isTimeout recognises the response by its code alone.
     */
    public static RMONResponse<AccessoryResponse> timeoutResponse(DeviceIpcRequest deviceIpcRequest) {
        return failureResponse(deviceIpcRequest, ResponseError.TIMEOUT.getCode(), "");
    }
}
