package com.apollographql.apollo;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

/**
 * Stand-in for the AppSync SDK's GraphQLCall (the SDK's client is not published as a library
 * usable here): one operation sent to the AppSync endpoint, answered through a Callback.
 */
public interface GraphQLCall<T> {

  void enqueue(Callback<T> callback);

  void cancel();

  boolean isCanceled();

  abstract class Callback<T> {
    public abstract void onResponse(Response<T> response);

    public abstract void onFailure(ApolloException e);

    public void onStatusEvent(StatusEvent event) {
    }
  }

  enum StatusEvent {
    SCHEDULED,
    FETCH_CACHE,
    FETCH_NETWORK,
    COMPLETED
  }
}
