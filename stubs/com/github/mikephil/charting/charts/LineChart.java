// Stand-in replacement of MPAndroidChart's LineChart (written from the app's calls; the real library is not served).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint();
    private final float textSize = 10f * getResources().getDisplayMetrics().density;
    private final GestureDetector detector;
    private LineData data;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener valueListener;
    private String description = "", noDataTextDescription = "";
    private boolean drawGridBackground = true, touchEnabled = true, dragEnabled = true;
    private boolean scaleEnabled = true, scaleXEnabled = true, pinchZoom;
    private int gridBackgroundColor = 0xFFF0F0F0;
    // Visible parts of the full x and y ranges, as fractions {from, to} of 0..1.
    private float[] visibleX = {0f, 1f}, visibleY = {0f, 1f};

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }
        });
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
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

    public void setOnChartGestureListener(OnChartGestureListener l) {
        gestureListener = l;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        valueListener = l;
    }

    public void setDescription(String text) {
        description = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    // Zooms in by the factors around the view pixel (x, y).
    public void zoom(float scaleX, float scaleY, float x, float y) {
        RectF r = area();
        visibleX = zoomed(visibleX, r.width() > 0 ? (x - r.left) / r.width() : 0.5f, scaleX);
        visibleY = zoomed(visibleY, r.height() > 0 ? (r.bottom - y) / r.height() : 0.5f, scaleY);
        invalidate();
    }

    public void fitScreen() {
        visibleX = new float[] {0f, 1f};
        visibleY = new float[] {0f, 1f};
        invalidate();
    }

    // v scaled by s around the point at fraction "at" of it, kept inside 0..1.
    private static float[] zoomed(float[] v, float at, float s) {
        float w = Math.min(1f, (v[1] - v[0]) / s);
        float from = Math.max(0f, Math.min(1f - w, v[0] + Math.max(0f, Math.min(1f, at)) * (v[1] - v[0] - w)));
        return new float[] {from, from + w};
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!touchEnabled) {
            return super.onTouchEvent(e);
        }
        detector.onTouchEvent(e);
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        RectF r = area();
        if (drawGridBackground) {
            c.drawRect(r, paint(gridBackgroundColor));
        }
        Paint p = paint(0xFF000000);
        p.setTextAlign(Paint.Align.RIGHT);
        c.drawText(data == null ? noDataTextDescription : description, r.right - 4f, r.bottom - 4f, p);
        if (data == null) {
            return;
        }
        float[] b = data.calcRange();
        float[] y = axisLeft.range(b[1], b[2]);
        float xMax = Math.max(b[0], 1f);
        float x0 = visibleX[0] * xMax, x1 = visibleX[1] * xMax;
        float y0 = y[0] + visibleY[0] * (y[1] - y[0]), y1 = y[0] + visibleY[1] * (y[1] - y[0]);
        axisLeft.draw(c, paint(0), r, y0, y1, false);
        xAxis.draw(c, paint(0), r, x0, x1, data.getXVals());
        c.save();
        c.clipRect(r);
        data.draw(c, paint(0), r, x0, x1, y0, y1);
        c.restore();
        axisLeft.draw(c, paint(0), r, y0, y1, true);
        legend.draw(c, paint(0), data, r.right, getHeight() - getPaddingBottom() - textSize / 2f);
    }

    // Plot area: room for the y labels on the left, x labels and legend below.
    private RectF area() {
        return new RectF(getPaddingLeft() + textSize * 4f, getPaddingTop() + textSize,
                getWidth() - getPaddingRight() - textSize, getHeight() - getPaddingBottom() - textSize * 4f);
    }

    // The shared paint, reset to an anti-aliased fill of the given colour.
    private Paint paint(int color) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(color);
        return paint;
    }
}
