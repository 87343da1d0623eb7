// Stand-in replacement of MPAndroidChart's LineData (written from the app's calls; the real library is not served).
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

// Null data sets (the app may add one) are skipped.
public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    // Drawing hooks used by LineChart and the axes (cross-package).
    public List<String> getXVals() {
        return xVals;
    }

    // {largest x index, smallest value, largest value}
    public float[] calcRange() {
        float[] b = {xVals.size() - 1, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (LineDataSet s : dataSets) {
            for (int i = 0; s != null && i < s.yVals.size(); i++) {
                Entry e = s.yVals.get(i);
                b[0] = Math.max(b[0], e.xIndex);
                b[1] = Math.min(b[1], e.val);
                b[2] = Math.max(b[2], e.val);
            }
        }
        return b[1] > b[2] ? new float[] {b[0], 0f, 0f} : b;
    }

    public void draw(Canvas c, Paint p, RectF r, float x0, float x1, float y0, float y1) {
        for (LineDataSet s : dataSets) {
            if (s != null) {
                s.draw(c, p, r, x0, x1, y0, y1);
            }
        }
    }

    // Legend entries (line form + label), right-aligned, text in the paint's colour.
    public void drawLegend(Canvas c, Paint p, float right, float y) {
        float t = p.getTextSize();
        int textColor = p.getColor();
        p.setStrokeWidth(3f);
        for (int i = dataSets.size() - 1; i >= 0; i--) {
            LineDataSet s = dataSets.get(i);
            if (s != null && s.label != null && !s.label.isEmpty()) {
                right -= p.measureText(s.label);
                p.setColor(textColor);
                c.drawText(s.label, right, y, p);
                p.setColor(s.color);
                c.drawLine(right - t * 1.8f, y - t / 3f, right - t * 0.3f, y - t / 3f, p);
                right -= t * 2.8f;
            }
        }
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
