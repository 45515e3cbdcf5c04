/*
 * Groups the pieces that request URLs are built from: top-level sections, subsection segments,
 * query and path parameter templates, and portal page paths. It also holds plain enums that name
 * request kinds, base URL choices and vanity URL types. Sections end with a slash and subsections
 * do not, so text is joined as section, then subsection, then parameters.
 */
package com.dorvedor.mon.data.net.util;

public class URLResolver {

    /**
     * Every path ends with "/", so a subsection can follow directly. For example, "Authentication/" +
     * "Login" gives "Authentication/Login".
     */
    public enum Section {
        /**
         * Casing is part of the path: "access/" and "data/" are lowercase, while "Patient/" is
         * not.
         */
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

        /**
         * Spans four segments and, like the other sections, ends with a slash.
         */
        BASE_VANITY_SECTION("app/myair/url/page/");

        public String path;

        Section(final String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Segments have no leading or trailing slash. Casing differs between entries (e.g. "Login",
     * "flowgenerators") and is sent as written.
     */
    public enum SubSection {
        LOGIN("Login"),
        /**
         * The constant name and the sent segment differ: LOGOUT is sent as "EndSession".
         */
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

        SubSection(final String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Each value has one %s for String.format. With "42", "?accountIdentifier=%s" gives
     * "?accountIdentifier=42". Entries starting with "&" must follow one that starts with "?".
     */
    public enum Params {
        /**
         * Path templates have no leading slash: "mobileDevices/%s" with "abc" gives
         * "mobileDevices/abc", which must follow a path ending in "/".
         */
        MOBILE_DEVICES("mobileDevices/%s"),

        FLOW_GENERATOR_GUID("flowgenerators/%s"),

        FIRMWARE_PACKAGE("firmwares/packages/%s"),

        EMAIL_ADDRESS("?EmailAddress=%s"),

        /**
         * MASK_ASSETS_PARAM_REQUIRED, HEALTH_DATA_PARAM and COACHING_HISTORY_PARAM_REQUIRED hold
         * the same template; only the constant tells their uses apart.
         */
        MASK_ASSETS_PARAM_REQUIRED("?accountIdentifier=%s"),

        /**
         * Optional, after MASK_ASSETS_PARAM_REQUIRED, for example
         * "?accountIdentifier=42&masksLastUpdateTime=100".
         */
        MASK_ASSETS_PARAM_LAST_UPDATE_TIME("&masksLastUpdateTime=%s"),

        HEALTH_DATA_PARAM("?accountIdentifier=%s"),

        COACHING_HISTORY_PARAM_REQUIRED("?accountIdentifier=%s"),

        /**
         * The start and end dates may follow COACHING_HISTORY_PARAM_REQUIRED in either order,
         * since both begin with "&".
         */
        COACHING_HISTORY_PARAM_START_DATE("&startDate=%s"),

        COACHING_HISTORY_PARAM_END_DATE("&endDate=%s"),

        GET_MACHINE_SETUP_PARAMS("?deviceType=%s"),

        /**
         * These two carry no separator, so the caller must supply "?" or "&".
         */
        COUNTRY_PARAM("country=%s"),

        LANGUAGE_PARAM("language=%s");

        public String value;

        Params(final String value) {
            this.value = value;
        }
    }

    /**
     * Paths of pages on the patient portal.
     */
    public enum PatientPath {
        /** the patient portal page used to register a new account */
        REGISTRATION("AccountRegistration.aspx?mobileRegistration=1&redirectCountry=us"),
        /** the patient portal page used to reset an account password */
        FORGOT_PASSWORD("ForgotPassword.aspx?redirectCountry=us");

        /**
         * The path already contains a query string, so further parameters must start with "&". Both
         * entries fix redirectCountry to us.
         */
        public String path;

        PatientPath(final String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Request kinds only. No URL is attached, and ordinal() follows declaration order.
     */
    public enum Request {
        /**
         * Adding a constant anywhere but at the end shifts the ordinal of every later one.
         */
        LOGIN_USER,
        LOGOUT_USER,
        GET_MASK_ASSETS,
        VALIDATE_ACTIVATION_CODE,
        UPDATE_NAME,
        UPDATE_BIRTHDATE,
        UPDATE_GENDER,
        UPDATE_PASSWORD,
        INITIATE_FORGOT_PASSWORD,
        VALIDATE_FORGOT_PASSWORD,
        UPDATE_TIME_ZONE,
        MYAIR_REGISTRATION,
        MYAIR_FORGOT_PASSWORD,
        //Pinning
        LOG_CERTIFICATE_PIN_FAILURE,
        GET_MACHINE_SETUP
    }

    /**
     * Selects which base URL a request uses. The constants carry no path themselves.
     */
    public enum BaseUrl {
        BASE,
        REST
    }

    /**
     * Only one vanity URL type exists.
     */
    public enum VanityUrlType {
        DEVICE_PRODUCT_INFORMATION
    }
}
