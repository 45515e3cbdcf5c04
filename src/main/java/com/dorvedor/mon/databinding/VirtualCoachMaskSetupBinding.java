/*
 * Gives typed access to the seven child views of the virtual-coach mask setup layout: back and
 * next text views, a description, a progress bar, a video view, and two plain background views.
 * inflate builds the tree from the layout resource and passes its root to bind. bind resolves the
 * views by ID one after another and builds the binding only if all exist. When one is missing,
 * bind throws a NullPointerException carrying that view's resource name. Its structure matches the
 * machine setup binding, differing only in layout and IDs.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

public final class VirtualCoachMaskSetupBinding implements ViewBinding {
    public final TextView virtualCoachMaskSetupBack;
    /**
     * Declared as View, so bind looks it up without a cast and any view type under this ID will
     * do.
     */
    public final View virtualCoachMaskSetupContentBackground;
    public final TextView virtualCoachMaskSetupDescription;
    public final TextView virtualCoachMaskSetupNext;
    public final ProgressBar virtualCoachMaskSetupProgressBar;
    public final VideoView virtualCoachMaskSetupVideo;
    /**
     * Like the content background, this is a plain View and is never cast.
     */
    public final View virtualCoachMaskSetupVideoBackground;
    /**
     * Returned by getRoot. bind casts the root it receives to ConstraintLayout, so other root
     * types fail.
     */
    public final ConstraintLayout rootView;

    /**
     * Stores the arguments unchanged, with no null checks. bind calls this only once every lookup
     * has succeeded.
     */
    public VirtualCoachMaskSetupBinding(ConstraintLayout rootView2, TextView virtualCoachMaskSetupBack2, View virtualCoachMaskSetupContentBackground2, TextView virtualCoachMaskSetupDescription2, TextView virtualCoachMaskSetupNext2, ProgressBar virtualCoachMaskSetupProgressBar2, VideoView virtualCoachMaskSetupVideo2, View virtualCoachMaskSetupVideoBackground2) {
        this.rootView = rootView2;
        this.virtualCoachMaskSetupBack = virtualCoachMaskSetupBack2;
        this.virtualCoachMaskSetupContentBackground = virtualCoachMaskSetupContentBackground2;
        this.virtualCoachMaskSetupDescription = virtualCoachMaskSetupDescription2;
        this.virtualCoachMaskSetupNext = virtualCoachMaskSetupNext2;
        this.virtualCoachMaskSetupProgressBar = virtualCoachMaskSetupProgressBar2;
        this.virtualCoachMaskSetupVideo = virtualCoachMaskSetupVideo2;
        this.virtualCoachMaskSetupVideoBackground = virtualCoachMaskSetupVideoBackground2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static VirtualCoachMaskSetupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent supplies layout parameters during inflation only. Attaching happens through
     * addView, and requires a non-null parent when attachToParent is true.
     */
    public static VirtualCoachMaskSetupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_virtual_coach_mask_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookup order fixes which ID gets reported. If, say, both the progress bar and the video
     * are missing, id stops at virtual_coach_mask_setup_progressbar, and the video is never
     * searched.
     */
    public static VirtualCoachMaskSetupBinding bind(View rootView2) {
        int id = R.id.virtual_coach_mask_setup_back;
        TextView virtualCoachMaskSetupBack2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
        if (virtualCoachMaskSetupBack2 != null) {
            id = R.id.virtual_coach_mask_setup_content_background;
            View virtualCoachMaskSetupContentBackground2 = ViewBindings.findChildViewById(rootView2, id);
            if (virtualCoachMaskSetupContentBackground2 != null) {
                id = R.id.virtual_coach_mask_setup_description;
                TextView virtualCoachMaskSetupDescription2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                if (virtualCoachMaskSetupDescription2 != null) {
                    id = R.id.virtual_coach_mask_setup_next;
                    TextView virtualCoachMaskSetupNext2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                    if (virtualCoachMaskSetupNext2 != null) {
                        id = R.id.virtual_coach_mask_setup_progressbar;
                        ProgressBar virtualCoachMaskSetupProgressBar2 = (ProgressBar) ViewBindings.findChildViewById(rootView2, id);
                        if (virtualCoachMaskSetupProgressBar2 != null) {
                            id = R.id.virtual_coach_mask_setup_video;
                            VideoView virtualCoachMaskSetupVideo2 = (VideoView) ViewBindings.findChildViewById(rootView2, id);
                            if (virtualCoachMaskSetupVideo2 != null) {
                                id = R.id.virtual_coach_mask_setup_video_background;
                                View virtualCoachMaskSetupVideoBackground2 = ViewBindings.findChildViewById(rootView2, id);
                                if (virtualCoachMaskSetupVideoBackground2 != null) {
                                    // Reached only when every lookup returned non-null. The cast
                                    // fails if the root is not a ConstraintLayout.
                                    return new VirtualCoachMaskSetupBinding((ConstraintLayout) rootView2, virtualCoachMaskSetupBack2, virtualCoachMaskSetupContentBackground2, virtualCoachMaskSetupDescription2, virtualCoachMaskSetupNext2, virtualCoachMaskSetupProgressBar2, virtualCoachMaskSetupVideo2, virtualCoachMaskSetupVideoBackground2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message carries the resource name of whichever ID was current in id when a lookup
        // returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
