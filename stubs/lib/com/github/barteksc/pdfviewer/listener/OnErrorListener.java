package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for android-pdf-viewer's error callback (com.github.barteksc:android-pdf-viewer, which no
 * registry here serves): told when a document cannot be opened or drawn.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
