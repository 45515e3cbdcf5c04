package com.apollographql.apollo.exception;

/** Stand-in for the AppSync SDK's ApolloParseException: the reply could not be read. */
public final class ApolloParseException extends ApolloException {
  public ApolloParseException(String message, Throwable cause) {
    super(message, cause);
  }
}
