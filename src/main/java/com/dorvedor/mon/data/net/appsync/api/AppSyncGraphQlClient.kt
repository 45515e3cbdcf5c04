package com.dorvedor.mon.data.net.appsync.api

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.apollographql.apollo.api.f
import com.apollographql.apollo.api.g
import com.apollographql.apollo.api.i
import com.apollographql.apollo.c

class AppSyncGraphQlClient(private val awsAppSyncClient: AWSAppSyncClient) : AppSyncApi {

    override fun <D : g.a, T, V : g.b> mutate(
        mutation: f<D, T, V>,
        callback: c.a<T>?,
        vararg queries: i<*, *, *>
    ): c<T> {
        // The extra queries are attached only when at least one is passed.
        var apolloCall = awsAppSyncClient.i(mutation)
        if (queries.isNotEmpty()) {
            apolloCall = apolloCall.c(*queries)
        }
        // The call is returned after the callback is registered, so the caller can keep it and
        // cancel it later.
        apolloCall.b(callback)
        return apolloCall
    }

    override fun <D : g.a, T, V : g.b> query(
        query: i<D, T, V>,
        fetcher: com.apollographql.apollo.fetcher.a,
        callback: c.a<T>?
    ): c<T> {
        val call = awsAppSyncClient.k(query)
        call.d(fetcher).b(callback)
        return call
    }

    override fun clearCaches() {
        awsAppSyncClient.c()
    }

    override fun <D : g.a, T, V : g.b> storeWrite(
        operation: g<D, T, V>,
        operationData: D,
        callback: com.apollographql.apollo.cache.normalized.e.c<Set<String>>?
    ) {
        // The callback may be null and is passed through unchanged.
        awsAppSyncClient.h().b(operation, operationData).e(callback)
    }
}
