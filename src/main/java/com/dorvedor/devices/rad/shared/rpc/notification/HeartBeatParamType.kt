/*
 * Gson TypeToken keeping NotificationRpc<String> generic type through erasure for deserialization.
 */
package com.dorvedor.devices.rad.shared.rpc.notification

import com.google.gson.reflect.TypeToken

class HeartBeatParamType : TypeToken<NotificationRpc<String>>()
