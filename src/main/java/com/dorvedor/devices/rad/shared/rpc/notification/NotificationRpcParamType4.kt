package com.dorvedor.devices.rad.shared.rpc.notification

import com.google.gson.reflect.TypeToken

/**
 * Captures the same NotificationRpc<String> type as HeartBeatParamType for Gson
 * deserialization.
 */
class NotificationRpcParamType4 : TypeToken<NotificationRpc<String>>()
