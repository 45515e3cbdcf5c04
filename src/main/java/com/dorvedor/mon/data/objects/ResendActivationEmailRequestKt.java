/*
 * Error codes for resending an activation email; ACCOUNT_FROZEN is 26, as in LoginResponseKt.
 */
package com.dorvedor.mon.data.objects;

public final class ResendActivationEmailRequestKt {
    public static final int ACCOUNT_ALREADY_ACTIVE_CODE = 33;
    public static final int ACCOUNT_DOES_NOT_EXIST = 30;
    public static final int ACCOUNT_FROZEN = 26;
}
