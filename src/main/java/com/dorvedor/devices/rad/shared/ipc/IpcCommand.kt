/*
 * Maps the integer ids sent over IPC to commands, each with an optional RpcCommand and a timeout
 * in milliseconds. An incoming id is resolved with fromId against a table built once from all
 * entries, and supportsRpc tells whether the entry carries an RpcCommand.
 */
package com.dorvedor.devices.rad.shared.ipc

import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import java.util.concurrent.TimeUnit

/*
 * The list of IPC commands, each with its id, its optional RpcCommand and its timeout in milliseconds.
 */
enum class IpcCommand @JvmOverloads constructor(val id: Int, val rpcCommand: RpcCommand?, val timeout: Long = TimeUnit.SECONDS.toMillis(15)) {
    REGISTER_HEARTBEAT(1, null, TimeUnit.SECONDS.toMillis(1)),
    POST_AUTHENTICATION(20, null, TimeUnit.SECONDS.toMillis(1)),
    REQUEST_DATA_SYNC_STATE_NOTIFICATION(21, null, TimeUnit.SECONDS.toMillis(1)),
    /**
     * Gives no timeout, so it takes the constructor default of 15 seconds, which is 15000 ms.
     */
    ENTER_THERAPY(100, RpcCommand.ENTER_THERAPY),
    ENTER_MASK_FIT(101, RpcCommand.ENTER_MASK_FIT),
    ENTER_TEST_DRIVE(102, RpcCommand.ENTER_TEST_DRIVE),
    ENTER_STANDBY(103, RpcCommand.ENTER_STANDBY),
    GET_VERSION(104, RpcCommand.GET_VERSION),
    GET_CURRENT_DATE(105, RpcCommand.GET_DATE_TIME),
    GET_SETTINGS(106, RpcCommand.GET_SETTINGS),
    GET(107, RpcCommand.GET),
    SET(108, RpcCommand.SET),
    SUBSCRIBE_NOTIFICATIONS(109, RpcCommand.SUBSCRIBE),
    START_STREAM(110, RpcCommand.START_STREAM),
    GET_PAIR_KEY(111, RpcCommand.GET_PAIR_KEY, TimeUnit.SECONDS.toMillis(10)),
    GET_SESSION_KEY(112, RpcCommand.GET_SESSION_KEY),
    GENERATE_AUTH_CODE(113, RpcCommand.GENERATE_AUTH_CODE),
    DISCARD_PAIR_KEY(114, RpcCommand.DISCARD_PAIR_KEY),
    GET_VERSION_EXTRA_INFO(115, RpcCommand.GET_VERSION_EXTRA_INFO),
    /**
     * Shares RpcCommand.GET with GET, and CHECK_VERSION and APP_SECURITY_UPDATE likewise share
     * theirs, so only id tells entries apart.
     */
    GET_MACHINE_METRICS(116, RpcCommand.GET),
    CHECK_VERSION(117, RpcCommand.GET_VERSION),
    DISCONNECT(118, RpcCommand.DISCONNECT),
    APP_SECURITY_UPDATE(119, RpcCommand.DISCONNECT),
    CLOUD_COMMUNICATION(120, RpcCommand.CLOUD_COMMUNICATION),

    DOWNLOAD_TEST_FILE(150, RpcCommand.DOWNLOAD_TEST_FILE),

    // TEST ONLY
    TEST_CRASH_SERVICE(900, null, TimeUnit.SECONDS.toMillis(1)),
    TEST_IPC_TIMEOUT_SIMULATION(901, null, TimeUnit.SECONDS.toMillis(1)),
    TEST_GET_RECONNECTING_FGS(903, null, TimeUnit.SECONDS.toMillis(30));

    /**
     * False for entries built with a null rpcCommand, such as the heartbeat and test entries.
     */
    fun supportsRpc() = rpcCommand != null

    companion object {
        /**
         * If two entries shared an id, associateBy would keep the later one, so ids must stay
         * distinct.
         */
        private val byId = values().associateBy(IpcCommand::id)

        @JvmStatic
        fun fromId(id: Int): IpcCommand? {
            // An unknown id, e.g. 999, is logged to both FileUtils and AppFileLog and yields null
            // instead of throwing.
            return byId[id].also {
                if (it == null) {
                    val type = AppFileLog.LogType.IPC
                    FileUtils.logMessage(false, type, "ERROR: Don't know how to create IpcCommand for id: $id")
                    val error = "Error!! IpcCommandHandlerFactory: Don't know how to create IpcCommand for id: $id"
                    AppFileLog.log(type, error)
                }
            }
        }
    }
}
