/*
 * Schema step from version 89 to 90 that rebuilds every generated table from scratch instead of
 * altering it, so existing rows are not kept.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.data.database.local.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class RecreateAllTablesMigration extends SchemaMigration {

    public RecreateAllTablesMigration(Database database) {
        super(database);
    }

    /**
     * Drops all the tables and recreates them.
     */
    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 89 to 90...");
        // Dropping must come before creating; the true flags ask greenDAO for IF EXISTS and IF NOT
        // EXISTS forms, so absent or present tables don't abort the step.
        DaoMaster.dropAllTables(database, true);
        DaoMaster.createAllTables(database, true);
    }

}
