/*
 * Implements AppSyncApi as one enum instance whose mutate, query and storeWrite each build a new
 * AppSyncClientProvider from RMONApplication's instance and factory, take getClient(false) and
 * pass every argument through unchanged. clearCaches and initDashboardCards do nothing.
 */
package com.dorvedor.testsupport.simulated

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.cache.normalized.GraphQLStoreOperation
import com.apollographql.apollo.fetcher.ResponseFetcher
import com.dorvedor.mon.data.net.appsync.api.AppSyncApi
import com.dorvedor.mon.data.net.appsync.api.AppSyncClientProvider
import com.dorvedor.mon.presentation.ui.base.RMONApplication

/**
 * Forwards AppSync operations to the application's own AppSync client.
 */
enum class AppSyncDelegate : AppSyncApi {
    INSTANCE;

    /**
     * The provider is rebuilt on every call and never kept. getClient(false) must return a client,
     * because the !! throws a NullPointerException when it is null.
     */
    override fun <D : Operation.Data, T, V : Operation.Variables> mutate(
        mutation: Mutation<D, T, V>,
        callback: GraphQLCall.Callback<T>?,
        vararg queries: Query<*, *, *>
    ) = AppSyncClientProvider(RMONApplication.getInstance(), RMONApplication.requireFactory()).getClient(false)!!.mutate(mutation, callback, *queries)

    override fun <D : Operation.Data, T, V : Operation.Variables> query(
        query: Query<D, T, V>,
        fetcher: ResponseFetcher,
        callback: GraphQLCall.Callback<T>?
    ) = AppSyncClientProvider(RMONApplication.getInstance(), RMONApplication.requireFactory()).getClient(false)!!.query(query, fetcher, callback)

    override fun <D : Operation.Data, T, V : Operation.Variables> storeWrite(
        operation: Operation<D, T, V>,
        operationData: D,
        callback: GraphQLStoreOperation.Callback<Set<String>>?
    ) = AppSyncClientProvider(RMONApplication.getInstance(), RMONApplication.requireFactory()).getClient(false)!!.storeWrite(operation, operationData, callback)

    /**
     * Returns Unit without touching any client, so cached AppSync data stays in place.
     */
    override fun clearCaches() = Unit

    /**
     * Has no effect. It carries no override, so it is not one of AppSyncApi's members.
     */
    fun initDashboardCards() {
        // no-op
    }
}
