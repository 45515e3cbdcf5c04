package com.apollographql.apollo.cache.normalized.lru;

import com.apollographql.apollo.cache.normalized.NormalizedCache;
import com.apollographql.apollo.cache.normalized.NormalizedCacheFactory;
import com.apollographql.apollo.cache.normalized.RecordFieldJsonAdapter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AppSync SDK's LruNormalizedCacheFactory: an in-memory cache that drops the
 * least recently used records once their text exceeds the policy's size (two bytes a char).
 */
public final class LruNormalizedCacheFactory extends NormalizedCacheFactory<NormalizedCache> {
  private final EvictionPolicy policy;

  public LruNormalizedCacheFactory(EvictionPolicy policy) {
    this.policy = policy;
  }

  @Override
  public NormalizedCache create(RecordFieldJsonAdapter recordFieldAdapter) {
    return new LruCache(policy.maxSizeBytes);
  }

  static final class LruCache extends NormalizedCache {
    private final long maxSizeBytes;
    private final LinkedHashMap<String, String> records = new LinkedHashMap<>(16, 0.75f, true);
    private long sizeBytes;

    LruCache(long maxSizeBytes) {
      this.maxSizeBytes = maxSizeBytes;
    }

    @Override
    public synchronized String loadRecord(String key) {
      return records.get(key);
    }

    @Override
    public synchronized void merge(String key, String record) {
      String old = records.put(key, record);
      if (old != null) {
        sizeBytes -= 2L * old.length();
      }
      sizeBytes += 2L * record.length();
      Iterator<Map.Entry<String, String>> it = records.entrySet().iterator();
      while (sizeBytes > maxSizeBytes && it.hasNext()) {
        Map.Entry<String, String> eldest = it.next();
        sizeBytes -= 2L * eldest.getValue().length();
        it.remove();
      }
    }

    @Override
    public synchronized void clearAll() {
      records.clear();
      sizeBytes = 0;
    }
  }
}
