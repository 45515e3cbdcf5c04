/*
 * Binds a numeric keypad: ten digit TextViews and a backspace LinearLayout inside a LinearLayout
 * root. Unlike the other bindings, it has no inflate method, so callers must pass bind a view tree
 * that was created elsewhere. bind fails unless all eleven keys are present, and on success the
 * keys are exposed as final fields set once by the constructor.
 */
package com.dorvedor.mon.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

/**
 * keyboard0 to keyboard9 hold the views with IDs keyboard_0 to keyboard_9 respectively; each field
 * is set once and never reassigned.
 */
public final class KeyboardBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView keyboard0;
    public final TextView keyboard1;
    public final TextView keyboard2;
    public final TextView keyboard3;
    public final TextView keyboard4;
    public final TextView keyboard5;
    public final TextView keyboard6;
    public final TextView keyboard7;
    public final TextView keyboard8;
    public final TextView keyboard9;
    /**
     * Typed as LinearLayout, not TextView, matching the cast in bind. If the layout declares this
     * key as another view class, bind throws ClassCastException instead of the missing-view
     * exception.
     */
    public final LinearLayout keyboardBackspace;

    public KeyboardBinding(LinearLayout rootView, TextView keyboard0, TextView keyboard1, TextView keyboard2, TextView keyboard3, TextView keyboard4, TextView keyboard5, TextView keyboard6, TextView keyboard7, TextView keyboard8, TextView keyboard9, LinearLayout keyboardBackspace) {
        this.rootView = rootView;
        this.keyboard0 = keyboard0;
        this.keyboard1 = keyboard1;
        this.keyboard2 = keyboard2;
        this.keyboard3 = keyboard3;
        this.keyboard4 = keyboard4;
        this.keyboard5 = keyboard5;
        this.keyboard6 = keyboard6;
        this.keyboard7 = keyboard7;
        this.keyboard8 = keyboard8;
        this.keyboard9 = keyboard9;
        this.keyboardBackspace = keyboardBackspace;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Eleven lookups run from keyboard_0 through keyboard_9 and then backspace, and id is updated
     * before each one. So a keypad missing both keyboard_7 and keyboard_9 throws naming
     * keyboard_7, the earlier key. Each cast matches its field type, so a key declared with an
     * incompatible view class fails with ClassCastException rather than the NullPointerException
     * below.
     */
    public static KeyboardBinding bind(View rootView) {
        int id = R.id.keyboard_0;
        TextView keyboard0 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (keyboard0 != null) {
            id = R.id.keyboard_1;
            TextView keyboard1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (keyboard1 != null) {
                id = R.id.keyboard_2;
                TextView keyboard2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (keyboard2 != null) {
                    id = R.id.keyboard_3;
                    TextView keyboard3 = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (keyboard3 != null) {
                        id = R.id.keyboard_4;
                        TextView keyboard4 = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (keyboard4 != null) {
                            id = R.id.keyboard_5;
                            TextView keyboard5 = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (keyboard5 != null) {
                                id = R.id.keyboard_6;
                                TextView keyboard6 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (keyboard6 != null) {
                                    id = R.id.keyboard_7;
                                    TextView keyboard7 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (keyboard7 != null) {
                                        id = R.id.keyboard_8;
                                        TextView keyboard8 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (keyboard8 != null) {
                                            id = R.id.keyboard_9;
                                            TextView keyboard9 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (keyboard9 != null) {
                                                id = R.id.keyboard_backspace;
                                                LinearLayout keyboardBackspace = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (keyboardBackspace != null) {
                                                    // The root is cast to LinearLayout only after every
                                                    // key has been found.
                                                    return new KeyboardBinding((LinearLayout) rootView, keyboard0, keyboard1, keyboard2, keyboard3, keyboard4, keyboard5, keyboard6, keyboard7, keyboard8, keyboard9, keyboardBackspace);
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
        // Reached only when a lookup returned null; the message uses the resource name of the ID
        // that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
