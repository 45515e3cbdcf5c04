/*
 * Platform code 2, identifying Android in profile information data.
 */
package com.dorvedor.mon.data.objects;

public final class GetAllProfileInformationResponseKt {
    public static final int ANDROID_PLATFORM = 2;
}
