/*
 * Rebuilds RMON__USER_PROFILE without adding or removing any of its seventeen columns.
 * USER_SETTINGS_ID moves ahead of BADGES and the four progress columns, and those five gain "0" as
 * their fourth value where the old list had none. upgrade logs the step and hands both lists to
 * the inherited recreateTable, which works through the Database passed to the constructor.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class UserProfileMigration82To83 extends SchemaMigration {

    public UserProfileMigration82To83(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        // Logged before the rebuild, so the message is written even when recreateTable fails.
        AppLog.info(logTag, "Upgrading schema from version 82 to 83...");

        recreateTable(oldSchema(), newSchema());
    }

    public final TableSchema oldSchema() {
        // Version 82 layout. FIRST_NAME, LAST_NAME, DATE_OF_BIRTH and GENDER set the second flag,
        // as _id does, while the remaining columns leave every flag false. USER_SETTINGS_ID sits
        // last.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", null, null, true, true, true, false),
            new ColumnDefinition("FIRST_NAME", "TEXT", null, null, false, true, false, false),
            new ColumnDefinition("LAST_NAME", "TEXT", null, null, false, true, false, false),
            new ColumnDefinition("DATE_OF_BIRTH", "INTEGER", null, null, false, true, false, false),
            new ColumnDefinition("GENDER", "INTEGER", null, null, false, true, false, false),
            new ColumnDefinition("SLEEP_TEST_TYPE", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("START_THERAPY_DATE", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("USER_ENTERED_AHI", "REAL", null, null, false, false, false, false),
            new ColumnDefinition("PHONE_NUMBER", "TEXT", null, null, false, false, false, false),
            new ColumnDefinition("COUNTRY_CODE", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("AVAILABLE_COUNTRY_CODES", "TEXT", null, null, false, false, false, false),
            new ColumnDefinition("BADGES", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("ABOUT_ME_PROGRESS", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("MY_EQUIPMENT_PROGRESS", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("MY_HEALTH_PROGRESS", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("OVER_ALL_PROGRESS", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("USER_SETTINGS_ID", "INTEGER", null, null, false, false, false, false),
        };

        return new TableSchema("RMON__USER_PROFILE", columnDefinitions);
    }

    /**
     * BADGES and the four progress columns copy their old values, so existing profiles keep them.
     * For example, a profile with OVER_ALL_PROGRESS 60 still reads 60 after the upgrade. The
     * remaining columns also copy from their same-named version 82 columns.
     */
    public final TableSchema newSchema() {
        // Only the layout differs from oldSchema. USER_SETTINGS_ID is now twelfth rather than
        // seventeenth, so anything relying on column position sees the new order. For example,
        // counting from zero, BADGES moves from index 11 to 12 and USER_SETTINGS_ID from 16 to 11.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", "_id", null, true, true, true, false),
            new ColumnDefinition("FIRST_NAME", "TEXT", "FIRST_NAME", null, false, true, false, false),
            new ColumnDefinition("LAST_NAME", "TEXT", "LAST_NAME", null, false, true, false, false),
            new ColumnDefinition("DATE_OF_BIRTH", "INTEGER", "DATE_OF_BIRTH", null, false, true, false, false),
            new ColumnDefinition("GENDER", "INTEGER", "GENDER", null, false, true, false, false),
            new ColumnDefinition("SLEEP_TEST_TYPE", "INTEGER", "SLEEP_TEST_TYPE", null, false, false, false, false),
            new ColumnDefinition("START_THERAPY_DATE", "INTEGER", "START_THERAPY_DATE", null, false, false, false, false),
            new ColumnDefinition("USER_ENTERED_AHI", "REAL", "USER_ENTERED_AHI", null, false, false, false, false),
            new ColumnDefinition("PHONE_NUMBER", "TEXT", "PHONE_NUMBER", null, false, false, false, false),
            new ColumnDefinition("COUNTRY_CODE", "INTEGER", "COUNTRY_CODE", null, false, false, false, false),
            new ColumnDefinition("AVAILABLE_COUNTRY_CODES", "TEXT", "AVAILABLE_COUNTRY_CODES", null, false, false, false, false),
            new ColumnDefinition("USER_SETTINGS_ID", "INTEGER", "USER_SETTINGS_ID", null, false, false, false, false),
            new ColumnDefinition("BADGES", "INTEGER", "BADGES", "0", false, false, false, false),
            new ColumnDefinition("ABOUT_ME_PROGRESS", "INTEGER", "ABOUT_ME_PROGRESS", "0", false, false, false, false),
            new ColumnDefinition("MY_EQUIPMENT_PROGRESS", "INTEGER", "MY_EQUIPMENT_PROGRESS", "0", false, false, false, false),
            new ColumnDefinition("MY_HEALTH_PROGRESS", "INTEGER", "MY_HEALTH_PROGRESS", "0", false, false, false, false),
            new ColumnDefinition("OVER_ALL_PROGRESS", "INTEGER", "OVER_ALL_PROGRESS", "0", false, false, false, false),
        };

        // Returns the same table name as oldSchema, so the rebuild keeps RMON__USER_PROFILE under
        // its current name.
        return new TableSchema("RMON__USER_PROFILE", columnDefinitions);
    }
}
