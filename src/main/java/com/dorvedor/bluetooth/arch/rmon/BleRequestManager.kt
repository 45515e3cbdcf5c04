/*
 * Sends JSON requests over a BLE data transport one at a time and routes incoming data either to
 * the pending request or to notification observers. Incoming data arrives through the transport's
 * observable, which picks a parser by characteristic UUID. It is deserialized on one of two
 * single-thread executors and posted back to main-looper handlers. sendRequest records the pending
 * request and starts a TimeoutLooper. A matching response, a timeout or reset clears that request
 * through completeRequest, which then calls the response listener. pendingRequest, timer and
 * responseListener are shared by these paths.
 */
package com.dorvedor.bluetooth.arch.rmon

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.dorvedor.bluetooth.arch.api.BleDataTransport
import com.dorvedor.bluetooth.arch.api.BleMessageParser
import com.dorvedor.bluetooth.arch.api.BleRequestChannel
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleDataType
import com.dorvedor.bluetooth.arch.ble.BleNotification
import com.dorvedor.bluetooth.arch.ble.BleRequest
import com.dorvedor.bluetooth.arch.ble.BleResponse
import com.dorvedor.bluetooth.util.TimeoutLooper
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.model.observable.ObservableNotifier
import com.dorvedor.mon.common.response.RMONResponse
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.Transient

