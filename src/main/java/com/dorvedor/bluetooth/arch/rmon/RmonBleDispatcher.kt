/*
 * Bridges JSON requests and raw BLE bytes, using a codec chosen by characteristic UUID. Outgoing
 * requests are encoded on encodeExecutor, and any non-empty result is written to the radio through
 * writeExecutor. Read requests skip the codec and reach the radio with an empty payload. Incoming
 * bytes from the radio's observable are decoded on the same encodeExecutor, and each string the
 * codec reports is set on jsonResponses. pullTxData starts a timer that polls a codec for pending
 * bytes every 100 ms, gives up after five empty polls, and writes any bytes it gets to the fixed
 * primary characteristic.
 */
package com.dorvedor.bluetooth.arch.rmon

import com.dorvedor.bluetooth.arch.api.BleCodec
import com.dorvedor.bluetooth.arch.api.BleDataApi
import com.dorvedor.bluetooth.arch.api.BleDataTransport
import com.dorvedor.bluetooth.arch.ble.BleData
import com.dorvedor.bluetooth.arch.ble.BleDataType
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.model.json.JsonBytes
import com.dorvedor.mon.common.model.json.JsonString
import com.dorvedor.mon.common.model.observable.ObservableValue
import com.dorvedor.mon.common.tools.BleUuids
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.common.tools.TimeoutTimer
import java.util.Locale
import java.util.Observable
import java.util.Observer
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The default encodeExecutor has one core and one maximum thread with an unbounded queue, so
 * encode and decode tasks run one at a time in the order they are submitted.
 */
