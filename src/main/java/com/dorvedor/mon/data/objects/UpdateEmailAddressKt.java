/*
 * Patient status and email-validation error codes used when updating an email address.
 */
package com.dorvedor.mon.data.objects;

public final class UpdateEmailAddressKt {
    public static final int ACTIVE_PATIENT = 1;
    public static final int INVALID_EMAIL_CHARACTERS = 6;
    public static final int INVALID_EMAIL_FORMAT = 10;
}
