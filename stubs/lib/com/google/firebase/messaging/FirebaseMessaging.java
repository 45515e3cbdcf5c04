package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. Without Google services the token is
 * made here, once per process, and topic subscriptions are only kept.
 */
public final class FirebaseMessaging {
  private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

  private final String token = UUID.randomUUID().toString();
  private final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

  private FirebaseMessaging() {
  }

  public static FirebaseMessaging getInstance() {
    return INSTANCE;
  }

  /**
   * A new token is made on every process start in this stub, while Firebase keeps a token across
   * restarts until it is deleted or refreshed.
   */
  public Task<String> getToken() {
    return Tasks.forResult(token);
  }

  public Task<Void> subscribeToTopic(String topic) {
    topics.add(topic);
    return Tasks.forResult(null);
  }
}
