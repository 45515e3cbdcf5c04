/*
 * Error code 4, for failing the minimum age requirement on a profile update.
 */
package com.dorvedor.mon.data.objects;

public final class UpdateProfileRequestKt {
    public static final int MINIMUM_MYAIR_AGE_REQUIREMENTS_ERROR_CODE = 4;
}
