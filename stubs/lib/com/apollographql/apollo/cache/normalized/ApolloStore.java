package com.apollographql.apollo.cache.normalized;

import com.apollographql.apollo.api.Operation;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for the AppSync SDK's ApolloStore: the client's view of its cache. An operation's data
 * is written through the data's own marshaller, so a later cache read maps it back through the
 * operation's response mapper.
 */
public final class ApolloStore {
  private final NormalizedCache cache;
  private final RecordFieldJsonAdapter adapter;
  private final Executor executor;
  private final Keys keys;

  public ApolloStore(NormalizedCache cache, RecordFieldJsonAdapter adapter, Executor executor, Keys keys) {
    this.cache = cache;
    this.adapter = adapter;
    this.executor = executor;
    this.keys = keys;
  }

  public <D extends Operation.Data, T, V extends Operation.Variables> GraphQLStoreOperation<Set<String>> write(
      final Operation<D, T, V> operation, final D operationData) {
    return new GraphQLStoreOperation<>(new Callable<Set<String>>() {
      @Override
      public Set<String> call() {
        String key = keys.keyOf(operation);
        cache.merge(key, adapter.toJson(keys.fieldsOf(operationData)));
        return Collections.singleton(key);
      }
    }, executor);
  }

  /** How the client names an operation's record and turns data into record fields. */
  public interface Keys {
    String keyOf(Operation<?, ?, ?> operation);

    Map<String, Object> fieldsOf(Operation.Data data);
  }
}
