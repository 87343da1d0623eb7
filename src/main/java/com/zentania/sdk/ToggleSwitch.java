/*
 * Draws a two-position switch as a View: a filled track, a thumb covering the left half when off
 * or the right half when on, and an ON or OFF label centered in the thumb. The view registers
 * itself as its own click listener. Each click flips checked, redraws, then forwards the click to
 * the single listener kept by the overridden setOnClickListener. setChecked changes the state
 * without calling that listener.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

class ToggleSwitch extends View implements View.OnClickListener {

    private static final String OFF_LABEL = "OFF";
    private static final String ON_LABEL = "ON";

    /**
     * Gap between the thumb and the track edges. It starts at 2, and init replaces it with
     * ZentaniaUtils.dpToPx of that value.
     */
    private float dp;
    private OnClickListener clickListener;
    private Paint paint;
    private TextPaint textPaint;

    private RectF trackRect;
    private RectF thumbRect;
    private Rect textBounds;

    private boolean checked;

    ToggleSwitch(Context paramContext)
    {
        super(paramContext);
        dp = 2.0F;
        checked = false;
        init(paramContext);
    } // ToggleSwitch construct 1

    ToggleSwitch(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        dp = 2.0F;
        checked = false;
        init(paramContext);
    } // ToggleSwitch construct 2

    ToggleSwitch(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        dp = 2.0F;
        checked = false;
        init(paramContext);
    } // ToggleSwitch construct 3

    private void init(Context paramContext)
    {
        trackRect = new RectF();
        thumbRect = new RectF();
        textBounds = new Rect();
        dp = ZentaniaUtils.dpToPx(dp, paramContext);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(-1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        // Must go to super: the override below would only store this view as the forwarded
        // listener, and no click would ever reach onClick.
        super.setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        trackRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paramCanvas.clipRect(trackRect);
        paramCanvas.drawColor(-2434342);
        // Three gaps (left, middle and right) are removed before halving. With a 160px track and a
        // 4px gap the thumb is 74px wide; off it spans 4 to 78, and on, the extra shift of gap
        // plus thumb width puts it at 82 to 156.
        float innerWidth = trackRect.width() - 3.0F * dp;
        float thumbWidth = innerWidth / 2.0F;
        float trackHeight = trackRect.height() - 2.0F * dp;
        paramCanvas.save();
        if (checked) {
            paramCanvas.translate(trackRect.left + dp + thumbWidth, trackRect.top);
            paint.setColor(-13388315);
        } else {
            paramCanvas.translate(trackRect.left, trackRect.top);
            paint.setColor(-8224126);
        }
        thumbRect.left = dp;
        thumbRect.top = dp;
        thumbRect.right = (dp + thumbWidth);
        thumbRect.bottom = (trackRect.height() - dp);
        paramCanvas.drawRect(thumbRect, paint);
        paramCanvas.translate(dp, dp);
        String label = null;
        if (checked)
            label = ON_LABEL;
        else
            label = OFF_LABEL;
        // Text size is 60% of the thumb height. The baseline is half the thumb height plus half
        // the text-bounds height, minus bounds.bottom, measured after shifting by the gap; this
        // centers the glyphs vertically within the thumb.
        textPaint.setTextSize(0.6F * thumbRect.height());
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        trackHeight = (trackHeight + textBounds.height()) / 2.0F - textBounds.bottom;
        paint.setColor(-1);
        paramCanvas.drawText(label, thumbWidth / 2.0F, trackHeight, textPaint);
        paramCanvas.restore();
    } // ToggleSwitch onDraw

    @Override
    public void onClick(View paramView)
    {
        // The state flips before the listener runs, so the listener's isChecked call sees the new
        // value.
        checked = !checked;
        invalidate();
        if (clickListener != null)
        {
            clickListener.onClick(paramView);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener paramOnClickListener)
    {
        // Stores rather than registers, so this view stays the real click handler. A later call
        // replaces the stored listener, and null just stops forwarding.
        clickListener = paramOnClickListener;
    }

    void setChecked(boolean paramBoolean)
    {
        checked = paramBoolean;
        invalidate();
    }

    boolean isChecked()
    {
        return checked;
    }

} // ToggleSwitch class
