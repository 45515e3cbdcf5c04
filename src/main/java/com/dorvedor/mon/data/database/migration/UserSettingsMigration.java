/*
 * Schema step from version 87 to 88 that rebuilds RMON__USER_SETTINGS through recreateTable, so
 * that ALLOW_IDENTIFIED_ANALYTICS takes the last column slot in place of ALLOW_ENHANCED_ANALYTICS.
 * The eleven preceding columns are copied row by row from the live table into
 * RMON__USER_SETTINGS_tmp. That table then replaces the original under its old name. Values of the
 * dropped analytics column are not moved into the new one.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;

import org.greenrobot.greendao.database.Database;

public class UserSettingsMigration extends SchemaMigration {

    public UserSettingsMigration(Database database) {
        super(database);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 87 to 88...");
        // recreateTable runs createTable, copyTableData, dropTable and renameTable in that order.
        // The drop has to precede the rename, because the temporary table cannot take the name
        // RMON__USER_SETTINGS while the old table still holds it.
        recreateTable(oldTableSchema(), newTableSchema());
    }

    /**
     * recreateTable reads only the table name from this schema, so its column entries, including
     * ALLOW_ENHANCED_ANALYTICS with no source, leave the generated SQL unchanged. Each source
     * named by the new schema must still exist in the old table, or the copy fails.
     */
    public final TableSchema oldTableSchema() {
        return new TableSchema(
                "RMON__USER_SETTINGS",
                new ColumnDefinition[]{
                        new ColumnDefinition("_id", "INTEGER", "_id", null, true, true, true, false),
                        new ColumnDefinition("COACHING_PUSH_ENABLED", "INTEGER", "COACHING_PUSH_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("COACHING_SMS_ENABLED", "INTEGER", "COACHING_SMS_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("COACHING_EMAIL_ENABLED", "INTEGER", "COACHING_EMAIL_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("CLEANING_PUSH_ENABLED", "INTEGER", "CLEANING_PUSH_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("CLEANING_SMS_ENABLED", "INTEGER", "CLEANING_SMS_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("CLEANING_EMAIL_ENABLED", "INTEGER", "CLEANING_EMAIL_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", "TOUCH_ID_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("SHOULD_SHOW_PUSH_PRIMER", "INTEGER", "SHOULD_SHOW_PUSH_PRIMER", "1", false, false, false, false),
                        new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", "COACHING_LAST_SYNC_DATE_TIME", null, false, false, false, false),
                        new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", "MASK_ASSETS_UPDATE_TIME_STAMP", null, false, false, false, false),
                        new ColumnDefinition("ALLOW_ENHANCED_ANALYTICS", "INTEGER", null, null, false, false, false, false),
                }
        );
    }

    /**
     * New schema of the table, where ALLOW_IDENTIFIED_ANALYTICS replaces ALLOW_ENHANCED_ANALYTICS.
     */
    public final TableSchema newTableSchema() {
        // The SELECT built from this list ends with "MASK_ASSETS_UPDATE_TIME_STAMP", null, so
        // every copied row holds SQL NULL for ALLOW_IDENTIFIED_ANALYTICS, which has neither a
        // source nor a default. SHOULD_SHOW_PUSH_PRIMER keeps its copied value: its "1" default
        // would be written only for a column with no source, and createTable adds no DEFAULT
        // clause to the rebuilt table.
        return new TableSchema(
                "RMON__USER_SETTINGS",
                new ColumnDefinition[]{
                        new ColumnDefinition("_id", "INTEGER", "_id", null, true, true, true, false),
                        new ColumnDefinition("COACHING_PUSH_ENABLED", "INTEGER", "COACHING_PUSH_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("COACHING_SMS_ENABLED", "INTEGER", "COACHING_SMS_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("COACHING_EMAIL_ENABLED", "INTEGER", "COACHING_EMAIL_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("CLEANING_PUSH_ENABLED", "INTEGER", "CLEANING_PUSH_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("CLEANING_SMS_ENABLED", "INTEGER", "CLEANING_SMS_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("CLEANING_EMAIL_ENABLED", "INTEGER", "CLEANING_EMAIL_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", "TOUCH_ID_ENABLED", null, false, false, false, false),
                        new ColumnDefinition("SHOULD_SHOW_PUSH_PRIMER", "INTEGER", "SHOULD_SHOW_PUSH_PRIMER", "1", false, false, false, false),
                        new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", "COACHING_LAST_SYNC_DATE_TIME", null, false, false, false, false),
                        new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", "MASK_ASSETS_UPDATE_TIME_STAMP", null, false, false, false, false),
                        new ColumnDefinition("ALLOW_IDENTIFIED_ANALYTICS", "INTEGER", null, null, false, false, false, false),
                }
        );
    }

}
