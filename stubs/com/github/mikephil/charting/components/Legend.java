// Stand-in replacement of MPAndroidChart's Legend (written from the app's calls; the real library is not served).
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.LineData;

public class Legend {
    public enum LegendPosition {
        BELOW_CHART_RIGHT
    }

    public enum LegendForm {
        LINE
    }

    private boolean enabled = true;
    private int textColor = 0xFF000000;
    private LegendPosition position = LegendPosition.BELOW_CHART_RIGHT;
    private LegendForm form = LegendForm.LINE;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    // Drawing hook used by LineChart: below the chart, right-aligned (the app's only position/form).
    public void draw(Canvas c, Paint p, LineData data, float right, float y) {
        if (enabled) {
            p.setColor(textColor);
            p.setTextAlign(Paint.Align.LEFT);
            data.drawLegend(c, p, right, y);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }
}
