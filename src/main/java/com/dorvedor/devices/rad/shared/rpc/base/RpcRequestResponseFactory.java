/*
 * Maps each RPC command to the request object sent for it and to the class its JSON result is read
 * into. createRequest builds a request for a command and device type, filling the command's
 * parameters with null, zero or fixed literal values. getResultClass takes such a request and
 * returns the type its result is parsed into. Both switches are keyed on the same commands, so a
 * command added to one needs a case in the other. For the pair-key and session-key commands the
 * device type picks the request class, and getResultClass tells the two apart again by that class.
 */
package com.dorvedor.devices.rad.shared.rpc.base;

import com.dorvedor.devices.rad.airmini.rpc.request.GetPairKeyRpcRequest;
import com.dorvedor.devices.rad.airmini.rpc.request.GetSessionKeyRpcRequest;
import com.dorvedor.devices.rad.airmini.rpc.response.AirminiKeyExchangeResult;
import com.dorvedor.devices.rad.pacific.rpc.request.As11GetPairKeyRpcRequest;
import com.dorvedor.devices.rad.pacific.rpc.request.As11GetSessionKeyRpcRequest;
import com.dorvedor.devices.rad.pacific.rpc.response.As11KeyExchangeResult;
import com.dorvedor.devices.rad.shared.connection.RadDeviceType;
import com.dorvedor.devices.rad.shared.model.DownloadFileResponse;
import com.dorvedor.devices.rad.shared.rpc.model.SetRpcParams;
import com.dorvedor.devices.rad.shared.rpc.request.CloudCommNotificationRequest;
import com.dorvedor.devices.rad.shared.rpc.request.DiscardPairKeyRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.DisconnectRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.DownloadFileRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.EnterMaskFitRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.EnterStandbyRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.EnterTestDriveRequest;
import com.dorvedor.devices.rad.shared.rpc.request.EnterTherapyRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.GenerateAuthCodeRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.GetDateTimeRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.GetRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.GetVersionRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.RpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.SetRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.StreamRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.request.SubscriptionNotificationRpcRequest;
import com.dorvedor.devices.rad.shared.rpc.response.AuthCodeResult;
import com.dorvedor.devices.rad.shared.rpc.response.EnterMaskFitResponse;
import com.dorvedor.devices.rad.shared.rpc.response.FgStateResponse;
import com.dorvedor.devices.rad.shared.rpc.response.GetDateTimeResponse;
import com.dorvedor.devices.rad.shared.rpc.response.GetResponse;
import com.dorvedor.devices.rad.shared.rpc.response.GetVersionExtraInfoResponse;
import com.dorvedor.devices.rad.shared.rpc.response.SetResponse;
import com.dorvedor.devices.rad.shared.rpc.response.SettingsResponse;
import com.dorvedor.devices.rad.shared.rpc.response.StreamResponse;
import com.dorvedor.devices.rad.shared.rpc.response.SubscriptionResponse;
import com.dorvedor.devices.rad.shared.rpc.response.VersionRpc;
import com.dorvedor.mon.common.interfaces.JsonSerializable;
import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.model.json.JsonBoolean;
import com.dorvedor.mon.common.tools.FileUtils;

public class RpcRequestResponseFactory {

