/*
 * Account status and login error codes compared against login results. ACCOUNT_FROZEN_CODE's 26 is
 * the same value as ResendActivationEmailRequestKt.ACCOUNT_FROZEN.
 */
package com.dorvedor.mon.data.objects;

public final class LoginResponseKt {
    public static final int ACCOUNT_ACTIVE_CODE = 1;
    public static final int ACCOUNT_FROZEN_CODE = 26;
    public static final int ACCOUNT_INACTIVE_CODE = 2;
    public static final int LOGIN_FAILED_CODE = 9;
    public static final int NOT_ASSIGNED_TO_THE_CLIENT_APP = 2626;
}
