/*
 * Holds direct references to the views of the authentication layout so callers can reach them
 * without repeated lookups. An instance comes either from inflate, which builds the layout from
 * its resource and passes the new root to bind, or from bind alone when the view tree already
 * exists. bind resolves each required child by ID in a fixed order and wraps the keyboard subtree
 * in its own KeyboardBinding. It constructs the object only when every lookup succeeds; otherwise
 * it throws, naming the first ID it could not find.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvedor.myair.canada.R;

/**
 * Every field is final and set once in the constructor; the views themselves stay mutable, so
 * callers change text, visibility and listeners through these references.
 */
public final class AuthenticationBinding implements ViewBinding {
    /**
     * Layout root; bind casts the view it receives to ConstraintLayout, so a layout with another
     * root type fails with ClassCastException only after every child lookup has passed.
     */
    public final ConstraintLayout root;
    public final ImageView flowgenBarcodeImage;
    public final FrameLayout frameLayout;
    /**
     * Guidelines carry no content but are looked up like any other view, so a layout without them
     * fails binding as well.
     */
    public final Guideline guideline1;
    public final Guideline guideline2;
    /**
     * Holds a nested binding rather than a view: it is built from the child whose ID is
     * keyboard_layout, and the keyboard's inner views are reached through it.
     */
    public final KeyboardBinding keyboardLayout;
    public final EditText manualInputEditText1;
    public final EditText manualInputEditText2;
    public final EditText manualInputEditText3;
    public final EditText manualInputEditText4;
    public final TextView manualInputErrorTextWarning;
    public final TextView manualInputLayer;
    public final TextView manuallyInputText;
    public final RelativeLayout relativeLayout;

    /**
     * Stores each argument as given with no null checks; all fields are guaranteed non-null only
     * when the instance comes from bind.
     */
    public AuthenticationBinding(ConstraintLayout root, ImageView flowgenBarcodeImage, FrameLayout frameLayout,
                                 Guideline guideline1, Guideline guideline2, KeyboardBinding keyboardLayout,
                                 EditText manualInputEditText1, EditText manualInputEditText2, EditText manualInputEditText3,
                                 EditText manualInputEditText4, TextView manualInputErrorTextWarning, TextView manualInputLayer,
                                 TextView manuallyInputText, RelativeLayout relativeLayout) {
        this.root = root;
        this.flowgenBarcodeImage = flowgenBarcodeImage;
        this.frameLayout = frameLayout;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.keyboardLayout = keyboardLayout;
        this.manualInputEditText1 = manualInputEditText1;
        this.manualInputEditText2 = manualInputEditText2;
        this.manualInputEditText3 = manualInputEditText3;
        this.manualInputEditText4 = manualInputEditText4;
        this.manualInputErrorTextWarning = manualInputErrorTextWarning;
        this.manualInputLayer = manualInputLayer;
        this.manuallyInputText = manuallyInputText;
        this.relativeLayout = relativeLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * With no parent, the inflater has nothing to build layout params from, so the root's own
     * layout attributes are not applied until the caller attaches it somewhere.
     */
    public static AuthenticationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AuthenticationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the call returns the layout root rather than
        // the parent; parent is still passed so the root gets layout params that suit that parent.
        View root = inflater.inflate(R.layout.fragment_authentication, parent, false);
        // Attaching is done by hand after inflating; parent must be non-null when attachToParent
        // is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup sits inside the previous one's null check, so the first absent view ends the
     * search. findChildViewById searches only the descendants of rootView, so rootView's own ID
     * never matches.
     */
    public static AuthenticationBinding bind(View rootView) {
        // Tracks the ID currently being looked up; when a check fails it still holds that ID, and
        // the code after the nested block reports it.
        int id;
        id = R.id.flowgen_barcode_image;
        ImageView flowgenBarcodeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (flowgenBarcodeImage != null) {
            id = R.id.frameLayout;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameLayout != null) {
                id = R.id.guideline1;
                Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
                if (guideline1 != null) {
                    id = R.id.guideline2;
                    Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
                    if (guideline2 != null) {
                        id = R.id.keyboard_layout;
                        View keyboardRoot = ViewBindings.findChildViewById(rootView, id);
                        if (keyboardRoot != null) {
                            // The keyboard subtree is bound as soon as its root is found, before
                            // the remaining lookups; if a later lookup fails, this nested binding
                            // is dropped along with the exception.
                            KeyboardBinding keyboardLayoutBinding = KeyboardBinding.bind(keyboardRoot);
                            id = R.id.manual_input_edit_text_1;
                            EditText manualInputEditText1 = (EditText) ViewBindings.findChildViewById(rootView, id);
                            if (manualInputEditText1 != null) {
                                id = R.id.manual_input_edit_text_2;
                                EditText manualInputEditText2 = (EditText) ViewBindings.findChildViewById(rootView, id);
                                if (manualInputEditText2 != null) {
                                    id = R.id.manual_input_edit_text_3;
                                    EditText manualInputEditText3 = (EditText) ViewBindings.findChildViewById(rootView, id);
                                    if (manualInputEditText3 != null) {
                                        id = R.id.manual_input_edit_text_4;
                                        EditText manualInputEditText4 = (EditText) ViewBindings.findChildViewById(rootView, id);
                                        if (manualInputEditText4 != null) {
                                            id = R.id.manual_input_error_text_warning;
                                            TextView manualInputErrorTextWarning = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (manualInputErrorTextWarning != null) {
                                                id = R.id.manual_input_layer;
                                                TextView manualInputLayer = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (manualInputLayer != null) {
                                                    id = R.id.manually_input_text;
                                                    TextView manuallyInputText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (manuallyInputText != null) {
                                                        id = R.id.relativeLayout;
                                                        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (relativeLayout != null) {
                                                            // Reached only when every lookup returned a view;
                                                            // the cast of rootView happens here, after all
                                                            // children are found.
                                                            return new AuthenticationBinding((ConstraintLayout) rootView,
                                                                    flowgenBarcodeImage, frameLayout, guideline1, guideline2,
                                                                    keyboardLayoutBinding, manualInputEditText1, manualInputEditText2,
                                                                    manualInputEditText3, manualInputEditText4, manualInputErrorTextWarning,
                                                                    manualInputLayer, manuallyInputText, relativeLayout);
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
        // Example: if manual_input_edit_text_3 is absent, every earlier check passes, id still
        // holds R.id.manual_input_edit_text_3, and getResourceName returns a name of the form
        // package:id/manual_input_edit_text_3, which ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never receive a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