	/**
	 * Returns a new request for command. deviceType is passed to every request except the pair-key
	 * and session-key ones, where it only decides which class is built. A command without a case
	 * is logged, FileUtils.logMessage(false) is called, and null is returned, so callers must
	 * check for null before sending.
	 */
	public static RpcRequest createRequest(RpcCommand command, RadDeviceType deviceType) {
		// Only AIRSENSE_11 gets the As11 key-exchange requests; every other device type, including
		// null, gets the plain ones.
		boolean isAirsense11 = deviceType == RadDeviceType.AIRSENSE_11;

		// @formatter:off
		switch (command) {
			case DISCONNECT:				return new DisconnectRpcRequest(deviceType);
			case DISCARD_PAIR_KEY:			return new DiscardPairKeyRpcRequest(deviceType);
			case ENTER_MASK_FIT:			return new EnterMaskFitRpcRequest(deviceType, 0f);
			case ENTER_STANDBY:				return new EnterStandbyRpcRequest(deviceType);
			case ENTER_THERAPY:				return new EnterTherapyRpcRequest(deviceType);
			case ENTER_TEST_DRIVE:			return new EnterTestDriveRequest(deviceType);
			case GENERATE_AUTH_CODE: 		return new GenerateAuthCodeRpcRequest(deviceType, null, 0);
			// GET_VERSION_EXTRA_INFO, GET and GET_SETTINGS share GetRpcRequest and differ only in
			// the command passed in; the array holds one null entry and is not empty.
			case GET_VERSION_EXTRA_INFO: 	return new GetRpcRequest(RpcCommand.GET_VERSION_EXTRA_INFO, deviceType, new String[]{null});
			case GET: 						return new GetRpcRequest(RpcCommand.GET, deviceType, new String[]{null});
			case GET_SETTINGS:				return new GetRpcRequest(RpcCommand.GET_SETTINGS, deviceType, new String[]{null});
			case GET_DATE_TIME:				return new GetDateTimeRpcRequest(deviceType);
			// For AIRSENSE_11 the request is built with a fixed literal string; for other devices
			// the argument is null.
			case GET_PAIR_KEY:				return isAirsense11 ? new As11GetPairKeyRpcRequest("1234") : new GetPairKeyRpcRequest(null);
			case GET_SESSION_KEY:			return isAirsense11 ? new As11GetSessionKeyRpcRequest("clientId", "masterPairKey") : new GetSessionKeyRpcRequest(null);
			case GET_VERSION: 				return new GetVersionRpcRequest(deviceType);
			case DOWNLOAD_TEST_FILE: 		return new DownloadFileRpcRequest(deviceType);
			case SET:						return new SetRpcRequest(deviceType, new SetRpcParams(null, null, null, 0f, null));
			case START_STREAM: 				return new StreamRpcRequest(deviceType, null, 0, 0);
			case SUBSCRIBE: 				return new SubscriptionNotificationRpcRequest(deviceType, null);
			case CLOUD_COMMUNICATION: 		return new CloudCommNotificationRequest(deviceType, null);
			// @formatter:on
			default:
				AppFileLog.log(AppFileLog.LogType.RPC, "Unknown RPC command: " + command);
				FileUtils.logMessage(false);
				return null;
		}

	}

	/**
	 * Returns the JsonSerializable class that the response to request is parsed into. The command
	 * is read from request, so request must not be null. Unknown commands are logged the same way
	 * as in createRequest and give null.
	 */
	public static Class<? extends JsonSerializable> getResultClass(RpcRequest request) {
		// @formatter:off
		switch (request.getRpcCommand()) {
			// Commands that return no payload answer with a plain boolean.
			case DISCONNECT:             return JsonBoolean.class;
			case DISCARD_PAIR_KEY:       return JsonBoolean.class;
			case ENTER_MASK_FIT: 		 return EnterMaskFitResponse.class;
			// All three flow-generator state changes share one response type.
			case ENTER_STANDBY: 		 return FgStateResponse.class;
			case ENTER_THERAPY: 		 return FgStateResponse.class;
			case ENTER_TEST_DRIVE: 		 return FgStateResponse.class;
			case GENERATE_AUTH_CODE: 	 return AuthCodeResult.class;
			case GET_VERSION_EXTRA_INFO: return GetVersionExtraInfoResponse.class;
			case GET: 			         return GetResponse.class;
			case GET_SETTINGS: 		     return SettingsResponse.class;
			case GET_DATE_TIME:          return GetDateTimeResponse.class;
			// The result class is chosen by the request's runtime class, not by the device type.
			// An As11 request, which createRequest builds for AIRSENSE_11, gets the As11 result;
			// any other request gets the Airmini result.
			case GET_PAIR_KEY:           return (request instanceof As11GetPairKeyRpcRequest ? As11KeyExchangeResult.class : AirminiKeyExchangeResult.class);
			case GET_SESSION_KEY:        return (request instanceof As11GetSessionKeyRpcRequest ? As11KeyExchangeResult.class : AirminiKeyExchangeResult.class);
			case GET_VERSION: 		     return VersionRpc.class;
			case DOWNLOAD_TEST_FILE:     return DownloadFileResponse.class;
			case SET:                    return SetResponse.class;
			case START_STREAM:           return StreamResponse.class;
			case SUBSCRIBE:              return SubscriptionResponse.class;
			case CLOUD_COMMUNICATION:    return CloudCommNotificationRequest.class;
			// @formatter:on
			default:
				AppFileLog.log(AppFileLog.LogType.RPC, "Unknown RPC command: " + request.getCommand());
				FileUtils.logMessage(false);
				return null;
		}
	}

}
