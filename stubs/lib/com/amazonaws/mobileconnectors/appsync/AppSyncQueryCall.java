package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.fetcher.ResponseFetcher;

/** Stand-in for the AppSync SDK's AppSyncQueryCall: a query, answered by the chosen fetcher. */
public interface AppSyncQueryCall<T> extends GraphQLCall<T> {
  /**
   * The SDK's interface also offers a watcher; this stub declares only the fetcher.
   */
  AppSyncQueryCall<T> responseFetcher(ResponseFetcher fetcher);
}
