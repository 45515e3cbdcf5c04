/*
 * Collects typed key-value pairs through chainable put calls into maps that are created lazily,
 * then copies them into an Android Bundle with toBundle; a null value removes the key instead of
 * storing it.
 */
package com.dorvedor.mon.common.tools

import android.os.Bundle

class BundleBuilder {

    private var booleans: MutableMap<String, Boolean>? = null
    private var integers: MutableMap<String, Int>? = null
    private var strings: MutableMap<String, String>? = null


    fun putBoolean(key: String, value: Boolean?): BundleBuilder {
        if (booleans == null) booleans = mutableMapOf()

        value.let {
            // Passing null drops any earlier value for the key, so the Bundle will not contain it.
            if (value == null) booleans!!.remove(key)
            else booleans!!.put(key, value)
        }
        return this
    }

    fun putString(key: String, value: String?): BundleBuilder {
        if (strings == null) strings = mutableMapOf()

        value.let {
            if (value == null) strings!!.remove(key)
            else strings!!.put(key, value)
        }
        return this
    }

    fun toBundle(): Bundle {
        val bundle = Bundle()

        booleans?.forEach {
            bundle.putBoolean(it.key, it.value)
        }
        integers?.forEach {
            bundle.putInt(it.key, it.value)
        }

        // Strings are copied last, so a key also used for a boolean ends up holding the string.
        strings?.forEach {
            bundle.putString(it.key, it.value)
        }
        return bundle
    }
}
