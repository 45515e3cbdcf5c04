/*
 * Moves the schema from version 92 to 93 by dropping the RMON__SLEEP_RECORD table and its rows.
 */
package com.dorvedor.mon.data.database.migration

import com.dorvedor.mon.common.log.AppLog
import org.greenrobot.greendao.database.Database

class Migration92To93(db: Database) : SchemaMigration(db) {
    override fun upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 92 to 93...")
        dropTable("RMON__SLEEP_RECORD", true)
    }
}
