/*
 * Maps `UserSettings` objects to the RMON__USER_SETTINGS table. There are twelve columns: a Long
 * key, nine nullable booleans stored as INTEGER 0/1, a Date stored as epoch milliseconds, and a
 * nullable Integer. `bindValues` writes an entity into an insert or update statement by 1-based
 * parameter index, and `readEntity` rebuilds one from cursor columns starting at a 0-based offset.
 * For both to work, the column order in `Properties`, `createTable`, both `bindValues` overloads
 * and both `readEntity` methods must stay the same. Table creation and removal are driven from
 * `DaoMaster`.
 */
package com.dorvedor.mon.data.database.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import java.util.Date;

/**
 * Entities are keyed by the Long id held in the _id column.
 */
public class RMON_UserSettingsDao extends AbstractDao<UserSettings, Long> {

    public static final String TABLENAME = "RMON__USER_SETTINGS";

    /**
     * Each Property's first argument is its column position, and the fourth marks the primary key;
     * only Id sets it true.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CoachingPushEnabled = new Property(1, Boolean.class, "coachingPushEnabled", false, "COACHING_PUSH_ENABLED");
        public final static Property CoachingSmsEnabled = new Property(2, Boolean.class, "coachingSmsEnabled", false, "COACHING_SMS_ENABLED");
        public final static Property CoachingEmailEnabled = new Property(3, Boolean.class, "coachingEmailEnabled", false, "COACHING_EMAIL_ENABLED");
        public final static Property CleaningPushEnabled = new Property(4, Boolean.class, "cleaningPushEnabled", false, "CLEANING_PUSH_ENABLED");
        public final static Property CleaningSmsEnabled = new Property(5, Boolean.class, "cleaningSmsEnabled", false, "CLEANING_SMS_ENABLED");
        public final static Property CleaningEmailEnabled = new Property(6, Boolean.class, "cleaningEmailEnabled", false, "CLEANING_EMAIL_ENABLED");
        public final static Property TouchIdEnabled = new Property(7, Boolean.class, "touchIdEnabled", false, "TOUCH_ID_ENABLED");
        public final static Property ShouldShowPushPrimer = new Property(8, Boolean.class, "shouldShowPushPrimer", false, "SHOULD_SHOW_PUSH_PRIMER");
        /**
         * Declared as Date but stored as an INTEGER of milliseconds since the epoch.
         */
        public final static Property CoachingLastSyncDateTime = new Property(9, Date.class, "coachingLastSyncDateTime", false, "COACHING_LAST_SYNC_DATE_TIME");
        public final static Property MaskAssetsUpdateTimeStamp = new Property(10, Integer.class, "maskAssetsUpdateTimeStamp", false, "MASK_ASSETS_UPDATE_TIME_STAMP");
        public final static Property AllowIdentifiedAnalytics = new Property(11, Boolean.class, "allowIdentifiedAnalytics", false, "ALLOW_IDENTIFIED_ANALYTICS");
    }

    public RMON_UserSettingsDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public RMON_UserSettingsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoProfile) {
        super(config, daoProfile);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so creating an
        // existing table is not an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT lets SQLite assign ids that are not reused after rows are deleted; all
        // other columns are plain nullable INTEGERs.
        db.execSQL("CREATE TABLE " + constraint + "\"RMON__USER_SETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COACHING_PUSH_ENABLED\" INTEGER," + // 1: coachingPushEnabled
                "\"COACHING_SMS_ENABLED\" INTEGER," + // 2: coachingSmsEnabled
                "\"COACHING_EMAIL_ENABLED\" INTEGER," + // 3: coachingEmailEnabled
                "\"CLEANING_PUSH_ENABLED\" INTEGER," + // 4: cleaningPushEnabled
                "\"CLEANING_SMS_ENABLED\" INTEGER," + // 5: cleaningSmsEnabled
                "\"CLEANING_EMAIL_ENABLED\" INTEGER," + // 6: cleaningEmailEnabled
                "\"TOUCH_ID_ENABLED\" INTEGER," + // 7: touchIdEnabled
                "\"SHOULD_SHOW_PUSH_PRIMER\" INTEGER," + // 8: shouldShowPushPrimer
                "\"COACHING_LAST_SYNC_DATE_TIME\" INTEGER," + // 9: coachingLastSyncDateTime
                "\"MASK_ASSETS_UPDATE_TIME_STAMP\" INTEGER," + // 10: maskAssetsUpdateTimeStamp
                "\"ALLOW_IDENTIFIED_ANALYTICS\" INTEGER);"); // 11: allowIdentifiedAnalytics
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RMON__USER_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserSettings entity) {
        // clear previous bindings
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so on insert SQLite picks the new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean coachingPushEnabled = entity.getCoachingPushEnabled();
        if (coachingPushEnabled != null) {
            // True binds 1, false binds 0, and null binds nothing, so the column keeps all three
            // states as 1, 0 or NULL.
            stmt.bindLong(2, coachingPushEnabled ? 1L : 0L);
        }

        Boolean coachingSmsEnabled = entity.getCoachingSmsEnabled();
        if (coachingSmsEnabled != null) {
            stmt.bindLong(3, coachingSmsEnabled ? 1L : 0L);
        }

        Boolean coachingEmailEnabled = entity.getCoachingEmailEnabled();
        if (coachingEmailEnabled != null) {
            stmt.bindLong(4, coachingEmailEnabled ? 1L : 0L);
        }

        Boolean cleaningPushEnabled = entity.getCleaningPushEnabled();
        if (cleaningPushEnabled != null) {
            stmt.bindLong(5, cleaningPushEnabled ? 1L : 0L);
        }

        Boolean cleaningSmsEnabled = entity.getCleaningSmsEnabled();
        if (cleaningSmsEnabled != null) {
            stmt.bindLong(6, cleaningSmsEnabled ? 1L : 0L);
        }

        Boolean cleaningEmailEnabled = entity.getCleaningEmailEnabled();
        if (cleaningEmailEnabled != null) {
            stmt.bindLong(7, cleaningEmailEnabled ? 1L : 0L);
        }

        Boolean touchIdEnabled = entity.getTouchIdEnabled();
        if (touchIdEnabled != null) {
            stmt.bindLong(8, touchIdEnabled ? 1L : 0L);
        }

        Boolean shouldShowPushPrimer = entity.getShouldShowPushPrimer();
        if (shouldShowPushPrimer != null) {
            stmt.bindLong(9, shouldShowPushPrimer ? 1L : 0L);
        }

        Date coachingLastSyncDateTime = entity.getCoachingLastSyncDateTime();
        if (coachingLastSyncDateTime != null) {
            // Stored as Date.getTime(); for example, a Date of 1000 ms after the epoch is written
            // as 1000 and read back as the same instant.
            stmt.bindLong(10, coachingLastSyncDateTime.getTime());
        }

        Integer maskAssetsUpdateTimeStamp = entity.getMaskAssetsUpdateTimeStamp();
        if (maskAssetsUpdateTimeStamp != null) {
            // The Integer is widened to long for binding and read back with getInt.
            stmt.bindLong(11, maskAssetsUpdateTimeStamp);
        }

        Boolean allowIdentifiedAnalytics = entity.getAllowIdentifiedAnalytics();
        if (allowIdentifiedAnalytics != null) {
            // Parameter index is always the column ordinal plus one; ordinal 11 binds to parameter
            // 12.
            stmt.bindLong(12, allowIdentifiedAnalytics ? 1L : 0L);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserSettings entity) {
        // Mirrors the DatabaseStatement overload step for step; any change to columns or encoding
        // must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean coachingPushEnabled = entity.getCoachingPushEnabled();
        if (coachingPushEnabled != null) {
            stmt.bindLong(2, coachingPushEnabled ? 1L : 0L);
        }

        Boolean coachingSmsEnabled = entity.getCoachingSmsEnabled();
        if (coachingSmsEnabled != null) {
            stmt.bindLong(3, coachingSmsEnabled ? 1L : 0L);
        }

        Boolean coachingEmailEnabled = entity.getCoachingEmailEnabled();
        if (coachingEmailEnabled != null) {
            stmt.bindLong(4, coachingEmailEnabled ? 1L : 0L);
        }

        Boolean cleaningPushEnabled = entity.getCleaningPushEnabled();
        if (cleaningPushEnabled != null) {
            stmt.bindLong(5, cleaningPushEnabled ? 1L : 0L);
        }

        Boolean cleaningSmsEnabled = entity.getCleaningSmsEnabled();
        if (cleaningSmsEnabled != null) {
            stmt.bindLong(6, cleaningSmsEnabled ? 1L : 0L);
        }

        Boolean cleaningEmailEnabled = entity.getCleaningEmailEnabled();
        if (cleaningEmailEnabled != null) {
            stmt.bindLong(7, cleaningEmailEnabled ? 1L : 0L);
        }

        Boolean touchIdEnabled = entity.getTouchIdEnabled();
        if (touchIdEnabled != null) {
            stmt.bindLong(8, touchIdEnabled ? 1L : 0L);
        }

        Boolean shouldShowPushPrimer = entity.getShouldShowPushPrimer();
        if (shouldShowPushPrimer != null) {
            stmt.bindLong(9, shouldShowPushPrimer ? 1L : 0L);
        }

        Date coachingLastSyncDateTime = entity.getCoachingLastSyncDateTime();
        if (coachingLastSyncDateTime != null) {
            stmt.bindLong(10, coachingLastSyncDateTime.getTime());
        }

        Integer maskAssetsUpdateTimeStamp = entity.getMaskAssetsUpdateTimeStamp();
        if (maskAssetsUpdateTimeStamp != null) {
            stmt.bindLong(11, maskAssetsUpdateTimeStamp);
        }

        Boolean allowIdentifiedAnalytics = entity.getAllowIdentifiedAnalytics();
        if (allowIdentifiedAnalytics != null) {
            stmt.bindLong(12, allowIdentifiedAnalytics ? 1L : 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserSettings readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order exactly. The offset lets this entity's columns
        // start partway through a wider row.
        UserSettings entity = new UserSettings(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0,
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0,
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0,
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0,
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0,
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0,
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0,
                cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)),
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserSettings entity, int offset) {
        // Overwrites every field of an existing instance in place, including setting to null those
        // whose columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCoachingPushEnabled(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setCoachingSmsEnabled(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setCoachingEmailEnabled(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCleaningPushEnabled(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCleaningSmsEnabled(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCleaningEmailEnabled(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setTouchIdEnabled(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setShouldShowPushPrimer(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCoachingLastSyncDateTime(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setMaskAssetsUpdateTimeStamp(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAllowIdentifiedAnalytics(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
    }

    @Override
    public final Long updateKeyAfterInsert(UserSettings entity, long rowId) {
        // The row id SQLite returns from the insert becomes the entity's id, so the object now
        // matches its stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserSettings entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserSettings entity) {
        // An entity whose id is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Entities of this type may be changed through update calls as well as inserted.
        return true;
    }

}
