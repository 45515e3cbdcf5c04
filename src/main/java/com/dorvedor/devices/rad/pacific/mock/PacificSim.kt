/*
 * Simulates a device that answers JSON-RPC requests over BLE and pushes notifications, backed by a
 * PacificMockController that holds the simulated state and response templates. respond pulls the
 * method and id out of the raw request JSON with regexes and resolves the command. It then returns
 * a formatted template, changes controller state, or starts stream threads and a file transfer.
 * The controller reports state changes back through onDataChanged. That method stops the stream
 * threads on idle, standby or system error, and forwards changes as subscription notifications
 * once a SUBSCRIBE has been handled. The stream threads and the subscribed-type list are shared
 * between request handling and these callbacks.
 */
package com.dorvedor.devices.rad.pacific.mock

import android.os.Handler
import android.os.Looper
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.devices.rad.pacific.rpc.request.As11GetPairKeyRpcRequest
import com.dorvedor.devices.rad.shared.connection.FgState
import com.dorvedor.devices.rad.shared.connection.RadDeviceType
import com.dorvedor.devices.rad.shared.model.DownloadFileResponse
import com.dorvedor.devices.rad.shared.rpc.base.RpcCommand
import com.dorvedor.devices.rad.shared.rpc.base.RpcRequestResponseFactory
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc
import com.dorvedor.devices.rad.shared.rpc.notification.NotificationRpc.NotificationRpcParamType
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.DataType
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.Event
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.EventType
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification.ValueType
import com.dorvedor.devices.rad.shared.rpc.request.SetRpcRequest
import com.dorvedor.devices.rad.shared.rpc.request.StreamRpcRequest
import com.dorvedor.devices.rad.shared.rpc.request.SubscriptionNotificationRpcRequest
import com.dorvedor.devices.rad.shared.rpc.response.ErrorRpc
import com.dorvedor.devices.rad.shared.rpc.response.ResponseRpc
import com.dorvedor.devices.rad.shared.rpc.response.StreamResponse
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.json.JsonString
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.regex.Pattern

/**
 * Every notification leaves through notificationChannel, whether it is a subscription event,
 * stream data or a file chunk.
 */
class PacificSim(private val mockController: PacificMockController, private val notificationChannel: NotificationChannel) : PacificMockController.DataChangeListener {
    /**
     * Only START_STREAM creates and starts the two stream threads. Each is set back to null when
     * stopped, so the isAlive checks treat a stopped thread like a missing one.
     */
    private var streamThread: RampStreamThread? = null
    private var leakStreamThread: MaskFitStreamThread? = null
    private var streamId = 2
    /**
     * Defaults to 1 until a SUBSCRIBE request supplies its own id. Every later subscription
     * notification carries the latest value.
     */
    private var subscriptionId = 1
    /**
     * Keyed by lowercase method name, for example "getsettings" or "get"; a missing key passes
     * null to formatRpcRequest.
     */
    private var responseTemplates: HashMap<String, String> = hashMapOf()
    /**
     * Stays empty until the first SUBSCRIBE, so earlier data changes are only logged.
     */
    private var subscribedTypes = mutableListOf<DataType?>()

    init {
        // Registers as the change listener so that controller state changes reach onDataChanged.
        // The templates are read once, here.
        mockController.setChangeListener(this)
        responseTemplates = mockController.settings
    }

    /**
     * For STATE and TEST_DRIVE_STATE, an idle, standby or system-error value stops both stream
     * threads. Running, mask-fit and therapy values only log when no matching thread is alive,
     * because threads are never started from here. Any data type is then forwarded only if it is
     * subscribed.
     */
    override fun onDataChanged(dataType: DataType?, valueType: ValueType?) {
        if (dataType == DataType.STATE || dataType == DataType.TEST_DRIVE_STATE) {
            when (valueType) {
                (ValueType.IDLE),
                (ValueType.STANDBY),
                (ValueType.SYSTEM_ERROR) -> {
                    stopLeakStreamThread()
                    stopStreamThread()
                }
                (ValueType.RUNNING),
                (ValueType.MASK_FIT) -> {
                    if (leakStreamThread == null || leakStreamThread?.isAlive != true) {
                        AppLog.debug(TAG, "Mask fit thread has not been initiated by START_STREAM!")
                    }
                }
                (ValueType.THERAPY) -> {
                    if (streamThread == null || streamThread?.isAlive != true) {
                        AppLog.debug(TAG, "Stream thread has not been initiated by START_STREAM!")
                    }
                }
                else -> {}
            }
        }
        // Every data type takes the else branch. dataType must be non-null when it is not
        // subscribed, because the log line uses !!.
        when (dataType) {
            else -> {
                if (subscribedTypes.contains(dataType)) {
                    val notification = buildSubscriptionNotification(subscriptionId, dataType, valueType)
                    notificationChannel.sendNotification(notification, false)
                } else {
                    AppLog.debug(TAG, "PacificSim ignoring event notification - not subscribed to ${dataType!!.serializedName}")
                }
            }
        }
    }

