package com.amazonaws.mobileconnectors.appsync;

/** Stand-in for the AppSync SDK's PersistentMutationsError. */
public final class PersistentMutationsError {
}
