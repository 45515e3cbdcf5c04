/*
 * Numbers the notifications sent over IPC; fromId returns null for an id that no entry has.
 */
package com.dorvedor.devices.rad.shared.ipc

enum class IpcNotification(val id: Int) {
    DEVICE_DISCOVERED(1000),
    CURRENT_STATUS_NOTIFICATION(1001),
    BLUETOOTH_DISCOVERY_ENDED(1002),
    BLUETOOTH_DISCOVERY_STARTED(1003),
    UPGRADE_STATUS(1004),
    DATA_NOTIFICATION(1005),
    SUBSCRIPTION_NOTIFICATION(1006),
    STREAM_DATA(1007),
    ERASE_DATA(1008),
    SYNCING_DATA(1009),
    DATA_SYNC_COMPLETE(1010),
    FG_RECONNECT(1011),
    DOWNLOAD_FILE_NOTIFICATION(1012),
    CLOUD_SYNCING(10013);

    companion object {

        /**
         * Equals the lowest id here and sits above every IpcCommand id, which stop at 903.
         */
        const val MINIMUM_NOTIFICATION_ID = 1000
        private val byId = values().associateBy(IpcNotification::id)

        @JvmStatic
        fun fromId(id: Int): IpcNotification? {
            return byId[id]
        }
    }
}
