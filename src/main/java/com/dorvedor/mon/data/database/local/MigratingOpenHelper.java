/*
 * Brings an existing database up to the current schema one version at a time. Each version from
 * the stored one up to the target minus one maps to a migration object whose `upgrade()` moves the
 * data forward one step. If the target version is 75 or lower, or any step throws, `onUpgrade`
 * drops every table and recreates them at the current schema, losing stored rows. A failed step is
 * reported through an assertion helper and an analytics event before that fallback.
 */
package com.dorvedor.mon.data.database.local;

import android.content.Context;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.tools.AssertUtils;
import com.dorvedor.mon.data.database.migration.Migration75To76;
import com.dorvedor.mon.data.database.migration.PushSettingsMigration76To77;
import com.dorvedor.mon.data.database.migration.PushPrimerMigration76To77;
import com.dorvedor.mon.data.database.migration.Migration78To79;
import com.dorvedor.mon.data.database.migration.OutageIndexMigration79To80;
import com.dorvedor.mon.data.database.migration.EnhancedAnalyticsMigration80To81;
import com.dorvedor.mon.data.database.migration.UserAccountMigration81To82;
import com.dorvedor.mon.data.database.migration.UserProfileMigration82To83;
import com.dorvedor.mon.data.database.migration.Migration83To84;
import com.dorvedor.mon.data.database.migration.UserProfileMigration;
import com.dorvedor.mon.data.database.migration.FgDeviceMigration;
import com.dorvedor.mon.data.database.migration.UserAccountMigration;
import com.dorvedor.mon.data.database.migration.UserSettingsMigration;
import com.dorvedor.mon.data.database.migration.DatabaseResetMigration;
import com.dorvedor.mon.data.database.migration.RecreateAllTablesMigration;
import com.dorvedor.mon.data.database.migration.Migration90To91;
import com.dorvedor.mon.data.database.migration.Migration91To92;
import com.dorvedor.mon.data.database.migration.Migration92To93;
import com.dorvedor.mon.data.database.migration.Migration93To94;
import com.dorvedor.mon.data.database.migration.Migration94To95;
import com.dorvedor.mon.data.database.migration.Migration95To96;
import com.dorvedor.mon.data.database.migration.SchemaMigration;
import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import org.greenrobot.greendao.database.Database;

import java.util.HashMap;
import java.util.Map;

public class MigratingOpenHelper extends DaoMaster.SchemaOpenHelper {
    private static final String TAG = "com.dorvedor.mon.greendao";

    /**
     * When the target version is at or below this value, applyUpgrade returns false at once and
     * the caller wipes and rebuilds the tables.
     */
    public static final int MAXIMUM_VERSION_TO_DROP_ALL_DATA_DURING_MIGRATION = 75;

    public MigratingOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        AppLog.info(TAG, "Schema is outdated! On version " + oldVersion + ", need version " + newVersion);
        // A false result means the data could not be carried forward, so all tables are dropped
        // and created empty at the current version.
        if (!applyUpgrade(db, oldVersion, newVersion)) {
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    @Override
    public void onCreate(Database db) {
        // The parent creates all tables and logs under its own tag; the line below logs again
        // under this class's tag.
        super.onCreate(db);
        AppLog.info(TAG, "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
    }

    /**
     * Keyed by the version being left: code 75 yields the 75→76 step and code 95 yields the 95→96
     * step. Any version with no case, such as below 75 or 96 and above, returns null. Each call
     * builds a new migration object over the given database.
     */
    public static SchemaMigration getMigrationForCode(int version, Database db) {
        switch (version) {
            case 75:
                return new Migration75To76(db);
            case 76:
                return new PushSettingsMigration76To77(db);
            case 77:
                return new PushPrimerMigration76To77(db);
            case 78:
                return new Migration78To79(db);
            case 79:
                return new OutageIndexMigration79To80(db);
            case 80:
                return new EnhancedAnalyticsMigration80To81(db);
            case 81:
                return new UserAccountMigration81To82(db);
            case 82:
                return new UserProfileMigration82To83(db);
            case 83:
                return new Migration83To84(db);
            case 84:
                return new UserProfileMigration(db);
            case 85:
                return new FgDeviceMigration(db);
            case 86:
                return new UserAccountMigration(db);
            case 87:
                return new UserSettingsMigration(db);
            case 88:
                return new DatabaseResetMigration(db);
            case 89:
                return new RecreateAllTablesMigration(db);
            case 90:
                return new Migration90To91(db);
            case 91:
                return new Migration91To92(db);
            case 92:
                return new Migration92To93(db);
            case 93:
                return new Migration93To94(db);
            case 94:
                return new Migration94To95(db);
            case 95:
                return new Migration95To96(db);
        }
        return null;
    }

    public static boolean applyUpgrade(Database db, int oldVersion, int newVersion) {
        if (newVersion <= MAXIMUM_VERSION_TO_DROP_ALL_DATA_DURING_MIGRATION) {
            return false;
        }

        // Runs one step per version in [oldVersion, newVersion). For example, old 93 and new 96
        // run codes 93, 94 and 95 in that order.
        for (int i = oldVersion; i < newVersion; i++) {
            // Reports a gap in the migration table, with the version that has no step.
            AssertUtils.check(getMigrationForCode(i, db) != null, AppFileLog.LogType.DBS, String.format("Missed one step during database migration!! Review it's defined the migration process for version %s", i));
            try {
                getMigrationForCode(i, db).upgrade();
            } catch (Exception e) {
                e.printStackTrace();
                // Sends the exception text to the assertion helper under the database log type.
                AssertUtils.check(false, AppFileLog.LogType.DBS, e.toString());
                // Analytics reporting has its own try so that an error while reporting cannot hide
                // the original failure or block the false return.
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put(AnalyticsEvent.Param.DATABASE_MIGRATION_ERROR.toString(), e.toString());
                    RMONApplication.Companion.requireFactory().getModelController().logEventWithMap(AnalyticsEvent.DATABASE_MIGRATION, params);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Stops at the first failing step; steps that already ran are not undone here, and
                // the caller then drops and recreates every table.
                return false;
            }
        }
        // Reached only when every step from oldVersion to newVersion − 1 completed without an
        // exception.
        AppLog.info(TAG, "Done! DB is up-to-date.");
        return true;
    }
}
