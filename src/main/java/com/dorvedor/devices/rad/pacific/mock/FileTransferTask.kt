/*
 * Streams an input stream to the app as file-data notifications, in place of a device-to-app file
 * transfer. doInBackground reads 1024-byte chunks and sends each one through the channel tagged
 * with the file id, asking for confirmation. When the stream ends, it sends one last notification
 * flagged as final, without confirmation.
 */
package com.dorvedor.devices.rad.pacific.mock

import android.os.AsyncTask
import com.dorvedor.devices.rad.shared.rpc.notification.DownloadFileNotification
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc.NotificationRpcParamType
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import java.io.IOException
import java.io.InputStream

/**
 * Asynchronous task to simulate file download(simulate file transfer from device to app)
 *
 * params must be in the following order:
 * [0] input stream of the file
 * [1] notificationChannel
 * [2] fileId
 */
class FileTransferTask : AsyncTask<Any?, Void?, Void?>() {

    override fun doInBackground(vararg params: Any?): Void? {
        val notificationType: NotificationRpcParamType = NotificationRpcParamType.FILE_DATA
        val input = params[0] as InputStream
        val notificationChannel = params[1] as PacificSim.NotificationChannel
        val fileId = params[2] as Int
        try {
            val buffer = ByteArray(1024)
            var length = 0
            // read may return fewer than 1024 bytes, so only the first length bytes are encoded.
            // For example, a 2500-byte stream read in full chunks gives notifications of 1024,
            // 1024 and 452 bytes, then -1 ends the loop.
            while (input.read(buffer, 0, buffer.size).also { length = it } != -1) {
                val notification = DownloadFileNotification(fileId, false, FileUtils.toHexStringRange(buffer, 0, length))
                val response: NotificationRpc<*> = NotificationRpc(notificationType.method, notification)
                notificationChannel.sendNotification(response, true)
            }
            // The true flag marks the end of the file. This is sent even when the stream was empty
            // from the start.
            val notification = DownloadFileNotification(fileId, true, "")
            val response: NotificationRpc<*> = NotificationRpc(notificationType.method, notification)
            notificationChannel.sendNotification(response, false)
        } catch (e: IOException) {
            AppLog.error(TAG_OTA, "Error!! File transfer failed. Exception = $e")
        }
        return null
    }

    companion object {
        private const val TAG_OTA = "com.dorvedor.mon.ota"
    }
}
