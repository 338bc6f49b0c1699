// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers.
package com.github.mikephil.charting.components;

/** Text drawn in the bottom right corner of a chart; an empty text draws nothing. */
public class Description extends ComponentBase {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
