package com.brightcove.player.appcompat;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the Brightcove Player SDK's AppCompat player activity (the SDK is not on Maven
 * Central): the base of a screen that shows a Brightcove video view, and the log tag it uses.
 */
public class BrightcovePlayerActivity extends AppCompatActivity {
  public static final String TAG = BrightcovePlayerActivity.class.getSimpleName();
}
