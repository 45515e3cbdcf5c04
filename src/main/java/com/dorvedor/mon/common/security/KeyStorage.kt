package com.dorvedor.mon.common.security

import android.content.Context

/**
 * An interface to store/read encrypted information from the device
 */
interface KeyStorage {
    fun deleteKey(context: Context, fileName: String): Boolean
    /**
     * In KeyStoreController, returns "" when nothing is stored or reading fails.
     */
    fun readKey(context: Context, fileName: String): String
    fun storeKey(context: Context, key: String, fileName: String): Boolean
}
