package com.dorvedor.devices.rad.pacific.fig

import android.util.SparseArray
import com.dorvedor.bluetooth.arch.api.BleCodec
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppFileLog.LogType
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.fig2.PacificFigWrapper
import java.util.concurrent.atomic.AtomicInteger

/**
 * Encodes and decodes messages using the FIG lib, keeping one encryption key per id.
 */
class FigManager private constructor() {

    /**
     * Encryption keys by id
     */
    private val encryptionKeys = SparseArray<String?>()
    /**
     * One decoder per fig id, created on first decode and kept until removeId.
     */
    private val decoders = SparseArray<DeviceDecoder>()

    /**
     * The id of the most recently used fig wrapper
     */
    private var currentFigId = 0

    /**
     * Enable/disable encryption completely
     */
    private var encryptionEnabled = true

    /**
     * Decodes FIG encoded messages for a single id and hands the results to the pending callbacks
     *
     * @param figId the id for the message
     */
    inner class DeviceDecoder(private val figId: Int) : PacificFigWrapper.DecodeCallback {

        /**
         * Pending callbacks by callback id
         */
        private val pendingCallbacks = SparseArray<BleCodec.SessionKeyCallback>()

        /**
         * Passes a decoded value to the callback of the current callback id
         *
         * @param partialKey the decoded value
         */
        override fun onDecoded(partialKey: String) {
            // callbackCounter lives in the companion and is shared by every decoder, so this is
            // the id issued by the latest requestDecode on any id, not only on this one.
            val callbackId = callbackCounter.get()
            AppLog.debug("com.dorvedor.mon.bluetooth", "FigWrapper($figId) decoding callbackId($callbackId) with value $partialKey")
            // The id is missing when it was issued by another decoder or was already used. In that
            // case the value goes to the newest callback still pending here.
            if(pendingCallbacks.indexOfKey(callbackId) < 0) {
                if(pendingCallbacks.size() == 0) {
                    AppLog.debug("com.dorvedor.mon.bluetooth", "ERROR!!! No callbacks exist to receive value: $partialKey")
                    return
                }

                /**
                 * In this case we will just send the data to the most recent callback
                 * It is better than sending nothing
                 */
                val nextAvailableKey = pendingCallbacks.keyAt(pendingCallbacks.size() - 1)
                AppLog.debug("com.dorvedor.mon.bluetooth", "ERROR!!! No callback exists for callbackId: $callbackId... using next available callback with id$nextAvailableKey to receive value $partialKey")
                pendingCallbacks.get(nextAvailableKey).onSessionKey(partialKey)
                pendingCallbacks.remove(nextAvailableKey)
                return
            }

            // Each callback receives at most one value and is removed once it has been called.
            pendingCallbacks.get(callbackId).onSessionKey(partialKey)
            pendingCallbacks.remove(callbackId)
        }

        /**
         * Gets a callback ID so we can track the callback with the decoded message
         *
         * @param encryptedMessage the message to decode
         * @param decodeCallback the callback function to call once the message was decoded
         */
        fun requestDecode(encryptedMessage: ByteArray?, decodeCallback: BleCodec.SessionKeyCallback) {
            // The callback is stored before decode runs, so an onDecoded that arrives
            // synchronously still finds it.
            val callbackId = callbackCounter.incrementAndGet()
            pendingCallbacks.put(callbackId, decodeCallback)
            /* Get the correct key to decode the message with*/
            this@FigManager.getFigWrapper(figId).decode(encryptedMessage, this)
        }
    }

    /**
     * Encodes the data with the fig wrapper of the given id
     */
    fun encode(id: Int, data: String): ByteArray {
        // This goes through getFigWrapper, so it also makes this id the current fig id.
        return getFigWrapper(id).encode(data)
    }

    /**
     * Decodes the data with the decoder of the given id
     *
     * @param encrypted
     * @param decodeCallback
     */
    fun decode(figId: Int, encrypted: ByteArray?, decodeCallback: BleCodec.SessionKeyCallback) {
        var decoder: DeviceDecoder? = decoders.get(figId)

        /* Store a new decoder for this ID if it doesn't exist */
        if(decoder == null) {
            decoder = DeviceDecoder(figId)
            decoders.put(figId, decoder)
        }

        // decoder is never null here, because it was either found or just created.
        decoder?.requestDecode(encrypted, decodeCallback)
    }

    /**
     * This pulls the txData from the fig object
     */
    fun pullTxData(id: Int): ByteArray {
        // This also switches currentFigId to the given id.
        return getFigWrapper(id).pullTxData()
    }

    /**
     * Returns a Fig wrapper with the correct fig id and encryption key.
     * @param id the id for the fig
     * @return
     */
    fun getFigWrapper(id: Int): PacificFigWrapper {
        // PacificFigWrapper.reset() runs only when the id differs from the previous call.
        // currentFigId starts at 0, so a first call with id 0 skips the reset.
        if(currentFigId != id) {
            PacificFigWrapper.reset()
        }

        currentFigId = id

        val logLevel = getDefaultLogLevel()
        // A wrapper is encrypted only when encryption is enabled and a non-null key is stored for
        // this id. Otherwise an unencrypted instance is returned.
        val figWrapper: PacificFigWrapper = if(isEncrypted(id)) {
            PacificFigWrapper.getEncryptedInstance(encryptionKeys.get(id), logLevel)
        } else {
            PacificFigWrapper.getUnencryptedInstance(logLevel)
        }

        // The log listener is set again on every call, covering whichever instance is returned.
        figWrapper.setLogListener { message -> AppFileLog.log(LogType.FIG, message) }

        return figWrapper
    }

    /**
     * Remove the device id from the keys
     * @param deviceId the device id to remove
     */
    fun removeId(deviceId: Int) {
        // Any callbacks still pending in this id's decoder are dropped together with it.
        encryptionKeys.remove(deviceId)
        decoders.remove(deviceId)
    }

    /**
     * Sets the encryption parameters to either be ENABLED or DISABLED
     *
     * @param enabled a bool to indicate whether we are encrypted
     */
    fun setEncryptionEnabled(enabled: Boolean) {
        encryptionEnabled = enabled
    }

    /**
     * Adds an encryption key to the set of encryption keys
     * @param deviceId the id of the device we are adding the key for
     * @param encryptionKey the encryption key to add
     */
    fun setEncryptionKey(deviceId: Int, encryptionKey: String?) {
        // Storing a null key makes isEncrypted return false for this id.
        encryptionKeys.remove(deviceId)
        encryptionKeys.put(deviceId, encryptionKey)
    }

    /**
     * @param id the id of the device we are checking
     * @return a bool to indicate whether encryption is enabled and we have a key for the device
     */
    fun isEncrypted(id: Int): Boolean {
        // When encryption is disabled globally, stored keys are kept but ignored.
        return encryptionEnabled && encryptionKeys.get(id) != null
    }

    companion object {
        /*
         * A singleton instance of the FigManager
         */
        private val instance = FigManager()

        /**
         * This counter is shared across all ids. It starts at 0, so the first callback id is 1.
         */
        private val callbackCounter = AtomicInteger(0)

        fun getInstance(): FigManager {
            return instance
        }

        fun getDefaultLogLevel(): PacificFigWrapper.FigLogLevel {
            // The level is always DEBUG, and it is applied to every wrapper obtained through
            // getFigWrapper.
            return PacificFigWrapper.FigLogLevel.DEBUG
        }
    }
}
