/*
 * Keeps an SQLCipher-encrypted table of key/record text rows, with a random passphrase held in a
 * KeyStorage. openWritableDatabase reads the passphrase; if none comes back, it deletes the
 * database file and saves a new passphrase before opening. databaseOrRecover deletes the file and
 * tries once more when opening fails. Upgrading the schema drops the table and creates it again.
 */
package com.dorvedor.mon.data.net.appsync.api.secure

import android.content.Context
import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.common.security.KeyStoreController
import com.dorvedor.mon.common.security.KeyStorage
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import java.io.File
import java.security.SecureRandom
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

internal class AppSyncEncryptedSqlHelper(appContext: Context?, private val keyStoreController: KeyStorage) : SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {

    /**
     * Uses the shared KeyStoreController instance; the primary constructor accepts any other
     * KeyStorage.
     */
    constructor(appContext: Context) : this(appContext, KeyStoreController.INSTANCE)

    internal companion object {
        internal const val DB_NAME = "appsync.db"
        private const val DB_VERSION = 182
        private const val KEYSTORE_KEY = "appsyncKeyFile"
        private const val KEY_SIZE = 20

        internal val createTableSql: String = String.format(
            "create table %s( %s integer primary key autoincrement, %s text not null, %s text not null);",
            "records", "_id", "key", "record"
        )
        // Indexes the key column so lookups by key need not scan every row.
        internal val createIndexSql: String = String.format(
            "CREATE INDEX %s ON %s (%s)",
            "idx_records_key", "records", "key"
        )

        fun create(context: Context): AppSyncEncryptedSqlHelper {
            return AppSyncEncryptedSqlHelper(context)
        }
    }

    init {
        // SQLCipher's native libraries must be loaded before any database is opened, so this runs
        // at construction.
        SQLiteDatabase.loadLibs(appContext)
    }

    val databaseOrRecover: SQLiteDatabase
        get() {
            // A null result means opening threw, so the file is deleted and the second open builds
            // an empty database through onCreate. If the second open also fails, the non-null
            // assertion throws.
            if (openWritableDatabase() == null) {
                deleteCorruptDatabase()
                RMONApplication.logAnalyticsError(DebugErrors.DATABASE_ERROR_7)
            }

            return openWritableDatabase()!!
        }

    fun deleteCorruptDatabase() {
        AppFileLog.log(AppFileLog.LogType.DBS, "Error opening database. Deleting stored one")
        // The path comes from the application instance, not from the context passed to the
        // constructor.
        val appSyncDb = File(RMONApplication.getInstance().getDatabasePath(DB_NAME).path)
        appSyncDb.delete()
    }

    fun createAndStoreKey(): String {
        val key = ByteArray(KEY_SIZE)
        // Fills 20 random bytes, which are hex-encoded to form the passphrase.
        SecureRandom().nextBytes(key)

        val encryptionKey = FileUtils.toHexString(key)

        try {
            keyStoreController.storeKey(RMONApplication.getInstance(), encryptionKey, KEYSTORE_KEY)

        } catch (exception: Exception) {
            // A failure to store is only reported; the key is still returned, so this open goes
            // ahead with it.
            RMONApplication.reportError(exception)
        }

        return encryptionKey
    }

    fun openWritableDatabase(): SQLiteDatabase? {
        var encryptionKey = readStoredKey()

        // An empty key means all three reads came back empty. Any existing file was encrypted with
        // an unknown key, so it is deleted first.
        if (encryptionKey.isEmpty()) {
            deleteCorruptDatabase()
            encryptionKey = createAndStoreKey()
        }

        try {
            return this.getWritableDatabase(encryptionKey)
        } catch (error: Exception) {
            RMONApplication.reportError(error)
        }

        return null
    }

    /**
     * Reads the stored key, retrying up to 3 times while it is empty.
     */
    fun readStoredKey(): String {
        var retries = 0
        var encryptionKey = ""
        // Reads at most three times and pauses 100 ms after each empty result, so a missing key
        // costs about 300 ms.
        while (encryptionKey.isEmpty() && retries < 3) {
            retries++
            synchronized(this) {
                // Synchronizing on the helper keeps concurrent callers from reading the store at
                // the same moment.
                encryptionKey = keyStoreController.readKey(RMONApplication.getInstance(), KEYSTORE_KEY)
            }
            if (encryptionKey.isEmpty()) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                }

            }
        }
        return encryptionKey
    }

    override fun onCreate(database: SQLiteDatabase) {
        AppLog.debug("com.dorvedor.mon.db", "AppSyncEncryptedSqlHelper In onCreate for [$DB_NAME]. Will create tables now")
        database.execSQL(createTableSql)
        database.execSQL(createIndexSql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        AppLog.debug("com.dorvedor.mon.db", "AppSyncEncryptedSqlHelper In onUpgrade for [$DB_NAME]. Will drop tables now")
        // Every upgrade discards all cached rows, whatever the old version was.
        val sql = "DROP TABLE IF EXISTS records"
        db.execSQL(sql)
        onCreate(db)
    }
}
