/*
 * Wraps an inflated activity_brightcove_player layout: a ConstraintLayout root holding a progress
 * bar and a BrightcoveExoPlayerVideoView. inflate creates the view tree and passes it to bind.
 * bind looks each required child up by id and fails at once if one is absent, so a caller either
 * gets every field non-null or an exception.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.dorvedor.myair.canada.R;

public final class ActivityBrightcovePlayerBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ProgressBar progressBar;
    public final BrightcoveExoPlayerVideoView videoView;

    public ActivityBrightcovePlayerBinding(ConstraintLayout constraintLayout, ProgressBar progressBar,
            BrightcoveExoPlayerVideoView brightcoveExoPlayerVideoView) {
        this.root = constraintLayout;
        this.progressBar = progressBar;
        this.videoView = brightcoveExoPlayerVideoView;
    }

    public static ActivityBrightcovePlayerBinding bind(View view) {
        // i always holds the id currently being looked up, so when a lookup returns null the
        // message below names that child. Example: the progress bar is found but the video view is
        // not, so i holds the video view id when control falls through.
        int i = R.id.brightcove_exoplayer_progress_bar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view,
                R.id.brightcove_exoplayer_progress_bar);
        if (progressBar != null) {
            i = R.id.brightcove_exoplayer_video_view;
            BrightcoveExoPlayerVideoView brightcoveExoPlayerVideoView = (BrightcoveExoPlayerVideoView) ViewBindings
                    .findChildViewById(view, R.id.brightcove_exoplayer_video_view);
            if (brightcoveExoPlayerVideoView != null) {
                return new ActivityBrightcovePlayerBinding((ConstraintLayout) view, progressBar,
                        brightcoveExoPlayerVideoView);
            }
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ActivityBrightcovePlayerBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityBrightcovePlayerBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // Passing false lets viewGroup supply layout parameters without the view being added
        // twice; when attachToRoot is true, the view is then added once below.
        View inflate = layoutInflater.inflate(R.layout.activity_brightcove_player, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }
}
