/*
 * Holds references to the views of the virtual coaching layout: three ConstraintLayout sections,
 * each with a title and description text, plus point images, divider-like plain views, a progress
 * bar, an image and a done text. Unlike a binding whose root is a ConstraintLayout, the root here
 * is a RelativeLayout, and it is stored twice, as root and as rootLayout. inflate builds the
 * layout and hands the root to bind. bind casts the root first, then resolves each child by ID in
 * a nested chain, and creates the object only when all are found; otherwise it throws with the
 * first missing ID.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

/**
 * Immutable once built; every field is final, and the views are shared with the layout, so changes
 * made through them show on screen.
 */
public final class VirtualCoachingBinding implements ViewBinding {
    /**
     * Root of the inflated layout, typed as RelativeLayout; bind stores the same object here and
     * in rootLayout.
     */
    public final RelativeLayout root;
    /**
     * Always the same reference as root when built by bind, because bind passes rootView for both
     * arguments; it is not a separate child view.
     */
    public final RelativeLayout rootLayout;
    /**
     * Bound by the ID textView2 like any other required child; its absence fails binding.
     */
    public final TextView textView2;
    public final TextView virtualCoachDone;
    /**
     * The field name follows the layout ID virtual_coach_equipment_setp_guide exactly; renaming
     * one without the other breaks the lookup.
     */
    public final TextView virtualCoachEquipmentSetpGuide;
    public final TextView virtualCoachMachineSetup;
    public final TextView virtualCoachMachineSetupDescription;
    /**
     * Each of the three sections is held as its container plus separate title and description
     * texts; the binding does not link them, so hiding a section means acting on the container.
     */
    public final ConstraintLayout virtualCoachMachineSetupView;
    public final TextView virtualCoachMaskSetup;
    public final TextView virtualCoachMaskSetupDescription;
    public final ConstraintLayout virtualCoachMaskSetupView;
    /**
     * The three point images are required individually; bind fails if any one is absent.
     */
    public final ImageView virtualCoachPoint1;
    public final ImageView virtualCoachPoint2;
    public final ImageView virtualCoachPoint3;
    public final ProgressBar virtualCoachProgressBar;
    public final ImageView virtualCoachRxOnlyImage;
    public final TextView virtualCoachTestDrive;
    public final TextView virtualCoachTestDriveDescription;
    public final ConstraintLayout virtualCoachTestDriveView;
    /**
     * These four are typed as plain View, so bind does no cast on them and any view class with the
     * ID is accepted.
     */
    public final View virtualCoachView1;
    public final View virtualCoachView2;
    public final View virtualCoachView3;
    public final View virtualCoachView5;