    @Throws(InterruptedException::class)
    fun respond(data: BleData<JsonString>): JsonString? {
        AppLog.debug(TAG, "PacificSim IN:    ${data.toJson()}")
        Thread.sleep(300)
        val response = buildResponse(data)
        if (response?.isNotEmpty() == true) {
            AppLog.debug(TAG, "PacificSim OUT:   $response")
            return JsonString(response)
        }
        return null
    }

    /**
     * The controller's current value type picks the thread: TEST_DRIVE or MASK_FIT starts a
     * MaskFitStreamThread, and anything else starts a RampStreamThread. A START_STREAM that
     * arrives while the chosen thread is alive is ignored, although its response has already been
     * built. A dead thread reference is cleared before the new thread replaces it.
     */
    private fun startStream(data: BleData<JsonString>, request: StreamRpcRequest) {
        val streamDataTypes = listOf(ValueType.TEST_DRIVE, ValueType.MASK_FIT)
        if (streamDataTypes.contains(mockController.valueType)) {
            if (leakStreamThread?.isAlive == true) {
                AppLog.debug(TAG, "Received START_STREAM request - stream with leak thread already running")
                return
            }
            stopLeakStreamThread()
            leakStreamThread = MaskFitStreamThread(mockController, data.characteristic, request, notificationChannel)
            leakStreamThread?.start()
        } else {
            if (streamThread?.isAlive == true) {
                AppLog.debug(TAG, "Received START_STREAM request - stream thread already running")
                return
            }
            stopStreamThread()
            streamThread = RampStreamThread(mockController, data.characteristic, request, notificationChannel)
            streamThread?.start()
        }
    }

