package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, which no registry here serves):
 * the chart legend's on/off switch, the one member the app uses (it switches the legend off);
 * the stand-in draws no legend.
 */
public class Legend extends ComponentBase {
}
