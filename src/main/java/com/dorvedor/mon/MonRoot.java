package com.dorvedor.mon;

/**
 * Build-time feature flags of this variant, read as MonRoot::X (VariantsSupport.isBuildConfigFlagEnabled).
 */
public final class MonRoot {
    public static boolean SHOULD_USE_COOKIE_CONSENT_PROVIDER = BuildConfig.SHOULD_USE_COOKIE_CONSENT_PROVIDER;
    public static boolean SHOW_ADA_LABEL = false;
    public static boolean SHOW_EU_REGULATORY = false;
    public static boolean SHOW_IMPRESSUM = false;
    public static boolean SHOW_UDI_REGULATORY = false;
}
