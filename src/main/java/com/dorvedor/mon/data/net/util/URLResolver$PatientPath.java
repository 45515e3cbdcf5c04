package com.dorvedor.mon.data.net.util;

/**
 * Paths of pages on the patient portal.
 */
public enum URLResolver$PatientPath {
    /** the patient portal page used to register a new account */
    REGISTRATION("AccountRegistration.aspx?mobileRegistration=1&redirectCountry=us"),
    /** the patient portal page used to reset an account password */
    FORGOT_PASSWORD("ForgotPassword.aspx?redirectCountry=us");

    /**
     * The path already contains a query string, so further parameters must start with "&". Both
     * entries fix redirectCountry to us.
     */
    public String path;

    URLResolver$PatientPath(final String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
