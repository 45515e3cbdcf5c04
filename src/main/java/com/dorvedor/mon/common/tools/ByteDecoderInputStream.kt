package com.dorvedor.mon.common.tools

class ByteDecoderInputStream {


    /**
     * Unchecked, so callers need not declare it; it carries an optional message and no cause.
     */
    class DecodeException(message: String? = null) : RuntimeException(message)
}
