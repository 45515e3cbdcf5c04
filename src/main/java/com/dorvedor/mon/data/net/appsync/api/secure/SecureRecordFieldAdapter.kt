/*
 * Implements Apollo's NormalizedCache over one SQL table: loadRecord reads one key's stored text,
 * merge rewrites that text, and clearAll empties the table. Each call gets its database from
 * helper.databaseOrRecover.
 */
package com.dorvedor.mon.data.net.appsync.api.secure

import com.apollographql.apollo.cache.normalized.NormalizedCache
import com.apollographql.apollo.cache.normalized.RecordFieldJsonAdapter

/**
 * The AppSync cache kept in the encrypted appsync.db: one row of the records table per cache key,
 * holding the record's JSON text.
 */
internal class SecureRecordFieldAdapter(
    private val recordFieldAdapter: RecordFieldJsonAdapter,
    private val helper: AppSyncEncryptedSqlHelper
) : NormalizedCache() {

    override fun loadRecord(key: String): String? {
        // Only the first matching row is read, and use closes the cursor even on the early return.
        helper.databaseOrRecover.rawQuery("SELECT record FROM records WHERE key = ?", arrayOf(key)).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getString(0) else null
        }
    }

    override fun merge(key: String, record: String) {
        val database = helper.databaseOrRecover
        // The delete and the insert share one transaction, so a failed insert leaves the old row
        // in place; the new text replaces the stored text whole.
        database.beginTransaction()
        try {
            database.execSQL("DELETE FROM records WHERE key = ?", arrayOf<Any>(key))
            database.execSQL("INSERT INTO records (key, record) VALUES (?, ?)", arrayOf<Any>(key, record))
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override fun clearAll() {
        helper.databaseOrRecover.execSQL("DELETE FROM records")
    }
}
