/*
 * Hands out one SharedRepository per SharedId. A repository is built on first request by an
 * exhaustive when over SharedId and kept in a concurrent map for later requests. The map can be
 * injected through the primary constructor, and the no-argument constructor starts from an empty
 * ConcurrentHashMap. AppServicesImpl keeps one factory and drops it on reset, which discards all
 * repositories cached in it.
 */
package com.dorvedor.mon.factory

import com.dorvedor.mon.data.repository.base.SharedId
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.data.repository.shared.AnalyticsSharedRepository
import com.dorvedor.mon.data.repository.shared.AppDeprecationRepository
import com.dorvedor.mon.data.repository.shared.BluetoothDeviceRepository
import com.dorvedor.mon.data.repository.shared.CookieConsentRepository
import com.dorvedor.mon.data.repository.shared.DeviceSetupRepository
import com.dorvedor.mon.data.repository.shared.EquipmentRepository
import com.dorvedor.mon.data.repository.shared.NotificationRepository
import com.dorvedor.mon.data.repository.shared.PolicyAcceptanceRepository
import com.dorvedor.mon.data.repository.shared.PushNotificationSharedRepository
import com.dorvedor.mon.data.repository.shared.RootDetectionRepository
import com.dorvedor.mon.data.repository.shared.SessionRepository
import com.dorvedor.mon.data.repository.shared.SharedDashboardRepository
import com.dorvedor.mon.data.repository.shared.UserProfileRepository
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Factory for shared repositories. The repository map keeps references to all repositories that have been
 * created, so each shared repository is created once and then reused.
 */
class SharedRepositoryFactory(private val repositoryMap: ConcurrentMap<SharedId, SharedRepository>) {

    /**
     * The copied LinkedHashMap is empty, so this starts with no repositories; ConcurrentHashMap
     * keeps no insertion order.
     */
    constructor() : this(ConcurrentHashMap(LinkedHashMap()))

    fun getRepository(sharedId: SharedId): SharedRepository {
        // Returns the cached repository when one exists. Otherwise it creates one, stores it under
        // the same id and returns it, so later calls with that id get the same object.
        repositoryMap[sharedId]?.let { repository -> return repository }
        val newRepository = createRepository(sharedId)
        repositoryMap[sharedId] = newRepository
        return newRepository
    }

    private fun createRepository(sharedId: SharedId): SharedRepository {
        // The when has no else branch, so adding a SharedId value without a case here stops
        // compilation. Each id maps to its own repository class.
        return when (sharedId) {
            SharedId.LOGGED_OUT -> SessionRepository()
            SharedId.GET_EQUIPMENT -> EquipmentRepository()

            SharedId.USER_PROFILE -> UserProfileRepository()
            SharedId.DATA_SYNC -> SharedDashboardRepository()
            SharedId.SERVER_NOTIFICATION -> NotificationRepository()
            SharedId.PUSH_NOTIFICATION -> PushNotificationSharedRepository()

            SharedId.COOKIE_CONSENT -> CookieConsentRepository()
            SharedId.BLUETOOTH -> BluetoothDeviceRepository()
            SharedId.APP_DEPRECATION -> AppDeprecationRepository()

            SharedId.ANALYTICS -> AnalyticsSharedRepository()

            SharedId.POLICY_ACCEPTANCE -> PolicyAcceptanceRepository()

            SharedId.ROOT_DETECTION -> RootDetectionRepository()

            SharedId.DEVICE_SETUP -> DeviceSetupRepository()
        }
    }
}