    /**
     * Returns null when there is no payload, no "method" match or no "id" match, and also for the
     * commands that send no reply. Otherwise it returns the JSON text of the response.
     */
    private fun buildResponse(data: BleData<JsonString>): String? {
        val jsonRpc = data.data?.toJson() ?: return null
        // The patterns match the raw text with no whitespace after the colon. For
        // {"method":"Get","id":7,...} the method is "Get" and the id is 7. Only the first match of
        // each is used.
        val methodMatcher = methodPattern.matcher(jsonRpc)
        val method = (if (methodMatcher.find()) methodMatcher.group(1) else null) ?: return null
        val idMatcher = idPattern.matcher(jsonRpc)
        if (idMatcher.find()) {
            val id = idMatcher.group(1)?.toInt() ?: 0

            // somehow there is 2 command GET for different commands
            // resolve this to the actual command
            var command = RpcCommand.fromMethod(method)
            // A "Get" method is resolved by its parameter names, so GET_SETTINGS and
            // GET_VERSION_EXTRA_INFO use fixed template keys instead of the method name.
            if (method == "Get") {
                RpcRequestResponseFactory.createRequest(RpcCommand.GET, RadDeviceType.AIRSENSE_11)
                command = resolveGetCommand(jsonRpc)
            } else {
                RpcRequestResponseFactory.createRequest(command, RadDeviceType.AIRSENSE_11)
            }

            when(command) {
                RpcCommand.DISCONNECT -> {
                    AppLog.debug(TAG, "Not generating response for disconnect")
                    return null
                }
                RpcCommand.CLOUD_COMMUNICATION -> {
                    AppLog.debug(TAG, "PacificSim - CLOUD_COMMUNICATION do not send response")
                    return null
                }
                RpcCommand.SUBSCRIBE -> {
                    // Each SUBSCRIBE appends these four types again, so duplicates build up and
                    // resendSubscribedTypes replays each type once per copy.
                    subscribedTypes.addAll(listOf(DataType.TEST_DRIVE_STATE, DataType.STATE, DataType.RECOVERABLE_ERROR, DataType.SYSTEM_ERROR))
                    subscriptionId = SubscriptionNotificationRpcRequest.fromJson(jsonRpc, RadDeviceType.AIRSENSE_11).id
                    // After 500 ms, resendSubscribedTypes runs on the main thread and pushes every
                    // subscribed type back into the controller. The response returned below goes
                    // out before that, once respond's 300 ms sleep is over.
                    Handler(Looper.getMainLooper()).postDelayed(::resendSubscribedTypes, 500)

                    val key = method.lowercase()
                    val json = mockController.formatRpcRequest(id, command, responseTemplates[key])
                    // The template is expected to hold the literal "subscriptionId":6, which is
                    // rewritten to the requested id. If the template has no such text, the JSON is
                    // left unchanged. The !! throws if formatting returned null.
                    return json!!.replace("\"subscriptionId\":6", "\"subscriptionId\":$subscriptionId")
                }
                RpcCommand.GET_SETTINGS -> {
                    return mockController.formatRpcRequest(id, command, responseTemplates["getsettings"])
                }
                RpcCommand.GET_VERSION_EXTRA_INFO -> {
                    return mockController.formatRpcRequest(id, command, responseTemplates["getserialnumber"])
                }
                RpcCommand.SET -> {
                    val setRpc = SetRpcRequest.fromJson(jsonRpc, RadDeviceType.AIRSENSE_11)
                    // A missing pressure counts as 0f. A nonzero pressure wins over
                    // requestTestDriveState, so a Set request carrying both only changes the
                    // target pressure.
                    val pressure = setRpc.params.testDrivePressure ?: 0f
                    val type = setRpc.params.requestTestDriveState
                    return when {
                        pressure != 0f -> {
                            // The response echoes the request JSON under its id and is built
                            // before the controller state changes.
                            val response = ResponseRpc(setRpc.id, ResponseRpc(setRpc.id, jsonRpc)).toJson()
                            mockController.setTargetPressure(pressure)
                            response
                        }
                        type != null -> {
                            val response = ResponseRpc(setRpc.id, ResponseRpc(setRpc.id, jsonRpc)).toJson()
                            mockController.setTertiaryValueType(type)
                            response
                        }
                        else -> mockController.formatRpcRequest(id, command, responseTemplates[method.lowercase()])
                    }
                }
                RpcCommand.GET -> return mockController.formatRpcRequest(id, command, responseTemplates["get"])
                RpcCommand.GET_VERSION -> return mockController.formatRpcRequest(id, command, responseTemplates[method.lowercase()])
                RpcCommand.GET_PAIR_KEY -> {
                    val rpcObject = As11GetPairKeyRpcRequest.fromJson(jsonRpc)
                    return when {
                        rpcObject.params.passKey == "1234" -> mockController.formatRpcRequest(id, command, responseTemplates["getpairkey"])
                        else -> mockController.formatRpcRequest(id, command, responseTemplates["getpairkey"]) // bad secret
                    }
                }
                RpcCommand.ENTER_MASK_FIT -> {
                    // While the controller is in SYSTEM_ERROR, the request gets an error reply and
                    // the controller state is left untouched.
                    return if (mockController.valueType == ValueType.SYSTEM_ERROR) {
                        val response = ErrorRpc(-11101, mockController.deviceName, ErrorRpc.State(FgState.SYSTEM_ERROR))
                        ResponseRpc(id, response).toJson()
                    } else {
                        val key = method.lowercase()
                        // The template is formatted before the leak thread stops and the value
                        // type changes.
                        val response = mockController.formatRpcRequest(id, command, responseTemplates[key])
                        stopLeakStreamThread()
                        mockController.setSecondaryValueType(ValueType.MASK_FIT)
                        response
                    }
                }
                RpcCommand.ENTER_TEST_DRIVE -> {
                    val key = method.lowercase()
                    val response = mockController.formatRpcRequest(id, command, responseTemplates[key])
                    // The response is formatted first. Then the secondary, tertiary and primary
                    // value types are set, in that order.
                    mockController.setSecondaryValueType(ValueType.TEST_DRIVE)
                    mockController.setTertiaryValueType(ValueType.IDLE)
                    mockController.setPrimaryValueType(ValueType.NO_ERROR)
                    return response
                }
                RpcCommand.ENTER_STANDBY -> {
                    val key = method.lowercase()
                    val response = mockController.formatRpcRequest(id, command, responseTemplates[key])
                    mockController.setSecondaryValueType(ValueType.STANDBY)
                    mockController.setPrimaryValueType(ValueType.NO_ERROR)
                    return response
                }
                RpcCommand.START_STREAM -> {
                    // For example, dataIds [3, 5] give a reply acknowledging 3 and 5 with true, in
                    // request order. The reply is built before startStream runs, so it is returned
                    // even when a running thread causes the request to be ignored.
                    val request = StreamRpcRequest.fromJson(jsonRpc, RadDeviceType.AIRSENSE_11)
                    streamId = request.id
                    // reply
                    val idsArray = Array(request.params.dataIds.size) { i -> StreamResponse.StreamResponseIds(request.params.dataIds[i], true) }
                    val response = ResponseRpc(request.id, StreamResponse(request.id, idsArray)).toJson()
                    startStream(data, request)
                    return response
                }
                RpcCommand.DOWNLOAD_TEST_FILE -> {
                    var json: String? = null
                    val name = "random_300K.bin"
                    try {
                        // If hashing fails, json stays null, so no reply is sent, but the transfer
                        // below still starts.
                        val hash = mockController.getFileHash(name)
                        // The 12 here is the same file id passed to FileTransferTask below, so the
                        // reply and the chunk notifications refer to the same file.
                        val response = ResponseRpc(id, DownloadFileResponse(12, name, 307200, hash))

                        json = response.toJson()
                    } catch (e: IOException) {
                        AppLog.error(TAG_OTA, "Failed to transfer asset file: $name")
                    } catch (e: NoSuchAlgorithmException) {
                        AppLog.error(TAG_OTA, "Failed to transfer asset file: $name")
                    }
                    try {
                        val task = FileTransferTask()
                        // The arguments follow the order that FileTransferTask expects: stream,
                        // channel, file id. The chunks are sent from AsyncTask's background
                        // thread. An IOException from openTestFile skips the transfer, but the
                        // reply is still returned.
                        task.execute(mockController.openTestFile(name), notificationChannel, 12)
                    } catch (e: IOException) {
                        AppLog.error(TAG_OTA, "Error!! File transfer failed. Exception = $e")
                    }
                    return json
                }
                else -> {
                    AppLog.debug(TAG, "PacificSim - ${command!!.name} not supported")
                    return null
                }
            }
        }
        return null
    }

