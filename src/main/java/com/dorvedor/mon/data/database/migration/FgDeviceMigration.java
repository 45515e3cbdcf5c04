/*
 * Schema step from version 85 to 86 that adds two columns to RMON__FGDEVICE in place, without
 * rebuilding the table.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;

import org.greenrobot.greendao.database.Database;

public class FgDeviceMigration extends SchemaMigration {

    public FgDeviceMigration(Database database) {
        super(database);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 85 to 86...");
        // Builds ALTER TABLE "RMON__FGDEVICE" add column "AIR_SENSE_VERSION" INTEGER DEFAULT 1; so
        // existing rows read 1, while the null default adds no DEFAULT clause and existing rows
        // get NULL.
        addColumn("RMON__FGDEVICE", "AIR_SENSE_VERSION", "INTEGER", 1);
        addColumn("RMON__FGDEVICE", "BLUETOOTH_DEVICE_ID", "TEXT", null);
    }

}
