/*
 * Maps HTTP status codes and app-defined codes to string resource ids for user-facing messages,
 * and back again. Each constant pairs a numeric code with a resource id, and entries with 0 carry
 * no valid Android resource id. Lookup by code builds a code-to-constant map on every call. Lookup
 * by text resolves each constant's resource through RMONApplication and compares the texts. The
 * two static methods delegate to the single Companion instance.
 */
package com.dorvedor.mon.data.net.http;

import com.dorvedor.mon.common.log.AppLog;

import com.dorvedor.mon.common.tools.GsonUtil;

import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.myair.canada.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public enum HttpResponseErrorCodes {
    HTTP_PERMANENT_REDIRECT(308, 0),
    HTTP_BAD_REQUEST(400, R.string.error_general),
    HTTP_USER_UNAUTHORIZED_ERROR_CODE(401, 0),
    HTTP_ACCESS_DENIED(403, R.string.general_patient_portal_server_error),
    HTTP_NOT_FOUND_ERROR_CODE(404, R.string.error_message_total_outage),
    HTTP_TIMEOUT_ERROR_CODE(408, 0),
    HTTP_PRECONDITION_REQUIRED(424, 0),
    HTTP_SERVER_ERROR(500, R.string.general_patient_portal_server_error),
    HTTP_SERVICE_UNAVAILABLE_ERROR_CODE(503, R.string.error_message_total_outage),
    HTTP_NO_INTERNET(590, R.string.network_not_reachable_patient_portal_server_error),
    HTTP_TIMEOUT(591, R.string.general_patient_portal_server_error),
    HTTP_APP_DEPRECATED_ERROR_CODE(601, 0),
    HTTP_LATEST_POLICIES_NOT_ACCEPTED_ERROR_CODE(602, 0),
    HTTP_MISSING_EQUIPMENT_ERROR(603, 0),
    OKTA_TOO_MANY_ATTEMPTS_ERROR_CODE(429, 0),
    //custom error codes
    SSL_PIN_VALIDATION(1100, R.string.error_general),
    /**
     * Both custom codes lie above the HTTP status range, so they cannot collide with a real status
     * during lookup by code.
     */
    INVALID_DATA(1101, R.string.error_general);

    /**
     * Enum constants are initialized before this static field, so the Companion exists by the time
     * any static lookup runs.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Expected to be unique: findByErrorCode puts constants in declaration order, so a duplicate
     * code would map to the later constant.
     */
    public final int errorCode;
    /**
     * Several constants share one resource: 400, 1100 and 1101 all use error_general, so lookup by
     * that text returns HTTP_BAD_REQUEST, the first in declaration order.
     */
    public final int stringId;

    HttpResponseErrorCodes(final int errorCode, final int stringId) {
        this.errorCode = errorCode;
        this.stringId = stringId;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final int getStringId() {
        return stringId;
    }

    /**
     * Looks up the {@link HttpResponseErrorCodes} constant with the given error code.
     *
     * @param errorCode The error code to look up.
     * @return The matching constant, or null if no constant has that code.
     */
    public static final HttpResponseErrorCodes fromErrorCode(final int errorCode) {
        return Companion.findByErrorCode(errorCode);
    }

    /**
     * Looks up the {@link HttpResponseErrorCodes} constant whose message (its string resource)
     * equals the given string.
     *
     * @param errorString The string to look up.
     * @return The matching constant, or null if the string is null or nothing matches.
     */
    public static final HttpResponseErrorCodes fromErrorString(String errorString) {
        return Companion.findByErrorString(errorString);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        public final HttpResponseErrorCodes findByErrorCode(int errorCode) {
            // values() returns a fresh array and the map is rebuilt on each call, so each lookup
            // costs time linear in the number of constants.
            HttpResponseErrorCodes[] values = HttpResponseErrorCodes.values();
            int capacity = GsonUtil.mapCapacity(values.length);
            Map map = (new LinkedHashMap(capacity < 16 ? 16 : capacity));

            for (HttpResponseErrorCodes element : values) {
                map.put(element.getErrorCode(), element);
            }

            // Keys are boxed Integers, so the boxed argument matches by equals; an unknown code
            // such as 418 returns null.
            return (HttpResponseErrorCodes) map.get(errorCode);
        }

        public final HttpResponseErrorCodes findByErrorString(String errorString) {
            // A null argument returns null before any resource is resolved.
            if (errorString == null) return null;
            for (HttpResponseErrorCodes errorCodes : HttpResponseErrorCodes.values()) {
                try {
                    // Intrinsics.areEqual is a null-safe equals, so the match is exact and
                    // case-sensitive.
                    if (Intrinsics.areEqual(RMONApplication.Companion.getString(errorCodes.getStringId()), errorString)) {
                        return errorCodes;
                    }
                } catch (Exception e) {
                    // A resource that fails to resolve is logged and skipped, and the loop moves
                    // on to the next constant instead of aborting.
                    AppLog.debug("com.dorvedor.mon.auth",
                            "invalid string resource id format " + e.getMessage());
                }
            }
            return null;
        }
    }
}
