package com.brightcove.player.event;

/** Stand-in for the Brightcove Player SDK's EventType: the names of the player events used here. */
public final class EventType {
  public static final String DID_PLAY = "didPlay";
  public static final String DID_PAUSE = "didPause";
  public static final String COMPLETED = "completed";
  public static final String ENTER_FULL_SCREEN = "enterFullScreen";
  public static final String EXIT_FULL_SCREEN = "exitFullScreen";

  private EventType() {
  }
}
