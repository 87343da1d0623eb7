// Stand-in replacement of MPAndroidChart's XAxis (written from the app's calls; the real library is not served).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

public class XAxis {
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private int textColor = 0xFF000000, gridColor = 0xFF888888, labelsToSkip = -1;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    public void resetLabelsToSkip() {
        labelsToSkip = -1;
    }

    // Hook used by LineChart: grid line and label at every (skip + 1)-th index (default: about six labels).
    public void draw(Canvas c, Paint p, RectF r, float x0, float x1, List<String> labels) {
        int step = labelsToSkip >= 0 ? labelsToSkip + 1 : Math.max(1, (int) ((x1 - x0) / 6));
        p.setTextAlign(Paint.Align.CENTER);
        for (int i = (int) Math.ceil(x0 / step) * step; i <= x1 && i < labels.size(); i += step) {
            float x = r.left + (i - x0) / (x1 - x0) * r.width();
            p.setColor(gridColor);
            c.drawLine(x, r.top, x, r.bottom, p);
            p.setColor(textColor);
            c.drawText(labels.get(i), x, r.bottom + p.getTextSize() * 1.3f, p);
        }
    }
}
