package com.brightcove.player.event;

/** Stand-in for the Brightcove Player SDK's EventListener: told of each event of its type. */
public interface EventListener {
  void processEvent(Event event);
}
