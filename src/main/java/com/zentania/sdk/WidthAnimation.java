/*
 * Animates a view's width between 0 and a fixed full width by writing the layout params width on
 * each frame and requesting layout. Call expand or collapse before starting the animation.
 * setStartTime then shifts the start offset, so a run that begins part-way picks up from the
 * view's current width.
 */
package com.zentania.sdk;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

class WidthAnimation extends Animation {
    private final View target;
    private int fullWidth;
    private boolean expanding;

    public WidthAnimation(View target, int fullWidth) {
        this.target = target;
        this.fullWidth = fullWidth;
        setInterpolator(new DecelerateInterpolator(1));
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int width = expanding ? (int) (fullWidth * interpolatedTime)
                : (int) (fullWidth * (1 - interpolatedTime));
        target.getLayoutParams().width = width;
        target.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public void setStartTime(long startTimeMillis) {
        super.setStartTime(startTimeMillis);
        long startOffset = getStartOffset();
        // A negative offset skips the part already covered. With a full width of 300 and a current
        // width of 150, expanding gives -(1 - 150/300), which is -0.5 of the duration. Collapsing
        // from 100 gives -(200/300), about -0.67 of it.
        if (expanding && target.getLayoutParams().width != 0) {
            startOffset = -(long) ((1 - (float) (fullWidth - target.getLayoutParams().width) / fullWidth)
                    * getDuration());
        } else if (!expanding && target.getLayoutParams().width != fullWidth) {
            startOffset = -(long) (((float) (fullWidth - target.getLayoutParams().width) / fullWidth) * getDuration());
        }
        setStartOffset(startOffset);
    }

    void expand() {
        expanding = true;
    }

    void collapse() {
        expanding = false;
    }

    int getFullWidth() {
        return fullWidth;
    }
}
