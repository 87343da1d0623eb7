// Stand-in replacement of MPAndroidChart's LimitLine (written from the app's calls; the real library is not served).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

public class LimitLine {
    public enum LimitLabelPosition {
        LEFT_TOP
    }

    private final float limit;
    private final String label;
    private int lineColor = 0xFFED5B5B, textColor = 0xFF000000;
    private float lineWidth = 2f, textSize = 13f;
    private DashPathEffect dash;
    private LimitLabelPosition labelPosition = LimitLabelPosition.LEFT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    public void setLabelPosition(LimitLabelPosition position) {
        labelPosition = position;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    // Line across r at the limit (r shows values lo..hi), label above its left end.
    void draw(Canvas c, Paint p, RectF r, float lo, float hi) {
        float y = r.bottom - (limit - lo) / (hi - lo) * r.height();
        if (y >= r.top && y <= r.bottom) {
            p.setStyle(Paint.Style.STROKE);
            p.setColor(lineColor);
            p.setStrokeWidth(lineWidth);
            p.setPathEffect(dash);
            c.drawLine(r.left, y, r.right, y, p);
            p.setStyle(Paint.Style.FILL);
            p.setPathEffect(null);
            p.setColor(textColor);
            p.setTextSize(textSize);
            c.drawText(label == null ? "" : label, r.left + 4f, y - lineWidth - 2f, p);
        }
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }
}
