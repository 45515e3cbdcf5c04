/*
 * Sets up the test database session from a dedicated open helper and hands its writable database
 * straight to the inherited session setup. When the schema version changes, the helper discards
 * all stored data instead of migrating it.
 */
package com.dorvedor.mon.testsupport

import com.dorvedor.mon.data.controller.RMONDatabaseController
import com.dorvedor.mon.data.database.local.DaoMaster
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import org.greenrobot.greendao.database.Database

class TestDatabaseController : RMONDatabaseController() {
    public override fun initDatabase() {
        val dbOpenHelper = TestDatabaseHelper(RMONApplication.getInstance())
        createSession(dbOpenHelper.getWritableDb())
    }

    // Open helper whose onUpgrade drops all tables and recreates them through onCreate.
    class TestDatabaseHelper(application: RMONApplication) :
            DaoMaster.SchemaOpenHelper(application, "monaco-db") {
        override fun onUpgrade(db: Database, oldVersion: Int, newVersion: Int) {
            DaoMaster.dropAllTables(db, true)
            onCreate(db)
        }
    }
}
