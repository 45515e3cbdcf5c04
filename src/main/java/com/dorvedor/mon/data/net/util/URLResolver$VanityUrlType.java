package com.dorvedor.mon.data.net.util;

/**
 * Only one vanity URL type exists.
 */
public enum URLResolver$VanityUrlType {
    DEVICE_PRODUCT_INFORMATION
}
