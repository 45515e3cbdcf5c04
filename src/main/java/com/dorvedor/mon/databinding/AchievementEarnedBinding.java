/*
 * Gives typed access to the ten child views of the achievement-earned layout, so callers avoid
 * scattered ID lookups. The inflate methods build the view tree from the layout resource and pass
 * its root to bind. Callers can also call bind directly on a root they already inflated. bind
 * resolves each child by resource ID in a fixed order and constructs the binding only when every
 * one is found. The first missing view stops the chain and raises a NullPointerException that
 * names that view's ID. All fields are final and set once, so one binding always describes one
 * tree.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dorvedor.myair.canada.R;

/**
 * Every field points into the tree rooted at rootView, and nothing is looked up again after
 * construction, so views swapped into the layout later are not reflected here.
 */
public final class AchievementEarnedBinding implements ViewBinding {
    public final ContentLoadingProgressBar achievementImageProgress;
    public final Button doneButton;
    public final LottieAnimationView confettiAnimation;
    public final ScrollView descriptionScrollView;
    public final FrameLayout frameLayoutAchievement;
    public final Guideline guideline;
    public final ImageView imageAchievement;
    public final TextView textViewAchievementDescription;
    public final TextView textViewAchievementName;
    public final TextView textViewEarnedDate;
    /**
     * Top-level view of the inflated layout, returned by getRoot. bind casts whatever root it
     * receives to ConstraintLayout, so it must be handed the layout's own root.
     */
    public final ConstraintLayout rootView;

    /**
     * Stores each argument exactly as given, with no null checks. bind calls this only after all
     * ten lookups succeeded, but a direct caller could pass nulls and nothing here would catch
     * them.
     */
    public AchievementEarnedBinding(ConstraintLayout rootView2, ContentLoadingProgressBar achievementImageProgress2, Button doneButton2, LottieAnimationView confettiAnimation2, ScrollView descriptionScrollView2, FrameLayout frameLayoutAchievement2, Guideline guideline2, ImageView imageAchievement2, TextView textViewAchievementDescription2, TextView textViewAchievementName2, TextView textViewEarnedDate2) {
        this.rootView = rootView2;
        this.achievementImageProgress = achievementImageProgress2;
        this.doneButton = doneButton2;
        this.confettiAnimation = confettiAnimation2;
        this.descriptionScrollView = descriptionScrollView2;
        this.frameLayoutAchievement = frameLayoutAchievement2;
        this.guideline = guideline2;
        this.imageAchievement = imageAchievement2;
        this.textViewAchievementDescription = textViewAchievementDescription2;
        this.textViewAchievementName = textViewAchievementName2;
        this.textViewEarnedDate = textViewEarnedDate2;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes no parent, so the root receives no layout parameters from a container and stays
     * detached. The caller must add getRoot() to a hierarchy itself.
     */
    public static AchievementEarnedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AchievementEarnedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only so it can create layout parameters for the
        // root. Attaching is always deferred to the addView below, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_achievement_earned, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Reassigns the single local id before each lookup, so when the chain stops it still holds the
     * ID that failed. For example, if button_done is absent, the progress bar was found, id
     * becomes R.id.button_done, the lookup returns null, and control falls to the throw without
     * trying the remaining eight views.
     */
    public static AchievementEarnedBinding bind(View rootView2) {
        int id = R.id.achievement_image_progress;
        ContentLoadingProgressBar achievementImageProgress2 = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView2, id);
        if (achievementImageProgress2 != null) {
            id = R.id.button_done;
            Button doneButton2 = (Button) ViewBindings.findChildViewById(rootView2, id);
            if (doneButton2 != null) {
                id = R.id.confetti_animation;
                LottieAnimationView confettiAnimation2 = (LottieAnimationView) ViewBindings.findChildViewById(rootView2, id);
                if (confettiAnimation2 != null) {
                    id = R.id.description_scrollview;
                    ScrollView descriptionScrollView2 = (ScrollView) ViewBindings.findChildViewById(rootView2, id);
                    if (descriptionScrollView2 != null) {
                        id = R.id.frame_layout_achievement;
                        FrameLayout frameLayoutAchievement2 = (FrameLayout) ViewBindings.findChildViewById(rootView2, id);
                        if (frameLayoutAchievement2 != null) {
                            id = R.id.guideline;
                            Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView2, id);
                            if (guideline2 != null) {
                                id = R.id.image_achievement;
                                ImageView imageAchievement2 = (ImageView) ViewBindings.findChildViewById(rootView2, id);
                                if (imageAchievement2 != null) {
                                    id = R.id.text_view_achievement_description;
                                    TextView textViewAchievementDescription2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                    if (textViewAchievementDescription2 != null) {
                                        id = R.id.text_view_achievement_name;
                                        TextView textViewAchievementName2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                        if (textViewAchievementName2 != null) {
                                            id = R.id.text_view_earned_date;
                                            TextView textViewEarnedDate2 = (TextView) ViewBindings.findChildViewById(rootView2, id);
                                            if (textViewEarnedDate2 != null) {
                                                // Reached only when all ten lookups returned
                                                // non-null. The cast throws ClassCastException if
                                                // the given root is not a ConstraintLayout.
                                                return new AchievementEarnedBinding((ConstraintLayout) rootView2, achievementImageProgress2, doneButton2, confettiAnimation2, descriptionScrollView2, frameLayoutAchievement2, guideline2, imageAchievement2, textViewAchievementDescription2, textViewAchievementName2, textViewEarnedDate2);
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
        // Runs only after a null lookup. getResourceName turns the numeric id into its
        // package:type/name form, so the message points at the layout entry to check.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView2.getResources().getResourceName(id)));
    }
}
