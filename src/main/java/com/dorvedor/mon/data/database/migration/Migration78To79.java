/*
 * Moves the schema from version 78 to 79 without changing any table; upgrade only writes a log
 * line.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class Migration78To79 extends SchemaMigration {

    public Migration78To79(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 78 to 79...");
    }
}
