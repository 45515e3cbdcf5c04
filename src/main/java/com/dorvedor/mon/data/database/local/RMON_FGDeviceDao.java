/*
 * Maps FGDevice entities to the RMON__FGDEVICE SQLite table for greenDAO: creates and drops the
 * table, binds an entity's fields to insert or update statements, and rebuilds entities from query
 * cursors. Four things share one column order: the Properties ordinals, the CREATE TABLE column
 * list, the bind indexes (ordinal + 1) and the cursor offsets (offset + ordinal), so all four must
 * change together. Dates are stored as epoch milliseconds in INTEGER columns. The id is the SQLite
 * row id, and it is written back to the entity after an insert.
 */
package com.dorvedor.mon.data.database.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

public class RMON_FGDeviceDao extends AbstractDao<com.dorvedor.mon.data.database.local.FGDevice, Long> {

    /**
     * Must match the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "RMON__FGDEVICE";


    /**
     * Column metadata for greenDAO queries; each ordinal is the column's position in the table and
     * in cursor reads.
     */
    public static class Properties {
        /**
         * Primary key column _id; a null id lets SQLite assign one on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Maps to a NOT NULL UNIQUE column, so the serial must be set and each serial can appear
         * at most once.
         */
        public final static Property SerialNumber = new Property(1, String.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property ManufacturerId = new Property(2, Integer.class, "manufacturerId", false, "MANUFACTURER_ID");
        public final static Property AirSenseVersion = new Property(3, String.class, "airSenseVersion", false, "AIR_SENSE_VERSION");
        /**
         * The Date properties hold epoch milliseconds in the table.
         */
        public final static Property LastSleepDataSyncTime = new Property(4, Date.class, "lastSleepDataSyncTime", false, "LAST_SLEEP_DATA_SYNC_TIME");
        public final static Property LastSleepDataReportTime = new Property(5, Date.class, "lastSleepDataReportTime", false, "LAST_SLEEP_DATA_REPORT_TIME");
        public final static Property DisplayName = new Property(6, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property ImagePath = new Property(7, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property BluetoothDeviceId = new Property(8, String.class, "bluetoothDeviceId", false, "BLUETOOTH_DEVICE_ID");
    }


    public RMON_FGDeviceDao(DaoConfig config) {
        super(config);
    }
    
    public RMON_FGDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so it
        // can be run again without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps row ids from being reused after deletes. Because of the UNIQUE
        // serial, a second insert with the same serial fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"RMON__FGDEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERIAL_NUMBER\" TEXT NOT NULL UNIQUE ," + // 1: serialNumber
                "\"MANUFACTURER_ID\" INTEGER," + // 2: manufacturerId
                "\"AIR_SENSE_VERSION\" TEXT," + // 3: airSenseVersion
                "\"LAST_SLEEP_DATA_SYNC_TIME\" INTEGER," + // 4: lastSleepDataSyncTime
                "\"LAST_SLEEP_DATA_REPORT_TIME\" INTEGER," + // 5: lastSleepDataReportTime
                "\"DISPLAY_NAME\" TEXT," + // 6: displayName
                "\"IMAGE_PATH\" TEXT," + // 7: imagePath
                "\"BLUETOOTH_DEVICE_ID\" TEXT);"); // 8: bluetoothDeviceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RMON__FGDEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Binds by 1-based index, where index = property ordinal + 1. clearBindings runs first so that
     * any column skipped for a null value is NULL, not a value left from the previous entity on a
     * reused statement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, com.dorvedor.mon.data.database.local.FGDevice entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so the insert gets a fresh row id.
            stmt.bindLong(1, id);
        }
        // Bound without a null check: Android's bindString throws IllegalArgumentException for
        // null, which matches the NOT NULL column.
        stmt.bindString(2, entity.getSerialNumber());
 
        Integer manufacturerId = entity.getManufacturerId();
        if (manufacturerId != null) {
            stmt.bindLong(3, manufacturerId);
        }
 
        String airSenseVersion = entity.getAirSenseVersion();
        if (airSenseVersion != null) {
            stmt.bindString(4, airSenseVersion);
        }
 
        Date lastSleepDataSyncTime = entity.getLastSleepDataSyncTime();
        if (lastSleepDataSyncTime != null) {
            // For example, a Date whose getTime() is 1500 is bound as 1500.
            stmt.bindLong(5, lastSleepDataSyncTime.getTime());
        }
 
        Date lastSleepDataReportTime = entity.getLastSleepDataReportTime();
        if (lastSleepDataReportTime != null) {
            stmt.bindLong(6, lastSleepDataReportTime.getTime());
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(7, displayName);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(8, imagePath);
        }
 
        String bluetoothDeviceId = entity.getBluetoothDeviceId();
        if (bluetoothDeviceId != null) {
            stmt.bindString(9, bluetoothDeviceId);
        }
    }

    /**
     * Same mapping for greenDAO's database-independent statement wrapper; keep it identical to the
     * SQLiteStatement overload.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, com.dorvedor.mon.data.database.local.FGDevice entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSerialNumber());
 
        Integer manufacturerId = entity.getManufacturerId();
        if (manufacturerId != null) {
            stmt.bindLong(3, manufacturerId);
        }
 
        String airSenseVersion = entity.getAirSenseVersion();
        if (airSenseVersion != null) {
            stmt.bindString(4, airSenseVersion);
        }
 
        Date lastSleepDataSyncTime = entity.getLastSleepDataSyncTime();
        if (lastSleepDataSyncTime != null) {
            stmt.bindLong(5, lastSleepDataSyncTime.getTime());
        }
 
        Date lastSleepDataReportTime = entity.getLastSleepDataReportTime();
        if (lastSleepDataReportTime != null) {
            stmt.bindLong(6, lastSleepDataReportTime.getTime());
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(7, displayName);
        }

        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(8, imagePath);
        }

        String bluetoothDeviceId = entity.getBluetoothDeviceId();
        if (bluetoothDeviceId != null) {
            stmt.bindString(9, bluetoothDeviceId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the id column at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    @Override
    public com.dorvedor.mon.data.database.local.FGDevice readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload.
        com.dorvedor.mon.data.database.local.FGDevice entity = new com.dorvedor.mon.data.database.local.FGDevice();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /**
     * offset is where this entity's columns begin in the cursor, so the same code reads both plain
     * and joined queries; each column is read at offset + ordinal.
     */
    @Override
    public void readEntity(Cursor cursor, com.dorvedor.mon.data.database.local.FGDevice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without a null check because the column is NOT NULL.
        entity.setSerialNumber(cursor.getString(offset + 1));
        entity.setManufacturerId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAirSenseVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // INTEGER milliseconds become a Date again, and NULL stays null; 1500 reads back as new
        // Date(1500).
        entity.setLastSleepDataSyncTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setLastSleepDataReportTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setDisplayName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImagePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBluetoothDeviceId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    public final Long updateKeyAfterInsert(com.dorvedor.mon.data.database.local.FGDevice entity, long rowId) {
        // greenDAO passes the row id from the insert. Since _id is an INTEGER PRIMARY KEY, that
        // row id is the new id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(com.dorvedor.mon.data.database.local.FGDevice entity) {
        // Null-safe, unlike hasKey, which dereferences the entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(com.dorvedor.mon.data.database.local.FGDevice entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO run update statements for this entity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
