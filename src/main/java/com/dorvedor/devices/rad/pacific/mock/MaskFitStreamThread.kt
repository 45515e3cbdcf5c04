/*
 * Simulates a device stream for one request: each requested stream type gets a value that moves in
 * a straight line between a start and an end value taken from the mock controller. On every pass,
 * run builds those values into a JSON-RPC StreamData message, wraps it in BleData and hands it to
 * the notification channel, then sleeps for intervalMs. The loop checks the running flag and the
 * controller's mode once per pass, so stopStream or a mode change ends it after at most one more
 * message and sleep. A single all-zero message always follows the loop.
 */
package com.dorvedor.devices.rad.pacific.mock

import android.annotation.SuppressLint
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleDataType
import com.dorvedor.devices.rad.shared.model.FlowRate
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType
import com.dorvedor.devices.rad.shared.rpc.notification.StreamDataNotification
import com.dorvedor.devices.rad.shared.rpc.notification.StreamDataNotification.StreamValues
import com.dorvedor.devices.rad.shared.rpc.notification.SubscriptionNotification
import com.dorvedor.devices.rad.shared.rpc.request.StreamRpcRequest
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.tools.BleUuids
import org.joda.time.DateTime
import java.util.UUID

/**
 * Stream Thread for a single StreamRpcRequest
 *
 * When activated for a single request, it keeps streaming (writing back)
 * new StreamData messages to the client through NotificationChannel.sendResponse
 *
 * It keeps streaming until stopped by this.stop or until the controller leaves
 * the MASK_FIT / TEST_DRIVE mode; it then sends zero values once.
 *
 * StreamType can be any from com.dorvedor.devices.rad.shared.rpc.enums.StreamType;
 * one StreamRpcRequest may ask for multiple StreamTypes.
 * The value range for each type is set in StreamRange, the interval comes from the controller.
 *
 * @constructor
 *  pacificMockController: mock controller that supplies the interval, mode and values
 *  streamRpcRequest: the StreamRpcRequest to answer
 *  characteristic: uuid put into the written BleData
 *  notificationChannel: the channel which receives the final response built as BleData
 *
 */
