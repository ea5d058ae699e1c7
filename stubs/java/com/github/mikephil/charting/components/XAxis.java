package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart 2.x, which no registry here serves: the x axis. */
public class XAxis {
    boolean drawGridLines = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }
}
