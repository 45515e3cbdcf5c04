package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Brightcove Player SDK's Event (the SDK is served only from Brightcove's own
 * repository, not Maven Central): one event sent through an EventEmitter, its type and properties.
 */
public class Event {
  private final String type;
  public final Map<String, Object> properties;

  public Event(String type, Map<String, Object> properties) {
    this.type = type;
    this.properties = properties == null ? new HashMap<String, Object>() : properties;
  }

  @Override
  public String toString() {
    return "Event{type=" + type + ", properties=" + properties + "}";
  }
}
