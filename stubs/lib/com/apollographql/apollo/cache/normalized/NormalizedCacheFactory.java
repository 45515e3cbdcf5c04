package com.apollographql.apollo.cache.normalized;

/** Stand-in for the AppSync SDK's NormalizedCacheFactory: makes the client's cache. */
public abstract class NormalizedCacheFactory<T extends NormalizedCache> {
  public abstract T create(RecordFieldJsonAdapter recordFieldAdapter);
}
