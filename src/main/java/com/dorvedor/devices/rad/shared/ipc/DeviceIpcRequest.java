/*
 * Represents one IPC command sent to a device, addressed by device id and tagged with a device
 * type. Every constructor chains into the six-argument one, which passes the command's numeric id,
 * the id, the optional Bundle and the two callbacks to AccessoryRequest and keeps the type
 * locally. The command enum is rebuilt from that stored id whenever name, timeout or handler is
 * needed. getHandler turns the command, and for some commands the device type, into a fresh
 * handler object. Equality and hashing look only at the device type.
 */
package com.dorvedor.devices.rad.shared.ipc;

import android.os.Bundle;

import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler;
import com.dorvedor.bluetooth.arch.connection.DorvedorDevice;
import com.dorvedor.bluetooth.arch.request.AccessoryRequest;
import com.dorvedor.devices.rad.airmini.handler.AirMiniRequestHandler;
import com.dorvedor.devices.rad.airmini.handler.AirminiAuthHandler;
import com.dorvedor.devices.rad.pacific.handler.As11KeyExchangeHandler;
import com.dorvedor.devices.rad.pacific.handler.CloudCommResponseHandler;
import com.dorvedor.devices.rad.pacific.handler.PacificRequestHandler;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.handler.DefaultIpcHandler;
import com.dorvedor.devices.rad.shared.handler.DisconnectHandler;
import com.dorvedor.devices.rad.shared.handler.DisconnectResponseHandler;
import com.dorvedor.devices.rad.shared.handler.EnterMaskFitHandler;
import com.dorvedor.devices.rad.shared.handler.FgStateHandler;
import com.dorvedor.devices.rad.shared.handler.FileDownloadHandler;
import com.dorvedor.devices.rad.shared.handler.GenerateAuthCodeHandler;
import com.dorvedor.devices.rad.shared.handler.GetMachineMetricsHandler;
import com.dorvedor.devices.rad.shared.handler.GetSettingsHandler;
import com.dorvedor.devices.rad.shared.handler.GetVersionExtraInfoHandler;
import com.dorvedor.devices.rad.shared.handler.HeartbeatSyncHandler;
import com.dorvedor.devices.rad.shared.handler.OkDisconnectHandler;
import com.dorvedor.devices.rad.shared.handler.SetRpcHandler;
import com.dorvedor.devices.rad.shared.handler.StreamHandler;
import com.dorvedor.devices.rad.shared.handler.SubscriptionHandler;
import com.dorvedor.devices.rad.shared.handler.SyncingDataHandler;
import com.dorvedor.devices.rad.shared.handler.VersionHandler;
import com.dorvedor.devices.rad.shared.handler.test.CrashHandler;
import com.dorvedor.devices.rad.shared.handler.test.RegisterReceiverHandler;
import com.dorvedor.devices.rad.shared.handler.test.TimeoutSimulationHandler;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.response.ResponseCallback;
import com.dorvedor.mon.common.tools.FileUtils;

import java.util.Objects;

public class DeviceIpcRequest extends AccessoryRequest {
    /**
     * Selects the Pacific or AirMini handler family in getHandler and is the only value compared
     * by equals and hashCode.
     */
    public final RadDeviceType deviceType;

    /**
     * Same as the three-argument form with no Bundle, so the device still has to be non-null.
     */
    public DeviceIpcRequest(IpcCommand ipcCommand, DorvedorDevice dorvedorDevice) {
        this(ipcCommand, dorvedorDevice, (Bundle) null);
    }

    public DeviceIpcRequest(IpcCommand ipcCommand, DorvedorDevice dorvedorDevice, Bundle bundle) {
        // The device id and type are both read from the DorvedorDevice, so this form needs a
        // non-null device.
        this(ipcCommand, dorvedorDevice.getDeviceId(), RadDeviceType.getIdForDorvedorDevice(dorvedorDevice), bundle, null, null);
    }

    /**
     * Like the three-argument device form but with a response callback; no timeout callback is
     * passed.
     */
    public DeviceIpcRequest(IpcCommand ipcCommand, DorvedorDevice dorvedorDevice, Bundle bundle, ResponseCallback responseCallback) {
        this(ipcCommand, dorvedorDevice.getDeviceId(), RadDeviceType.getIdForDorvedorDevice(dorvedorDevice), bundle, responseCallback, null);
    }

    /**
     * Id-and-type form for callers without a DorvedorDevice; payload and both callbacks are null.
     */
    public DeviceIpcRequest(IpcCommand ipcCommand, String deviceId, RadDeviceType radDeviceType) {
        this(ipcCommand, deviceId, radDeviceType, (Bundle) null, (ResponseCallback) null, (AccessoryRequest.AccessoryTimeoutCallback) null);
    }

    public DeviceIpcRequest(IpcCommand ipcCommand, String deviceId, RadDeviceType radDeviceType, Bundle bundle) {
        this(ipcCommand, deviceId, radDeviceType, bundle, (ResponseCallback) null, (AccessoryRequest.AccessoryTimeoutCallback) null);
    }

