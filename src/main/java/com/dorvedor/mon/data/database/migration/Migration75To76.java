/*
 * Reshapes RMON__USER_SETTINGS by handing an old and a new column list for the same table to the
 * inherited recreateTable. The new list renames SMS_ENABLED and EMAIL_ENABLED to
 * COACHING_SMS_ENABLED and COACHING_EMAIL_ENABLED by naming each old column as the new one's
 * source. It also adds CLEANING_SMS_ENABLED and CLEANING_EMAIL_ENABLED with no source and "0" as
 * their fourth value.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class Migration75To76 extends SchemaMigration {

    public Migration75To76(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 75 to 76...");

        // Runs after the log line, so the message is written even if the rebuild fails.
        recreateTable(oldSchema(), newSchema());
    }

    public final TableSchema oldSchema() {
        // Version 75 layout: eight columns, none naming a source, with _id as the only entry whose
        // first three flags are true.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", null, null, true, true, true, false),
            new ColumnDefinition("PUSH_NOTIFICATIONS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("PUSH_TOKEN_UPLOADED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("SMS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("EMAIL_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", null, null, false, false, false, false)
        };

        return new TableSchema("RMON__USER_SETTINGS", columnDefinitions);
    }

    public final TableSchema newSchema() {
        // Column order follows the new layout rather than the old one: the two CLEANING columns
        // sit between the renamed COACHING columns and TOUCH_ID_ENABLED. Every other entry names
        // its same-named old column.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", "_id", null, true, true, true, false),
            new ColumnDefinition("PUSH_NOTIFICATIONS_ENABLED", "INTEGER", "PUSH_NOTIFICATIONS_ENABLED", null, false, false, false, false),
            new ColumnDefinition("PUSH_TOKEN_UPLOADED", "INTEGER", "PUSH_TOKEN_UPLOADED", null, false, false, false, false),
            new ColumnDefinition("COACHING_SMS_ENABLED", "INTEGER", "SMS_ENABLED", null, false, false, false, false),
            new ColumnDefinition("COACHING_EMAIL_ENABLED", "INTEGER", "EMAIL_ENABLED", null, false, false, false, false),
            new ColumnDefinition("CLEANING_SMS_ENABLED", "INTEGER", null, "0", false, false, false, false),
            new ColumnDefinition("CLEANING_EMAIL_ENABLED", "INTEGER", null, "0", false, false, false, false),
            new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", "TOUCH_ID_ENABLED", null, false, false, false, false),
            new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", "COACHING_LAST_SYNC_DATE_TIME", null, false, false, false, false),
            new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", "MASK_ASSETS_UPDATE_TIME_STAMP", null, false, false, false, false)
        };

        return new TableSchema("RMON__USER_SETTINGS", columnDefinitions);
    }
}
