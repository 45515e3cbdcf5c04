package com.dorvedor.bluetooth.arch.mock

import com.dorvedor.bluetooth.arch.api.BleCodec
import com.dorvedor.mon.common.model.json.JsonBytes
import com.dorvedor.mon.common.model.json.JsonString

class MockDataCodec : BleCodec {

    companion object JsonCodecHelper {

        // Convert a JsonString into JsonBytes
        fun toJsonBytes(jsonString: JsonString): JsonBytes {
            // Both directions use Kotlin's default UTF-8, so a round trip keeps the text.
            return JsonBytes(jsonString.toJson().toByteArray())
        }

        // Convert JsonBytes back into a JsonString
        fun toJsonString(jsonBytes: JsonBytes): JsonString {
            return JsonString(String(jsonBytes.bytes))
        }
    }

    // Returns the plain bytes of the data, without any encoding
    override fun encode(data: String): ByteArray = data.toByteArray()

    // Returns the data as it was passed
    override fun decode(bytes: ByteArray, decodeCallback: BleCodec.SessionKeyCallback) {
        // No decoding: the raw bytes, read as text, are handed to the session-key callback.
        decodeCallback.onSessionKey(String(bytes))
    }

    /**
     * Session keys are ignored, and pullTxData never has pending data.
     */
    override fun setSessionKey(sessionKey: String) { }

    override fun resetSessionKey() { }

    override fun pullTxData(): ByteArray = byteArrayOf()
}
