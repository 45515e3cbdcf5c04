/*
 * Holds the numeric error codes that forgot-password completion results are compared against.
 * INVALID_ACTIVATION_TOKEN and INVALID_FLOW_GENERATOR share 25, so a code of 25 matches both.
 */
package com.dorvedor.mon.data.objects;

public final class CompleteForgotPasswordRequestKt {
    public static final int FLOW_GENERATOR_CURRENTLY_USED = 15;
    public static final int INVALID_ACTIVATION_TOKEN = 25;
    public static final int INVALID_CAM = 17;
    public static final int INVALID_DEVICE_NUMBER = 16;
    public static final int INVALID_FLOW_GENERATOR = 25;
    public static final int INVALID_FLOW_GENERATOR_MODEL = 14;
    public static final int INVALID_PASSWORD = 11;
}
