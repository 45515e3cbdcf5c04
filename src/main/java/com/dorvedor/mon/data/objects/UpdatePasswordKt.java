/*
 * Code 9 for a wrong current password; LoginResponseKt also uses 9, for a failed login.
 */
package com.dorvedor.mon.data.objects;

public final class UpdatePasswordKt {
    public static final int INVALID_CURRENT_PASSWORD = 9;
}
