/*
 * Signs in before each test, then starts each AppSync task with a callback and waits for its first
 * reply. The tests check the content that queries hand back and that a mutation's effect shows up
 * in the next query. Reads after a mutation use NETWORK_ONLY, so the result comes from the server
 * and not a cache. The run helper turns the callback into a response, and content also requires
 * success and unwraps the value.
 */
package com.dorvedor.mon.data.net.appsync.task

import android.content.Context
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.dorvedor.mon.common.interfaces.JsonSerializable
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.common.response.ResponseCallback
import com.dorvedor.mon.factory.AppServices
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.testsupport.AppTest
import java.util.concurrent.atomic.AtomicReference
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import type.AddDeviceInput
import type.AddMaskInput
import type.AnalyticsMode
import type.ClearNotificationInput
import type.FgDeviceType
import type.NotificationAction
import type.RemoveFgDeviceInput
import type.RemoveMaskInput
import type.SleepTestType
import type.UpdateUserInput

/**
 * The AppSync tasks as the repositories start them after sign-in, against the local server's seed patient
 * (GetNotifications/UpdateNotifications are covered by MyNotificationsTest).
 */
@RunWith(RobolectricTestRunner::class)
class AppSyncTasksTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule()

    private lateinit var services: AppServices
    private val network = AppSyncResponseFetchers.NETWORK_ONLY

    @Before
    fun signIn() {
        assertTrue(AppTest.signIn().isSuccessful)
        // Taken after sign-in, because the tasks that need AppServices are built with it.
        services = RMONApplication.requireFactory()
    }

    /** Starts a task with a callback and answers the first response it reports. */
    private fun <T : JsonSerializable> run(start: (ResponseCallback<T>) -> Unit): RMONResponse<T> {
        val got = AtomicReference<RMONResponse<T>?>()
        // compareAndSet stores only into an empty reference, so any later reply from the same task
        // is ignored.
        start(ResponseCallback { got.compareAndSet(null, it) })
        return AppTest.await { got.get() }
    }

    private fun <T : JsonSerializable> content(start: (ResponseCallback<T>) -> Unit): T {
        val response = run(start)
        // The failure text carries the error code and message, so a failing task shows why.
        assertTrue("${response.errorCode} ${response.errorMessage}", response.isSuccessful)
        return response.content!!
    }

    @Test
    fun queryTasksHandTheSeedPatientToTheirCallers() {
        val fetcher = AppSyncResponseFetchers.NETWORK_FIRST
        assertEquals("Sample", content { FetchAboutMeTask(fetcher, it).execute() }.lastName)
        assertEquals("Pat Sample", content { UserProfileTask(fetcher, it, services).execute() }.fullName)
        val settings = content { UserSettingsTask(fetcher, it).execute() }
        assertEquals(AnalyticsMode.identified, settings.analyticsMode)
        assertTrue(settings.shareDetailsWithProviderEnabled)
        assertEquals(22.5f, content { HealthViewTask(fetcher, it, services).execute() }.userEnteredAhi)
        assertEquals(2, content { MyAchievementsTask(fetcher, it, services).execute() }.achievements.size)
        val equipment = content { MyEquipmentTask(fetcher, it).execute() }
        assertEquals("23212345678", equipment.lastDevice!!.serial)
        assertEquals("air-fit-f20", equipment.lastMask!!.code)
        // The range reaches 31 days back from now, so that the seed patient's records fall inside
        // it.
        val start = DateTime.now().minusDays(31).toDate()
        assertFalse(content { TherapySummaryTask(start, DateTime.now().toDate(), fetcher, it, services).execute() }.sleepRecords!!.isEmpty())
        val dashboard = content { DashboardTask(start, DateTime.now().toDate(), null, fetcher, it).execute() }
        // The ids are compared as an ordered list, so the order the server returns them in matters
        // as well.
        assertEquals(listOf("n-survey-1", "n-ach-1"), dashboard.notifications!!.map { it.id })
        assertEquals(2, content { CoachingHistoryTask(null, fetcher, it, services).execute() }.coachingHistoryData!!.coachingTips.size)
        assertEquals(true, content { PatientInfoTask(network, it).execute() }.result!!.success)
    }

    @Test
    fun patientMutationsChangeWhatTheNextQueryReads() {
        val aboutMe = UpdateUserInput.builder().firstName("Robin").dateOfBirth("1971-05-06").build()
        assertEquals("Robin", content { UpdateAboutMeTask(aboutMe, it).execute() }.firstName)
        // Read back with NETWORK_ONLY, so the name comes from the server's stored user and not
        // from the mutation's own reply.
        assertEquals("Robin", content { FetchAboutMeTask(network, it).execute() }.firstName)

        val settings = UpdateUserInput.builder().analyticsMode(AnalyticsMode.anonymous).marketingOptIn(true).build()
        content { UpdateUserSettingsTask(settings, it).execute() }
        val read = content { UserSettingsTask(network, it).execute() }
        assertEquals(AnalyticsMode.anonymous, read.analyticsMode)
        assertTrue(read.marketingEnabled)

        val health = UpdateUserInput.builder().sleepTestType(SleepTestType.home).userEnteredAhi(9.5).build()
        content { UpdateMyHealthTask(health, it, services).execute() }
        assertEquals(9.5f, content { HealthViewTask(network, it, services).execute() }.userEnteredAhi)
    }

    @Test
    fun optInChangeLeavesAnUntrackedUserUntracked() {
        val analytics = RMONApplication.getInstance().getSharedPreferences("com.dorvedor.mon.analytics", Context.MODE_PRIVATE)
        // The user is made untracked first, and the second update touches only the marketing
        // opt-in.
        content { UpdateUserSettingsTask(UpdateUserInput.builder().analyticsMode(AnalyticsMode.untracked).build(), it).execute() }
        content { UpdateUserSettingsTask(UpdateUserInput.builder().marketingOptIn(true).build(), it).execute() }
        // Because the default is true, a missing key would also fail here: the preference must
        // exist and be false.
        assertFalse(analytics.getBoolean("analytics_permission", true))
    }

    @Test
    fun equipmentMutationsChangeWhatTheNextQueryReads() {
        // Adds air-fit-n20 and removes the seed's air-fit-f20, then adds one device and removes
        // the seed's 23212345678, so exactly one mask and one device must remain.
        content { AddMaskTask(AddMaskInput.builder().manufacturer("Dorvedor").maskCode("air-fit-n20").build(), it).execute() }
        content { RemoveMaskTask(RemoveMaskInput.builder().manufacturer("Dorvedor").code("air-fit-f20").build(), it).execute() }
        val device = AddDeviceInput.builder().serialNumber("23298765432").deviceNumber("456").btConnected(false)
            .deviceType(FgDeviceType.AS10).build()
        content { AddFgDeviceTask(device, it).execute() }
        content { RemoveDeviceTask(RemoveFgDeviceInput.builder().serialNumber("23212345678").build(), it).execute() }

        val equipment = content { MyEquipmentTask(network, it).execute() }
        assertEquals(listOf("air-fit-n20"), equipment.masks.map { it.code })
        assertEquals(listOf("23298765432"), equipment.fgDevices.map { it.serial })
    }

    @Test
    fun clearedNotificationIsGoneFromTheNextDashboard() {
        val input = ClearNotificationInput.builder().id("n-survey-1").action(NotificationAction.survey).confirmed(true).build()
        // Clearing n-survey-1 must leave only n-ach-1 of the two seed notifications.
        content { ClearNotificationsTask(input, it).execute() }

        val start = DateTime.now().minusDays(31).toDate()
        val dashboard = content { DashboardTask(start, DateTime.now().toDate(), null, network, it).execute() }
        assertEquals(listOf("n-ach-1"), dashboard.notifications!!.map { it.id })
    }

    @Test
    fun graphQlErrorReachesTheCallbackAsItsErrorCode() {
        val unknown = AddMaskInput.builder().manufacturer("Dorvedor").maskCode("no-such-mask").build()
        // run is used instead of content because this reply is expected to fail; the GraphQL
        // error's name arrives as errorMessage.
        val response = run { AddMaskTask(unknown, it).execute() }
        assertFalse(response.isSuccessful)
        assertEquals("unsupportedMask", response.errorMessage)
    }
}
