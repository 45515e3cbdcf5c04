/*
 * Builds and caches shared repositories by SharedId on demand. A lookup returns the cached
 * instance, or else runs the creator given for that id. If no creator exists, it logs an analytics
 * error and takes the instance from the application factory's registry instead, caching either
 * result. Any exception during lookup is logged under a different error code and also falls back
 * to the factory, without caching.
 */
package com.dorvedor.mon.data.repository.base

import com.dorvedor.mon.common.log.AppFileLog
import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.model.DebugErrors
import com.dorvedor.mon.presentation.ui.base.RMONApplication

class SharedRepositoryMap(creationMap: Map<SharedId, (SharedId) -> SharedRepository>) {
    val sharedIds: Set<SharedId>
        get() = creators.keys
    val repositories = mutableMapOf<SharedId, SharedRepository>()

    private val creators = creationMap

    /**
     * Drops only the cached instances, so the creators remain and the next get builds new ones.
     */
    fun clear() {
        repositories.clear()
    }

    /**
     * Unchecked cast, so the type T that the caller expects decides the result type.
     */
    operator fun <T : SharedRepository?> get(sharedId: SharedId): T {
        try {
            var newRepository = repositories[sharedId]

            if (newRepository != null) {
                return newRepository as T
            }

            val creationFunction = creators[sharedId]
            newRepository = creationFunction?.invoke(sharedId)
            FileUtils.logMessage(newRepository != null, AppFileLog.LogType.Request, "Wrong initialization of SharedRepositoryMap!! Couldn't find SharedRepository for $sharedId")

            if (newRepository == null) {
                RMONApplication.run {
                    logEvent("${DebugErrors.APPLICATION_ERROR_12}_${sharedId.name}")
                    newRepository = requireFactory().sharedRepositories.getRepository(sharedId)
                }
            }

            // Factory results are cached as well, so later lookups for this id use neither the
            // creator nor the factory.
            repositories[sharedId] = newRepository!!

            return newRepository as T
        } catch (e: Exception) {
            e.printStackTrace()

            RMONApplication.run {
                logEvent("${DebugErrors.APPLICATION_ERROR_11}_${sharedId.name}")
                // This fallback instance is returned without being stored in repositories.
                return requireFactory().sharedRepositories.getRepository(sharedId) as T
            }
        }
    }
}
