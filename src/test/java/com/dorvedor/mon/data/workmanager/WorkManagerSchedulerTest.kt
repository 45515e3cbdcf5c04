/*
 * Fetches the signed-in patient's equipment and marks the network as validated. It then hands the
 * app's messaging service a fresh push token and polls the server until the patient record holds
 * that token. serverPushToken() reads the token back with a network-only GetPatientInfoQuery,
 * blocking on a CompletableFuture that the Apollo callback completes. It runs once before the
 * token is handed over and again on every poll.
 */
package com.dorvedor.mon.data.workmanager

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.exception.ApolloException
import com.dorvedor.mon.common.response.RMONResponse
import com.dorvedor.mon.data.push.RMONFirebaseMessagingService
import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.presentation.ui.base.RMONApplication
import com.dorvedor.mon.presentation.workflow.patient.profile.equipment.MyEquipmentData
import com.dorvedor.mon.testsupport.AppTest
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.GetPatientInfoQuery

/** Work scheduled through the app's WorkManagerScheduler runs under Robolectric and does its job. */
@RunWith(RobolectricTestRunner::class)
class WorkManagerSchedulerTest {
    @get:Rule
    val localServer = AppTest.LocalServerRule(signIn = true)

    /** The push token the server holds for the patient, read as GetPatientInfoQuery reads it. */
    private fun serverPushToken(): String? {
        // The callback completes the future on success and fails it with the Apollo exception, so
        // get() rethrows any query failure.
        val reply = CompletableFuture<Response<GetPatientInfoQuery.Data>>()
        RMONApplication.requireFactory().defaultAppSyncApi!!.query(GetPatientInfoQuery(), AppSyncResponseFetchers.NETWORK_ONLY,
            object : GraphQLCall.Callback<GetPatientInfoQuery.Data>() {
                override fun onResponse(response: Response<GetPatientInfoQuery.Data>) { reply.complete(response) }
                override fun onFailure(e: ApolloException) { reply.completeExceptionally(e) }
            })
        // get waits at most 10 seconds and throws on timeout. The !! calls fail the test when the
        // reply has no data or no patient wrapper.
        return reply.get(10, TimeUnit.SECONDS).data()!!.getPatientWrapper()!!.patient().pushToken
    }

    @Test
    fun refreshedTokenReachesTheServerThroughTheSyncWork() {
        // The token is synced for a patient with a device: stored as the equipment screen's fetch stores it.
        val equipment = RMONApplication.requireFactory().sharedRepositories.getRepository(SharedId.GET_EQUIPMENT) as EquipmentRepository
        val fetched = AtomicReference<RMONResponse<MyEquipmentData>>()
        // NETWORK_ONLY skips AppSync's cache, so the equipment comes from the local server.
        equipment.fetchEquipment(AppSyncResponseFetchers.NETWORK_ONLY) { fetched.set(it) }
        assertTrue(AppTest.await { fetched.get() }.isSuccessful)
        // A device's network is validated; WorkManager's CONNECTED constraint asks for that, Robolectric's default lacks it.
        val connectivity = RMONApplication.getInstance().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        val token = FirebaseMessaging.getInstance().token.result
        // Ensures the final poll cannot pass on a token the server already held.
        assertNotEquals(token, serverPushToken())

        // Calls onNewToken directly on a created service, as happens on a token refresh. The
        // upload then goes through the scheduled work, which needs the validated network set
        // above.
        Robolectric.buildService(RMONFirebaseMessagingService::class.java).create().get().onNewToken(token)

        // Each poll is a fresh server query, and the wait ends when the returned token equals the
        // new one.
        AppTest.await(30_000) { serverPushToken()?.takeIf { it == token } }
    }
}
