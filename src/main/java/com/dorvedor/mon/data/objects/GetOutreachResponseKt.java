/*
 * Code 18, used as the invalid-number-format error for outreach responses.
 */
package com.dorvedor.mon.data.objects;

public final class GetOutreachResponseKt {
    public static final int INVALID_NUMBER_FORMAT_ERROR_CODE = 18;
}
