/*
 * Gson TypeToken keeping NotificationRpc<DownloadFileNotification> generic type through erasure
 * for deserialization.
 */
package com.dorvedor.devices.rad.shared.rpc.notification

import com.google.gson.reflect.TypeToken

class FileDataParamType : TypeToken<NotificationRpc<DownloadFileNotification>>()
