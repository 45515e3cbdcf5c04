package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.GraphQLCall;
import com.apollographql.apollo.api.Query;

/** Stand-in for the AppSync SDK's AppSyncMutationCall: a mutation, and the queries it refreshes. */
public interface AppSyncMutationCall<T> extends GraphQLCall<T> {
  /**
   * The SDK also accepts operation names here; this stub takes only Query objects.
   */
  AppSyncMutationCall<T> refetchQueries(Query... queries);
}
