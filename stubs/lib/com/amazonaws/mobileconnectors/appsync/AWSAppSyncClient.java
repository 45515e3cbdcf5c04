package com.amazonaws.mobileconnectors.appsync;

import android.content.Context;
import com.amazonaws.mobileconnectors.appsync.sigv4.APIKeyAuthProvider;
import com.amazonaws.regions.Regions;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.cache.normalized.ApolloStore;
import com.apollographql.apollo.cache.normalized.NormalizedCache;
import com.apollographql.apollo.cache.normalized.NormalizedCacheFactory;
import com.apollographql.apollo.cache.normalized.RecordFieldJsonAdapter;
import com.apollographql.apollo.cache.normalized.lru.EvictionPolicy;
import com.apollographql.apollo.cache.normalized.lru.LruNormalizedCacheFactory;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the AWS AppSync SDK's client (not published as a library usable here). It sends
 * each operation's document and variables as GraphQL over HTTP (POST, JSON) to the server URL,
 * with the API key in x-api-key; the given OkHttp client adds its own interceptors' headers. The
 * reply's data is read through the operation's own response mapper. Query answers are kept in the
 * normalized cache, which the response fetchers read.
 */
public class AWSAppSyncClient {
  final String serverUrl;
  final APIKeyAuthProvider apiKeyProvider;
  final OkHttpClient okHttpClient;
  final NormalizedCache cache;
  final RecordFieldJsonAdapter adapter = new RecordFieldJsonAdapter();
  final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "AppSync");
    thread.setDaemon(true);
    return thread;
  });
  private final ApolloStore store;

  AWSAppSyncClient(Builder builder) {
    serverUrl = builder.serverUrl;
    apiKeyProvider = builder.apiKeyProvider;
    okHttpClient = builder.okHttpClient != null ? builder.okHttpClient : new OkHttpClient();
    NormalizedCacheFactory<?> factory = builder.cacheFactory != null
        ? builder.cacheFactory
        : new LruNormalizedCacheFactory(EvictionPolicy.builder().build());
    cache = factory.create(adapter);
    store = new ApolloStore(cache, adapter, executor, new ApolloStore.Keys() {
      @Override
      public String keyOf(Operation<?, ?, ?> operation) {
        return cacheKey(operation);
      }

      @Override
      public Map<String, Object> fieldsOf(Operation.Data data) {
        return GraphQlJson.responseFields(data.marshaller());
      }
    });
  }

  public static Builder builder() {
    return new Builder();
  }

  public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncQueryCall<T> query(Query<D, T, V> query) {
    return new AppSyncHttpCall<>(this, query, false);
  }

  public <D extends Operation.Data, T, V extends Operation.Variables> AppSyncMutationCall<T> mutate(Mutation<D, T, V> mutation) {
    return new AppSyncHttpCall<>(this, mutation, true);
  }

  public void clearCaches() {
    cache.clearAll();
  }

  public ApolloStore getStore() {
    return store;
  }

  /** An operation's record is named by its document and its variables. */
  static String cacheKey(Operation<?, ?, ?> operation) {
    try {
      // The whole reply of a query is stored as one record under this key. Apollo's normalized
      // cache instead splits replies into per-object records, so here two different queries that
      // return the same object keep separate copies of it.
      return operation.queryDocument() + "|"
          + GraphQlJson.GSON.toJson(GraphQlJson.inputFields(operation.variables().marshaller()));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public static final class Builder {
    private String serverUrl;
    private APIKeyAuthProvider apiKeyProvider;
    private OkHttpClient okHttpClient;
    private NormalizedCacheFactory<?> cacheFactory;

    Builder() {
    }

    /** Kept for the SDK's shape; this client needs no Android context. */
    public Builder context(Context context) {
      return this;
    }

    public Builder serverUrl(String serverUrl) {
      this.serverUrl = serverUrl;
      return this;
    }

    /** API-key requests are not signed, so the region is not used. */
    public Builder region(Regions region) {
      return this;
    }

    public Builder apiKey(APIKeyAuthProvider apiKeyProvider) {
      this.apiKeyProvider = apiKeyProvider;
      return this;
    }

    public Builder okHttpClient(OkHttpClient okHttpClient) {
      this.okHttpClient = okHttpClient;
      return this;
    }

    public Builder normalizedCache(NormalizedCacheFactory<?> cacheFactory) {
      this.cacheFactory = cacheFactory;
      return this;
    }

    /** Mutations are sent at once, never stored for later, so this callback is not called. */
    public Builder persistentMutationsCallback(PersistentMutationsCallback callback) {
      return this;
    }

    public AWSAppSyncClient build() {
      if (serverUrl == null) {
        throw new IllegalArgumentException("serverUrl is null");
      }
      return new AWSAppSyncClient(this);
    }
  }
}
