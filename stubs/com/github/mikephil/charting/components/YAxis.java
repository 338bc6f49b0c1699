// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers.
package com.github.mikephil.charting.components;

/** A vertical axis, on the left or right side of the plot. */
public class YAxis extends AxisBase {
}