internal class BleRequestManager(
    private val encoderManager: BleDataTransport,
    private val serializers: Map<UUID, BleMessageParser>
) :
    BleRequestChannel {

    /**
     * Observers of decoded notifications; reset removes them all, so they must re-register
     * afterwards.
     */
    override val notifications: ObservableNotifier<BleNotification> = ObservableNotifier()

    /**
     * Receives raw JSON when the notification parser returns a String instead of a
     * BleNotification.
     */
    val responseObservable = ObservableNotifier<JsonString?>()

    init {
        // Anything that is not BleData carrying a JsonString is ignored, which is what makes the
        // cast below hold.
        encoderManager.getDataObservable().addObserver { _, o ->
            if (o is BleData<*>) {
                val data = o.data
                if (data is JsonString) {
                    handleIncomingData(o as BleData<JsonString>)
                }
            }
        }
    }

    /**
     * Timeout of the pending request; startTimeout cancels any previous one, so at most one is
     * kept.
     */
    @Transient
    private var timer: TimeoutLooper? = null
    /**
     * Null means no response is awaited; only non-notification requests are stored here.
     */
    var pendingRequest: BleRequest? = null
        private set
    /**
     * Overwritten on every sendRequest, notification requests included, and called by
     * completeRequest.
     */
    private var responseListener: BleRequestChannel.ResponseCallback? = null

    override fun sendRequest(request: BleRequest, callback: BleRequestChannel.ResponseCallback?) {
        // A non-READ pending request blocks new non-notification requests, which are logged and
        // dropped without calling their callback. A pending READ is replaced instead: the new
        // request becomes pendingRequest and startTimeout cancels the READ's timer.
        if (!request.isNotificationRequest) {
            pendingRequest?.let {
                if (it.bleDataType != BleDataType.READ) {
                    AppFileLog.logWithSubType(
                        AppFileLog.LogType.Request,
                        "OUT",
                        "ERROR!! TRYING TO SEND A REQUEST WHEN RESPONSE NOT RECEIVED! New Request: " + request.toJson() + " Waiting Request: " + it.toJson()
                    )
                    return
                }
            }
        }
        responseListener = callback
        if (!request.isNotificationRequest) {
            pendingRequest = request
            // Requests without a callback get the shared no-op EMPTY_CALLBACK.
            request.callback ?: run {
                request.callback = EMPTY_CALLBACK
            }
            // The timeout is in milliseconds; notification requests skip both the pending slot and
            // the timer.
            startTimeout(request.timeout)
        }

        encoderManager.sendData(
            BleData<JsonString>(
                request.service,
                request.characteristic,
                request.bleDataType,
                JsonString(request.toJson())
            )
        )
    }

    /**
     * Clearing the field makes repeated calls harmless.
     */
    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun publishNotification(notificationJson: BleNotification) {
        notifications.notifyChange(notificationJson)
    }

    override fun pullTxData() {
        encoderManager.pullTxData()
    }

    private fun publishResponse(response: JsonString?) {
        responseObservable.notifyChange(response)
    }

    /**
     * Runs on the main thread through responseHandler. Only a response the pending request matches
     * cancels the timer, reaches the request and completes it. A response that arrives after a
     * timeout finds pendingRequest null and is only logged.
     */
    fun handleResponse(response: BleResponse) {
        if (pendingRequest?.matchesBleResponse(response) == true) {
            cancelTimer()
            pendingRequest?.handleResponse(response)
            completeRequest()
        } else {
            AppFileLog.logWithSubType(
                AppFileLog.LogType.Request,
                "IN",
                response.toJson() + " Error!! Received response for an unknown/timed-out Request"
            )
        }
    }

    /**
     * Any pending request is treated as timed out before observers are removed; completeRequest
     * then still calls the current listener.
     */
    override fun reset() {
        cancelTimer()
        pendingRequest?.callback?.onTimeout()
        notifications.deleteObservers()
        responseObservable.deleteObservers()
        completeRequest()
    }

    override fun resetSessionKey() {
        encoderManager.resetSessionKey()
    }

    /**
     * Data is dropped when its JSON is null, when no parser is registered for its characteristic,
     * or when it is neither a response nor a notification. The response check comes first. Data
     * that matches the pending request is therefore handled only as a response, even if the parser
     * would also accept it as a notification.
     */
    fun handleIncomingData(data: BleData<JsonString>) {
        val jsonPayload = data.data.toJson() ?: return
        val serializer: BleMessageParser? = serializers.get(data.characteristic)
        if (serializer == null) {
            return
        }

        val deserializer: BleDeserializer

        AppLog.debug("com.dorvedor.mon.request", "NCP decode: $jsonPayload")
        if (pendingRequest?.let { serializer.matchesResponse(it, data) } == true) {
            deserializer = ResponseDeserializer(serializer)
            // Responses are dispatched with priority, so they jump ahead of messages already
            // queued on the main looper.
            responseExecutor.execute(
                ResponseDispatcher(responseHandler, data, true, deserializer)
            )
            return
        }
        if (serializer.isNotification(data)) {
            deserializer = NotificationDeserializer(serializer)
            notificationExecutor.execute(
                ResponseDispatcher(notificationHandler, data, false, deserializer)
            )
            return
        }
    }

    override fun setSessionKey(sessionKey: String) {
        encoderManager.setSessionKey(sessionKey)
    }

    /**
     * These handlers are assigned in the second init block; Kotlin runs initializers in
     * declaration order.
     */
    private val responseHandler: Handler
    private val notificationHandler: Handler

    init {
        // Both handlers use the main looper, so handleResponse, publishNotification and
        // publishResponse run on the main thread.
        responseHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    UPDATE_PARAMS -> {
                        val result = msg.obj
                        // Parse errors arrive as returned values, not thrown exceptions, because
                        // the deserializers return them; any other result type is ignored.
                        if (result is BleResponse) {
                            handleResponse(result)
                        } else if (result is JsonParseException) {
                            AppLog.error("com.dorvedor.mon.request", "Error decoding Fig result", result)
                        }
                    }
                }
            }
        }

        notificationHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    UPDATE_PARAMS -> {
                        val result = msg.obj
                        // A notification parse may yield a BleNotification, a raw String sent to
                        // responseObservable, or a parse error.
                        if (result is BleNotification) {
                            publishNotification(result)
                        } else if (result is String) {
                            publishResponse(JsonString(result))
                        } else if (result is JsonParseException) {
                            AppLog.error("com.dorvedor.mon.request", "Error deserializing result", result)
                        }
                    }
                }
            }
        }
    }

    /**
     * One worker with an unbounded queue decodes responses in arrival order. Notifications run on
     * their own executor, so their decoding does not hold up responses.
     */
    private val responseExecutor =
        ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, LinkedBlockingQueue())

    private val notificationExecutor =
        ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, LinkedBlockingQueue())

    /**
     * Runs on an executor thread: it deserializes the data, then posts the result to the handler
     * under UPDATE_PARAMS. With priority it uses sendMessageAtFrontOfQueue; otherwise the message
     * goes to the back of the queue.
     */
    internal class ResponseDispatcher(
        handler: Handler,
        bleData: BleData<JsonString>,
        priority: Boolean,
        deserializer: BleDeserializer
    ) : Runnable {
        private val handler: Handler
        private val bleData: BleData<JsonString>
        private val priority: Boolean
        private val deserializer: BleDeserializer

        init {
            this.handler = handler
            this.bleData = bleData
            this.priority = priority
            this.deserializer = deserializer
        }

        override fun run() {
            val message: Any? = deserializer.deserialize(bleData)
            if (priority) {
                handler.sendMessageAtFrontOfQueue(
                    Message.obtain(
                        handler,
                        UPDATE_PARAMS,
                        message
                    )
                )
            } else {
                Message.obtain(handler, UPDATE_PARAMS, message)
                    .sendToTarget()
            }
        }
    }

    /**
     * The result is either a decoded object or a JsonParseException returned instead of thrown, so
     * the executor thread keeps running and the main handler can log the error.
     */
    interface BleDeserializer {
        fun deserialize(rawBleData: BleData<JsonString>): Any?
    }

    private class ResponseDeserializer(val serializer: BleMessageParser) :
        BleDeserializer {
        override fun deserialize(rawBleData: BleData<JsonString>): Any? {
            try {
                return serializer.deserializeResponse(rawBleData)
            } catch (e: JsonParseException) {
                // The returned exception's message holds the whole BleData serialized by Gson.
                return JsonParseException("Unrecognized JSON: " + Gson().toJson(rawBleData))
            }
        }
    }

    private class NotificationDeserializer(val serializer: BleMessageParser) :
        BleDeserializer {
        override fun deserialize(rawBleData: BleData<JsonString>): Any? {
            try {
                return serializer.deserializeNotification(rawBleData)
            } catch (e: JsonParseException) {
                return JsonParseException("Unrecognized JSON: " + Gson().toJson(rawBleData))
            }
        }
    }

    /**
     * The request is cleared before the listener runs, so a listener that sends the next request
     * passes the busy guard in sendRequest.
     */
    private fun completeRequest() {
        pendingRequest = null
        responseListener?.onResponse()
    }

    /**
     * On expiry the timer logs the request, calls its onTimeout and completes it. The listener
     * therefore fires for timeouts as well as for responses.
     */
    private fun startTimeout(timeoutInMilliseconds: Long) {
        cancelTimer()
        val looper = TimeoutLooper(timeoutInMilliseconds) {
            pendingRequest?.let {
                AppFileLog.logWithSubType(
                    AppFileLog.LogType.Request,
                    "TIMEOUT",
                    it.toJson()
                )
            }
            pendingRequest?.callback?.onTimeout()
            completeRequest()
        }

        timer = looper
        looper.start()
    }

    companion object {
        // Message code of the deserialized results posted to the main-thread handlers
        private const val UPDATE_PARAMS = 17

        /**
         * Shared no-op callback given to requests sent without one.
         */
        private val EMPTY_CALLBACK: BleRequest.BleCallback = object : BleRequest.BleCallback {
            override fun onError(response: RMONResponse<*>?) {
            }

            override fun onSuccess(response: RMONResponse<JsonSerializable>?) {
            }

            override fun onTimeout() {
            }
        }
    }
}
