package com.amazonaws.mobileconnectors.appsync;

/** Stand-in for the AppSync SDK's PersistentMutationsResponse. */
public final class PersistentMutationsResponse {
}
