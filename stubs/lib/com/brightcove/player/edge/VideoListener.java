package com.brightcove.player.edge;

import android.util.Log;
import com.brightcove.player.model.Video;
import java.util.List;

/**
 * Stand-in for the Brightcove Player SDK's VideoListener (the SDK is not on Maven Central): told
 * of the video a Catalog found, or of the errors of its request (logged unless overridden).
 */
public abstract class VideoListener {
  public abstract void onVideo(Video video);

  public void onError(List<CatalogError> errors) {
    Log.e("VideoListener", "Catalog errors: " + errors);
  }
}
