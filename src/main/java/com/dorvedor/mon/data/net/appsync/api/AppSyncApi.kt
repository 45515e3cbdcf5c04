package com.dorvedor.mon.data.net.appsync.api

import com.apollographql.apollo.api.f
import com.apollographql.apollo.api.g
import com.apollographql.apollo.api.i
import com.apollographql.apollo.c
import com.apollographql.apollo.cache.normalized.e

/**
 * Implemented by AppSyncGraphQlClient. AppSyncClientProvider.getClient hands the client out
 * through this type, so callers use only these operations.
 */
interface AppSyncApi {
    fun <D : g.a?, T, V : g.b?> query(query: i<D, T, V?>?,
                                      fetcher: com.apollographql.apollo.fetcher.a?,
                                      callback: c.a<T>?): c<T>?

    fun <D : g.a?, T, V : g.b?> mutate(mutation: f<D, T, V?>?, callback: c.a<T>?,
            vararg queries: i<*, *, *>?): c<T>?

     fun clearCaches()

    fun <D : g.a?, T, V : g.b?>storeWrite(operation: g<D, T, V>?,
                                     operationData:D?,
                                     callback: e.c<Set<String>?>?)
}
