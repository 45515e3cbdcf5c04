/*
 * Schema step from version 86 to 87 that rebuilds RMON__USER through recreateTable without the
 * PATIENT_PORTAL_TOKEN column. The new schema drives both the CREATE of RMON__USER_tmp and the
 * INSERT ... SELECT that fills it, and the old schema contributes only its table name, because
 * recreateTable reads nothing else from it. The token values go away with the old table when it is
 * dropped, and the temporary table is then renamed back to RMON__USER.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;

import org.greenrobot.greendao.database.Database;

public class UserAccountMigration extends SchemaMigration {

    public UserAccountMigration(Database database) {
        super(database);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 86 to 87...");
        // Both schemas are built fresh on each call, which matters because recreateTable sets the
        // new schema's name to RMON__USER_tmp and leaves it that way.
        recreateTable(oldTableSchema(), newTableSchema());
    }

    /**
     * recreateTable reads only the name RMON__USER from this schema, so these column entries
     * record the old layout but never reach the generated SQL.
     */
    public final TableSchema oldTableSchema() {
        return new TableSchema(
                "RMON__USER",
                new ColumnDefinition[]{
                        new ColumnDefinition("ACCOUNT_IDENTIFIER", "TEXT", "ACCOUNT_IDENTIFIER", null, true, true, false, false),
                        new ColumnDefinition("EMAIL", "TEXT", "EMAIL", null, false, false, false, false),
                        new ColumnDefinition("ACCOUNT_STATUS", "INTEGER", "ACCOUNT_STATUS", null, false, false, false, false),
                        new ColumnDefinition("PATIENT_PORTAL_TOKEN", "TEXT", "PATIENT_PORTAL_TOKEN", null, false, false, false, false),
                        new ColumnDefinition("PROFILE_ID", "INTEGER", "PROFILE_ID", null, false, false, false, false),
                        new ColumnDefinition("FG_DEVICE", "INTEGER", "FG_DEVICE", null, false, false, false, false),
                        new ColumnDefinition("ISO_COUNTRY_CODE", "TEXT", null, "\"\"", false, false, false, false),
                }
        );
    }

    /**
     * New schema of the table, without the PATIENT_PORTAL_TOKEN column.
     */
    public final TableSchema newTableSchema() {
        // ISO_COUNTRY_CODE is copied from its own source column, so existing values are kept.
        // Column order here sets positions for
        // both CREATE and INSERT ... SELECT.
        return new TableSchema(
                "RMON__USER",
                new ColumnDefinition[] {
                        new ColumnDefinition("ACCOUNT_IDENTIFIER", "TEXT", "ACCOUNT_IDENTIFIER", null, true, true, false, false),
                        new ColumnDefinition("EMAIL", "TEXT", "EMAIL", null, false, false, false, false),
                        new ColumnDefinition("ACCOUNT_STATUS", "INTEGER", "ACCOUNT_STATUS", null, false, false, false, false),
                        new ColumnDefinition("PROFILE_ID", "INTEGER", "PROFILE_ID", null, false, false, false, false),
                        new ColumnDefinition("FG_DEVICE", "INTEGER", "FG_DEVICE", null, false, false, false, false),
                        new ColumnDefinition("ISO_COUNTRY_CODE", "TEXT", "ISO_COUNTRY_CODE", "\"\"", false, false, false, false),
                }
        );
    }

}