    /**
     * The command is stored in the superclass as its integer id (commandId), not as the enum; the
     * getters below map it back with IpcCommand.fromId.
     */
    public DeviceIpcRequest(IpcCommand ipcCommand, String deviceId, RadDeviceType radDeviceType, Bundle bundle, ResponseCallback responseCallback, AccessoryRequest.AccessoryTimeoutCallback accessoryTimeoutCallback) {
        super(ipcCommand.getId(), deviceId, bundle, responseCallback, accessoryTimeoutCallback);
        this.deviceType = radDeviceType;
    }

    /**
     * Looks the enum up from the stored id on every call rather than caching it.
     */
    public IpcCommand getCommand() {
        return IpcCommand.fromId(this.commandId);
    }

    public RadDeviceType getDeviceType() {
        return this.deviceType;
    }

    /**
     * Requests of the same class match when their device types match; command id, device id and
     * payload are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return getDeviceType() == ((DeviceIpcRequest) obj).getDeviceType();
    }

    /**
     * Falls back to "?" when the stored id matches no IpcCommand, so logging still gets a name.
     */
    @Override
    public String getCommandName() {
        IpcCommand fromId = IpcCommand.fromId(this.commandId);
        return fromId == null ? "?" : fromId.name();
    }

    /**
     * The timeout comes from the command, so each command kind keeps its own limit.
     */
    @Override
    public long getTimeout() {
        return getCommand().getTimeout();
    }

    /**
     * Hashes only the device type, matching equals so that equal requests share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{getDeviceType()});
    }

    /**
     * Builds a new handler instance on every call; nothing is cached or shared between requests.
     */
    @Override
    public AccessoryRequestHandler getHandler() {
        IpcCommand command = IpcCommand.fromId(this.commandId);
        // AirSense 11 devices use the Pacific handlers, all others the AirMini ones.
        boolean isAirSense11 = this.deviceType == RadDeviceType.AIRSENSE_11;
        switch (command) {
            case REGISTER_HEARTBEAT:
                return new HeartbeatSyncHandler();
            case POST_AUTHENTICATION:
                // Both packages define a class named PostAuthenticationHandler, so both are
                // written fully qualified instead of imported.
                return isAirSense11 ? new com.dorvedor.devices.rad.pacific.handler.PostAuthenticationHandler() : new com.dorvedor.devices.rad.airmini.handler.PostAuthenticationHandler();
            case REQUEST_DATA_SYNC_STATE_NOTIFICATION:
                return new SyncingDataHandler();
            case TEST_IPC_TIMEOUT_SIMULATION:
                return new TimeoutSimulationHandler();
            case TEST_CRASH_SERVICE:
                return new CrashHandler();
            case TEST_GET_RECONNECTING_FGS:
                return new RegisterReceiverHandler();
            // Standby, therapy and test drive all share FgStateHandler. Mask fit has its own.
            case ENTER_STANDBY:
                return new FgStateHandler();
            case ENTER_THERAPY:
                return new FgStateHandler();
            case ENTER_TEST_DRIVE:
                return new FgStateHandler();
            case ENTER_MASK_FIT:
                return new EnterMaskFitHandler();
            case GET_VERSION:
                return new VersionHandler();
            // GET takes the same DefaultIpcHandler that the default branch gives to other
            // RPC-capable commands.
            case GET:
                return new DefaultIpcHandler();
            case SET:
                return new SetRpcHandler();
            case GET_SETTINGS:
                return new GetSettingsHandler();
            case GET_MACHINE_METRICS:
                return new GetMachineMetricsHandler();
            case GET_VERSION_EXTRA_INFO:
                return new GetVersionExtraInfoHandler();
            case SUBSCRIBE_NOTIFICATIONS:
                return new SubscriptionHandler();
            case START_STREAM:
                return new StreamHandler();
            case CHECK_VERSION:
                return isAirSense11 ? new PacificRequestHandler() : new AirMiniRequestHandler();
            case GENERATE_AUTH_CODE:
                return new GenerateAuthCodeHandler();
            case GET_PAIR_KEY:
                return isAirSense11 ? new As11KeyExchangeHandler() : new AirminiAuthHandler();
            // Pair-key and session-key requests share one key-exchange handler per device family.
            case GET_SESSION_KEY:
                return isAirSense11 ? new As11KeyExchangeHandler() : new AirminiAuthHandler();
            case DISCARD_PAIR_KEY:
                return new DisconnectResponseHandler();
            case DISCONNECT:
                return new DisconnectHandler();
            case APP_SECURITY_UPDATE:
                return new OkDisconnectHandler();
            case DOWNLOAD_TEST_FILE:
                return new FileDownloadHandler();
            case CLOUD_COMMUNICATION:
                return new CloudCommResponseHandler();
            // Any command not listed above gets DefaultIpcHandler when it supports RPC.
            default:
                if (command.supportsRpc()) {
                    return new DefaultIpcHandler();
                }
                // With no handler available, the command is written both to the file log and to
                // the app log under the IPC log type.
                AppFileLog.LogType logType = AppFileLog.LogType.IPC;
                FileUtils.logMessage(false, logType, "ERROR: Don't know how to create CommandHandler for IpcCommand: " + command);
                AppFileLog.log(logType, "Error!! IpcCommandHandlerFactory: Don't know how to create CommandHandler for IpcCommand: " + command);
                // Callers get null here and must handle a request that has no handler.
                return null;
        }
    }
}
