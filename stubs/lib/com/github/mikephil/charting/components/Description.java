package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * the chart's description text. The app switches it off; the stand-in draws its text at the
 * chart's bottom right while it is on and not empty.
 */
public class Description extends ComponentBase {
    /**
     * Empty by default here; MPAndroidChart starts with "Description Label".
     */
    private String mText = "";

    public String getText() { return mText; }
    public void setText(String text) { mText = text; }
}
