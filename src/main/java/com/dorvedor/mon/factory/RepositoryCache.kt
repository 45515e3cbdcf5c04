/*
 * Caches repositories by class: each type is created once by reflection through its no-argument
 * constructor and is returned from the map on later lookups. AppRepository types are the exception
 * and are never stored.
 */
package com.dorvedor.mon.factory

import com.dorvedor.mon.common.tools.FileUtils
import com.dorvedor.mon.data.repository.base.BaseRepository
import com.dorvedor.mon.data.repository.base.SharedRepository
import com.dorvedor.mon.presentation.ui.base.AppRepository
import java.util.LinkedHashMap

class RepositoryCache {
    private val repositories: MutableMap<Class<*>, BaseRepository> =
        LinkedHashMap()

    operator fun <T : BaseRepository> get(repositoryClass: Class<T>): T {
        var repository = repositories[repositoryClass] as T?

        if (repository != null) {
            return repository
        }

        repository = repositoryClass.newInstance()
        // AppRepository instances skip the map, so every call for such a class builds a new one.
        if (repository is AppRepository) return repository

        // Checks that the repository is not a shared one
        FileUtils.logMessage(repository !is SharedRepository)

        // Stored under the requested class, which is what makes the unchecked cast in the lookup
        // above hold.
        repositories[repositoryClass] = repository

        return repository
    }
}
