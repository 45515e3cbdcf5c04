/*
 * Caches the app metadata in memory and in the preferences, and stores the chosen country code in
 * the preferences. setMetaData writes to both, and reads fill the in-memory copy lazily from the
 * stored JSON. Every country getter reads the same stored code, whatever its name, and
 * currentCountry matches that code against the metadata's country list. getCountryName and
 * getDeviceTypes turn a missing country into an empty string or an empty array.
 */
package com.dorvedor.mon.data.controller;

import com.dorvedor.mon.data.objects.MetaDataResponse;

import java.util.Locale;

import type.FgDeviceType;

/**
 * Holds the app metadata (countries and the server instance information) and the country chosen
 * for this installation. Both are kept in the preferences, so they are known at the next start
 * before the metadata is fetched again.
 */
public class CountryInfoProvider {

    /** The last metadata received, as JSON; AboutMeRepository reads it as well. */
    static final String METADATA_KEY = "com.dorvedor.mon.app.preferences.country_response";
    static final String COUNTRY_CODE_KEY = "com.dorvedor.mon.app.preferences.country_code";

    private final AppPreferences preferences;
    /**
     * In-memory copy, null until set or first read, and refilled from the preferences each time it
     * is found null.
     */
    private MetaDataResponse metaData;

    public CountryInfoProvider(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public void setMetaData(MetaDataResponse metaData) {
        this.metaData = metaData;
        // Because the copy and the preferences get the same value, a null makes the next
        // getMetaData fall back to whatever the preferences then hold.
        preferences.putString(METADATA_KEY, metaData == null ? null : metaData.toJson());
    }

    private MetaDataResponse getMetaData() {
        if (metaData == null) {
            String json = preferences.getString(METADATA_KEY);
            // A missing or empty stored string leaves the copy null, so every later call tries the
            // preferences again until metadata is set.
            if (json != null && !json.isEmpty()) {
                metaData = MetaDataResponse.fromJson(json);
            }
        }
        return metaData;
    }

    public MetaDataResponse.InstanceInfo getInstanceInfo() {
        MetaDataResponse data = getMetaData();
        return data == null ? null : data.getInstanceInfo();
    }

    public String getRestBaseUrl() {
        MetaDataResponse.InstanceInfo instanceInfo = getInstanceInfo();
        return instanceInfo == null ? null : instanceInfo.getRestUrl();
    }

    /**
     * The ISO code of the chosen country, empty before one is chosen (it is sent as a request header, metadata.json
     * included); the country id is the same code.
     */
    public String getCountryCode() {
        return preferences.getStringOrDefault(COUNTRY_CODE_KEY, "");
    }

    /**
     * setCountry and setCountryId both delegate here, so every setter ends in this one preferences
     * write.
     */
    public void setCountryCode(String countryCode) {
        preferences.putString(COUNTRY_CODE_KEY, countryCode);
    }

    public void setCountry(String countryCode) {
        setCountryCode(countryCode);
    }

    public String getCountryId() {
        String countryCode = getCountryCode();
        return countryCode == null ? "" : countryCode;
    }

    public void setCountryId(String countryId) {
        setCountryCode(countryId);
    }

    public String currentCountryCode() {
        return getCountryCode();
    }

    public String currentCountryId() {
        return getCountryId();
    }

    /** The metadata entry of the chosen country, or null when there is none. */
    public MetaDataResponse.Country currentCountry() {
        MetaDataResponse data = getMetaData();
        String countryCode = getCountryCode();
        // Without metadata the result is null even when a code is stored; with no chosen country
        // the empty code is passed to the lookup unchanged.
        return data == null || countryCode == null ? null : data.getCountryFromIsoCountryId(countryCode);
    }

    public MetaDataResponse.Country getCountry() {
        return currentCountry();
    }

    public MetaDataResponse.Country getSelectedCountry() {
        return currentCountry();
    }

    public String getCountryName() {
        MetaDataResponse.Country country = currentCountry();
        return country == null || country.getName() == null ? "" : country.getName();
    }

    /**
     * The chosen country, else the device's country when the metadata lists it, else null.
     */
    public String defaultCountry() {
        String countryCode = getCountryCode();
        if (countryCode != null && !countryCode.isEmpty()) {
            return countryCode;
        }
        MetaDataResponse data = getMetaData();
        String deviceCountry = Locale.getDefault().getCountry();
        // For example, no stored code, device locale country "CA" and metadata listing CA give
        // "CA"; before any metadata is loaded the same device gives null.
        if (data != null && !deviceCountry.isEmpty() && data.getCountryFromIsoCountryId(deviceCountry) != null) {
            return deviceCountry;
        }
        return null;
    }

    /** The flow generator types that the chosen country supports. */
    public FgDeviceType[] getDeviceTypes() {
        MetaDataResponse.Country country = currentCountry();
        // Never null: callers get an empty array when no country is chosen or the metadata does
        // not list it.
        return country == null ? new FgDeviceType[0] : country.supportedFgDeviceTypes();
    }
}
