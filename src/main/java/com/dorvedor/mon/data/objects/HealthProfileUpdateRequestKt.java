/*
 * Date pattern of year, month and day joined by hyphens, for the therapy start date.
 */
package com.dorvedor.mon.data.objects;

public final class HealthProfileUpdateRequestKt {
    public static final String START_THERAPY_DATE_FORMAT = "yyyy-MM-dd";
}
