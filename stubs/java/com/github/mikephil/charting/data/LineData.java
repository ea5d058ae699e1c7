package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for MPAndroidChart 2.x, which no registry here serves: the x labels and the line to draw. */
public class LineData {
    final List<String> xVals;
    final LineDataSet dataSet;

    public LineData(List<String> xVals, LineDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    /**
     * The index is ignored here; MPAndroidChart returns null for one out of range.
     */
    public LineDataSet getDataSetByIndex(int index) {
        return dataSet;
    }

    public int getXValCount() {
        return xVals.size();
    }
}