class MaskFitStreamThread constructor(
    private val controller: PacificMockController,
    private val characteristic: UUID,
    streamRpcRequest: StreamRpcRequest,
    private val notificationChannel: PacificSim.NotificationChannel
) : Thread() {
    companion object {
        private val TAG = MaskFitStreamThread::class.java.simpleName
    }

    /**
     * start and end value for one StreamType
     * coming from the StreamRequest
     *
     */
    inner class StreamRange(val type: StreamType) {
        /**
         * Recomputed on every read, so the leak types follow controller.pressure while the stream
         * runs.
         */
        val startValue: Float
            get() = when (type) {
                StreamType.REMAINING_RAMP_TIME ->
                    5f
                StreamType.FILTERED_LEAK, StreamType.LEAK_50HZ ->
                    FlowRate.fromLitersPerMinute(controller.pressure).litersPerSecond
                else -> 0f
            }

        /**
         * Leak types get the same start and end value, so they stay flat at the converted
         * pressure. Every other type ends at the target pressure when it is positive, otherwise at
         * 10; with a target of 0, CURRENT_PRESSURE ramps from 0 to 10.
         */
        val endValue: Float
            get() = when (type) {
                StreamType.REMAINING_RAMP_TIME ->
                    0f
                StreamType.FILTERED_LEAK, StreamType.LEAK_50HZ ->
                    FlowRate.fromLitersPerMinute(controller.pressure).litersPerSecond
                StreamType.CURRENT_PRESSURE, StreamType.SET_PRESSURE_WITHOUT_CAD ->
                    if (controller.getTargetPressure() > 0.0f) controller.getTargetPressure() else 10f
                else ->
                    if (controller.getTargetPressure() > 0.0f) controller.getTargetPressure() else 10f
            }

        /**
         * The getters are evaluated here only for logging; later reads compute them again.
         */
        init {
            AppLog.debug("com.dorvedor.mon.sim", "$TAG -- StreamRange type: $type start:$startValue endValue:$endValue")
        }
    }

    /**
     * One slot per requested data id, in request order; the init block fills every slot.
     */
    private val streamRanges: Array<StreamRange?> = arrayOfNulls(streamRpcRequest.params.dataIds.size)

    /**
     * Ramp length used when REMAINING_RAMP_TIME is not requested.
     */
    private var totalTimeInSeconds: Float = 5.0f

    private val requestId: Int = streamRpcRequest.id
    private var running: Boolean

    init {
        // With no data ids the loop never runs, and sendZeroValues returns early on the empty
        // array.
        running = (streamRpcRequest.params.dataIds.isNotEmpty())
        for (i in streamRpcRequest.params.dataIds.indices) {
            streamRanges[i] = StreamRange(streamRpcRequest.params.dataIds[i])
            if (streamRpcRequest.params.dataIds[i] == StreamType.REMAINING_RAMP_TIME) {
                if (streamRanges[i]?.startValue != null) {
                    // The start value of 5 gives 5 * 5 = 25 seconds, and that length applies to
                    // every stream in the request.
                    totalTimeInSeconds = (streamRanges[i]!!.startValue.toInt() * 5).toFloat()
                }
            }
        }
        AppLog.debug("com.dorvedor.mon.sim", "$TAG -- Streams:${streamRpcRequest.params.dataIds.contentToString()} totalTimeInSeconds: $totalTimeInSeconds")
    }

    fun stopStream() {
        this.running = false
    }

    /**
     * Turns each entry into {"name":[value]}, using only the first value, and joins the entries
     * with commas. Every entry must be non-null, or the !! throws. An empty array gives an empty
     * string.
     */
    fun buildValuesJson(streamValues: Array<StreamDataNotification.StreamValues?>): String {
        val builder = StringBuilder()
        for (sv in streamValues) {
            builder.append("{\"").append(sv!!.type.serializedName).append("\":[").append(sv.values[0]).append("]},")
        }
        if (builder.length > 1) {
            builder.deleteCharAt(builder.length - 1)
        }
        return builder.toString()
    }

    @SuppressLint("DefaultLocale")
    fun createWriteData(streamId: Int, startTime: String, dataValues: String): BleData<JsonString> {
        // intervalMs is read from the controller at the moment each message is built.
        val streamDataStr = String.format(
                "{\"jsonrpc\":\"2.0\",\"method\": \"StreamData\"," +
                        "\"params\":{\"data\": [%s]," +
                        "\"intervalMs\":%d," +
                        "\"startTime\":\"%s\"," +
                        "\"streamId\":%d" +
                        "}}",
                dataValues,
                intervalMs,
                startTime,
                streamId
        )
        return BleData(
                BleUuids.serviceUuid,
                characteristic,
                BleDataType.WRITE,
                JsonString(streamDataStr)
        )
    }

    /**
     * Converts the controller's rampTime from seconds to milliseconds; for example, 2 becomes 2000
     * ms.
     */
    val intervalMs: Long
        get() = (controller.rampTime * 1000).toLong()

    /**
     * Sends one message in the same shape as the streamed ones, with every value set to 0.
     */
    fun sendZeroValues() {
        if (streamRanges.isEmpty()) {
            return
        }
        val valuesArray = arrayOfNulls<StreamValues>(streamRanges.size)
        for (i in streamRanges.indices) {
            valuesArray[i] = StreamValues(streamRanges[i]!!.type, floatArrayOf(0f))
            AppLog.debug("com.dorvedor.mon.sim", "$TAG -- ${streamRanges[i]?.type} value: 0")
        }
        val startTimeStr = DateTime(System.currentTimeMillis()).toString()
        notificationChannel.sendResponse(createWriteData(requestId, startTimeStr, buildValuesJson(valuesArray)))
    }

    /**
     * Checked on every pass, so switching the controller to another mode ends the stream.
     */
    fun isActiveMode(): Boolean {
        return controller.valueType == SubscriptionNotification.ValueType.MASK_FIT ||
                controller.valueType == SubscriptionNotification.ValueType.TEST_DRIVE
    }

    override fun run() {
        // Ramp progress is measured from this moment.
        val startTime = System.currentTimeMillis()
        val values = arrayOfNulls<StreamValues>(streamRanges.size)
        while (running && isActiveMode()) {
            //each value moves linearly from startValue to endValue over totalTimeInSeconds
            for (i in streamRanges.indices) {
                // Returning here leaves run without sending zero values.
                if (streamRanges[i] == null) {
                    return
                }
                // Elapsed milliseconds are divided by 1000 as integers, so the ratio advances in
                // whole seconds: 12.7 s elapsed over 25 s gives 12 / 25 = 0.48.
                var timeRatio = ((System.currentTimeMillis() - startTime) / 1000).toFloat() / totalTimeInSeconds
                //hold the end value once the time is over
                if (timeRatio >= 1.0f) {
                    timeRatio = 1.0f
                }
                // For example, REMAINING_RAMP_TIME going from 5 to 0 at ratio 0.48 gives (0 - 5) *
                // 0.48 + 5 = 2.6.
                val sensorValue: Float =
                    (streamRanges[i]!!.endValue - streamRanges[i]!!.startValue) * timeRatio + streamRanges[i]!!.startValue
                values[i] = StreamValues(streamRanges[i]!!.type, floatArrayOf(sensorValue))
                AppLog.debug("com.dorvedor.mon.sim", "$TAG -- ${streamRanges[i]!!.type} value: $sensorValue")
            }
            // The message's startTime carries the time each message is sent, not the time the
            // stream started.
            val startTimeStr = DateTime(System.currentTimeMillis()).toString()
            //prepare response
            notificationChannel.sendResponse(createWriteData(requestId, startTimeStr, buildValuesJson(values)))
            try {
                // The sleep length is read again on every pass. An interrupt is only logged, and
                // the loop continues.
                sleep(intervalMs)
            } catch (e: InterruptedException) {
                AppLog.debug("com.dorvedor.mon.sim", "$TAG exception: $e")
            }
        }
        // Runs whether the loop ended through stopStream or through a mode change.
        sendZeroValues()
    }
}
