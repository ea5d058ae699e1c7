/*
 * Stores a line's entries and style; the value text, highlight and cubic settings are kept but
 * never drawn, unlike in the library.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart 2.x, which no registry here serves: the entries of one line and how it is drawn. */
public class LineDataSet {
    final List<Entry> yVals;
    String label;
    public int color = 0xff000000, circleColor = 0xff000000, valueTextColor, highLightColor;
    public float lineWidth = 1f, circleSize = 2f, valueTextSize;
    boolean drawCubic;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }
}
