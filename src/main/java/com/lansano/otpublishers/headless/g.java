package com.lansano.otpublishers.headless;

// Single resource identifier
public final class g {
    /**
     * This is a compile-time constant, so callers compiled against it keep this value inline.
     */
    public static final int a = 2131952224;
}
