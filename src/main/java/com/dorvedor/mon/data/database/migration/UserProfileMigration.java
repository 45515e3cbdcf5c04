/*
 * Schema step from version 84 to 85 that rebuilds RMON__USER_PROFILE through recreateTable,
 * putting START_THERAPY_GROUP in the slot START_THERAPY_DATE held and keeping the other sixteen
 * columns in place. The new schema is first created as RMON__USER_PROFILE_tmp. One INSERT ...
 * SELECT then fills it from the live table, and the live table is dropped and the copy renamed
 * back. Because that INSERT names no target columns, the SELECT list must follow the new table's
 * column order, which holds only because both statements are built from the same array.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;

import org.greenrobot.greendao.database.Database;

public class UserProfileMigration extends SchemaMigration {

    public UserProfileMigration(Database database) {
        super(database);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 84 to 85...");
        // For this table the copy reads INSERT INTO "RMON__USER_PROFILE_tmp" SELECT "_id", ...,
        // "SLEEP_TEST_TYPE", null, "USER_ENTERED_AHI", ... FROM "RMON__USER_PROFILE";, with null
        // filling the START_THERAPY_GROUP slot.
        recreateTable(oldTableSchema(), newTableSchema());
    }

    /**
     * recreateTable reads only the name from this schema, so these entries, none of which names a
     * source, do not shape the SQL. What matters about the old table is that every source named in
     * the new schema exists in it, or SQLite rejects the SELECT.
     */
    public final TableSchema oldTableSchema() {
        return new TableSchema(
                "RMON__USER_PROFILE",
                new ColumnDefinition[] {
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
                }
        );
    }

    /**
     * Each entry's position sets its slot in both the temporary table's CREATE and the SELECT
     * list. A default reaches the SQL only for a column without a source. BADGES copies from
     * itself, so its "0" is never used, and createTable writes no DEFAULT clause.
     * START_THERAPY_GROUP has neither source nor default, so StringBuilder writes the word null
     * and every copied row holds SQL NULL there; START_THERAPY_DATE values are not carried over.
     */
    public final TableSchema newTableSchema() {
        return new TableSchema(
                "RMON__USER_PROFILE",
                new ColumnDefinition[] {
                        new ColumnDefinition("_id", "INTEGER", "_id", null, true, true, true, false),
                        new ColumnDefinition("FIRST_NAME", "TEXT", "FIRST_NAME", null, false, true, false, false),
                        new ColumnDefinition("LAST_NAME", "TEXT", "LAST_NAME", null, false, true, false, false),
                        new ColumnDefinition("DATE_OF_BIRTH", "INTEGER", "DATE_OF_BIRTH", null, false, true, false, false),
                        new ColumnDefinition("GENDER", "INTEGER", "GENDER", null, false, true, false, false),
                        new ColumnDefinition("SLEEP_TEST_TYPE", "INTEGER", "SLEEP_TEST_TYPE", null, false, false, false, false),
                        new ColumnDefinition("START_THERAPY_GROUP", "INTEGER", null, null, false, false, false, false),
                        new ColumnDefinition("USER_ENTERED_AHI", "REAL", "USER_ENTERED_AHI", null, false, false, false, false),
                        new ColumnDefinition("PHONE_NUMBER", "TEXT", "PHONE_NUMBER", null, false, false, false, false),
                        new ColumnDefinition("COUNTRY_CODE", "INTEGER", "COUNTRY_CODE", null, false, false, false, false),
                        new ColumnDefinition("AVAILABLE_COUNTRY_CODES", "TEXT", "AVAILABLE_COUNTRY_CODES", null, false, false, false, false),
                        new ColumnDefinition("BADGES", "INTEGER", "BADGES", "0", false, false, false, false),
                        new ColumnDefinition("ABOUT_ME_PROGRESS", "INTEGER", "ABOUT_ME_PROGRESS", null, false, false, false, false),
                        new ColumnDefinition("MY_EQUIPMENT_PROGRESS", "INTEGER", "MY_EQUIPMENT_PROGRESS", null, false, false, false, false),
                        new ColumnDefinition("MY_HEALTH_PROGRESS", "INTEGER", "MY_HEALTH_PROGRESS", null, false, false, false, false),
                        new ColumnDefinition("OVER_ALL_PROGRESS", "INTEGER", "OVER_ALL_PROGRESS", null, false, false, false, false),
                        new ColumnDefinition("USER_SETTINGS_ID", "INTEGER", "USER_SETTINGS_ID", null, false, false, false, false),
                }
        );
    }

}
