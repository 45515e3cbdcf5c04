package com.amazonaws.mobileconnectors.appsync;

import com.amazonaws.mobileconnectors.appsync.fetcher.AppSyncResponseFetchers;
import com.apollographql.apollo.api.Error;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloCanceledException;
import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.apollographql.apollo.exception.ApolloNetworkException;
import com.apollographql.apollo.exception.ApolloParseException;
import com.apollographql.apollo.fetcher.ResponseFetcher;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Part of the AppSync client stand-in: one query or mutation. Queries are answered by the chosen
 * fetcher from the cache and/or the network; mutations always go to the network and then refetch
 * the given queries into the cache.
 */
final class AppSyncHttpCall<D extends Operation.Data, T, V extends Operation.Variables>
    implements AppSyncQueryCall<T>, AppSyncMutationCall<T> {
  private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

  private final AWSAppSyncClient client;
  private final Operation<D, T, V> operation;
  private final boolean isMutation;
  private ResponseFetcher fetcher = AppSyncResponseFetchers.CACHE_FIRST;
  private List<Query> refetchQueries = Collections.emptyList();
  private volatile boolean canceled;
  private volatile Call httpCall;

  AppSyncHttpCall(AWSAppSyncClient client, Operation<D, T, V> operation, boolean isMutation) {
    this.client = client;
    this.operation = operation;
    this.isMutation = isMutation;
  }

  @Override
  public AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher) {
    this.fetcher = fetcher;
    return this;
  }

  @Override
  public AppSyncMutationCall<T> refetchQueries(Query... queries) {
    this.refetchQueries = Arrays.asList(queries);
    return this;
  }

  @Override
  public void cancel() {
    canceled = true;
    Call call = httpCall;
    if (call != null) {
      call.cancel();
    }
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  @Override
  public void enqueue(final Callback<T> callback) {
    if (callback != null) {
      callback.onStatusEvent(StatusEvent.SCHEDULED);
    }
    client.executor.execute(() -> run(callback == null ? new Callback<T>() {
      @Override public void onResponse(Response<T> response) { }
      @Override public void onFailure(ApolloException e) { }
    } : callback));
  }

  /**
   * Every failure, cancellation included, goes straight to onFailure. Apollo's own call routes
   * HTTP, network, parse and cancel exceptions to onHttpError, onNetworkError, onParseError and
   * onCanceledError, so overrides of those methods are never called here.
   */
  private void run(Callback<T> callback) {
    if (canceled) {
      callback.onFailure(new ApolloCanceledException("Call canceled"));
      return;
    }
    if (isMutation) {
      callback.onStatusEvent(StatusEvent.FETCH_NETWORK);
      Response<T> response;
      try {
        response = fromNetwork(operation);
      } catch (ApolloException e) {
        callback.onFailure(e);
        return;
      }
      callback.onResponse(response);
      for (Query query : refetchQueries) {
        try {
          fromNetwork(query);
        } catch (ApolloException ignored) {
          // A failed refetch leaves the cached answer as it was.
        }
      }
      callback.onStatusEvent(StatusEvent.COMPLETED);
      return;
    }

    boolean cacheHit = false;
    if (fetcher.readsCacheFirst()) {
      callback.onStatusEvent(StatusEvent.FETCH_CACHE);
      Response<T> cached = fromCache(operation);
      if (cached != null) {
        cacheHit = true;
        callback.onResponse(cached);
        if (!fetcher.readsNetworkAfterCacheHit()) {
          callback.onStatusEvent(StatusEvent.COMPLETED);
          return;
        }
      } else if (!fetcher.readsNetwork()) {
        callback.onResponse(Response.<T>builder(operation).fromCache(true).build());
        callback.onStatusEvent(StatusEvent.COMPLETED);
        return;
      }
    }
    callback.onStatusEvent(StatusEvent.FETCH_NETWORK);
    try {
      callback.onResponse(fromNetwork(operation));
    } catch (ApolloException e) {
      Response<T> cached = fetcher.readsCacheAfterNetworkFailure() ? fromCache(operation) : null;
      if (cached != null) {
        callback.onResponse(cached);
      } else if (!cacheHit) {
        callback.onFailure(e);
        return;
      }
    }
    callback.onStatusEvent(StatusEvent.COMPLETED);
  }

  /** Sends the operation; a query's data is then stored in the cache. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private <R> Response<R> fromNetwork(Operation op) throws ApolloException {
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("query", op.queryDocument());
    body.put("operationName", op.name().name());
    try {
      body.put("variables", GraphQlJson.inputFields(op.variables().marshaller()));
    } catch (IOException e) {
      throw new ApolloException("Failed to write the variables", e);
    }
    Request.Builder request = new Request.Builder()
        .url(client.serverUrl)
        .post(RequestBody.create(GraphQlJson.GSON.toJson(body), JSON))
        .header("Accept", "application/json");
    if (client.apiKeyProvider != null) {
      request.header("x-api-key", client.apiKeyProvider.getAPIKey());
    }
    String text;
    Call call = client.okHttpClient.newCall(request.build());
    httpCall = call;
    try (okhttp3.Response reply = call.execute()) {
      if (!reply.isSuccessful()) {
        throw new ApolloHttpException(reply.code(), reply.message());
      }
      text = reply.body() != null ? reply.body().string() : "";
    } catch (IOException e) {
      if (canceled) {
        throw new ApolloCanceledException("Call canceled");
      }
      throw new ApolloNetworkException("Failed to execute http call", e);
    }

    Map<String, Object> data;
    List<Error> errors = new ArrayList<>();
    Object parsed;
    try {
      Map<String, Object> top = GraphQlJson.GSON.fromJson(text, Map.class);
      data = (Map<String, Object>) top.get("data");
      List<Map<String, Object>> errorList = (List<Map<String, Object>>) top.get("errors");
      if (errorList != null) {
        for (Map<String, Object> error : errorList) {
          Map<String, Object> attributes = new LinkedHashMap<>(error);
          attributes.remove("message");
          attributes.remove("locations");
          // Error locations are dropped: each Error gets an empty list, whereas Apollo's parser
          // fills the list from the reply's locations.
          errors.add(new Error((String) error.get("message"), Collections.emptyList(), attributes));
        }
      }
      parsed = data == null ? null : op.responseFieldMapper().map(new GraphQlJson.MapReader(data));
    } catch (RuntimeException e) {
      throw new ApolloParseException("Failed to parse http response", e);
    }
    if (data != null && !isMutation || data != null && op instanceof Query) {
      client.cache.merge(AWSAppSyncClient.cacheKey(op), client.adapter.toJson(data));
    }
    return Response.<R>builder(op)
        .data(parsed == null ? null : (R) op.wrapData((Operation.Data) parsed))
        .errors(errors)
        .fromCache(false)
        .build();
  }

  /** The cached answer, read back through the operation's mapper, or null on a miss. */
  @SuppressWarnings("unchecked")
  private Response<T> fromCache(Operation<D, T, V> op) {
    String record = client.cache.loadRecord(AWSAppSyncClient.cacheKey(op));
    if (record == null) {
      return null;
    }
    D data = op.responseFieldMapper().map(new GraphQlJson.MapReader(client.adapter.from(record)));
    return Response.<T>builder(op).data(op.wrapData(data)).fromCache(true).build();
  }
}
