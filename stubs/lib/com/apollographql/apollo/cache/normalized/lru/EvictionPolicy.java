package com.apollographql.apollo.cache.normalized.lru;

/** Stand-in for the AppSync SDK's EvictionPolicy: how large the in-memory cache may grow. */
public final class EvictionPolicy {
  final long maxSizeBytes;

  EvictionPolicy(long maxSizeBytes) {
    this.maxSizeBytes = maxSizeBytes;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private long maxSizeBytes = Long.MAX_VALUE;

    public Builder maxSizeBytes(long maxSizeBytes) {
      this.maxSizeBytes = maxSizeBytes;
      return this;
    }

    public EvictionPolicy build() {
      return new EvictionPolicy(maxSizeBytes);
    }
  }
}
