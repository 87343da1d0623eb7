package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

/**
 * 带数字的小圆标。
 */
class CountBadge extends StateDrawableLayout {

    /**
     * These defaults are in dp. initDrawing converts them to pixels once, e.g. at density 2.0 the
     * radius becomes 22 px and the border 4 px.
     */
    private static final int DEFAULT_RADIUS = 11;
    private static final int DEFAULT_BORDER = 2;

    private int radius = DEFAULT_RADIUS;
    private int border = DEFAULT_BORDER;
    private String text = "88";// initialized as a fake value.
    private Context context;

    private Paint circlePaint;
    private TextPaint textPaint;
    private Rect textBounds;

    private boolean visible;

    CountBadge(Context context) {
        super(context);
        this.context = context;
        initDrawing();
    }

    CountBadge(View owner, Context context) {
        super(owner, context);
        this.context = context;
        initDrawing();
    }

    private void initDrawing() {
        // The casts truncate, so a fractional pixel result is dropped rather than rounded.
        this.radius = (int) ZentaniaUtils.dpToPx(radius, context);
        this.border = (int) ZentaniaUtils.dpToPx(border, context);

        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        this.textBounds = new Rect();
    }

    /**
     * Redraws only on an actual change, so repeated calls with the same value cost nothing.
     */
    void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            invalidate();
        }
    }

    void setCount(int count) {
        // Comparing the rendered string skips the invalidate when the count is unchanged.
        if (!text.equals("" + count)) {
            text = "" + count;
            invalidate();
        }
    }

    String getText() {
        return text;
    }

    /**
     * Taken in pixels as given, with no dp conversion, and no invalidate is triggered.
     */
    void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (visible) {
            circlePaint.setAlpha(getCurrentAlpha());
            textPaint.setAlpha(getCurrentAlpha());

            // 居中绘制界面
            int x = radius;
            // The centre sits at (radius, radius), so the badge fills the top-left square of side
            // 2 * radius.
            int y = radius;

            // 先绘制背景
            circlePaint.setColor(ZentaniaUtils.applyAlpha(Color.WHITE, circlePaint.getAlpha()));
            canvas.drawCircle(x, y, radius, circlePaint);

            // 绘制前景
            circlePaint.setColor(ZentaniaUtils.applyAlpha(Color.RED, circlePaint.getAlpha()));
            // Drawn over the white disc and smaller by border, which leaves a white ring border
            // pixels wide.
            canvas.drawCircle(x, y, radius - border, circlePaint);

            // 绘制文字
            if (text != null && text.length() > 0) {
                // Text height is 60% of the diameter, e.g. radius 22 px gives 26.4 px.
                textPaint.setTextSize(radius * 2 * 0.6f);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                float textX = x;
                // The baseline drops by half the measured text height to centre the glyphs
                // vertically. The integer division floors odd heights.
                float textY = y + textBounds.height() / 2;
                circlePaint.setColor(ZentaniaUtils.applyAlpha(Color.WHITE, circlePaint.getAlpha()));
                canvas.drawText(text, textX, textY, textPaint);
            }
        }
    }

}
