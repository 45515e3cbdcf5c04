/*
 * Rebuilds RMON__PATIENT_SERVER_OUTAGE with unchanged columns so that a unique index over
 * OUTAGE_ID, TEMPLATE and USER_ID can be added. upgrade first calls the inherited recreateTable
 * with the two schemas, then creates the index. copyTableData is overridden so the copy drops
 * duplicate rows, which the index would otherwise reject.
 */
package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppLog;
import org.greenrobot.greendao.database.Database;

public class OutageIndexMigration79To80 extends SchemaMigration {

    public OutageIndexMigration79To80(Database db) {
        super(db);
    }

    @Override
    public void upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 79 to 80...");

        recreateTable(oldSchema(), newSchema());

        // Must follow the rebuild, because a unique index created on a table still holding two
        // rows with the same three values would fail. IF NOT EXISTS lets the statement run again
        // without error.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS IDX_RMON__PATIENT_SERVER_OUTAGE_OUTAGE_ID_TEMPLATE_USER_ID ON RMON__PATIENT_SERVER_OUTAGE (\"OUTAGE_ID\",\"TEMPLATE\",\"USER_ID\");");
    }

    // Copies only the row with the lowest _id per (OUTAGE_ID, TEMPLATE, USER_ID) so the unique index can be created.
    @Override
    public void copyTableData(TableSchema oldTable, TableSchema newTable) {
        // SELECT * fills columns by position, so it depends on both schemas listing the same five
        // columns in the same order. For example, rows _id 3 and 7 sharing OUTAGE_ID 5, TEMPLATE
        // "a" and USER_ID "u" leave only row 3. SQLite's GROUP BY treats NULL USER_IDs as equal,
        // so such rows also collapse to one.
        String insertSql = "INSERT INTO \"" + newTable.name + "\"" + " "
                + "SELECT * FROM " + "\"" + oldTable.name + "\"" + " "
                + "where \"_id\" IN ( "
                + "SELECT MIN(\"_id\") FROM " + "\"" + oldTable.name + "\"" + " GROUP BY \"OUTAGE_ID\", \"TEMPLATE\", \"USER_ID\")";

        AppLog.error("com.dorvedor.mon.db", insertSql);
        database.execSQL(insertSql);
    }

    public final TableSchema oldSchema() {
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", null, null, true, true, true, false),
            new ColumnDefinition("OUTAGE_ID", "INTEGER", null, "0", false, true, false, false),
            new ColumnDefinition("END_DATE_TIME", "INTEGER", null, "0", false, true, false, false),
            new ColumnDefinition("TEMPLATE", "TEXT", null, "", false, true, false, false),
            new ColumnDefinition("USER_ID", "TEXT", null, null, false, false, false, false)
        };

        return new TableSchema("RMON__PATIENT_SERVER_OUTAGE", columnDefinitions);
    }

    public final TableSchema newSchema() {
        ColumnDefinition[] columnDefinitions = {
            new ColumnDefinition("_id", "INTEGER", "_id", null, true, true, true, false),
            new ColumnDefinition("OUTAGE_ID", "INTEGER", "OUTAGE_ID", "0", false, true, false, false),
            new ColumnDefinition("END_DATE_TIME", "INTEGER", "END_DATE_TIME", "0", false, true, false, false),
            new ColumnDefinition("TEMPLATE", "TEXT", "TEMPLATE", "", false, true, false, false),
            new ColumnDefinition("USER_ID", "TEXT", "USER_ID", null, false, false, false, false)
        };

        return new TableSchema("RMON__PATIENT_SERVER_OUTAGE", columnDefinitions);
    }
}
