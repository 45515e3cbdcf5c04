package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. A push arrives as an intent
 * with action com.google.firebase.MESSAGING_EVENT: its string extras are the message data and the
 * extra "from" its sender. An intent that carries only a "token" extra is a new token.
 */
public abstract class FirebaseMessagingService extends Service {
  public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
      Bundle extras = intent.getExtras();
      if (extras != null && extras.size() == 1 && extras.containsKey("token")) {
        onNewToken(extras.getString("token"));
      } else {
        Map<String, String> data = new HashMap<>();
        String from = null;
        if (extras != null) {
          for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if ("from".equals(key)) {
              from = String.valueOf(value);
            } else if (value instanceof String) {
              data.put(key, (String) value);
            }
          }
        }
        // Both callbacks run on the main thread inside onStartCommand in this stub, while Firebase
        // calls them on a background thread.
        onMessageReceived(new RemoteMessage(from, data));
      }
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  public void onNewToken(String token) {
  }
}
