/*
 * Table name plus ordered column definitions; recreateTable overwrites name with the temporary
 * table's name while it runs.
 */
package com.dorvedor.mon.data.database.migration;

public class TableSchema {

    public String name;
    public ColumnDefinition[] columns;

    public TableSchema(String name, ColumnDefinition[] columns) {
        this.name = name;
        this.columns = columns;
    }

}
