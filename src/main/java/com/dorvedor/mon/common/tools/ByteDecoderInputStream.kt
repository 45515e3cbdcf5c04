package com.dorvedor.mon.common.tools

class ByteDecoderInputStream {


    /**
     * Unchecked, so callers need not declare it; it carries no message or cause.
     */
    class DecodeException : RuntimeException()
}
