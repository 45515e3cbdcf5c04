/*
 * Seeds the database with a profile and a device that no user refers to, moves the app to the
 * background, starts the cleanup job service and checks which rows survive. The main looper is
 * drained after the start so the job's posted work finishes before the checks run.
 */
package com.dorvedor.mon.data.service

import android.content.Intent
import android.os.Looper
import com.dorvedor.mon.data.database.local.FGDevice
import com.dorvedor.mon.data.database.local.UserProfile
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The database cleanup job, handed to its job service while the app is in the background. */
@RunWith(RobolectricTestRunner::class)
class RMONCleanupDatabaseJobServiceTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    @Test
    fun cleanupDeletesRowsNoUserRefersToAndKeepsTheSignedInUsersProfile() {
        val session = RMONApplication.requireFactory().databaseController.daoSession
        val user = RMONApplication.requireFactory().syncController.getCurrentUser()!!
        // Left behind by an earlier account: a profile and a device no user refers to.
        val staleProfile = session.rmoN_UserProfileDao.insert(UserProfile().apply { firstName = "Old"; lastName = "Account"; dateOfBirth = Date(0) })
        // insert returns the new row's key, which the load calls below use.
        val staleDevice = session.rmoN_FGDeviceDao.insert(FGDevice("22181234567"))
        RMONApplication.getInstance().onMoveToBackground()

        val service = Robolectric.buildService(RMONCleanupDatabaseJobService::class.java, Intent("cleanup")).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()

        // Clears the session's cached entities so each load below reads what the job left in the
        // database.
        session.clear()
        assertNull(session.rmoN_UserProfileDao.load(staleProfile))
        assertNull(session.rmoN_FGDeviceDao.load(staleDevice))
        assertNotNull(session.rmoN_UserProfileDao.load(user.profileId))
        // Exactly one user row must remain: the signed-in user's.
        assertEquals(1L, session.rmoN_UserDao.count())
        // The job finished: the service stopped itself.
        assertEquals(true, shadowOf(service.get()).isStoppedBySelf)
    }
}
