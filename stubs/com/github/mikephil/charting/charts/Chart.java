/*
 * Stand-in for the MPAndroidChart chart view, which no registry here serves. It keeps the data and
 * axes that the app sets and draws each data set's entries as a line or as dots in the set's colour
 * between the axis minimum and maximum. No labels, legend, description or touch handling.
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
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class Chart<D extends ChartData<?>> extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private D data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    public Legend getLegend() {
        return legend;
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public D getData() {
        return data;
    }

    public void setDescription(String description) {
    }

    /**
     * This is ignored because the view handles no gestures. In the real chart this setting turns
     * dragging, scaling and highlighting on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = xAxis.getMinimum(data, true), maxX = xAxis.getMaximum(data, true);
        // Y positions always use the left axis range, so a set that depends on the right axis
        // still scales by the left one. The real chart keeps a separate range for each axis.
        float minY = axisLeft.getMinimum(data, false), maxY = axisLeft.getMaximum(data, false);
        float w = getWidth(), h = getHeight();
        paint.setStrokeWidth(2);
        paint.setColor(axisLeft.getTextColor());
        canvas.drawLine(0, h - 1, w, h - 1, paint);
        canvas.drawLine(1, 0, 1, h, paint);
        for (DataSet set : data.getDataSets()) {
            float lastX = 0, lastY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntry(i);
                float x = maxX == minX ? 0 : (e.getX() - minX) / (maxX - minX) * w;
                float y = maxY == minY ? h : h - (e.getY() - minY) / (maxY - minY) * h;
                if (set.drawsLine() && i > 0) {
                    paint.setColor(set.getColor());
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (set.drawsDots()) {
                    paint.setColor(set.getDotColor());
                    canvas.drawCircle(x, y, set.getDotSize(), paint);
                }
                lastX = x;
                lastY = y;
            }
        }
    }
}