    /**
     * Stores the arguments without checks; bind is the path that guarantees every field is
     * non-null and that root and rootLayout match.
     */
    public VirtualCoachingBinding(RelativeLayout root, RelativeLayout rootLayout, TextView textView2,
                                  TextView virtualCoachDone, TextView virtualCoachEquipmentSetpGuide,
                                  TextView virtualCoachMachineSetup, TextView virtualCoachMachineSetupDescription,
                                  ConstraintLayout virtualCoachMachineSetupView, TextView virtualCoachMaskSetup,
                                  TextView virtualCoachMaskSetupDescription, ConstraintLayout virtualCoachMaskSetupView,
                                  ImageView virtualCoachPoint1, ImageView virtualCoachPoint2, ImageView virtualCoachPoint3,
                                  ProgressBar virtualCoachProgressBar, ImageView virtualCoachRxOnlyImage,
                                  TextView virtualCoachTestDrive, TextView virtualCoachTestDriveDescription,
                                  ConstraintLayout virtualCoachTestDriveView, View virtualCoachView1, View virtualCoachView2,
                                  View virtualCoachView3, View virtualCoachView5) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.textView2 = textView2;
        this.virtualCoachDone = virtualCoachDone;
        this.virtualCoachEquipmentSetpGuide = virtualCoachEquipmentSetpGuide;
        this.virtualCoachMachineSetup = virtualCoachMachineSetup;
        this.virtualCoachMachineSetupDescription = virtualCoachMachineSetupDescription;
        this.virtualCoachMachineSetupView = virtualCoachMachineSetupView;
        this.virtualCoachMaskSetup = virtualCoachMaskSetup;
        this.virtualCoachMaskSetupDescription = virtualCoachMaskSetupDescription;
        this.virtualCoachMaskSetupView = virtualCoachMaskSetupView;
        this.virtualCoachPoint1 = virtualCoachPoint1;
        this.virtualCoachPoint2 = virtualCoachPoint2;
        this.virtualCoachPoint3 = virtualCoachPoint3;
        this.virtualCoachProgressBar = virtualCoachProgressBar;
        this.virtualCoachRxOnlyImage = virtualCoachRxOnlyImage;
        this.virtualCoachTestDrive = virtualCoachTestDrive;
        this.virtualCoachTestDriveDescription = virtualCoachTestDriveDescription;
        this.virtualCoachTestDriveView = virtualCoachTestDriveView;
        this.virtualCoachView1 = virtualCoachView1;
        this.virtualCoachView2 = virtualCoachView2;
        this.virtualCoachView3 = virtualCoachView3;
        this.virtualCoachView5 = virtualCoachView5;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Passes a null parent and no attaching, so the root's layout attributes are not turned into
     * params until the caller attaches it.
     */
    public static VirtualCoachingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VirtualCoachingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the call returns the inflated RelativeLayout itself;
        // passing parent lets its layout attributes become params for that parent.
        View root = inflater.inflate(R.layout.fragment_virtual_coaching, parent, false);
        // Attaching happens by hand here; parent must be non-null when attachToParent is true,
        // since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Casts the root first, then runs the lookups in field order, each nested in the previous null
     * check so the first absent ID ends the search. findChildViewById searches only below
     * rootView, so rootView's own ID is never matched.
     */
    public static VirtualCoachingBinding bind(View rootView) {
        // The cast comes before any lookup, so a root that is not a RelativeLayout throws
        // ClassCastException at once, before any missing child could be reported.
        RelativeLayout rootLayout = (RelativeLayout) rootView;
        // Tracks the ID being resolved; after a failed check it still holds that ID, and the error
        // after the nested block reads it.
        int id;
        id = R.id.textView2;
        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textView2 != null) {
            id = R.id.virtual_coach_done;
            TextView virtualCoachDone = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (virtualCoachDone != null) {
                id = R.id.virtual_coach_equipment_setp_guide;
                TextView virtualCoachEquipmentSetpGuide = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (virtualCoachEquipmentSetpGuide != null) {
                    id = R.id.virtual_coach_machine_setup;
                    TextView virtualCoachMachineSetup = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (virtualCoachMachineSetup != null) {
                        id = R.id.virtual_coach_machine_setup_description;
                        TextView virtualCoachMachineSetupDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (virtualCoachMachineSetupDescription != null) {
                            id = R.id.virtual_coach_machine_setup_view;
                            // The section containers are cast to ConstraintLayout; a view with
                            // this ID of another class throws ClassCastException instead of the
                            // missing-view error.
                            ConstraintLayout virtualCoachMachineSetupView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (virtualCoachMachineSetupView != null) {
                                id = R.id.virtual_coach_mask_setup;
                                TextView virtualCoachMaskSetup = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (virtualCoachMaskSetup != null) {
                                    id = R.id.virtual_coach_mask_setup_description;
                                    TextView virtualCoachMaskSetupDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (virtualCoachMaskSetupDescription != null) {
                                        id = R.id.virtual_coach_mask_setup_view;
                                        ConstraintLayout virtualCoachMaskSetupView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (virtualCoachMaskSetupView != null) {
                                            id = R.id.virtual_coach_point_1;
                                            ImageView virtualCoachPoint1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (virtualCoachPoint1 != null) {
                                                id = R.id.virtual_coach_point_2;
                                                ImageView virtualCoachPoint2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (virtualCoachPoint2 != null) {
                                                    id = R.id.virtual_coach_point_3;
                                                    ImageView virtualCoachPoint3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (virtualCoachPoint3 != null) {
                                                        id = R.id.virtual_coach_progressBar;
                                                        // The ID is spelled virtual_coach_progressBar, with
                                                        // a capital B, and must match the layout exactly.
                                                        ProgressBar virtualCoachProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                        if (virtualCoachProgressBar != null) {
                                                            id = R.id.virtual_coach_rx_only_image;
                                                            ImageView virtualCoachRxOnlyImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                            if (virtualCoachRxOnlyImage != null) {
                                                                id = R.id.virtual_coach_test_drive;
                                                                TextView virtualCoachTestDrive = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (virtualCoachTestDrive != null) {
                                                                    id = R.id.virtual_coach_test_drive_description;
                                                                    TextView virtualCoachTestDriveDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (virtualCoachTestDriveDescription != null) {
                                                                        id = R.id.virtual_coach_test_drive_view;
                                                                        ConstraintLayout virtualCoachTestDriveView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                        if (virtualCoachTestDriveView != null) {
                                                                            id = R.id.virtual_coach_view_1;
                                                                            // No cast here, so these lookups can only fail by
                                                                            // returning null, never by class mismatch.
                                                                            View virtualCoachView1 = ViewBindings.findChildViewById(rootView, id);
                                                                            if (virtualCoachView1 != null) {
                                                                                id = R.id.virtual_coach_view_2;
                                                                                View virtualCoachView2 = ViewBindings.findChildViewById(rootView, id);
                                                                                if (virtualCoachView2 != null) {
                                                                                    id = R.id.virtual_coach_view_3;
                                                                                    View virtualCoachView3 = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (virtualCoachView3 != null) {
                                                                                        id = R.id.virtual_coach_view_5;
                                                                                        View virtualCoachView5 = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (virtualCoachView5 != null) {
                                                                                            // rootLayout is passed for both root and rootLayout,
                                                                                            // which makes the two fields the same object; all 21
                                                                                            // child lookups have succeeded before this point.
                                                                                            return new VirtualCoachingBinding(rootLayout, rootLayout, textView2,
                                                                                                    virtualCoachDone, virtualCoachEquipmentSetpGuide,
                                                                                                    virtualCoachMachineSetup, virtualCoachMachineSetupDescription,
                                                                                                    virtualCoachMachineSetupView, virtualCoachMaskSetup,
                                                                                                    virtualCoachMaskSetupDescription, virtualCoachMaskSetupView,
                                                                                                    virtualCoachPoint1, virtualCoachPoint2, virtualCoachPoint3,
                                                                                                    virtualCoachProgressBar, virtualCoachRxOnlyImage,
                                                                                                    virtualCoachTestDrive, virtualCoachTestDriveDescription,
                                                                                                    virtualCoachTestDriveView, virtualCoachView1,
                                                                                                    virtualCoachView2, virtualCoachView3, virtualCoachView5);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if virtual_coach_view_3 is absent, the eighteen earlier checks pass, id holds
        // R.id.virtual_coach_view_3, getResourceName gives a name of the form
        // package:id/virtual_coach_view_3, and virtual_coach_view_5 is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so no caller receives a partly bound object; the
        // message carries the full resource name from the line above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
