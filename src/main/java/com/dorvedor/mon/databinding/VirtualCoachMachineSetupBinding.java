/*
 * Gives typed access to the seven child views of the virtual-coach machine setup layout: back and
 * next text views, a description, a progress bar, a video view, and two background views. inflate
 * builds the tree from the layout resource and hands its root to bind. bind resolves every view by
 * ID in a fixed order, nesting one null check per view, and constructs the binding only when all
 * are present. The first missing view produces a NullPointerException naming its ID. The field
 * names use "DeviceSetup" while the layout resource is fragment_virtual_coach_machine_setup.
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

public final class VirtualCoachMachineSetupBinding implements ViewBinding {
    public final TextView virtualCoachDeviceSetupBack;
    /**
     * Typed as plain View, so bind applies no cast and any view type with this ID is accepted.
     */
    public final View virtualCoachDeviceSetupContentBackground;
    public final TextView virtualCoachDeviceSetupDescription;
    public final TextView virtualCoachDeviceSetupNext;
    public final ProgressBar virtualCoachDeviceSetupProgressBar;
    public final VideoView virtualCoachDeviceSetupVideo;
    /**
     * Also a plain View, so the video background is found without any cast.
     */
    public final View virtualCoachDeviceSetupVideoBackground;
    /**
     * Root of the layout, returned by getRoot. bind casts it to ConstraintLayout, so the top-level
     * element must be one.
     */
    public final ConstraintLayout rootView;

    /**
     * Assigns each argument as given, with no null checks. Only bind guarantees that all of them
     * are non-null.
     */
    public VirtualCoachMachineSetupBinding(ConstraintLayout rootView2, TextView virtualCoachDeviceSetupBack2, View virtualCoachDeviceSetupContentBackground2, TextView virtualCoachDeviceSetupDescription2, TextView virtualCoachDeviceSetupNext2, ProgressBar virtualCoachDeviceSetupProgressBar2, VideoView virtualCoachDeviceSetupVideo2, View virtualCoachDeviceSetupVideoBackground2) {
        this.rootView = rootView2;
        this.virtualCoachDeviceSetupBack = virtualCoachDeviceSetupBack2;
        this.virtualCoachDeviceSetupContentBackground = virtualCoachDeviceSetupContentBackground2;
        this.virtualCoachDeviceSetupDescription = virtualCoachDeviceSetupDescription2;
        this.virtualCoachDeviceSetupNext = virtualCoachDeviceSetupNext2;
        this.virtualCoachDeviceSetupProgressBar = virtualCoachDeviceSetupProgressBar2;
        this.virtualCoachDeviceSetupVideo = virtualCoachDeviceSetupVideo2;
        this.virtualCoachDeviceSetupVideoBackground = virtualCoachDeviceSetupVideoBackground2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static VirtualCoachMachineSetupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and then attaches via addView only when asked. Parent must be non-null if
     * attachToParent is true.
     */
    public static VirtualCoachMachineSetupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_virtual_coach_machine_setup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before every lookup, so a failure leaves it on the absent view. For
     * example, a missing virtual_coach_device_setup_video stops the chain after five successful
     * lookups, and the throw reports that ID.
     */
    public static VirtualCoachMachineSetupBinding bind(View rootView2) {
        int id = R.id.virtual_coach_device_setup_back;
        TextView virtualCoachDeviceSetupBack2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
        if (virtualCoachDeviceSetupBack2 != null) {
            id = R.id.virtual_coach_device_setup_content_background;
            // No cast is applied here because the field is declared as View, so the only failure
            // possible for this step is a missing ID.
            View virtualCoachDeviceSetupContentBackground2 = ViewBindings.findChildViewById(rootView2, id);
            if (virtualCoachDeviceSetupContentBackground2 != null) {
                id = R.id.virtual_coach_device_setup_description;
                TextView virtualCoachDeviceSetupDescription2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                if (virtualCoachDeviceSetupDescription2 != null) {
                    id = R.id.virtual_coach_device_setup_next;
                    TextView virtualCoachDeviceSetupNext2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                    if (virtualCoachDeviceSetupNext2 != null) {
                        id = R.id.virtual_coach_device_setup_progressbar;
                        ProgressBar virtualCoachDeviceSetupProgressBar2 = (ProgressBar) ViewBindings.findChildViewById(rootView2, id);
                        if (virtualCoachDeviceSetupProgressBar2 != null) {
                            id = R.id.virtual_coach_device_setup_video;
                            VideoView virtualCoachDeviceSetupVideo2 = (VideoView) ViewBindings.findChildViewById(rootView2, id);
                            if (virtualCoachDeviceSetupVideo2 != null) {
                                id = R.id.virtual_coach_device_setup_video_background;
                                View virtualCoachDeviceSetupVideoBackground2 = ViewBindings.findChildViewById(rootView2, id);
                                if (virtualCoachDeviceSetupVideoBackground2 != null) {
                                    // All seven views were found. A root that is not a
                                    // ConstraintLayout fails at this cast with ClassCastException.
                                    return new VirtualCoachMachineSetupBinding((ConstraintLayout) rootView2, virtualCoachDeviceSetupBack2, virtualCoachDeviceSetupContentBackground2, virtualCoachDeviceSetupDescription2, virtualCoachDeviceSetupNext2, virtualCoachDeviceSetupProgressBar2, virtualCoachDeviceSetupVideo2, virtualCoachDeviceSetupVideoBackground2);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Names the first view, in lookup order, that could not be found under the given root.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
