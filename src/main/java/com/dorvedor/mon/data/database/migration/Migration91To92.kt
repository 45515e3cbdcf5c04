/*
 * Moves the schema from version 91 to 92 by dropping the RMON__PATIENT_SERVER_OUTAGE table
 * together with its rows.
 */
package com.dorvedor.mon.data.database.migration

import com.dorvedor.mon.common.log.AppLog
import org.greenrobot.greendao.database.Database

class Migration91To92(db: Database) : SchemaMigration(db) {
    override fun upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 91 to 92...")
        dropTable("RMON__PATIENT_SERVER_OUTAGE", true)
    }
}
