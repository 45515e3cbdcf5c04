package com.apollographql.apollo.exception;

/** Stand-in for the AppSync SDK's ApolloCanceledException: the call was cancelled. */
public final class ApolloCanceledException extends ApolloException {
  public ApolloCanceledException(String message) {
    super(message);
  }
}
