/*
 * Adds ISO_COUNTRY_CODE to RMON__USER by passing the table's old and new column lists to the
 * inherited recreateTable. Unlike the settings tables, this table is keyed by the TEXT column
 * ACCOUNT_IDENTIFIER, whose third flag is false where _id's is true in the other tables.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class UserAccountMigration81To82 extends SchemaMigration {

    public UserAccountMigration81To82(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 81 to 82...");

        recreateTable(oldSchema(), newSchema());
    }

    public final TableSchema oldSchema() {
        // Some entries use the fully qualified ColumnDefinition name and some the short one. Both
        // refer to the same class in this package, so the entries behave the same.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("ACCOUNT_IDENTIFIER", "TEXT", null, null, true, true, false, false),
            new com.dorvedor.mon.data.database.migration.ColumnDefinition("EMAIL", "TEXT", null, null, false, false, false, false),
            new com.dorvedor.mon.data.database.migration.ColumnDefinition("ACCOUNT_STATUS", "INTEGER", null, null, false, false, false, false),
            new com.dorvedor.mon.data.database.migration.ColumnDefinition("PATIENT_PORTAL_TOKEN", "TEXT", null, null, false, false, false, false),
            new com.dorvedor.mon.data.database.migration.ColumnDefinition("PROFILE_ID", "INTEGER", null, null, false, false, false, false),
            new ColumnDefinition("FG_DEVICE", "INTEGER", null, null, false, false, false, false),
        };

        return new TableSchema("RMON__USER", columnDefinitions);
    }

    public final TableSchema newSchema() {
        // ISO_COUNTRY_CODE is the only entry with no source column. Its fourth argument is a
        // two-character string of double quotes, unlike the plain "0" and "1" values used
        // elsewhere. Every other column names its same-named old column with its type and flags
        // unchanged.
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("ACCOUNT_IDENTIFIER", "TEXT", "ACCOUNT_IDENTIFIER", null, true, true, false, false),
            new ColumnDefinition("EMAIL", "TEXT", "EMAIL", null, false, false, false, false),
            new ColumnDefinition("ACCOUNT_STATUS", "INTEGER", "ACCOUNT_STATUS", null, false, false, false, false),
            new ColumnDefinition("PATIENT_PORTAL_TOKEN", "TEXT", "PATIENT_PORTAL_TOKEN", null, false, false, false, false),
            new ColumnDefinition("PROFILE_ID", "INTEGER", "PROFILE_ID", null, false, false, false, false),
            new ColumnDefinition("FG_DEVICE", "INTEGER", "FG_DEVICE", null, false, false, false, false),
            new ColumnDefinition("ISO_COUNTRY_CODE", "TEXT", null, "\"\"", false, false, false, false),
        };

        return new TableSchema("RMON__USER", columnDefinitions);
    }
}
