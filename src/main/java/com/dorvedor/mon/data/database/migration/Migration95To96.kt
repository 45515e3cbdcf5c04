/*
 * Moves the schema from version 95 to 96 by dropping and then recreating every DAO table, which
 * discards all locally stored rows. After that, it resets the application's service factory.
 */
package com.dorvedor.mon.data.database.migration

import com.dorvedor.mon.common.log.AppLog
import com.dorvedor.mon.data.database.local.DaoMaster
import com.dorvedor.mon.factory.AppServicesImpl
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import org.greenrobot.greendao.database.Database

class Migration95To96(db: Database) : SchemaMigration(db) {
    override fun upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 95to 96...")
        DaoMaster.dropAllTables(database, true)
        DaoMaster.createAllTables(database, true)
        (RMONApplication.requireFactory() as AppServicesImpl).reset()
    }
}
