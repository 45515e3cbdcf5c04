/*
 * Maps UserProfile objects to rows of the RMON__USER_PROFILE SQLite table through greenDAO's
 * AbstractDao, keyed by a Long id. Properties fixes the column order, and createTable, the
 * bindValues methods and the readEntity methods all use that same order. The deep-load methods
 * build one LEFT JOIN query with the user settings table and read a profile and its settings from
 * each row. Those deep methods get the settings DAO from the session, so they need the
 * two-argument constructor.
 */
package com.dorvedor.mon.data.database.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RMON_UserProfileDao extends AbstractDao<UserProfile, Long> {

    /**
     * Table name kept in step with the quoted name written into the CREATE, DROP and join SQL
     * below.
     */
    public static final String TABLENAME = "RMON__USER_PROFILE";
    /**
     * Null when the one-argument constructor is used; getSelectDeep, loadCurrentDeep and
     * attachEntity all read it.
     */
    private DaoSession daoSession;
    /**
     * Join query cached by getSelectDeep on first use and reused after that.
     */
    private String selectDeep;

    /**
     * The first Property argument is the column's position in a row, which is also the cursor
     * offset that readEntity adds to its base offset. Bind indexes in bindValues are that position
     * plus one, because SQLite parameters start at 1. For example, Gender is position 4, is read
     * at offset + 4 and is bound at index 5.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property FirstName = new Property(1, String.class, "firstName", false, "FIRST_NAME");
        public static final Property LastName = new Property(2, String.class, "lastName", false, "LAST_NAME");
        public static final Property DateOfBirth = new Property(3, Date.class, "dateOfBirth", false, "DATE_OF_BIRTH");
        public static final Property Gender = new Property(4, Integer.TYPE, "gender", false, "GENDER");
        public static final Property SleepTestType = new Property(5, Integer.class, "sleepTestType", false, "SLEEP_TEST_TYPE");
        public static final Property StartTherapyGroup = new Property(6, Integer.class, "startTherapyGroup", false, "START_THERAPY_GROUP");
        public static final Property UserEnteredAhi = new Property(7, Float.class, "userEnteredAhi", false, "USER_ENTERED_AHI");
        public static final Property PhoneNumber = new Property(8, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public static final Property CountryCode = new Property(9, Integer.class, "countryCode", false, "COUNTRY_CODE");
        public static final Property AvailableCountryCodes = new Property(10, String.class, "availableCountryCodes", false, "AVAILABLE_COUNTRY_CODES");
        public static final Property Badges = new Property(11, Integer.class, "badges", false, "BADGES");
        public static final Property AboutMeProgress = new Property(12, Integer.class, "aboutMeProgress", false, "ABOUT_ME_PROGRESS");
        public static final Property MyEquipmentProgress = new Property(13, Integer.class, "myEquipmentProgress", false, "MY_EQUIPMENT_PROGRESS");
        public static final Property MyHealthProgress = new Property(14, Integer.class, "myHealthProgress", false, "MY_HEALTH_PROGRESS");
        public static final Property OverAllProgress = new Property(15, Integer.class, "overAllProgress", false, "OVER_ALL_PROGRESS");
        public static final Property UserSettingsId = new Property(16, Long.class, "userSettingsId", false, "USER_SETTINGS_ID");
    }

    public RMON_UserProfileDao(DaoConfig config) {
        super(config);
    }

    public RMON_UserProfileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * When ifNotExists is true, calling this on a database that already has the table does
     * nothing. When it is false, it raises an SQL error. FIRST_NAME, LAST_NAME, DATE_OF_BIRTH and
     * GENDER are the only NOT NULL columns besides the key. The column order here has to match
     * Properties.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append(constraint).append("\"RMON__USER_PROFILE\" (").append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,").append("\"FIRST_NAME\" TEXT NOT NULL ,").append("\"LAST_NAME\" TEXT NOT NULL ,").append("\"DATE_OF_BIRTH\" INTEGER NOT NULL ,").append("\"GENDER\" INTEGER NOT NULL ,").append("\"SLEEP_TEST_TYPE\" INTEGER,").append("\"START_THERAPY_GROUP\" INTEGER,").append("\"USER_ENTERED_AHI\" REAL,").append("\"PHONE_NUMBER\" TEXT,").append("\"COUNTRY_CODE\" INTEGER,").append("\"AVAILABLE_COUNTRY_CODES\" TEXT,").append("\"BADGES\" INTEGER,").append("\"ABOUT_ME_PROGRESS\" INTEGER,").append("\"MY_EQUIPMENT_PROGRESS\" INTEGER,").append("\"MY_HEALTH_PROGRESS\" INTEGER,").append("\"OVER_ALL_PROGRESS\" INTEGER,").append("\"USER_SETTINGS_ID\" INTEGER);").toString());
    }

    /**
     * The DROP fails when the table is missing and ifExists is false.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL(new StringBuilder().append("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"RMON__USER_PROFILE\"").toString());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // A prepared statement is reused for many entities, so old values are cleared first. Any
        // parameter skipped below for a null field then binds as SQL NULL, not as the previous
        // entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // When id is null, index 1 stays NULL, so the AUTOINCREMENT key supplies the row id on
        // insert. updateKeyAfterInsert then copies that id back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These four fields are bound with no null check, matching their NOT NULL columns. A null
        // date of birth fails at getTime() before anything is written.
        stmt.bindString(2, entity.getFirstName());
        stmt.bindString(3, entity.getLastName());
        // The date is stored as epoch milliseconds. For example, new Date(86400000L) is stored as
        // 86400000, and readEntity turns it back with new Date(long).
        stmt.bindLong(4, entity.getDateOfBirth().getTime());
        stmt.bindLong(5, (long) entity.getGender());
        Integer sleepTestType = entity.getSleepTestType();
        if (sleepTestType != null) {
            stmt.bindLong(6, (long) sleepTestType);
        }
        Integer startTherapyGroup = entity.getStartTherapyGroup();
        if (startTherapyGroup != null) {
            stmt.bindLong(7, (long) startTherapyGroup);
        }
        Float userEnteredAhi = entity.getUserEnteredAhi();
        if (userEnteredAhi != null) {
            // The Float is widened to double for the REAL column. readEntity reads it back with
            // getFloat, so the value returns to float precision.
            stmt.bindDouble(8, (double) userEnteredAhi);
        }
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(9, phoneNumber);
        }
        Integer countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindLong(10, (long) countryCode);
        }
        String availableCountryCodes = entity.getAvailableCountryCodes();
        if (availableCountryCodes != null) {
            stmt.bindString(11, availableCountryCodes);
        }
        Integer badges = entity.getBadges();
        if (badges != null) {
            stmt.bindLong(12, (long) badges);
        }
        Integer aboutMeProgress = entity.getAboutMeProgress();
        if (aboutMeProgress != null) {
            stmt.bindLong(13, (long) aboutMeProgress);
        }
        Integer myEquipmentProgress = entity.getMyEquipmentProgress();
        if (myEquipmentProgress != null) {
            stmt.bindLong(14, (long) myEquipmentProgress);
        }
        Integer myHealthProgress = entity.getMyHealthProgress();
        if (myHealthProgress != null) {
            stmt.bindLong(15, (long) myHealthProgress);
        }
        Integer overAllProgress = entity.getOverAllProgress();
        if (overAllProgress != null) {
            stmt.bindLong(16, (long) overAllProgress);
        }
        Long userSettingsId = entity.getUserSettingsId();
        if (userSettingsId != null) {
            stmt.bindLong(17, userSettingsId);
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getFirstName());
        stmt.bindString(3, entity.getLastName());
        stmt.bindLong(4, entity.getDateOfBirth().getTime());
        stmt.bindLong(5, (long) entity.getGender());
        Integer sleepTestType = entity.getSleepTestType();
        if (sleepTestType != null) {
            stmt.bindLong(6, (long) sleepTestType);
        }
        Integer startTherapyGroup = entity.getStartTherapyGroup();
        if (startTherapyGroup != null) {
            stmt.bindLong(7, (long) startTherapyGroup);
        }
        Float userEnteredAhi = entity.getUserEnteredAhi();
        if (userEnteredAhi != null) {
            stmt.bindDouble(8, (double) userEnteredAhi);
        }
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(9, phoneNumber);
        }
        Integer countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindLong(10, (long) countryCode);
        }
        String availableCountryCodes = entity.getAvailableCountryCodes();
        if (availableCountryCodes != null) {
            stmt.bindString(11, availableCountryCodes);
        }
        Integer badges = entity.getBadges();
        if (badges != null) {
            stmt.bindLong(12, (long) badges);
        }
        Integer aboutMeProgress = entity.getAboutMeProgress();
        if (aboutMeProgress != null) {
            stmt.bindLong(13, (long) aboutMeProgress);
        }
        Integer myEquipmentProgress = entity.getMyEquipmentProgress();
        if (myEquipmentProgress != null) {
            stmt.bindLong(14, (long) myEquipmentProgress);
        }
        Integer myHealthProgress = entity.getMyHealthProgress();
        if (myHealthProgress != null) {
            stmt.bindLong(15, (long) myHealthProgress);
        }
        Integer overAllProgress = entity.getOverAllProgress();
        if (overAllProgress != null) {
            stmt.bindLong(16, (long) overAllProgress);
        }
        Long userSettingsId = entity.getUserSettingsId();
        if (userSettingsId != null) {
            stmt.bindLong(17, userSettingsId);
        }
    }

    @Override
    public final void attachEntity(UserProfile entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(this.daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        return new UserProfile(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.getString(offset + 1), cursor.getString(offset + 2), new Date(cursor.getLong(offset + 3)), cursor.getInt(offset + 4), cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)), cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)), cursor.isNull(offset + 7) ? null : Float.valueOf(cursor.getFloat(offset + 7)), cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), cursor.isNull(offset + 9) ? null : Integer.valueOf(cursor.getInt(offset + 9)), cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), cursor.isNull(offset + 11) ? null : Integer.valueOf(cursor.getInt(offset + 11)), cursor.isNull(offset + 12) ? null : Integer.valueOf(cursor.getInt(offset + 12)), cursor.isNull(offset + 13) ? null : Integer.valueOf(cursor.getInt(offset + 13)), cursor.isNull(offset + 14) ? null : Integer.valueOf(cursor.getInt(offset + 14)), cursor.isNull(offset + 15) ? null : Integer.valueOf(cursor.getInt(offset + 15)), cursor.isNull(offset + 16) ? null : Long.valueOf(cursor.getLong(offset + 16)));
    }

    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        Long userSettingsId = null;
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setFirstName(cursor.getString(offset + 1));
        entity.setLastName(cursor.getString(offset + 2));
        entity.setDateOfBirth(new Date(cursor.getLong(offset + 3)));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setSleepTestType(cursor.isNull(offset + 5) ? null : Integer.valueOf(cursor.getInt(offset + 5)));
        entity.setStartTherapyGroup(cursor.isNull(offset + 6) ? null : Integer.valueOf(cursor.getInt(offset + 6)));
        entity.setUserEnteredAhi(cursor.isNull(offset + 7) ? null : Float.valueOf(cursor.getFloat(offset + 7)));
        entity.setPhoneNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCountryCode(cursor.isNull(offset + 9) ? null : Integer.valueOf(cursor.getInt(offset + 9)));
        entity.setAvailableCountryCodes(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBadges(cursor.isNull(offset + 11) ? null : Integer.valueOf(cursor.getInt(offset + 11)));
        entity.setAboutMeProgress(cursor.isNull(offset + 12) ? null : Integer.valueOf(cursor.getInt(offset + 12)));
        entity.setMyEquipmentProgress(cursor.isNull(offset + 13) ? null : Integer.valueOf(cursor.getInt(offset + 13)));
        entity.setMyHealthProgress(cursor.isNull(offset + 14) ? null : Integer.valueOf(cursor.getInt(offset + 14)));
        entity.setOverAllProgress(cursor.isNull(offset + 15) ? null : Integer.valueOf(cursor.getInt(offset + 15)));
        // userSettingsId starts as null and is replaced only when column 16 holds a value. A NULL
        // settings column therefore clears any id the entity had before.
        if (!cursor.isNull(offset + 16)) {
            userSettingsId = Long.valueOf(cursor.getLong(offset + 16));
        }
        entity.setUserSettingsId(userSettingsId);
    }

    @Override
    public final Long updateKeyAfterInsert(UserProfile userProfile, long rowId) {
        userProfile.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(UserProfile entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(UserProfile entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The result lists all profile columns under alias T and then all settings columns under alias
     * T0. Reading code therefore finds settings at an offset equal to the profile column count.
     * The LEFT JOIN keeps profiles that have no matching settings row; their settings columns come
     * back NULL. The trailing space lets callers append a WHERE or ORDER BY clause directly.
     */
    public String getSelectDeep() {
        if (this.selectDeep == null) {
            // Profile columns first, then the joined user settings columns
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", this.daoSession.getRMON_UserSettingsDao().getAllColumns());
            builder.append(" FROM RMON__USER_PROFILE T");
            builder.append(" LEFT JOIN RMON__USER_SETTINGS T0 ON T.\"USER_SETTINGS_ID\"=T0.\"_id\"");
            builder.append(' ');
            this.selectDeep = builder.toString();
        }
        return this.selectDeep;
    }

    public UserProfile loadCurrentDeep(Cursor cursor, boolean lock) {
        // The profile is read from offset 0. The settings DAO then reads from offset 17, the
        // number of profile columns, which is where the T0 columns begin in getSelectDeep.
        UserProfile entity = loadCurrent(cursor, 0, lock);
        // User settings columns start right after the profile's own columns
        entity.setUserSettings(loadCurrentOther(this.daoSession.getRMON_UserSettingsDao(), cursor, getAllColumns().length));
        return entity;
    }

    public UserProfile loadDeep(Long key) {
        // The WHERE clause below binds one value, so the key must be a single primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // This adds T."_id"=? and binds the key's string form to it. For example, key 5 binds "5".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        Cursor cursor = this.db.rawQuery(builder.toString(), new String[]{key.toString()});
        try {
            if (cursor.moveToFirst()) {
                // A row that is both first and last means the query matched exactly one row. When
                // more rows match, the code throws and reports the row count. No match returns
                // null. The finally block closes the cursor on every path.
                if (cursor.isLast()) {
                    return loadCurrentDeep(cursor, true);
                }
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * An empty cursor returns an empty list and never touches the identity scope.
     */
    public List<UserProfile> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<UserProfile> list = new ArrayList<>(count);
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, and room is reserved for
            // count entries. Each row is then loaded with lock set to false because the lock is
            // already held. The finally block releases the lock even when reading a row throws.
            if (this.identityScope != null) {
                this.identityScope.lock();
                this.identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (this.identityScope != null) {
                    this.identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Closes the cursor after reading it, whether or not reading succeeds. The caller must not use
     * the cursor afterwards.
     */
    public List<UserProfile> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * where is appended after the cached deep SELECT and its trailing space. It must be a full
     * clause written against aliases T and T0, for example "WHERE T.\"GENDER\"=?" with "1". The
     * cursor is closed before the list is returned.
     */
    public List<UserProfile> queryDeep(String where, String... selectionArg) {
        Cursor cursor = this.db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
}
