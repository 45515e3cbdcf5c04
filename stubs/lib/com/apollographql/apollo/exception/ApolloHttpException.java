package com.apollographql.apollo.exception;

/** Stand-in for the AppSync SDK's ApolloHttpException: the server answered with a non-2xx code. */
public final class ApolloHttpException extends ApolloException {
  private final int code;
  private final String message;

  public ApolloHttpException(int code, String message) {
    super("HTTP " + code + " " + message);
    this.code = code;
    this.message = message;
  }

  public int code() {
    return code;
  }

  public String message() {
    return message;
  }
}
