package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart 2.x, which no registry here serves: a y axis, with the room left above and below the values, in percent of their range. */
public class YAxis {
    boolean enabled = true;
    public float spaceTop = 10f, spaceBottom = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }
}
