// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers.
package com.github.mikephil.charting.components;

/** The row of data set colours and labels under a chart; hidden with setEnabled(false). */
public class Legend extends ComponentBase {
}
