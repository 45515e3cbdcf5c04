package com.apollographql.apollo.cache.normalized;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Stand-in for the AppSync SDK's GraphQLStoreOperation: one change of the cache, run on the
 * client's executor and reported through a Callback.
 */
public final class GraphQLStoreOperation<T> {
  private final Callable<T> work;
  private final Executor executor;

  GraphQLStoreOperation(Callable<T> work, Executor executor) {
    this.work = work;
    this.executor = executor;
  }

  public void enqueue(final Callback<T> callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        T result;
        try {
          result = work.call();
        } catch (Exception e) {
          if (callback != null) {
            callback.onFailure(e);
          }
          return;
        }
        if (callback != null) {
          callback.onSuccess(result);
        }
      }
    });
  }

  public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(Throwable t);
  }
}
