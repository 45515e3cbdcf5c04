package com.dorvedor.mon.common.utils.data

import android.content.SharedPreferences

/**
 * Wrapper class for [SharedPreferences] object
 */
abstract class PreferenceStore protected constructor() {

    companion object {
        /**
         * One instance shared by every subclass. It stays null until initialize runs, and while
         * null every read returns its default and every write is silently dropped.
         */
        private var mSettings: SharedPreferences? = null

        @JvmStatic
        fun initialize(preferences: SharedPreferences?) {
            // This replaces any earlier instance. Passing null turns the store back into the no-op
            // state described above.
            mSettings = preferences
        }
    }

    /**
     * Adds a string value to the set of strings
     *
     * @param key   setting 'key'
     * @param value to add
     */
    fun addToStringSet(key: String?, value: String) {
        val set = getStringSet(key)
        // The set is a copy, so it is changed here and written back whole. Adding a value already
        // present returns false and causes no write.
        if (set.add(value)) {
            // apply updates memory at once and writes to disk asynchronously.
            mSettings?.edit()?.putStringSet(key, set)?.apply()
        }
    }

    /**
     * Clears the preferences and apply it
     */
    fun clear() {
        mSettings?.edit()?.clear()?.apply()
    }

    /**
     * Gets a [Boolean] setting value
     * @param key setting key
     * @return boolean setting value
     */
    fun getBoolean(key: String?): Boolean {
        // A missing key, a stored false and an uninitialized store all read as false. Use contains
        // or getBooleanOrDefault to tell them apart.
        return mSettings?.getBoolean(key, false) ?: false
    }

    /**
     * Gets a [Boolean] setting value, or a default if key not found
     * @param key setting key
     * @param defaultValue [Boolean] to return if value not found
     * @return boolean setting value or default value
     */
    fun getBooleanOrDefault(key: String?, defaultValue: Boolean): Boolean {
        return mSettings?.getBoolean(key, defaultValue) ?: defaultValue
    }

    /**
     * Gets a [Float] setting value or default if key not found
     * @param key setting key
     * @param defaultValue [Float] to return if value not found
     * @return [Float] setting value or default value
     */
    fun getFloat(key: String?, defaultValue: Float): Float {
        return mSettings?.getFloat(key, defaultValue) ?: defaultValue
    }

    /**
     * Gets a [Int] setting value or default if key not found
     * @param key setting key
     * @param defaultValue [Int] to return if value not found
     * @return [Int] setting value or default value
     */
    fun getInt(key: String?, defaultValue: Int): Int {
        return mSettings?.getInt(key, defaultValue) ?: defaultValue
    }

    /**
     * Gets a [Long] setting value
     * @param key setting key
     * @return [Long] setting value or [Long.MIN_VALUE] if not found
     */
    fun getLong(key: String?): Long {
        // Long.MIN_VALUE is the "not found" sentinel, so a stored Long.MIN_VALUE cannot be told
        // apart from absence.
        return mSettings?.getLong(key, Long.MIN_VALUE) ?: Long.MIN_VALUE
    }

    /**
     * Gets a [Long] setting value, or a default value if key not found
     * @param key setting key
     * @param defaultValue [Long] to return if value not found
     * @return [Long] setting value or default value
     */
    fun getLongOrDefault(key: String?, defaultValue: Long): Long {
        return mSettings?.getLong(key, defaultValue) ?: defaultValue
    }

    /**
     * Gets a [String] setting value
     * @param key setting key
     * @return [String] setting value or null if key not found
     */
    fun getString(key: String?): String? {
        return mSettings?.getString(key, null)
    }

    /**
     * Gets a [String] setting value, or a default value if key not found
     * @param key setting key
     * @param defaultValue [String] to return if value not found
     * @return [String] setting value or default value, null if no preferences are set
     */
    fun getStringOrDefault(key: String?, defaultValue: String?): String? {
        // With no preferences set this returns null even when defaultValue is non-null.
        return mSettings?.getString(key, defaultValue)
    }

    /**
     * Gets a [Set] of stored strings setting value
     * @param key setting key
     * @return [Set] of stored strings setting value, or empty [LinkedHashSet] if it does not exist
     */
    fun getStringSet(key: String?): MutableSet<String> {
        // A fresh copy is made because the set returned by SharedPreferences must not be modified
        // in place. The LinkedHashSet branch is reached only when the store is uninitialized.
        val set = mSettings?.getStringSet(key, HashSet<String>())
        return if (set != null) HashSet(set) else LinkedHashSet()
    }

    /**
     * Determines if we have a value set for this key
     * @param key setting key
     * @return true if value exists
     */
    fun contains(key: String?): Boolean {
        return mSettings?.contains(key) ?: false
    }

    /**
     * Remove the shared preference for this key
     * @param key setting key
     */
    fun remove(key: String?) {
        mSettings?.edit()?.remove(key)?.apply()
    }

    /**
     * Remove the shared preference for this key and apply it
     * @param key setting key
     */
    fun delete(key: String?) {
        // Same effect as remove.
        remove(key)
    }

    /**
     * Removes a string value from the set of strings
     *
     * @param key   setting 'key'
     * @param value to remove
     */
    fun removeFromStringSet(key: String?, value: String) {
        val set = getStringSet(key)
        // Removing an absent value writes nothing. Removing the last value stores an empty set, so
        // contains still reports the key.
        if (set.remove(value)) {
            mSettings?.edit()?.putStringSet(key, set)?.apply()
        }
    }

    fun putBoolean(key: String?, value: Boolean) {
        mSettings?.edit()?.putBoolean(key, value)?.apply()
    }

    fun putInt(key: String?, value: Int) {
        mSettings?.edit()?.putInt(key, value)?.apply()
    }

    fun putLong(key: String?, value: Long) {
        mSettings?.edit()?.putLong(key, value)?.apply()
    }

    fun putString(key: String?, value: String?) {
        // A null value acts as removing the key.
        mSettings?.edit()?.putString(key, value)?.apply()
    }

}
