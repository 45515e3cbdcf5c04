/*
 * Moves the schema from version 94 to 95 by rebuilding RMON__FGDEVICE so that AIR_SENSE_VERSION
 * changes from INTEGER to TEXT. recreateTable receives the old and new table schemas, both built
 * by the two methods at the bottom. Those schemas differ only in that one column's type.
 * copyTableData overrides the row copy with a single INSERT … SELECT that turns each old number
 * into a type name. Every other column keeps its value and its position.
 */
package com.dorvedor.mon.data.database.migration

import com.dorvedor.mon.common.log.AppLog
import org.greenrobot.greendao.database.Database

class Migration94To95(db: Database) : SchemaMigration(db) {
    override fun upgrade() {
        AppLog.info(logTag, "Upgrading schema from version 94 to 95...")

        recreateTable(getPreviousFgDeviceTableInfo(), getUpgradedFgDeviceTableInfo())
    }

    override fun copyTableData(fromTable: TableSchema, toTable: TableSchema) {
        // The numeric AIR_SENSE_VERSION becomes the device type name ("AS10" for 1, else "AS11")
        val sql = buildString {
            // The INSERT names no target columns, so the SELECT list must follow the new table's
            // column order exactly. For example, the fourth selected value lands in
            // AIR_SENSE_VERSION.
            append("INSERT INTO \"")
            append(toTable.name)
            append("\" ")
            append("SELECT ")
            append("\"_id\",")
            append("\"SERIAL_NUMBER\",")
            append("\"MANUFACTURER_ID\", ")
            // Trace: a row with version 1 becomes AS10. A row with 2 becomes AS11, and so does a
            // row with NULL, because NULL = 1 is not true and falls to ELSE.
            append("CASE WHEN \"AIR_SENSE_VERSION\" = 1 THEN \"AS10\" ELSE \"AS11\" END ,")
            append("\"LAST_SLEEP_DATA_SYNC_TIME\",")
            append("\"LAST_SLEEP_DATA_REPORT_TIME\",")
            append("\"DISPLAY_NAME\",")
            append("\"IMAGE_PATH\",")
            append("\"BLUETOOTH_DEVICE_ID\" ")
            append(" FROM ")
            append("\"")
            append(fromTable.name)
            append("\"")
            append(";")
        }

        // Logs the full statement before it runs, so the exact SQL can be seen if the copy fails.
        AppLog.debug("com.dorvedor.mon.db", sql)

        database.execSQL(sql)
    }

    /**
     * The old layout, with AIR_SENSE_VERSION as INTEGER. The table name is the same as in the
     * upgraded schema.
     */
    fun getPreviousFgDeviceTableInfo() = TableSchema(
        "RMON__FGDEVICE",
        arrayOf(
            ColumnDefinition("_id", "INTEGER", "_id", null, true, true, false, false),
            ColumnDefinition("SERIAL_NUMBER", "TEXT", "SERIAL_NUMBER", null, false, false, false, false),
            ColumnDefinition("MANUFACTURER_ID", "INTEGER", "MANUFACTURER_ID", null, false, false, false, false),
            ColumnDefinition("AIR_SENSE_VERSION", "INTEGER", "AIR_SENSE_VERSION", null, false, false, false, false),
            ColumnDefinition("LAST_SLEEP_DATA_SYNC_TIME", "INTEGER", "LAST_SLEEP_DATA_SYNC_TIME", null, false, false, false, false),
            ColumnDefinition("LAST_SLEEP_DATA_REPORT_TIME", "INTEGER", "LAST_SLEEP_DATA_REPORT_TIME", null, false, false, false, false),
            ColumnDefinition("DISPLAY_NAME", "TEXT", "DISPLAY_NAME", null, false, false, false, false),
            ColumnDefinition("IMAGE_PATH", "TEXT", "IMAGE_PATH", null, false, false, false, false),
            ColumnDefinition("BLUETOOTH_DEVICE_ID", "TEXT", "BLUETOOTH_DEVICE_ID", null, false, false, false, false),
        ),
    )

    /**
     * The target layout. It matches the old one column for column except that AIR_SENSE_VERSION is
     * TEXT.
     */
    fun getUpgradedFgDeviceTableInfo() = TableSchema(
        "RMON__FGDEVICE",
        arrayOf(
            ColumnDefinition("_id", "INTEGER", "_id", null, true, true, false, false),
            ColumnDefinition("SERIAL_NUMBER", "TEXT", "SERIAL_NUMBER", null, false, false, false, false),
            ColumnDefinition("MANUFACTURER_ID", "INTEGER", "MANUFACTURER_ID", null, false, false, false, false),
            ColumnDefinition("AIR_SENSE_VERSION", "TEXT", "AIR_SENSE_VERSION", null, false, false, false, false),
            ColumnDefinition("LAST_SLEEP_DATA_SYNC_TIME", "INTEGER", "LAST_SLEEP_DATA_SYNC_TIME", null, false, false, false, false),
            ColumnDefinition("LAST_SLEEP_DATA_REPORT_TIME", "INTEGER", "LAST_SLEEP_DATA_REPORT_TIME", null, false, false, false, false),
            ColumnDefinition("DISPLAY_NAME", "TEXT", "DISPLAY_NAME", null, false, false, false, false),
            ColumnDefinition("IMAGE_PATH", "TEXT", "IMAGE_PATH", null, false, false, false, false),
            ColumnDefinition("BLUETOOTH_DEVICE_ID", "TEXT", "BLUETOOTH_DEVICE_ID", null, false, false, false, false),
        ),
    )
}
