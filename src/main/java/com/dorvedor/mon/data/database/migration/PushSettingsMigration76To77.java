/*
 * Splits the single PUSH_NOTIFICATIONS_ENABLED setting of RMON__USER_SETTINGS into separate
 * coaching and cleaning push columns, by giving the inherited recreateTable the table's old and
 * new column lists. PUSH_TOKEN_UPLOADED appears only in the old list, and no new column names it
 * as a source. The remaining columns each name their same-named old column.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class PushSettingsMigration76To77 extends SchemaMigration {

    public PushSettingsMigration76To77(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 76 to 77...");

        recreateTable(oldSchema(), newSchema());
    }

    public final TableSchema oldSchema() {
        // Matches the layout Migration75To76.newSchema produces, down to column order, so this
        // step starts from the table that step leaves.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", null, null, true, true, true, false),
            new ColumnDefinition("PUSH_NOTIFICATIONS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("PUSH_TOKEN_UPLOADED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_SMS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_EMAIL_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("CLEANING_SMS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("CLEANING_EMAIL_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", null, null, false, false, false, false)
        };

        return new TableSchema("RMON__USER_SETTINGS", columnDefinitions);
    }

    public final TableSchema newSchema() {
        // COACHING_PUSH_ENABLED and CLEANING_PUSH_ENABLED both name PUSH_NOTIFICATIONS_ENABLED, so
        // one old value seeds two columns. A row that held 1 there holds 1 in both new columns,
        // and the two can then change independently. The new list still has ten columns, since
        // PUSH_TOKEN_UPLOADED drops out as CLEANING_PUSH_ENABLED comes in.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", "_id", null, true, true, true, false),
            new ColumnDefinition("COACHING_PUSH_ENABLED", "INTEGER", "PUSH_NOTIFICATIONS_ENABLED", null, false, false, false, false),
            new ColumnDefinition("COACHING_SMS_ENABLED", "INTEGER", "COACHING_SMS_ENABLED", null, false, false, false, false),
            new ColumnDefinition("COACHING_EMAIL_ENABLED", "INTEGER", "COACHING_EMAIL_ENABLED", null, false, false, false, false),
            new ColumnDefinition("CLEANING_PUSH_ENABLED", "INTEGER", "PUSH_NOTIFICATIONS_ENABLED", null, false, false, false, false),
            new ColumnDefinition("CLEANING_SMS_ENABLED", "INTEGER", "CLEANING_SMS_ENABLED", null, false, false, false, false),
            new ColumnDefinition("CLEANING_EMAIL_ENABLED", "INTEGER", "CLEANING_EMAIL_ENABLED", null, false, false, false, false),
            new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", "TOUCH_ID_ENABLED", null, false, false, false, false),
            new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", "COACHING_LAST_SYNC_DATE_TIME", null, false, false, false, false),
            new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", "MASK_ASSETS_UPDATE_TIME_STAMP", null, false, false, false, false)
        };

        return new TableSchema("RMON__USER_SETTINGS", columnDefinitions);
    }
}
