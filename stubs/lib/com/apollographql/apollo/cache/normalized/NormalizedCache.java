package com.apollographql.apollo.cache.normalized;

/**
 * Stand-in for the AppSync SDK's normalized cache: the records of answered operations, each
 * stored as JSON text under the operation's key.
 */
public abstract class NormalizedCache {
  public abstract String loadRecord(String key);

  public abstract void merge(String key, String record);

  public abstract void clearAll();
}
