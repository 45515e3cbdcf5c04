package com.apollographql.apollo.fetcher;

/**
 * Stand-in for the AppSync SDK's ResponseFetcher: where a query's answer is taken from (cache,
 * network, or both, in an order). The constants are in AppSyncResponseFetchers.
 */
public interface ResponseFetcher {
  /** The cache is read before the network. */
  boolean readsCacheFirst();

  /** The network is asked (after a cache miss, when the cache is read first). */
  boolean readsNetwork();

  /** The network is asked even after a cache hit, giving a second response. */
  boolean readsNetworkAfterCacheHit();

  /** The cache is read when the network fails. */
  boolean readsCacheAfterNetworkFailure();
}
