/*
 * Supplies the request headers for patient API calls on top of BaseHttpConnector. The values
 * combine device facts from android.os.Build, a handset id read from app preferences, a localized
 * language code and fixed constants. getHeaders builds a new map on each call, so a changed
 * preference takes effect on the next request. The nested enum holds the literal header names.
 */
package com.dorvedor.mon.data.net.patient.api;

import app.common.core.network.http.connector.BaseHttpConnector;

import android.os.Build;

import com.dorvedor.mon.presentation.ui.base.RMONApplication;
import com.dorvedor.myair.canada.R;

import java.util.HashMap;
import java.util.Map;

public class RMONPatientHttpConnector extends BaseHttpConnector {
    @Override
    public Map<String, String> getHeaders() {
        // Falls back to an empty string when no id is stored, so the handset id header is then
        // sent empty rather than left out.
        String mcid = RMONApplication.requireFactory().preferences().getString("com.dorvedor.mon.preferences.mcid", "");

        // A fresh mutable map per call, so changes made to one returned map do not affect later
        // requests.
        Map<String, String> headers = new HashMap<>();

        headers.put(RequestHeaders.SITE_IDENTIFIER.getKey(), "SITE_IDENTIFIER_PLACEHOLDER");
        headers.put(RequestHeaders.HANDSET_ID.getKey(), mcid);
        headers.put(RequestHeaders.HANDSET_MODEL.getKey(), Build.MODEL);
        headers.put(RequestHeaders.HANDSET_OS_VERSION.getKey(), Build.VERSION.RELEASE);
        headers.put(RequestHeaders.APP_VERSION.getKey(), "1.10.4");
        headers.put(RequestHeaders.LANGUAGE.getKey(), RMONApplication.Companion.getString(R.string.language_code));
        headers.put(RequestHeaders.HANDSET_PLATFORM.getKey(), "Android");
        headers.put(RequestHeaders.PRODUCT.getKey(), "6");
        headers.put(RequestHeaders.CONTENT_TYPE.getKey(), "application/json");

        return headers;
    }


    /**
     * getHeaders sets nine of these fifteen names.
     */
    public enum RequestHeaders {
        FLOW_GENERATOR("Signature flowGenerator"),

        MOBILE_DEVICE("mobileDevice"),

        SIGNATURE("signature"),

        USER_AGENT("User-Agent"),

        CONTENT_TYPE("Content-Type"),

        SITE_IDENTIFIER("DORVEDOR-SiteIdentifier"),

        HANDSET_ID("RmonHandsetId"),

        HANDSET_MODEL("RmonHandsetModel"),

        HANDSET_OS_VERSION("RmonHandsetOsVersion"),

        APP_VERSION("RmonAppVersion"),

        LANGUAGE("RmonLanguage"),

        COUNTRY("RmonCountry"),

        HANDSET_PLATFORM("RmonHandsetPlatform"),

        AUTHORIZATION_TOKEN("Authorization"),

        PRODUCT("RmonProduct");

        /**
         * The exact header name sent on the wire, used as the map key in getHeaders.
         */
        public final String key;

        RequestHeaders(final String key) {
            this.key = key;
        }

        public final String getKey() {
            return key;
        }
    }
}
