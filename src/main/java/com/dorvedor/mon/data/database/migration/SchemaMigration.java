package com.dorvedor.mon.data.database.migration;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.tools.AssertUtils;

import org.greenrobot.greendao.database.Database;

/**
 * The helpers build SQL by concatenation and wrap table and column names in double quotes without
 * escaping. Names must therefore not contain a double quote.
 */
public abstract class SchemaMigration {

    public Database database;
    public String logTag = "com.dorvedor.mon.greendao";

    public SchemaMigration(Database db) {
        this.database = db;
    }

    /**
     * Migration scripts are implemented here.
     */
    public abstract void upgrade();

    /**
     * Add a column to an existing table
     *
     * @param tableName    The table to add the column to
     * @param columnName   The name of the column being added
     * @param columnType   The column's data type
     * @param defaultValue The value to populate all old rows in the table
     * @param <T>          The type of the default value
     */
    public <T> void addColumn(String tableName, String columnName, String columnType, T defaultValue) {
        addColumnWithConstraint(tableName, columnName, columnType, defaultValue, false);
    }

    /**
     * defaultValue is appended unquoted in its string form, so text defaults must carry their own
     * SQL quotes. Example: ("RMON__FGDEVICE", "AIR_SENSE_VERSION", "INTEGER", 1, false) gives
     * ALTER TABLE "RMON__FGDEVICE" add column "AIR_SENSE_VERSION" INTEGER DEFAULT 1;
     */
    public <T> void addColumnWithConstraint(String tableName, String columnName, String columnType, T defaultValue, boolean isNotNull) {
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE \"").append(tableName).append("\" add column ");
        sb.append("\"").append(columnName).append("\" ");
        sb.append(columnType);

        if (isNotNull) {
            sb.append(" NOT NULL");
        }
        if (defaultValue != null) {
            sb.append(" DEFAULT ").append(defaultValue);
        }
        sb.append(";");

        // SQLite refuses to add a NOT NULL column without a non-null default, so this pairing is
        // flagged before the statement runs.
        if (isNotNull && defaultValue == null) {
            AssertUtils.check(false, AppFileLog.LogType.DBS, "Must give a defaultValue if setting isNotNull to true!");
        }

        database.execSQL(sb.toString());
    }

    /**
     * Copies data from the old table into the new table;
     * columns without a source column are filled with their default value
     */
    public void copyTableData(TableSchema oldTableSchema, TableSchema newTableSchema) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO \"").append(newTableSchema.name).append("\" ");
        sb.append("SELECT ");
        // INSERT gets no column list, so values land by position. This relies on the target table
        // having been created from this same schema in the same order.
        for (int i = 0; i < newTableSchema.columns.length; i++) {
            ColumnDefinition column = newTableSchema.columns[i];
            if (column.sourceColumn != null) {
                sb.append("\"").append(column.sourceColumn).append("\"");
            } else {
                // A null default appends the text null, which SQL reads as NULL. A non-null
                // default is inserted as raw SQL.
                sb.append(column.defaultValue);
            }
            if (i != newTableSchema.columns.length - 1) {
                sb.append(", ");
            }
        }
        // Only the old schema's name is read here; its column definitions play no part.
        sb.append(" FROM \"").append(oldTableSchema.name).append("\";");

        AppLog.error("com.dorvedor.mon.db", sb.toString());
        database.execSQL(sb.toString());
    }

    /**
     * dynamically creates a table
     *
     * @param tableSchema The schema of the new table to create
     * @param tableName   The name of the table being created
     */
    public void createTable(TableSchema tableSchema, String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" ");
        sb.append("(");

        // The closing ");" comes from the last column, so the schema needs at least one column.
        // DEFAULT values are never emitted, so defaults exist only through copyTableData.
        for (int i = 0; i < tableSchema.columns.length; i++) {
            sb.append("\"").append(tableSchema.columns[i].name).append("\" ");
            sb.append(tableSchema.columns[i].type);
            String constraints = buildColumnConstraints(tableSchema.columns[i]);
            if (!constraints.isEmpty()) {
                sb.append(" ");
                sb.append(constraints);
            }
            boolean isLast = i == tableSchema.columns.length - 1;
            sb.append(isLast ? ");" : ", ");
        }

        AppLog.error("com.dorvedor.mon.db", sb.toString());
        database.execSQL(sb.toString());
    }

    /**
     * @param tableName The name of the table to drop
     * @param isIfExists When using IF_EXISTS check if a table or views exists before try to delete it and don't show an error if it doesn't exist
     */
    public void dropTable(String tableName, boolean isIfExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ").append(isIfExists ? "IF EXISTS " : "").append("\"");
        sb.append(tableName);
        sb.append("\";");

        database.execSQL(sb.toString());
    }

    /**
     * Builds the SQL equivalent for column constraints of a
     * ColumnDefinition class object provided
     *
     * Constraints handled here are:
     * - Primary Key
     * - Ascending
     * - Descending
     * - Autoincrement
     * - Unique
     * - Not Null
     */
    public final String buildColumnConstraints(ColumnDefinition columnDefinition) {
        // The leading space is trimmed at the end, so a column with no flags yields "" and
        // createTable adds no stray space. Example: a primary key with ascending and autoincrement
        // gives "PRIMARY KEY ASC AUTOINCREMENT".
        StringBuilder sb =  new StringBuilder(" ");

        // ASC, DESC and AUTOINCREMENT are written only for primary keys.
        if (columnDefinition.isPrimaryKey) {
            sb.append("PRIMARY KEY");
            if (columnDefinition.isAscending) {
                sb.append(" ASC");
            }
            if (columnDefinition.isDescending) {
                sb.append(" DESC");
            }
            if (columnDefinition.isAutoincrement) {
                sb.append(" AUTOINCREMENT");
            }
        }
        // The TEXT match is case-sensitive, so a type written as "text" gets no implied NOT NULL.
        if (columnDefinition.isNotNull || (columnDefinition.isPrimaryKey && columnDefinition.type.equals("TEXT"))) {
            // sqlite allows NULL values in non-integer primary keys, so TEXT primary keys are made NOT NULL
            sb.append(" NOT NULL");
        }
        if (columnDefinition.isUnique) {
            sb.append(" UNIQUE");
        }

        return sb.toString().trim();
    }

    /**
     * @param currentName The current name of the table
     * @param name        The new name of the table
     */
    public void renameTable(String currentName, String name) {
        database.execSQL("ALTER TABLE \"" + currentName + "\" RENAME TO \"" + name + "\";");
    }

    /**
     * Builds the new schema in a temporary table, copies the data over,
     * drops the old table and renames the temporary table
     */
    public void recreateTable(TableSchema currentSchema, TableSchema newSchema) {
        String name = newSchema.name;
        String tmpName = newSchema.name + "_tmp";
        // The copy must target the temp table, so the schema's name is switched before copying.
        // The caller's schema keeps the _tmp name afterwards, for example RMON__USER_PROFILE_tmp.
        createTable(newSchema, tmpName);
        newSchema.name = tmpName;
        copyTableData(currentSchema, newSchema);
        // The drop must precede the rename, because the original name stays taken until the old
        // table is gone.
        dropTable(currentSchema.name, true);
        renameTable(tmpName, name);
    }

}
