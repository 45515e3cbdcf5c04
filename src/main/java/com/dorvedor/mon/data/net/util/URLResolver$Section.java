package com.dorvedor.mon.data.net.util;

/**
 * Every path ends with "/", so a subsection can follow directly. For example, "Authentication/" +
 * "Login" gives "Authentication/Login".
 */
public enum URLResolver$Section {
    AUTHENTICATION("Authentication/"),

    PATIENT("Patient/"),

    EQUIPMENT("Equipment/"),

    LOCATION("Location/"),

    CONTENT("Content/"),

    ACCESS("access/"),

    DATA("data/"),

    APP("App/"),

    REGISTRATION("registrations/"),

    CLOUD("cloud/"),

    METADATA("metadata/"),

    ENGAGEMENT("Engagement/"),

    SURVEY("Survey/"),

    BASE_VANITY_SECTION("app/myair/url/page/");

    public String path;

    URLResolver$Section(final String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
