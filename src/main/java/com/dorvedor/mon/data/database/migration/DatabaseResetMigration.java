/*
 * Schema step from version 88 to 89 that leaves every table's layout alone and only calls
 * clearAllData on the database controller singleton.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.data.controller.RMONDatabaseController;

import org.greenrobot.greendao.database.Database;

public class DatabaseResetMigration extends SchemaMigration {

    public DatabaseResetMigration(Database database) {
        super(database);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 88 to 89...");
        RMONDatabaseController.getInstance().clearAllData();
    }

}
