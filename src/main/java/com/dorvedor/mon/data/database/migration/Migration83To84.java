/*
 * Handles the step from version 83 to 84 by logging it; no table, column or index is changed.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class Migration83To84 extends SchemaMigration {

    public Migration83To84(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 83 to 84...");
    }
}
