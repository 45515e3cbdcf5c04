package com.dorvedor.mon.data.net.util;

/**
 * Segments have no leading or trailing slash. Casing differs between entries (e.g. "Login",
 * "flowgenerators") and is sent as written.
 */
public enum URLResolver$SubSection {
    LOGIN("Login"),
    LOGOUT("EndSession"),

    AUTHORIZATION("authorizations"),
    REGISTRATION("Registration"),

    FLOW_GENERATOR("flowgenerators"),

    MASK_ASSETS("GetMaskAssets"),

    UPDATE_PASSWORD("UpdatePassword"),

    INITIATE_FORGOT_PASSWORD("InitiateForgotPassword"),
    VALIDATE_FORGOT_PASSWORD("ValidateForgotPassword"),

    GET_POLICIES("GetPolicy"),

    LOG_CERTIFICATE_PIN_FAILURE("LogCertificatePinFailure"),

    LATEST("Latest"),
    QUESTIONS("Questions"),
    ANALYTICS("Analytics"),
    SURVEY("Survey"),
    ANSWERS("Answers"),
    GET_MACHINE_SETUP("MachineSetup"),
    /**
     * Contains an inner slash, so it spans two path segments.
     */
    PRODUCTS("product/FeatureProduct");

    public String path;

    URLResolver$SubSection(final String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
