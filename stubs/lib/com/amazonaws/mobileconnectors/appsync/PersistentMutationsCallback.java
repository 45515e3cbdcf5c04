package com.amazonaws.mobileconnectors.appsync;

/** Stand-in for the AppSync SDK's PersistentMutationsCallback: told how a mutation sent later ended. */
public interface PersistentMutationsCallback {
  void onResponse(PersistentMutationsResponse response);

  void onFailure(PersistentMutationsError error);
}
