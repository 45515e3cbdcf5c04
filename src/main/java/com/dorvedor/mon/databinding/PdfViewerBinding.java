/*
 * Binds a PDF viewer layout: a FrameLayout root containing a PDFView. inflate builds the tree from
 * R.layout.fragment_pdf_viewer, and bind requires the webview_pdf_viewer child.
 */
package com.dorvedor.mon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.barteksc.pdfviewer.PDFView;
import com.dorvedor.myair.canada.R;

public final class PdfViewerBinding implements ViewBinding {
    public final FrameLayout rootView;
    /**
     * Same object as rootView, because bind passes the cast root to both parameters.
     */
    public final FrameLayout rootAlias;
    public final PDFView pdfViewer;

    public PdfViewerBinding(FrameLayout rootView, FrameLayout rootAlias, PDFView pdfViewer) {
        this.rootView = rootView;
        this.rootAlias = rootAlias;
        this.pdfViewer = pdfViewer;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Only one lookup is made, so the error message always names webview_pdf_viewer. The root cast
     * runs before the lookup, so a root that is not a FrameLayout throws ClassCastException first.
     */
    public static PdfViewerBinding bind(View rootView) {
        FrameLayout root = (FrameLayout) rootView;
        PDFView pdfViewer = (PDFView) ViewBindings.findChildViewById(rootView, R.id.webview_pdf_viewer);
        if (pdfViewer != null) {
            return new PdfViewerBinding(root, root, pdfViewer);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.webview_pdf_viewer)));
    }

    /**
     * Inflates with no parent and leaves the view detached.
     */
    public static PdfViewerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached, adds the root to parent only on request, and binds; attachToParent true
     * needs a non-null parent.
     */
    public static PdfViewerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_pdf_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
