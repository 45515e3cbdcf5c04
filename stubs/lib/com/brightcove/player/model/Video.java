package com.brightcove.player.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Brightcove Player SDK's Video (the SDK is not on Maven Central): one video of
 * the Playback API, its id, name and the URLs of its sources in the order the API lists them.
 */
public class Video {
  private final String id;
  private final String name;
  private final List<String> sourceUrls;

  public Video(String id, String name, List<String> sourceUrls) {
    this.id = id;
    this.name = name;
    this.sourceUrls = sourceUrls == null ? new ArrayList<String>() : new ArrayList<>(sourceUrls);
  }

  public List<String> getSourceUrls() {
    return Collections.unmodifiableList(sourceUrls);
  }

  @Override
  public String toString() {
    return "Video{id=" + id + ", name=" + name + ", sources=" + sourceUrls.size() + "}";
  }
}
