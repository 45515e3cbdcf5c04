package com.dorvedor.mon.data.net.util;

/**
 * Selects which base URL a request uses. The constants carry no path themselves.
 */
public enum URLResolver$BaseUrl {
    BASE,
    REST
}
