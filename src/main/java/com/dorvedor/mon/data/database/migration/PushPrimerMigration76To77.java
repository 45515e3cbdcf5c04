/*
 * Adds the SHOULD_SHOW_PUSH_PRIMER column to RMON__USER_SETTINGS by passing an old and a new
 * column list to the inherited recreateTable. The new list places it between TOUCH_ID_ENABLED and
 * COACHING_LAST_SYNC_DATE_TIME with no source column and "1" as its fourth value. The other ten
 * columns keep their names, types and flags, and each names its same-named old column.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class PushPrimerMigration76To77 extends SchemaMigration {

    public PushPrimerMigration76To77(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 77 to 78...");

        recreateTable(oldSchema(), newSchema());
    }

    public final TableSchema oldSchema() {
        // Matches the layout that PushSettingsMigration76To77.newSchema produces, column for
        // column: ten columns, with separate push, SMS and email columns for coaching and for
        // cleaning.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", null, null, true, true, true, false),
            new ColumnDefinition("COACHING_PUSH_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_SMS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_EMAIL_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("CLEANING_PUSH_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("CLEANING_SMS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("CLEANING_EMAIL_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", null, null, false, false, false, false)
        };

        return new TableSchema("RMON__USER_SETTINGS", columnDefinitions);
    }

    public final TableSchema newSchema() {
        // SHOULD_SHOW_PUSH_PRIMER is the only entry with a null third argument. Its "1" is the
        // value that EnhancedAnalyticsMigration80To81 later lists for the same column in both of
        // its schemas.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", "_id", null, true, true, true, false),
            new ColumnDefinition("COACHING_PUSH_ENABLED", "INTEGER", "COACHING_PUSH_ENABLED", null, false, false, false, false),
            new ColumnDefinition("COACHING_SMS_ENABLED", "INTEGER", "COACHING_SMS_ENABLED", null, false, false, false, false),
            new ColumnDefinition("COACHING_EMAIL_ENABLED", "INTEGER", "COACHING_EMAIL_ENABLED", null, false, false, false, false),
            new ColumnDefinition("CLEANING_PUSH_ENABLED", "INTEGER", "CLEANING_PUSH_ENABLED", null, false, false, false, false),
            new ColumnDefinition("CLEANING_SMS_ENABLED", "INTEGER", "CLEANING_SMS_ENABLED", null, false, false, false, false),
            new ColumnDefinition("CLEANING_EMAIL_ENABLED", "INTEGER", "CLEANING_EMAIL_ENABLED", null, false, false, false, false),
            new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", "TOUCH_ID_ENABLED", null, false, false, false, false),
            new ColumnDefinition("SHOULD_SHOW_PUSH_PRIMER", "INTEGER", null, "1", false, false, false, false),
            new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", "COACHING_LAST_SYNC_DATE_TIME", null, false, false, false, false),
            new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", "MASK_ASSETS_UPDATE_TIME_STAMP", null, false, false, false, false)
        };

        // Uses the same table name on both sides, so the rebuild keeps the RMON__USER_SETTINGS
        // name rather than creating a second table.
        return new TableSchema("RMON__USER_SETTINGS", columnDefinitions);
    }
}
