/*
 * Implements AppSyncApi by forwarding each operation to the wrapped AWSAppSyncClient. Queries and
 * mutations are built, enqueued with the caller's callback, and the live call is returned so the
 * caller can cancel it. Store writes go to the client's normalized cache.
 */
package com.dorvedor.mon.data.net.appsync.api

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.cache.normalized.GraphQLStoreOperation
import com.apollographql.apollo.fetcher.ResponseFetcher

class AppSyncGraphQlClient(private val awsAppSyncClient: AWSAppSyncClient) : AppSyncApi {

    override fun <D : Operation.Data, T, V : Operation.Variables> mutate(
        mutation: Mutation<D, T, V>,
        callback: GraphQLCall.Callback<T>?,
        vararg queries: Query<*, *, *>
    ): GraphQLCall<T> {
        var apolloCall = awsAppSyncClient.mutate(mutation)
        // Refetch queries are attached only when some are given. They run again after the mutation
        // so their cached results reflect it.
        if (queries.isNotEmpty()) {
            apolloCall = apolloCall.refetchQueries(*queries)
        }
        apolloCall.enqueue(callback)
        return apolloCall
    }

    override fun <D : Operation.Data, T, V : Operation.Variables> query(
        query: Query<D, T, V>,
        fetcher: ResponseFetcher,
        callback: GraphQLCall.Callback<T>?
    ): GraphQLCall<T> {
        // The fetcher decides whether the answer comes from the cache, the network or both. With a
        // fetcher that uses both, the callback may get onResponse more than once.
        val call = awsAppSyncClient.query(query).responseFetcher(fetcher)
        call.enqueue(callback)
        return call
    }

    override fun clearCaches() {
        awsAppSyncClient.clearCaches()
    }

    override fun <D : Operation.Data, T, V : Operation.Variables> storeWrite(
        operation: Operation<D, T, V>,
        operationData: D,
        callback: GraphQLStoreOperation.Callback<Set<String>>?
    ) {
        // The callback receives the set of changed cache record keys; nothing is returned to wait
        // on.
        awsAppSyncClient.store.write(operation, operationData).enqueue(callback)
    }
}
