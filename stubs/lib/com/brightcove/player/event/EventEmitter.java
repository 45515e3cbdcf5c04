package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Brightcove Player SDK's EventEmitter: listeners registered by event type, and
 * each emitted event handed to the listeners of its type, on the emitting thread.
 */
public class EventEmitter {
  private final Map<Integer, Registration> registrations = new LinkedHashMap<>();
  private int nextToken;

  private static final class Registration {
    final String type;
    final EventListener listener;

    Registration(String type, EventListener listener) {
      this.type = type;
      this.listener = listener;
    }
  }

  /** Registers the listener for events of the type; returns the registration's token. */
  public synchronized int on(String eventType, EventListener listener) {
    int token = nextToken++;
    registrations.put(token, new Registration(eventType, listener));
    return token;
  }

  public void emit(String eventType) {
    emit(eventType, null);
  }

  public void emit(String eventType, Map<String, Object> properties) {
    Event event = new Event(eventType, properties);
    List<EventListener> listeners = new ArrayList<>();
    synchronized (this) {
      for (Registration registration : registrations.values()) {
        if (registration.type.equals(eventType)) {
          listeners.add(registration.listener);
        }
      }
    }
    for (EventListener listener : listeners) {
      listener.processEvent(event);
    }
  }
}
