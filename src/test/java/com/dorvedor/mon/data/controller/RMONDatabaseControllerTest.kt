/*
 * Runs against the app that LocalServerRule starts. One test signs in, fetches equipment and reads
 * the stored user back through the real database controller. The other builds a version-94
 * database by hand and steps it through both migrations. Schema versions are read straight from
 * the SQLite files, so those checks do not depend on the controller.
 */
package com.dorvedor.mon.data.controller

import android.database.sqlite.SQLiteDatabase
import com.dorvedor.mon.data.database.local.DaoMaster
import com.dorvedor.mon.data.database.local.MigratingOpenHelper
import com.dorvedor.mon.data.database.migration.Migration94To95
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import com.dorvedor.mon.testsupport.TestDatabaseController
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import java.util.concurrent.atomic.AtomicReference
import org.greenrobot.greendao.database.StandardDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's database (monaco-db) as the app services open it, and the user the sign-in stores there. */
@RunWith(RobolectricTestRunner::class)
class RMONDatabaseControllerTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    /**
     * Opens the named file in the app's database directory with flags 0, which is read-write,
     * reads its user_version and closes it through use.
     */
    private fun version(name: String) = SQLiteDatabase.openDatabase(RMONApplication.getInstance().getDatabasePath(name).path, null, 0).use { it.version }

    @Test
    fun openedAtStartAndStoresTheSignedInUserAndDevice() {
        // The app's start has opened it (created at version 96).
        assertTrue(RMONApplication.getInstance().getDatabasePath("monaco-db").exists())
        // On failure, the message shows the sign-in's error code and message.
        AppTest.signIn().let { assertTrue("${it.errorCode} ${it.errorMessage}", it.isSuccessful) }

        val services = RMONApplication.requireFactory()
        // The device is stored as the equipment screen's fetch stores it.
        val fetched = AtomicReference<RMONResponse<MyEquipmentData>>()
        (services.sharedRepositories.getRepository(SharedId.GET_EQUIPMENT) as EquipmentRepository)
            .fetchEquipment(AppSyncResponseFetchers.NETWORK_ONLY) { fetched.set(it) }
        assertTrue(AppTest.await { fetched.get() }.isSuccessful)
        // The real controller must be in use and not the test one, or the file checks below would
        // say nothing about it.
        assertFalse(services.databaseController is TestDatabaseController)
        assertTrue(services.databaseController.databaseExists())
        assertEquals(96, version("monaco-db"))
        // The user is looked up by the email and country that sync recorded for the last sign-in.
        val (email, country) = services.syncController.getLastLoggedInUserAndCountry()!!
        val user = services.databaseController.findUser(email, country)!!
        assertEquals(AppTest.EMAIL, user.email)
        assertTrue(user.hasDevice())
    }

    @Test
    fun olderDatabaseIsMigratedTo96() {
        val app = RMONApplication.getInstance()
        // Beside the app's own monaco-db: a database as an earlier install left it at version 94.
        val file = app.getDatabasePath("older-db")
        // The tables are created in their current form, then the device table is swapped for its
        // pre-95 layout as Migration94To95 describes it.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { raw ->
            // A user and the device, its type still a number.
            val db = StandardDatabase(raw)
            DaoMaster.createAllTables(db, false)
            Migration94To95(db).run {
                dropTable("RMON__FGDEVICE", false)
                createTable(getPreviousFgDeviceTableInfo(), "RMON__FGDEVICE")
            }
            // The user row points at device 7 through FG_DEVICE; after the step below, the numeric
            // 1 must read back as AS10.
            raw.execSQL("INSERT INTO RMON__FGDEVICE (_id, SERIAL_NUMBER, AIR_SENSE_VERSION) VALUES (?, ?, ?)", arrayOf<Any>(7, "22161234567", 1))
            raw.execSQL("INSERT INTO RMON__USER (ACCOUNT_IDENTIFIER, EMAIL, ISO_COUNTRY_CODE, FG_DEVICE) VALUES (?, ?, ?, ?)", arrayOf<Any>("acc-1", AppTest.EMAIL, "CA", 7))

            // The 94 -> 95 step keeps both rows and names the device type.
            assertTrue(MigratingOpenHelper.applyUpgrade(db, 94, 95))
            val user = DaoMaster(db).newSession().getRMON_UserDao().load("acc-1")
            assertEquals("AS10", user.getRMON_FGDevice().airSenseVersion)
            // Set to 95 so that the open helper below finds 95 and runs only the 95 to 96 step.
            raw.version = 95
        }

        // Opened as RMONDatabaseController opens monaco-db: the 95 -> 96 step starts the tables afresh.
        val db = MigratingOpenHelper(app, "older-db").getEncryptedWritableDb("key")
        assertEquals(96, version("older-db"))
        // No user rows remain, because the 95 to 96 step recreates the tables empty.
        assertEquals(0L, DaoMaster(db).newSession().getRMON_UserDao().count())
        db.close()
    }
}
