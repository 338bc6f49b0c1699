// Stand-in for MPAndroidChart (3.0 API), written for this project from its callers.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** Shared settings of the parts a chart draws: shown or not, font and text colour. */
public abstract class ComponentBase {

    private boolean enabled = true;
    private Typeface typeface;
    private int textColor = 0xFF000000;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
