/*
 * Sorts and parses JSON text received over BLE with whole-string regex checks. Text with a
 * "result" key counts as a response, and text with a "method" key but no "result" or "error" key
 * counts as a notification. Each kind is then handed to its shared RPC parser, and notifications
 * carry the characteristic they arrived on.
 */
package com.dorvedor.devices.rad.airmini.fig;

import com.dorvedor.bluetooth.arch.api.BleMessageParser;
import com.dorvedor.bluetooth.arch.ble.BleData;
import com.dorvedor.bluetooth.arch.ble.BleNotification;
import com.dorvedor.bluetooth.arch.ble.BleRequest;
import com.dorvedor.bluetooth.arch.ble.BleResponse;
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc;
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc;
import com.dorvedor.mon.common.model.json.JsonString;

public class AirminiMessageProtocol implements BleMessageParser {
    @Override
    public BleResponse deserializeResponse(BleData<JsonString> bleData) {
        return ResponseRpc.fromJson(bleData.getData().toJson());
    }

    @Override
    public BleNotification deserializeNotification(BleData<JsonString> bleData) {
        return NotificationRpc.fromJson(bleData.getCharacteristic(), bleData.getData().toJson());
    }

    @Override
    public boolean matchesResponse(BleRequest bleRequest, BleData<JsonString> bleData) {
        // The request argument is not consulted, so any message with a result key counts as the
        // reply to whatever request is asked about.
        return containsResult(bleData.getData().toJson());
    }

    public boolean containsResult(String json) {
        // String.matches must cover the whole string, hence the leading and trailing .*; either
        // quote style is accepted and whitespace may come before the colon, so {"result": 1}
        // matches.
        return json.matches(".*['\"]result['\"]\\s*:.*");
    }

    @Override
    public boolean isNotification(BleData<JsonString> bleData) {
        final String json = bleData.getData().toJson();

        // a notification carries a method but neither a result nor an error
        return json.matches(".*['\"]method['\"].*") && !containsResult(json) && !containsError(json);
    }

    public boolean containsError(String json) {
        return json.matches(".*['\"]error['\"]\\s*:.*");
    }
}
