/*
 * Registers four DAO classes under one schema version (96) and keeps their tables in step:
 * `createAllTables` and `dropAllTables` act on all of them together. Sessions made here share the
 * master's database and its per-DAO config map. `SchemaOpenHelper` builds every table when a
 * database file is new. `DevOpenHelper` handles an upgrade by dropping and recreating all tables,
 * so stored rows are lost. `newDevSession` runs the whole chain in order: helper, writable
 * database, master, session.
 */
package com.dorvedor.mon.data.database.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dorvedor.mon.common.log.AppLog;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 96): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the open helpers and to the base master; an existing database file with a
     * lower stored version makes the helper call `onUpgrade`.
     */
    public static final int SCHEMA_VERSION = 96;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // For the settings DAO, false produces a plain CREATE TABLE, which fails if the table
        // already exists; true adds IF NOT EXISTS.
        RMON_UserDao.createTable(db, ifNotExists);
        RMON_UserProfileDao.createTable(db, ifNotExists);
        RMON_UserSettingsDao.createTable(db, ifNotExists);
        RMON_FGDeviceDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table that is already missing does not stop the drop of the
        // others.
        RMON_UserDao.dropTable(db, ifExists);
        RMON_UserProfileDao.dropTable(db, ifExists);
        RMON_UserSettingsDao.dropTable(db, ifExists);
        RMON_FGDeviceDao.dropTable(db, ifExists);
    }

    /**
     * Supplies table creation only; each subclass decides how an older schema is upgraded.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            AppLog.info("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough here because onCreate runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends SchemaOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            AppLog.info("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS is used because a database at an old version may lack some of these
            // tables.
            dropAllTables(db, true);
            // Rebuilds the empty tables at the current schema version after the drop.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered DAO gets an entry in daoConfigMap, and every session built below reads its
     * DAOs from that map.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RMON_UserDao.class);
        registerDaoClass(RMON_UserProfileDao.class);
        registerDaoClass(RMON_UserSettingsDao.class);
        registerDaoClass(RMON_FGDeviceDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope means entities loaded through one session are cached as single instances
        // within that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        // Opening the writable database is the point where the helper runs onCreate or onUpgrade
        // if the file needs it.
        Database db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
}
