/*
 * Upgrades RMON__USER_SETTINGS by rebuilding it from one column list into another, adding
 * ALLOW_ENHANCED_ANALYTICS after the eleven existing columns. upgrade logs the step under the
 * inherited logTag and passes both schemas to the inherited recreateTable, which works against the
 * Database given to the constructor. oldSchema and newSchema only build TableSchema values and
 * touch no database, so they can be called in any order and any number of times.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class EnhancedAnalyticsMigration80To81 extends SchemaMigration {
    public EnhancedAnalyticsMigration80To81(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        // The message uses the runtime class name rather than version numbers, so a subclass would
        // log its own name here.
        AppLog.info(logTag, "Applying schema migration: " + this.getClass().getSimpleName());
        recreateTable(oldSchema(), newSchema());
    }

    public final TableSchema oldSchema() {
        // Lists the table as it stands before this step. Every entry leaves the third argument
        // null, while in newSchema that slot names an old column. SHOULD_SHOW_PUSH_PRIMER keeps
        // the "1" it was given in PushPrimerMigration76To77.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", null, null, true, true, true, false),
            new ColumnDefinition("COACHING_PUSH_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_SMS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("COACHING_EMAIL_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("CLEANING_PUSH_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("CLEANING_SMS_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("CLEANING_EMAIL_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("TOUCH_ID_ENABLED", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("SHOULD_SHOW_PUSH_PRIMER", "INTEGER", null, "1", false, false, false, false),
            new ColumnDefinition("COACHING_LAST_SYNC_DATE_TIME", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("MASK_ASSETS_UPDATE_TIME_STAMP", "INTEGER", null, null, false, false, false, false),
        };

        return new TableSchema("RMON__USER_SETTINGS", columnDefinitions);
    }

    public final TableSchema newSchema() {
        // Each of the eleven kept columns names its same-named old column in the third argument,
        // with type and flags unchanged. ALLOW_ENHANCED_ANALYTICS is the only entry with a null
        // third argument, since it has no old counterpart, and unlike SHOULD_SHOW_PUSH_PRIMER it
        // has no fourth value either.
        ColumnDefinition[] columnDefinitions = {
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
        };

        // Uses the same table name as oldSchema, so the step reshapes RMON__USER_SETTINGS under
        // its current name rather than moving it.
        return new TableSchema("RMON__USER_SETTINGS", columnDefinitions);
    }
}
