package com.amazonaws.mobileconnectors.appsync.sigv4;

/** Stand-in for the AppSync SDK's APIKeyAuthProvider: gives the API key sent as x-api-key. */
public interface APIKeyAuthProvider {
  String getAPIKey();
}
