/*
 * Platform code 2, identifying a mobile platform when registering the application.
 */
package com.dorvedor.mon.data.objects;

public final class RegisterApplicationKt {
    public static final int MOBILE_PLATFORM = 2;
}
