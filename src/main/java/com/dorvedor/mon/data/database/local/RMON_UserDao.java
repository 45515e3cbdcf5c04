/*
 * Maps the user entity to and from the RMON__USER SQLite table through greenDAO's AbstractDao,
 * keyed by the text account identifier. createTable and dropTable manage the schema. The
 * bindValues and readEntity methods translate between entity fields and columns in one fixed
 * order: account identifier, email, status, auth data, country code, profile id, device id. The
 * deep-load methods build one LEFT JOIN query over the user, profile and device tables. They split
 * each result row by column counts so that the linked profile and device are attached to the user
 * in a single pass. These methods need the session passed to the two-argument constructor.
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
import java.util.List;

public class RMON_UserDao extends AbstractDao<RMON_User, String> {

    public static final String TABLENAME = "RMON__USER";
    /**
     * Supplies the profile and device DAOs for deep loading and is handed to each attached entity;
     * it is only set by the two-argument constructor.
     */
    private DaoSession daoSession;
    /**
     * Lazily built SELECT ... LEFT JOIN prefix, cached after the first call to getSelectDeep.
     */
    private String selectDeep;

    public RMON_UserDao(DaoConfig config) {
        super(config);
    }

    public RMON_UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database database, boolean ifNotExists) {
        String constraint;
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        } else {
            constraint = "";
        }
        sb.append(constraint);
        sb.append("\"RMON__USER\" (");
        // Column order here fixes both the bind positions (1 to 7) and the cursor offsets (0 to 6)
        // used below, so adding a column means changing all of them together.
        sb.append("\"ACCOUNT_IDENTIFIER\" TEXT PRIMARY KEY NOT NULL UNIQUE ,");
        sb.append("\"EMAIL\" TEXT,");
        sb.append("\"ACCOUNT_STATUS\" INTEGER,");
        sb.append("\"AUTH_DATA\" TEXT,");
        sb.append("\"ISO_COUNTRY_CODE\" TEXT NOT NULL ,");
        sb.append("\"PROFILE_ID\" INTEGER,");
        sb.append("\"FG_DEVICE\" INTEGER);");
        database.execSQL(sb.toString());
    }

    public static void dropTable(Database database, boolean ifExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE ");
        sb.append(ifExists ? "IF EXISTS " : "");
        sb.append("\"RMON__USER\"");
        database.execSQL(sb.toString());
    }

    /**
     * Gives each loaded entity the session, presumably so it can reach related DAOs after loading.
     */
    @Override
    public final void attachEntity(RMON_User user) {
        super.attachEntity(user);
        user.__setDaoSession(this.daoSession);
    }

    /**
     * Clears old bindings first; a field that is null is simply not bound, so its parameter stays
     * NULL instead of keeping the previous entity's value. The country code is bound without a
     * null check, matching its NOT NULL column.
     */
    @Override
    public final void bindValues(SQLiteStatement statement, RMON_User user) {
        statement.clearBindings();
        String accountIdentifier = user.getAccountIdentifier();
        if (accountIdentifier != null) {
            statement.bindString(1, accountIdentifier);
        }
        String email = user.getEmail();
        if (email != null) {
            statement.bindString(2, email);
        }
        Integer accountStatus = user.getAccountStatus();
        if (accountStatus != null) {
            statement.bindLong(3, accountStatus.intValue());
        }
        String authData = user.getAuthData();
        if (authData != null) {
            statement.bindString(4, authData);
        }
        statement.bindString(5, user.getIsoCountryCode());
        Long profileId = user.getProfileId();
        if (profileId != null) {
            statement.bindLong(6, profileId);
        }
        Long fgDevice = user.getFgDevice();
        if (fgDevice != null) {
            statement.bindLong(7, fgDevice);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, for greenDAO's own statement wrapper; the two
     * must be kept identical.
     */
    @Override
    public final void bindValues(DatabaseStatement statement, RMON_User user) {
        statement.clearBindings();
        String accountIdentifier = user.getAccountIdentifier();
        if (accountIdentifier != null) {
            statement.bindString(1, accountIdentifier);
        }
        String email = user.getEmail();
        if (email != null) {
            statement.bindString(2, email);
        }
        Integer accountStatus = user.getAccountStatus();
        if (accountStatus != null) {
            statement.bindLong(3, accountStatus.intValue());
        }
        String authData = user.getAuthData();
        if (authData != null) {
            statement.bindString(4, authData);
        }
        statement.bindString(5, user.getIsoCountryCode());
        Long profileId = user.getProfileId();
        if (profileId != null) {
            statement.bindLong(6, profileId);
        }
        Long fgDevice = user.getFgDevice();
        if (fgDevice != null) {
            statement.bindLong(7, fgDevice);
        }
    }

    @Override
    public String getKey(RMON_User user) {
        if (user != null) {
            return user.getAccountIdentifier();
        }
        return null;
    }

    /**
     * The user table is aliased T, the profile table T0 and the device table T1. Their columns
     * appear in that order, which is the order loadCurrentDeep relies on when splitting a row. The
     * trailing space lets a caller append WHERE or ORDER BY directly.
     */
    public String getSelectDeep() {
        if (this.selectDeep == null) {
            StringBuilder sb = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(sb, "T", getAllColumns());
            sb.append(',');
            SqlUtils.appendColumns(sb, "T0", this.daoSession.getRMON_UserProfileDao().getAllColumns());
            sb.append(',');
            SqlUtils.appendColumns(sb, "T1", this.daoSession.getRMON_FGDeviceDao().getAllColumns());
            sb.append(" FROM RMON__USER T");
            sb.append(" LEFT JOIN RMON__USER_PROFILE T0 ON T.\"PROFILE_ID\"=T0.\"_id\"");
            sb.append(" LEFT JOIN RMON__FGDEVICE T1 ON T.\"FG_DEVICE\"=T1.\"_id\"");
            sb.append(' ');
            this.selectDeep = sb.toString();
        }
        return this.selectDeep;
    }

    @Override
    public boolean hasKey(RMON_User user) {
        return user.getAccountIdentifier() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * An empty cursor returns an empty list without touching the identity scope. Otherwise the
     * scope is locked once and sized for the row count, and each row is read with lock set to
     * false because the lock is already held.
     */
    public List<RMON_User> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<RMON_User> arrayList = new ArrayList<>(count);
        if (cursor.moveToFirst()) {
            if (this.identityScope != null) {
                this.identityScope.lock();
                this.identityScope.reserveRoom(count);
            }
            // The identity scope stays locked for the whole cursor walk
            try {
                do {
                    arrayList.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (this.identityScope != null) {
                    this.identityScope.unlock();
                }
            }
        }
        return arrayList;
    }

    /**
     * Reads one joined row by offsets. The user starts at 0. The profile starts after the user's
     * column count, for example 7. The device starts after the user and profile counts, so with k
     * profile columns it begins at 7 + k.
     */
    public RMON_User loadCurrentDeep(Cursor cursor, boolean lock) {
        RMON_User loadCurrent = loadCurrent(cursor, 0, lock);
        int length = getAllColumns().length;
        UserProfile userProfile = loadCurrentOther(this.daoSession.getRMON_UserProfileDao(), cursor, length);
        loadCurrent.setProfile(userProfile);
        FGDevice fgDevice = loadCurrentOther(this.daoSession.getRMON_FGDeviceDao(), cursor, length + this.daoSession.getRMON_UserProfileDao().getAllColumns().length);
        loadCurrent.setRMON_FGDevice(fgDevice);
        return loadCurrent;
    }

    /**
     * Returns null for a null key or no matching row, and loads the row deeply when exactly one
     * row matches. The isLast check detects a second row, and the cursor is closed in every case.
     */
    public RMON_User loadDeep(Long key) {
        RMON_User user;
        assertSinglePk();
        if (key == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(getSelectDeep());
        sb.append("WHERE ");
        SqlUtils.appendColumnsEqValue(sb, "T", getPkColumns());
        // The key's string form fills the single placeholder produced by appendColumnsEqValue for
        // the primary-key column.
        Cursor cursor = this.db.rawQuery(sb.toString(), new String[]{key.toString()});
        try {
            if (!cursor.moveToFirst()) {
                user = null;
            } else if (cursor.isLast()) {
                user = loadCurrentDeep(cursor, true);
            } else {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return user;
        } finally {
            cursor.close();
        }
    }

    /**
     * Closes the cursor even when reading throws, so callers passing a fresh rawQuery cursor need
     * not close it themselves.
     */
    public List<RMON_User> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * The clause in where is appended directly after the select, so it must start with WHERE, ORDER
     * BY or similar, and selectionArg fills its placeholders.
     */
    public List<RMON_User> queryDeep(String where, String... selectionArg) {
        return loadDeepAllAndCloseCursor(this.db.rawQuery(getSelectDeep() + where, selectionArg));
    }

    @Override
    public RMON_User readEntity(Cursor cursor, int i) {
        // Arguments follow the column order from offset i. Each nullable column becomes null when
        // SQL NULL, and the country code at i + 4 is read directly because its column is NOT NULL.
        return new RMON_User(cursor.isNull(i + 0) ? null : cursor.getString(i + 0), cursor.isNull(i + 1) ? null : cursor.getString(i + 1), cursor.isNull(i + 2) ? null : Integer.valueOf(cursor.getInt(i + 2)), cursor.isNull(i + 3) ? null : cursor.getString(i + 3), cursor.getString(i + 4), cursor.isNull(i + 5) ? null : Long.valueOf(cursor.getLong(i + 5)), cursor.isNull(i + 6) ? null : Long.valueOf(cursor.getLong(i + 6)));
    }

    @Override
    public void readEntity(Cursor cursor, RMON_User user, int i) {
        user.setAccountIdentifier(cursor.isNull(i + 0) ? null : cursor.getString(i + 0));
        user.setEmail(cursor.isNull(i + 1) ? null : cursor.getString(i + 1));
        user.setAccountStatus(cursor.isNull(i + 2) ? null : Integer.valueOf(cursor.getInt(i + 2)));
        user.setAuthData(cursor.isNull(i + 3) ? null : cursor.getString(i + 3));
        user.setIsoCountryCode(cursor.getString(i + 4));
        user.setProfileId(cursor.isNull(i + 5) ? null : Long.valueOf(cursor.getLong(i + 5)));
        user.setFgDevice(cursor.isNull(i + 6) ? null : Long.valueOf(cursor.getLong(i + 6)));
    }

    @Override
    public String readKey(Cursor cursor, int i) {
        return cursor.isNull(i + 0) ? null : cursor.getString(i + 0);
    }

    @Override
    public final String updateKeyAfterInsert(RMON_User user, long rowId) {
        return user.getAccountIdentifier();
    }

    /**
     * Each Property's first argument is its column ordinal, so the declaration order here does not
     * matter but the numbers must match the table's column order.
     */
    public static class Properties {
        public static final Property AccountIdentifier = new Property(0, String.class, "accountIdentifier", true, "ACCOUNT_IDENTIFIER");
        public static final Property AccountStatus = new Property(2, Integer.class, "accountStatus", false, "ACCOUNT_STATUS");
        public static final Property AuthData = new Property(3, String.class, "authData", false, "AUTH_DATA");
        public static final Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public static final Property FgDevice = new Property(6, Long.class, "fgDevice", false, "FG_DEVICE");
        public static final Property IsoCountryCode = new Property(4, String.class, "isoCountryCode", false, "ISO_COUNTRY_CODE");
        public static final Property ProfileId = new Property(5, Long.class, "profileId", false, "PROFILE_ID");
    }
}
