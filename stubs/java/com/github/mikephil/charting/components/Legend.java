package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart 2.x, which no registry here serves: the legend, which this stand-in does not draw. */
public class Legend {
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
