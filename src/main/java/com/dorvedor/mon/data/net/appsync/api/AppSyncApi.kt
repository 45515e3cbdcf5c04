/*
 * Declares the GraphQL operations the app runs against its AppSync client. Queries are read
 * through a response fetcher the caller chooses, and the interface also covers mutations, cache
 * clearing and direct writes of operation data into the normalized store. Query and mutate return
 * the GraphQLCall, and every callback parameter may be null.
 */
package com.dorvedor.mon.data.net.appsync.api

import com.apollographql.apollo.GraphQLCall
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.cache.normalized.GraphQLStoreOperation
import com.apollographql.apollo.fetcher.ResponseFetcher

interface AppSyncApi {
    fun <D : Operation.Data, T, V : Operation.Variables> query(query: Query<D, T, V>,
                                      fetcher: ResponseFetcher,
                                      callback: GraphQLCall.Callback<T>?): GraphQLCall<T>

    fun <D : Operation.Data, T, V : Operation.Variables> mutate(mutation: Mutation<D, T, V>, callback: GraphQLCall.Callback<T>?,
            vararg queries: Query<*, *, *>): GraphQLCall<T>

     fun clearCaches()

    fun <D : Operation.Data, T, V : Operation.Variables>storeWrite(operation: Operation<D, T, V>,
                                     operationData:D,
                                     callback: GraphQLStoreOperation.Callback<Set<String>>?)
}
