/*
 * Moves the schema from version 90 to 91 by dropping the RMON__PENDING_ENGAGEMENT_ITEMS table
 * together with its rows.
 */
package com.dorvedor.mon.data.database.migration

import com.dorvedor.mon.common.log.AppLog
import org.greenrobot.greendao.database.Database

class Migration90To91(db: Database) : SchemaMigration(db) {
    override fun upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 90 to 91...")
        dropTable("RMON__PENDING_ENGAGEMENT_ITEMS", true)
    }
}
