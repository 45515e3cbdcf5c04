package com.dorvedor.bluetooth.arch.request

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.dorvedor.bluetooth.arch.api.AccessoryRequestHandler
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import java.io.Serializable

/**
 * The base class of all requests sent to an accessory.<br></br>
 * <br></br>
 * Subclasses must implement:
 *
 *  * [commandName]
 * : the action requested by the request
 *  * [timeout]
 * : the time allowed before the request times out
 *  * [handler]
 * : creates the appropriate [AccessoryRequestHandler].
 *
 *
 *
 * @param commandId
 * The command to execute
 * @param deviceId
 * The device the request is sent to
 * @param data
 * Optional data associated with the command
 *
 */
abstract class AccessoryRequest @JvmOverloads constructor(
    @JvmField val commandId: Int,
    val deviceId: String,
    val data: Bundle? = null,
    val responseCallback: ResponseCallback<AccessoryResponse>? = null,
    accessoryTimeoutCallback: AccessoryTimeoutCallback? = null
) : Serializable {
    /**
     * Taken from a process-wide counter that starts at 0 and rises by one per request created.
     */
    val id: Int

    interface AccessoryTimeoutCallback {
        fun onTimeout(commandId: Int)
    }

    private var timeoutLooper: TimeoutLooper? = null
    /**
     * A set, so adding the same callback twice notifies it once.
     */
    val accessoryTimeoutCallbacks: MutableSet<AccessoryTimeoutCallback> = HashSet()
    fun addTimeoutCallback(callback: AccessoryTimeoutCallback) {
        accessoryTimeoutCallbacks.add(callback)
    }

    /**
     * Cancels the timeout when the execution is done
     */
    fun cancelTimeout() {
        // Calling this more than once is a no-op after the first call.
        if (timeoutLooper != null) {
            timeoutLooper!!.cancel()
        }
        timeoutLooper = null
    }

    /**
     * Gets the name of the command.
     *
     */
    abstract val commandName: String

    /**
     * Time allowed for the completion of the execution.
     *
     */
    abstract val timeout: Long

    /**
     * Creates the handler associated to the request
     *
     */
    abstract val handler: AccessoryRequestHandler<JsonSerializable>?

    /**
     * Assigns the request id, registers the optional timeout callback
     * and starts the timeout.
     */
    init {
        // This runs in the base constructor, before subclass fields are set. A timeout backed by a
        // subclass field reads 0 here and so starts no timer.
        id = counterId++
        accessoryTimeoutCallback?.let { addTimeoutCallback(it) }
        // A timeout of 0 means the request never times out.
        if (timeout != 0L) {
            startTimeout(timeout)
        }
    }

    /**
     * Starts the timeout where the limit of execution is respected.<br></br>
     * If the timeout is reached, notifies the timeout callbacks
     *
     */
    private fun startTimeout(timeoutSeconds: Long) {
        timeoutLooper = TimeoutLooper(timeoutSeconds) {
            // With no callbacks registered, expiry is silent and not logged.
            if (accessoryTimeoutCallbacks.isEmpty()) {
                return@TimeoutLooper
            }
            AppFileLog.log(
                AppFileLog.LogType.IPC,
                "Error!! Timeout in IPC Command:$commandName"
            )
            for (callback in accessoryTimeoutCallbacks) {
                AppLog.debug(
                    LOG_TAG,
                    "IPC Command: $commandName scheduleTimeout execute onTimeout"
                )
                callback.onTimeout(commandId)
            }
        }
        timeoutLooper!!.start()
    }

    /**
     * Sends the response in the UI Thread
     *
     * @param response
     * The response executed by the request handler
     */
    fun onResponse(response: RMONResponse<AccessoryResponse>) {
        // Posts to the main looper, so the callback runs on the UI thread whatever thread
        // responds. With no callback, the response is dropped.
        Handler(Looper.getMainLooper()).post(Runnable {
            if (responseCallback != null) {
                responseCallback.onResponse(response)
            }
        })
    }

    override fun toString(): String {
        return commandName
    }

    companion object {
        private const val LOG_TAG = "com.dorvedor.mon.ipc"
        private var counterId = 0
    }
}