    /**
     * The settings names are checked before SerialNumber, so a Get naming both FGState and
     * SerialNumber resolves to GET_SETTINGS. A match anywhere in the text counts, not only inside
     * the params.
     */
    private fun resolveGetCommand(jsonRpc: String?): RpcCommand {
        if (jsonRpc == null || jsonRpc.isEmpty()) return RpcCommand.GET
        val settingsMatcher = settingsPattern.matcher(jsonRpc)
        val serialNumberMatcher = serialNumberPattern.matcher(jsonRpc)
        return when {
            settingsMatcher.find() -> RpcCommand.GET_SETTINGS
            serialNumberMatcher.find() -> RpcCommand.GET_VERSION_EXTRA_INFO
            else -> RpcCommand.GET
        }
    }

    /**
     * Wraps a single CHANGE event, stamped with the current time, in a subscribed-event
     * notification. dataType must be non-null because of the !!.
     */
    private fun buildSubscriptionNotification(subscriptionId: Int, dataType: DataType?, valueType: ValueType?): NotificationRpc<SubscriptionNotification> {
        val events = arrayOf(Event(EventType.CHANGE, Date(), null, valueType))
        val data = SubscriptionNotification(dataType!!, subscriptionId, events)
        return NotificationRpc(NotificationRpcParamType.SUBSCRIBED_EVENT.method, data)
    }

    private fun stopStreamThread() {
        streamThread?.stopStream()
        streamThread = null
    }

    private fun stopLeakStreamThread() {
        leakStreamThread?.stopStream()
        leakStreamThread = null
    }

    /**
     * Feeds each subscribed type back into the controller, in the order they were added,
     * duplicates included.
     */
    private fun resendSubscribedTypes() {
        subscribedTypes.forEach {
            mockController.setDataType(it!!)
        }
    }

    interface NotificationChannel {
        /**
         * FileTransferTask sets shouldWaitForConfirmation to true for data chunks and false for
         * the closing notification. Subscription notifications always pass false.
         */
        fun sendNotification(notification: NotificationRpc<*>, shouldWaitForConfirmation: Boolean)
        fun sendResponse(data: BleData<JsonString>)
    }

    companion object {
        private const val TAG = "com.dorvedor.mon.sim"
        private const val TAG_OTA = "com.dorvedor.mon.ota"

        /**
         * The method must be word characters only, and the id must be an unquoted run of digits.
         */
        private val methodPattern: Pattern = Pattern.compile("\"method\":\"(\\w+)\"")
        private val idPattern: Pattern = Pattern.compile("\"id\":(\\d+)")
        /**
         * The names are matched as case-sensitive substrings of the whole request JSON.
         */
        private val settingsPattern: Pattern = Pattern.compile("(FGState|ActiveTherapyProfile|FeatureProfiles|TherapyProfiles)")
        private val serialNumberPattern: Pattern = Pattern.compile("(SerialNumber)")
    }
}
