// Stand-in replacement of MPAndroidChart's YAxis (written from the app's calls; the real library is not served).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class YAxis {
    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();
    private boolean enabled = true, startAtZero = true, limitLinesBehindData, forceLabels;
    private Float axisMax, axisMin;
    private int textColor = 0xFF000000, gridColor = 0xFF888888, labelCount = 6;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public void removeAllLimitLines() {
        limitLines.clear();
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public void setDrawLimitLinesBehindData(boolean behind) {
        limitLinesBehindData = behind;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    // Hooks used by LineChart. {min, max} shown: the set values, else the data's range plus 10 %.
    public float[] range(float dataMin, float dataMax) {
        float pad = Math.max(dataMax - dataMin, 1f) / 10f;
        float lo = axisMin != null ? axisMin : startAtZero ? Math.min(0f, dataMin) : dataMin - pad;
        float hi = axisMax != null ? axisMax : dataMax + pad;
        return new float[] {lo, Math.max(hi, lo + 1e-6f)};
    }

    // Back pass: labelCount grid lines and labels, limit lines behind data; front pass: other limit lines.
    public void draw(Canvas c, Paint p, RectF r, float lo, float hi, boolean front) {
        p.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; enabled && !front && i < labelCount; i++) {
            float y = r.bottom - i * r.height() / (labelCount - 1);
            p.setColor(gridColor);
            c.drawLine(r.left, y, r.right, y, p);
            p.setColor(textColor);
            c.drawText(String.valueOf(Math.round((lo + i * (hi - lo) / (labelCount - 1)) * 100) / 100f), r.left - 4f, y + 4f, p);
        }
        for (int i = 0; front != limitLinesBehindData && i < limitLines.size(); i++) {
            limitLines.get(i).draw(c, p, r, lo, hi);
        }
    }

    public float getAxisMaxValue() {
        return axisMax;
    }

    public float getAxisMinValue() {
        return axisMin;
    }

    public List<LimitLine> getLimitLines() {
        return limitLines;
    }
}
