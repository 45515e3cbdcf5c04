package com.amazonaws.mobileconnectors.appsync.fetcher;

import com.apollographql.apollo.fetcher.ResponseFetcher;

/** Stand-in for the AppSync SDK's AppSyncResponseFetchers: the five ways a query is answered. */
public final class AppSyncResponseFetchers {
  /** The cache only; a miss gives an empty response. */
  public static final ResponseFetcher CACHE_ONLY = new Fetcher(true, false, false, false);
  /** The network only. */
  public static final ResponseFetcher NETWORK_ONLY = new Fetcher(false, true, false, false);
  /** The cache, and the network on a miss. */
  public static final ResponseFetcher CACHE_FIRST = new Fetcher(true, true, false, false);
  /** The network, and the cache when the network fails. */
  public static final ResponseFetcher NETWORK_FIRST = new Fetcher(false, true, false, true);
  /** The cache (on a hit) and then the network: two responses. */
  public static final ResponseFetcher CACHE_AND_NETWORK = new Fetcher(true, true, true, false);

  private AppSyncResponseFetchers() {
  }

  private static final class Fetcher implements ResponseFetcher {
    private final boolean cacheFirst;
    private final boolean network;
    private final boolean networkAfterHit;
    private final boolean cacheAfterFailure;

    Fetcher(boolean cacheFirst, boolean network, boolean networkAfterHit, boolean cacheAfterFailure) {
      this.cacheFirst = cacheFirst;
      this.network = network;
      this.networkAfterHit = networkAfterHit;
      this.cacheAfterFailure = cacheAfterFailure;
    }

    @Override
    public boolean readsCacheFirst() {
      return cacheFirst;
    }

    @Override
    public boolean readsNetwork() {
      return network;
    }

    @Override
    public boolean readsNetworkAfterCacheHit() {
      return networkAfterHit;
    }

    @Override
    public boolean readsCacheAfterNetworkFailure() {
      return cacheAfterFailure;
    }
  }
}
