package com.dorvedor.mon.data.net.patient.api

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.net.util.UrlUtils
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.utils.AppSettings
import com.dorvedor.myair.canada.R

class UrlResolver {
    enum class FullPathSections(val path: String) {
        BASE_VANITY_SECTION("app/myair/url/page");
    }

    enum class Section(val path: String) {
        PATIENT("Patient"),
        EQUIPMENT("Equipment"),
        MASKS("masks"),
        TEST_DRIVE("test_drive"),
        MASK_SETUP("mask_setup"),
        POLICIES("policies")
    }

    enum class SubSection(val path: String) {
        PATIENT_REGISTRATION("PatientRegistration"),
        CHANGE_PASSWORD("ChangePassword"),
        FORGOT_PASSWORD("ForgotPassword"),
        CHANGE_EMAIL("ChangeEmail"),
        SUPPORT_REQUEST("SupportRequest"),
        SUMMARY_REPORT("SummaryReport"),
        DATA_EXPORT("DataExport"),
        DELETE_ACCOUNT("DeleteAccount"),
        GET_MACHINE_SETUP("MachineSetup"),
        REGISTER_APPLICATION("RegisterApplication"),
        ACCEPT_POLICIES("AcceptPolicies"),
        VALIDATE_DEVICE("validateFgDevice"),
        PRODUCTS("product"),
        FEATURE_PRODUCT("FeatureProduct"),
        TROUBLESHOOTING("troubleshooting"),
        BRIGHTCOVE_CREDENTIALS("BrightcoveCredentials"),
        SMS_CODE("SmsCode"),
        VALIDATE_SMS_CODE("ValidateSmsCode"),
        UPDATE_SMS_NUMBER("UpdateSmsNumber");
    }

    enum class File(val path: String) {
        MASK_DATA("mask_assets.json"), METADATA_JSON("metadata.json"), TEST_DRIVE_JSON("test_drive.json"), TROUBLESHOOTING_JSON(
            "troubleshooting.json"
        ),
        MASK_SETUP_DATA("mask_setup_json");
    }

    enum class Params(var param: String) {
        MACHINE_DEVICE_PARAM("deviceType"),
        COUNTRY_ID_PARAM("countryId"),
        LOCALE_PARAM("locale"),
        COUNTRY_PARAM("country"),
        LANGUAGE_PARAM("language"),
        PRODUCT_PARAM("product");
    }

    /**
     * The constructor argument is not a property. init copies it into param, and toString returns
     * it, so a constant can stand where its string value is needed. REDIRECT_URI and
     * REDIRECT_URI_KEY carry the same string.
     */
    enum class OktaKey(param: String) {
        OAUTH_PATH("oauth2"), VERSION("v1"), TOKEN_PATH("token"), AUTHORIZE_PATH(
            "authorize"
        ),
        REVOKE_PATH("revoke"),
        API_PATH("api"), AUTHN_PATH("authn"), FACTORS("factors"), VERIFY(
            "verify"
        ),
        REMEMBER_DEVICE("rememberDevice"), RESEND("resend"), RECOVERY_PATH(
            "recovery"
        ),
        PASSWORD_PATH("password"), CODE_VERIFIER_KEY("code_verifier"), REDIRECT_URI_KEY(
            "redirect_uri"
        ),
        AUTHORIZATION_CODE_KEY("authorization_code"), GRANT_TYPE_KEY(
            "grant_type"
        ),
        REFRESH_TOKEN_KEY("refresh_token"), CLIENT_ID_KEY("client_id"), RESPONSE_TYPE(
            "response_type"
        ),
        SCOPE_KEY("scope"), NONCE_KEY("nonce"), STATE_KEY("state"), SESSION_TOKEN_KEY(
            "sessionToken"
        ),
        REDIRECT_URI("redirect_uri"), CODE_KEY("code"), CODE_CHALLENGE_METHOD(
            "code_challenge_method"
        ),
        CODE_CHALLENGE("code_challenge");

        var param: String

        init {
            this.param = param
        }

        override fun toString(): String {
            return param
        }
    }

