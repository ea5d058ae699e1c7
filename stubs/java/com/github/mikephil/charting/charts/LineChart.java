/*
 * Draws only the first data set, as straight segments with dots; the legend, grid, description and
 * cubic settings are stored but not drawn, and animateX just redraws, whereas MPAndroidChart
 * animates over the given duration.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart 2.x, which no registry here serves. It keeps its data and draws it as a plain line with a dot at each
 * value, scaled between the lowest and the highest value; it has no animation.
 */
public class LineChart extends View {
    final Legend legend = new Legend();
    final XAxis xAxis = new XAxis();
    final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    String description = "";
    LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LineDataSet set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : set.getYVals()) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        float range = Math.max(max - min, 1f);
        min -= range * axisLeft.spaceBottom / 100f;
        range += range * (axisLeft.spaceTop + axisLeft.spaceBottom) / 100f;
        float step = getWidth() / (float) Math.max(data.getXValCount() - 1, 1);
        float prevX = 0, prevY = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getYVals().get(i);
            float x = e.getXIndex() * step, y = getHeight() * (1 - (e.getVal() - min) / range);
            paint.setColor(set.color);
            paint.setStrokeWidth(set.lineWidth);
            if (i > 0) {
                canvas.drawLine(prevX, prevY, x, y, paint);
            }
            paint.setColor(set.circleColor);
            canvas.drawCircle(x, y, set.circleSize, paint);
            prevX = x;
            prevY = y;
        }
    }
}
