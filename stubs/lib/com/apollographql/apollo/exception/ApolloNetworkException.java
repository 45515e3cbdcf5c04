package com.apollographql.apollo.exception;

/** Stand-in for the AppSync SDK's ApolloNetworkException: the server could not be reached. */
public final class ApolloNetworkException extends ApolloException {
  public ApolloNetworkException(String message, Throwable cause) {
    super(message, cause);
  }
}
