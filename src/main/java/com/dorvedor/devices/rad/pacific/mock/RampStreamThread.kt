package com.dorvedor.devices.rad.pacific.mock

import android.annotation.SuppressLint
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleDataType
import com.dorvedor.devices.rad.shared.model.FlowRate
import com.dorvedor.devices.rad.shared.rpc.enums.StreamType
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
 * It keeps streaming until stopped by this.stopStream
 *
 * StreamType can be any from com.dorvedor.devices.rad.shared.rpc.enums.StreamType;
 * one StreamRpcRequest may ask for multiple StreamTypes.
 * The value range for each type is set in StreamRange.
 *
 * @constructor
 *  pacificMockController: mock controller that supplies the leak values
 *  streamRpcRequest: the StreamRpcRequest to answer
 *  characteristic: uuid put into the written BleData
 *  notificationChannel: the channel which receives the final response built as BleData
 *
 */
class RampStreamThread constructor(
    private val controller: PacificMockController,
    private val characteristic: UUID,
    streamRpcRequest: StreamRpcRequest,
    private val notificationChannel: PacificSim.NotificationChannel
) : Thread() {
    /**
     * Tag used as the prefix of every log line from this thread.
     */
    companion object {
        private val TAG = RampStreamThread::class.java.simpleName
    }

    /**
     * start and end value for one StreamType
     * coming from the StreamRequest
     *
     */
    inner class StreamRange(val type: StreamType) {
        /**
         * Fixed once at construction; later controller changes do not alter a running stream.
         */
        val startValue: Float
        val endValue: Float

        init {
            when (type) {
                StreamType.REMAINING_RAMP_TIME -> {
                    startValue = 5f
                    endValue = 0f
                }

                StreamType.CURRENT_PRESSURE,
                StreamType.SET_PRESSURE_WITHOUT_CAD -> {
                    startValue = 0f
                    endValue = 10f
                }

                StreamType.FILTERED_LEAK,
                StreamType.LEAK_50HZ -> {
                    // Both leak bounds are read once from the controller and converted from L/min
                    // to L/s, e.g. 30 L/min gives 0.5 L/s.
                    startValue = FlowRate.fromLitersPerMinute(controller.leakRate).litersPerSecond
                    endValue = FlowRate.fromLitersPerMinute(controller.maskPressure).litersPerSecond
                }
                else -> {
                    startValue = 0f
                    endValue = 10f
                }
            }
            AppLog.debug("com.dorvedor.mon.filelog", "$TAG -- StreamRange type: $type start:$startValue endValue:$endValue")
        }
    }

    private val sampleIntervalMs: Int = streamRpcRequest.params.sampleIntervalMs
    private val streamRanges: Array<StreamRange?>

    private var totalTimeInSeconds: Float

    private val requestId: Int = streamRpcRequest.id
    private var running: Boolean

    init {
        streamRanges = arrayOfNulls(streamRpcRequest.params.dataIds.size)
        totalTimeInSeconds = 60f
        // With no requested types the thread never loops, so run() returns without sending
        // anything.
        running = (streamRpcRequest.params.dataIds.isNotEmpty())
        for (i in streamRpcRequest.params.dataIds.indices) {
            streamRanges[i] = StreamRange(streamRpcRequest.params.dataIds[i])
            if (streamRpcRequest.params.dataIds[i] == StreamType.REMAINING_RAMP_TIME) {
                if (streamRanges[i]?.startValue != null) {
                    // Only REMAINING_RAMP_TIME changes the ramp length: start 5 gives 5 * 60 = 300
                    // seconds. Otherwise it stays 60 seconds.
                    totalTimeInSeconds = (streamRanges[i]!!.startValue.toInt() * 60).toFloat()
                }
            }
        }
        AppLog.debug("com.dorvedor.mon.sim", "$TAG -- Streams:${streamRpcRequest.params.dataIds.contentToString()} totalTimeInSeconds: $totalTimeInSeconds")
    }

    fun stopStream() {
        // The loop reads this flag once per round, so one more send and sleep may finish first.
        this.running = false
    }

    @SuppressLint("DefaultLocale")
    fun createWriteData(streamId: Int, startTime: String, dataValues: String): BleData<JsonString> {
        // Each entry in data has the form {"<serializedName>":[value]}. streamId carries the
        // request id.
        val streamDataStr = String.format(
            "{\"jsonrpc\":\"2.0\",\"method\": \"StreamData\"," +
                    "\"params\":{\"data\": [%s]," +
                    "\"intervalMs\":%d," +
                    "\"startTime\":\"%s\"," +
                    "\"streamId\":%d" +
                    "}}",
            dataValues,
            sampleIntervalMs,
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

    override fun run() {
        val startTime = System.currentTimeMillis()
        while (running) {
            val builder = StringBuilder()
            //each value moves linearly from startValue to endValue over totalTimeInSeconds
            for (i in streamRanges.indices) {
                if (streamRanges[i] == null) {
                    // Ends the whole thread without sending this round.
                    return
                }
                // The elapsed millis are divided as whole numbers first, so the ratio moves in
                // one-second steps. At 150 s of 300 it is 0.5, and the ramp time reads 2.5.
                var timeRatio =
                    ((System.currentTimeMillis() - startTime) / 1000).toFloat() / totalTimeInSeconds
                //hold the end value once the time is over
                if (timeRatio >= 1.0f) {
                    timeRatio = 1.0f
                }
                val sensorValue: Float =
                    (streamRanges[i]!!.endValue - streamRanges[i]!!.startValue) * timeRatio + streamRanges[i]!!.startValue
                builder.append("{\"").append(streamRanges[i]?.type?.serializedName).append("\"")
                    .append(":[").append(sensorValue).append("]},")
                AppLog.debug("com.dorvedor.mon.filelog", "$TAG -- ${streamRanges[i]?.type} value: $sensorValue")
            }
            // Drops the trailing comma. The builder is never empty here because the loop only runs
            // when at least one type was requested.
            builder.deleteCharAt(builder.length - 1)

            // The message startTime is the send time, not the thread start.
            val startTimeStr = DateTime(System.currentTimeMillis()).toString()
            //prepare response
            val response = createWriteData(requestId, startTimeStr, builder.toString())

            notificationChannel.sendResponse(response)

            try {
                // The pause is always 500 ms. sampleIntervalMs is only reported in the intervalMs
                // field.
                sleep(500) //hard coded 500ms interval for ramp request
            } catch (e: InterruptedException) {
                // An interrupt does not end the loop; only stopStream() does.
                e.printStackTrace()
            }
        }
    }
}
