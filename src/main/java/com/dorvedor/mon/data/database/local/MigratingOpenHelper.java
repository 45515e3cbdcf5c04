package com.dorvedor.mon.data.database.local;

import android.content.Context;

import com.dorvedor.mon.common.log.AppFileLog;
import com.dorvedor.mon.common.log.AppLog;
import com.dorvedor.mon.common.tools.AssertionUtils;
import com.dorvedor.mon.data.database.migration.MigrationFrom75To76;
import com.dorvedor.mon.data.database.migration.MigrationFrom76To77;
import com.dorvedor.mon.data.database.migration.MigrationFrom77To78;
import com.dorvedor.mon.data.database.migration.MigrationFrom78To79;
import com.dorvedor.mon.data.database.migration.MigrationFrom79To80;
import com.dorvedor.mon.data.database.migration.MigrationFrom80To81;
import com.dorvedor.mon.data.database.migration.MigrationFrom81To82;
import com.dorvedor.mon.data.database.migration.MigrationFrom82To83;
import com.dorvedor.mon.data.database.migration.MigrationFrom83To84;
import com.dorvedor.mon.data.database.migration.MigrationFrom84To85;
import com.dorvedor.mon.data.database.migration.MigrationFrom85To86;
import com.dorvedor.mon.data.database.migration.MigrationFrom86To87;
import com.dorvedor.mon.data.database.migration.MigrationFrom87To88;
import com.dorvedor.mon.data.database.migration.MigrationFrom88To89;
import com.dorvedor.mon.data.database.migration.MigrationFrom89To90;
import com.dorvedor.mon.data.database.migration.MigrationFrom90To91;
import com.dorvedor.mon.data.database.migration.MigrationFrom91To92;
import com.dorvedor.mon.data.database.migration.MigrationFrom92To93;
import com.dorvedor.mon.data.database.migration.MigrationFrom93To94;
import com.dorvedor.mon.data.database.migration.MigrationFrom94To95;
import com.dorvedor.mon.data.database.migration.MigrationFrom95To96;
import com.dorvedor.mon.data.database.migration.SchemaMigration;
import com.dorvedor.mon.data.model.AnalyticsEvent;
import com.dorvedor.mon.presentation.ui.base.RMONApplication;

import org.greenrobot.greendao.database.Database;

import java.util.HashMap;
import java.util.Map;

public class MigratingOpenHelper extends DaoMaster.SchemaOpenHelper {
    private static final String TAG = "com.dorvedor.mon.greendao";

    /**
     * Upgrades to a version at or below this one are never migrated; the database is rebuilt
     * instead. getMigrationForCode only has steps starting from 75.
     */
    public static final int MAXIMUM_VERSION_TO_DROP_ALL_DATA_DURING_MIGRATION = 75;

    public MigratingOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        AppLog.info(TAG, "Schema is outdated! On version " + oldVersion + ", need version " + newVersion);
        // Any failed or unsupported upgrade ends here and wipes all data. Tables changed by steps
        // that did succeed are dropped too, so no half-migrated schema remains.
        if (!applyUpgrade(db, oldVersion, newVersion)) {
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    @Override
    public void onCreate(Database db) {
        super.onCreate(db);
        AppLog.info(TAG, "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
    }

    /**
     * Returns the step that takes the given version to the next one, or null when none exists.
     * Each new schema version needs a new case here.
     */
    public static SchemaMigration getMigrationForCode(int version, Database db) {
        switch (version) {
            case 75:
                return new MigrationFrom75To76(db);
            case 76:
                return new MigrationFrom76To77(db);
            case 77:
                return new MigrationFrom77To78(db);
            case 78:
                return new MigrationFrom78To79(db);
            case 79:
                return new MigrationFrom79To80(db);
            case 80:
                return new MigrationFrom80To81(db);
            case 81:
                return new MigrationFrom81To82(db);
            case 82:
                return new MigrationFrom82To83(db);
            case 83:
                return new MigrationFrom83To84(db);
            case 84:
                return new MigrationFrom84To85(db);
            case 85:
                return new MigrationFrom85To86(db);
            case 86:
                return new MigrationFrom86To87(db);
            case 87:
                return new MigrationFrom87To88(db);
            case 88:
                return new MigrationFrom88To89(db);
            case 89:
                return new MigrationFrom89To90(db);
            case 90:
                return new MigrationFrom90To91(db);
            case 91:
                return new MigrationFrom91To92(db);
            case 92:
                return new MigrationFrom92To93(db);
            case 93:
                return new MigrationFrom93To94(db);
            case 94:
                return new MigrationFrom94To95(db);
            case 95:
                return new MigrationFrom95To96(db);
        }
        return null;
    }

    public static boolean applyUpgrade(Database db, int oldVersion, int newVersion) {
        if (newVersion <= MAXIMUM_VERSION_TO_DROP_ALL_DATA_DURING_MIGRATION) {
            return false;
        }

        // Runs one step per version in order, since each step expects the schema left by the one
        // before. For example, old 93 to new 96 runs 93→94, 94→95 and 95→96.
        for (int i = oldVersion; i < newVersion; i++) {
            AssertionUtils.check(getMigrationForCode(i, db) != null, AppFileLog.LogType.DBS, String.format("Missed one step during database migration!! Review it's defined the migration process for version %s", i));
            try {
                // A version with no step gives null here. If the check above lets execution
                // continue, the resulting NullPointerException is caught below and the database is
                // rebuilt.
                getMigrationForCode(i, db).upgrade();
            } catch (Exception e) {
                e.printStackTrace();
                AssertionUtils.check(false, AppFileLog.LogType.DBS, e.toString());
                // Analytics failures are swallowed so they can never prevent the false return that
                // triggers the rebuild.
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put(AnalyticsEvent.Param.DATABASE_MIGRATION_ERROR.toString(), e.toString());
                    RMONApplication.Companion.getInstance().getAnalyticsManager().logEvent(AnalyticsEvent.DATABASE_MIGRATION, params);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return false;
            }
        }
        AppLog.info(TAG, "Done! DB is up-to-date.");
        return true;
    }
}
