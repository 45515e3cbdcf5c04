/*
 * Code 25 for an invalid activation token, the same value as in CompleteForgotPasswordRequestKt.
 */
package com.dorvedor.mon.data.objects;

public final class ValidateActivationKeyRequestKt {
    public static final int INVALID_ACTIVATION_TOKEN_CODE = 25;
}
