package com.apollographql.apollo.exception;

/** Stand-in for the AppSync SDK's ApolloException: a call that produced no response. */
public class ApolloException extends Exception {
  public ApolloException(String message) {
    super(message);
  }

  public ApolloException(String message, Throwable cause) {
    super(message, cause);
  }
}
