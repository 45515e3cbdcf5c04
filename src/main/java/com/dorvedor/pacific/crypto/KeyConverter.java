/*
 * Offers a static entry point only; the conversion itself is FileUtils' hex decoding, with no
 * checks of its own.
 */
package com.dorvedor.pacific.crypto;

import com.dorvedor.mon.common.tools.FileUtils;

/**
 * Turns the session key the device hands out (hex text) into AES key bytes.
 */
public final class KeyConverter {

    private KeyConverter() {
    }

    public static byte[] toBytes(String key) {
        return FileUtils.INSTANCE.hexToBytes(key);
    }
}
