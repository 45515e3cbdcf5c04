/*
 * Requests the value "MachineMetrics" with a GET RPC. A successful RPC response is only written to
 * the IPC file log as JSON. An FG state response is first passed to the base handler and then
 * logged as coming from a device without machine metrics.
 */
package com.dorvedor.devices.rad.shared.handler;

import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.devices.rad.shared.connection.FgState;
import com.dorvedor.devices.rad.shared.ipc.DeviceIpcRequest;
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand;
import com.dorvedor.devices.rad.shared.rpc.request.GetRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.response.RMONResponse;

public class GetMachineMetricsHandler extends IpcRpcHandler {

    @Override
    public BleRequest createBleRequest(DeviceIpcRequest request) {
        // The RpcCallback ties the BLE request to the IPC request, so the reply can reach
        // onRpcResponse or handleFgStateResponse.
        BleRequest bleRequest = new GetRpcRequest(RpcCommand.GET, request.getDeviceType(), "MachineMetrics");
        bleRequest.setCallback(new RpcCallback(bleRequest, request));
        return bleRequest;
    }

    @Override
    public void handleFgStateResponse(RMONResponse<FgState> fgStateResponse) {
        // The base handler runs first, and the log line is added after it.
        super.handleFgStateResponse(fgStateResponse);
        logMissingMachineMetrics();
    }

    @Override
    public void onRpcResponse(ResponseRpc response, Class<? extends JsonSerializable> resultType) {
        AppFileLog.log(AppFileLog.LogType.IPC, "FG MachineMetrics response: " + response.toJson());
    }

    public final void logMissingMachineMetrics() {
        AppFileLog.log(AppFileLog.LogType.IPC, "FG device without Machine Metrics.");
    }
}