    companion object {
        /**
         * Resolves the URI path of an asset, either a remote asset, or an asset contained within the APK file
         *
         * @param fullContentUrl url of the asset
         * @return a URI representation of the asset path
         * (a remote asset, or file:///android_asset for an internal asset)
         */
        fun resolveAssetUrl(fullContentUrl: String?): String {
            // With simulated sync, a local copy is used when one exists. Every miss falls through
            // to the remote URL built at the end.
            if (AppSettings.isSimulatedSyncEnabled) {
                val contentSimulationPath = buildStaticContentUrl(fullContentUrl, true)
                // SVG assets are returned without probing, so a missing SVG is not detected here.
                if (contentSimulationPath.contains("file:///android_asset") && contentSimulationPath.endsWith(
                        ".svg"
                    )
                ) {
                    // SVG files are used without checking the asset
                    return contentSimulationPath
                } else if (contentSimulationPath.contains("file:///android_asset")) {
                    // Check whether file is Android asset resource (we exclude .svg files)
                    try {
                        // openFd serves only as an existence probe and needs a path relative to
                        // the asset root, so the prefix is stripped. Any exception counts as the
                        // asset being absent.
                        RMONApplication.getInstance().assets.openFd(
                            contentSimulationPath.replace(
                                "file:///android_asset/",
                                ""
                            )
                        )
                        return contentSimulationPath
                    } catch (e: Exception) {
                        AppLog.error(
                            "com.dorvedor.mon.sim", "asset file \"" +
                                    contentSimulationPath + "\" does not exist", e
                        )
                    }
                } else {
                    // Otherwise, check if simulated file exists
                    if (java.io.File(contentSimulationPath).exists()) {
                        return contentSimulationPath
                    }
                }
            }
            // The remote fallback uses the static server with no version segment.
            return buildStaticContentUrl(fullContentUrl, false)
        }

        /**
         * Builds URI given an idea of where the asset resides (remote, internal, external), and what asset filename (built with the help of its URL)
         * @param fullContentUrl full path of the asset
         * @param forInternalAssets whether the path should point to internal asset Uri
         * @return builds a proper Uri path for given asset
         */
        fun buildStaticContentUrl(fullContentUrl: String?, forInternalAssets: Boolean): String {
            val uriBuilder = StringBuilder()
            // The language placeholder becomes the app's language_code string. For example,
            // "tips/###language_code###/a.png" becomes "tips/fr/a.png" when that string is "fr".
            var assetFileName: String? =
                if (fullContentUrl != null) {
                    fullContentUrl.replace(
                        "###language_code###",
                        RMONApplication.getInstance().getString(R.string.language_code)
                    )
                } else fullContentUrl
            if (forInternalAssets) {
                if (fullContentUrl != null && fullContentUrl.contains(".mp4")) {
                    assetFileName = getVideoName(fullContentUrl)
                    uriBuilder.append("android.resource://" + RMONApplication.getInstance().packageName + "/raw")
                } else {
                    // MP3 files resolve to the static server even in internal mode.
                    if (fullContentUrl != null && fullContentUrl.contains(".mp3")) {
                        uriBuilder.append(getAwsStaticBaseUrl(false))
                    } else {
                        uriBuilder.append("file:///android_asset")
                    }
                }
            } else {
                uriBuilder.append(getAwsStaticBaseUrl(false))
            }
            if (assetFileName != null && !assetFileName.startsWith("/")) {
                uriBuilder.append("/")
            }
            uriBuilder.append(assetFileName)
            AppLog.debug("com.dorvedor.mon.net", "staticContentUrlWithPath: $uriBuilder")
            return uriBuilder.toString()
        }

        /**
         * Method used to build Patient Portal related data references/resources
         *
         * @param args the country (first) and language (second) query values
         * @return a string representation of the desired url
         */
        fun buildPortalUrl(vararg args: String): String {
            // If the base cannot be parsed, it is returned bare, with no path or query.
            val tempPortalUrl = UrlUtils.toHttpUrl("https://www.portal.example/")

            FileUtils.logMessage(tempPortalUrl != null)

            if (tempPortalUrl == null) {
                return "https://www.portal.example/"
            }
            val portalUrl = tempPortalUrl.newBuilder()
                .addPathSegments(FullPathSections.BASE_VANITY_SECTION.path)
                .addPathSegment(SubSection.PRODUCTS.path)
                .addPathSegment(SubSection.FEATURE_PRODUCT.path)

            // Callers must pass at least two values, or this throws
            // ArrayIndexOutOfBoundsException. An empty value leaves its query parameter out rather
            // than sending it blank.
            if (!args[0].isNullOrEmpty()) {
                portalUrl.addQueryParameter(Params.COUNTRY_PARAM.param, args[0])
            }

            if (!args[1].isNullOrEmpty()) {
                portalUrl.addQueryParameter(Params.LANGUAGE_PARAM.param, args[1])
            }
            return portalUrl.toString()
        }

        /**
         * Returns the video file name without extension
         *
         * @param urlString the url of the video
         * @return [String]
         */
        fun getVideoName(urlString: String?): String? {
            if (urlString == null) {
                return null
            }
            val fileNameResults = urlString.substring(urlString.lastIndexOf("/") + 1)
            return fileNameResults.replace(".mp4", "")
        }

        /**
         * Returns the url base path for web services, i.e. AWS REST.
         *
         * @param awsRestUrlVersion represents the api version that is used to build the URL
         * @return [String] complete url
         */
        fun getAwsRestBaseUrl(awsRestUrlVersion: String = "V1"): String {
            val baseUrl =
                RMONApplication.requireFactory().dataController.getRestBaseUrl() ?: ""
            val awsRestBaseUrl = StringBuilder(baseUrl)
            awsRestBaseUrl.append("/")
            awsRestBaseUrl.append(awsRestUrlVersion)
            awsRestBaseUrl.append("/")
            AppLog.debug("com.dorvedor.mon.net", "getAWSRestBaseUrl: $awsRestBaseUrl")
            return awsRestBaseUrl.toString()
        }

        /**
         * Returns the static content base Url for web services, i.e. AWS  S3 bucket.
         *
         * @param includeVersion boolean value that indicates
         * if the url contains a default version for the server
         * @param version represents the api version that is used to build a custom URL
         * @return [String] complete url
         */
        fun getAwsStaticBaseUrl(
            includeVersion: Boolean = true,
            version: String = "v1"
        ): String {
            val awsStaticBaseUrl = StringBuilder(AppSettings.awsStaticServer)
            // Without the version, the server value is returned unchanged with no trailing slash,
            // and buildStaticContentUrl adds its own separator. With the defaults the result is
            // "<server>/v1/".
            if (includeVersion) {
                awsStaticBaseUrl.append("/")
                awsStaticBaseUrl.append(version)
                awsStaticBaseUrl.append("/")
            }

            AppLog.debug("com.dorvedor.mon.net", "getAWSStaticBaseUrl: $awsStaticBaseUrl")
            return awsStaticBaseUrl.toString()
        }
    }
}
