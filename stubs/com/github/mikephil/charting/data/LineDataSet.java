// Stand-in replacement of MPAndroidChart's LineDataSet (written from the app's calls; the real library is not served).
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

public class LineDataSet {
    final List<Entry> yVals;
    final String label;
    int color = 0xFF8CEAFF;
    private int fillAlpha = 85, fillColor = 0xFF8CEAFF;
    private float lineWidth = 1f, valueTextSize = 9f;
    private boolean drawCircles = true, drawValues = true, highlightEnabled = true;
    private DashPathEffect dash;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    void draw(Canvas c, Paint p, RectF r, float x0, float x1, float y0, float y1) {
        Path path = new Path();
        p.setColor(color);
        p.setTextSize(valueTextSize);
        for (Entry e : yVals) {
            float x = r.left + (e.xIndex - x0) / (x1 - x0) * r.width();
            float y = r.bottom - (e.val - y0) / (y1 - y0) * r.height();
            if (e == yVals.get(0)) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (drawCircles) {
                c.drawCircle(x, y, lineWidth + 2f, p);
            }
            if (drawValues) {
                c.drawText(String.valueOf(e.val), x, y - 5f, p);
            }
        }
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(lineWidth);
        p.setPathEffect(dash);
        c.drawPath(path, p);
        p.setStyle(Paint.Style.FILL);
        p.setPathEffect(null);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }
}
