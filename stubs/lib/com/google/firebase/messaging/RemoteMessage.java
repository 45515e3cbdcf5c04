package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served from
 * Maven Central and needs Google services configuration): the sender and the data of one push.
 */
public final class RemoteMessage {
  private final String from;
  private final Map<String, String> data;

  public RemoteMessage(String from, Map<String, String> data) {
    this.from = from;
    this.data = data == null ? Collections.<String, String>emptyMap() : data;
  }

  public String getFrom() {
    return from;
  }

  public Map<String, String> getData() {
    return data;
  }
}
