/*
 * An immutable description of one column for a table rebuild: its name and SQL type, where its
 * values come from, and its constraint flags, all fixed at construction.
 */
package com.dorvedor.mon.data.database.migration;

/**
 * One column of a TableSchema. sourceColumn names the old column copyTableData reads the value
 * from; without one, defaultValue (raw SQL) is inserted. The constructor sets no sort order, so
 * isAscending and isDescending stay false.
 */
public class ColumnDefinition {

    public final String name;
    public final String type;
    public final String sourceColumn;
    public final String defaultValue;
    public final boolean isPrimaryKey;
    public final boolean isAscending;
    public final boolean isDescending;
    public final boolean isAutoincrement;
    public final boolean isNotNull;
    public final boolean isUnique;

    /**
     * The four booleans run primary key, not null, autoincrement, unique, which differs from the
     * field order, so positional calls must follow this list.
     */
    public ColumnDefinition(String name, String type, String sourceColumn, String defaultValue,
                            boolean isPrimaryKey, boolean isNotNull, boolean isAutoincrement, boolean isUnique) {
        this.name = name;
        this.type = type;
        this.sourceColumn = sourceColumn;
        this.defaultValue = defaultValue;
        this.isPrimaryKey = isPrimaryKey;
        this.isAscending = false;
        this.isDescending = false;
        this.isAutoincrement = isAutoincrement;
        this.isNotNull = isNotNull;
        this.isUnique = isUnique;
    }
}
