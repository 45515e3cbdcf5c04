package com.brightcove.player.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;

/**
 * Stand-in for the Brightcove Player SDK's ExoPlayer video view (the SDK is not on Maven
 * Central): plays the first source of the added video in a platform VideoView, and sends the
 * play and completion events through its EventEmitter.
 */
public class BrightcoveExoPlayerVideoView extends FrameLayout {
  private final EventEmitter eventEmitter = new EventEmitter();
  private final VideoView videoView;

  public BrightcoveExoPlayerVideoView(Context context) {
    this(context, null);
  }

  public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    videoView = new VideoView(context);
    addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    videoView.setOnCompletionListener(player -> eventEmitter.emit(EventType.COMPLETED));
  }

  public EventEmitter getEventEmitter() {
    return eventEmitter;
  }

  /** A video without sources leaves the view empty. */
  public void add(Video video) {
    if (video != null && !video.getSourceUrls().isEmpty()) {
      videoView.setVideoURI(Uri.parse(video.getSourceUrls().get(0)));
    }
  }

  public void start() {
    videoView.start();
    eventEmitter.emit(EventType.DID_PLAY);
  }
}