class RmonBleDispatcher internal constructor(
    private val encoders: Map<UUID, BleCodec>,
    private val bluetoothRadio: BleDataApi,
    private val encodeExecutor: Executor = ThreadPoolExecutor(1, 1,
        30L, TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>()),
    private val writeExecutor: ExecutorService = Executors.newSingleThreadExecutor()) : BleDataTransport
{
    private val pullTxDataTimeoutTimer: TimeoutTimer
    // Counts timer polls since the last pullTxData call, which sets it back to zero.
    private var pullTxDataInvocationCount: Int = 0

    init {
        bluetoothRadio.dataObservable.addObserver(object : Observer {
            override fun update(observable: Observable, value: Any?) {
                // Only BleData carrying JsonBytes is decoded, and every other value pushed by the
                // radio is ignored.
                if (value !is BleData<*>) return

                if (value.data !is JsonBytes) return

                // The generic type is erased at runtime, so the check on value.data above is what
                // backs this cast.
                @Suppress("UNCHECKED_CAST")
                val bleData = value as BleData<JsonBytes>
                onBytesReceived(bleData)
            }
        })
    }

    override fun sendData(jsonRequest: BleData<JsonString>) {
        val encoder = encoders.get(jsonRequest.characteristic)
        FileUtils.logMessage(
            encoder != null, AppFileLog.LogType.RPC,
            "Characteristic not found!! UUID: ${jsonRequest.characteristic} request: ${jsonRequest.data}")
        // A request for a characteristic with no codec is dropped after the log call.
        if (encoder == null) return

        // A read has no payload, so it bypasses encoding and goes to the radio on the caller's
        // thread.
        if (jsonRequest.type == BleDataType.READ) {
            bluetoothRadio.processData(BleData<JsonBytes>(
                jsonRequest.service,
                jsonRequest.characteristic,
                BleDataType.READ,
                JsonBytes(ByteArray(0))
            ))
            return
        }

        // The callback runs on the encode thread and moves the write onto writeExecutor, so radio
        // writes stay ordered on a thread apart from encoding.
        encodeExecutor.execute(EncodeTask(jsonRequest, encoder, object : BleCodec.BleDataCallback {
            override fun onBleData(
                service: UUID,
                characteristic: UUID,
                bleDataType: BleDataType,
                bytes: ByteArray)
            {
                // An empty encoding means there is nothing to send, so no write is queued.
                if (bytes.isNotEmpty()) {
                    writeExecutor.submit {
                        bluetoothRadio.processData(BleData<JsonBytes>(
                            service, characteristic, bleDataType,
                            JsonBytes(bytes)))
                    }
                }
            }
        }))
    }

    class EncodeTask internal constructor(
        private val jsonRequest: BleData<JsonString>,
        private val encoder: BleCodec,
        private val callback: BleCodec.BleDataCallback) : Runnable
    {
        private var encodedBytes: ByteArray? = null

        // Encodes the request's JSON text and passes the bytes to the callback with the request's
        // own service, characteristic and type.
        override fun run() {
            val rpcCall = jsonRequest.data.toJson()
            AppLog.debug("com.dorvedor.mon.request", "NCP encode: $rpcCall")

            encodedBytes = encoder.encode(rpcCall)
            callback.onBleData(
                jsonRequest.service,
                jsonRequest.characteristic,
                jsonRequest.type,
                encodedBytes!!)
        }
    }

    class DecodeTask internal constructor(private val bytesData: BleData<JsonBytes>,
            private val decoder: BleCodec,
            private val callback: BleCodec.SessionKeyCallback) : Runnable
    {
        override fun run() {
            // Results come back only through the callback's onSessionKey, on the executor thread.
            decoder.decode(bytesData.data.bytes, callback)
        }
    }

    // Every packet is logged, including those for characteristics without a codec. Decoding then
    // shares the encode queue, so it is ordered with pending encodes.
    fun onBytesReceived(bleBytesData: BleData<JsonBytes>) {
        DataLogger.logHexData(bleBytesData)

        val encoder = encoders.get(bleBytesData.characteristic) ?: return
        encodeExecutor.execute(DecodeTask(bleBytesData, encoder, object :
            BleCodec.SessionKeyCallback {
            override fun onSessionKey(value: String) {
                // Each decoded string keeps the service, characteristic and type of the bytes it
                // came from.
                getDataObservable().value =
                    BleData<JsonString>(
                        bleBytesData.service,
                        bleBytesData.characteristic,
                        bleBytesData.type,
                        JsonString(value))
            }
        }))
    }

    override fun getDataObservable(): ObservableValue<BleData<JsonString>> {
        return jsonResponses
    }

    fun getBluetoothRadio(): BleDataApi {
        return bluetoothRadio
    }

    override fun pullTxData() {
        // Each call starts a new cycle, so the counter returns to zero and the timer is rearmed
        // for up to five more empty polls.
        pullTxDataInvocationCount = 0;
        pullTxDataTimeoutTimer.reset()
    }

    fun getWriteExecutor(): ExecutorService {
        return writeExecutor
    }

    override fun resetSessionKey() {
        // Applies to every codec in the map, not just the one for a single characteristic.
        for (encoder in encoders.values) {
            encoder.resetSessionKey()
        }
    }

    override fun setSessionKey(sessionKey: String) {
        for (encoder in encoders.values) {
            encoder.setSessionKey(sessionKey)
        }
    }

    object DataLogger {
        fun logHexData(data: BleData<JsonBytes>) {
            AppLog.debug(
                "com.dorvedor.mon.bluetooth",
                "received data (hex): ${data.data.toJson()}")
        }
    }

    companion object {
        private val pullTxDataRetryTimeoutMs: Long = 100

        // Number of empty pulls before giving up.
        private val getPullTxDataInvocationLimit: Int = 5
    }

    val jsonResponses: ObservableValue<BleData<JsonString>> =
        ObservableValue<BleData<JsonString>>()

    init {
        // Retries pulling TX data until the encoder returns bytes or the attempt limit is reached.
        pullTxDataTimeoutTimer = TimeoutTimer(writeExecutor, pullTxDataRetryTimeoutMs,
            object : TimeoutTimer.TimeoutListener {
                override fun onTimeout() {
                    // Only the codec of the first key, in the map's iteration order, is polled.
                    val encoder = encoders.get(encoders.keys.first())

                    if (encoder == null) return
                    val response: ByteArray = encoder.pullTxData()

                        // With a limit of 5, empty polls 1 to 4 rearm the timer. The fifth empty
                        // poll logs "after 5 pull attempts" and stops without rearming.
                        pullTxDataInvocationCount++
                        if (response.isEmpty()) {
                            if (pullTxDataInvocationCount < getPullTxDataInvocationLimit) {
                                pullTxDataTimeoutTimer.reset()
                            }
                            else {
                                val formattedMessage: String = String.format(
                                    Locale.US, "No data to transmit after %d pull attempts.",
                                    pullTxDataInvocationCount)

                                AppLog.warn("com.dorvedor.mon.sync", formattedMessage)
                            }
                            return
                        }

                        // A non-empty poll writes its bytes and does not rearm the timer, so one
                        // cycle sends at most one batch. The bytes always go as a WRITE to the
                        // BleUuids service and primary characteristic.
                        bluetoothRadio.processData(com.dorvedor.bluetooth.arch.ble.BleData<com.dorvedor.mon.common.model.json.JsonBytes>(
                            BleUuids.serviceUuid,
                            BleUuids.primaryUuid,
                            BleDataType.WRITE,
                            com.dorvedor.mon.common.model.json.JsonBytes(response)))
                }
            })
    }
}
