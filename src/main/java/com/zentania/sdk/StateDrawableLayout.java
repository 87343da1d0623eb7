/*
 * A FrameLayout used as a pressable button that switches its background and foreground drawables
 * between normal, pressed and disabled states. handleTouch tracks whether the finger is still
 * inside the view and tells a PressListener about each press and release. It clicks on a release
 * inside the view and can pass each event to a second StateDrawableLayout. Every state change goes
 * through refreshDrawables, which picks the drawables and the alpha. Dimming uses setAlpha where
 * the platform has it; on older versions, draw paints through an offscreen bitmap to apply the
 * alpha.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class StateDrawableLayout extends FrameLayout {
    private static final int transparentColor = 0x00000000;
    private static final int pressedColor = 0xffdddddd;
    private static final int opaqueAlpha = 255;
    /**
     * True while a touch that began here stays inside hitRect. It is set on down and cleared on up
     * or cancel.
     */
    private boolean pressedByTouch;
    /**
     * Mirrors the last setEnabled value, and touch-down and refreshDrawables read this flag.
     */
    private boolean enabledState = true;
    /**
     * While set, ACTION_MOVE leaves pressedByTouch unchanged, so the press state holds wherever
     * the finger goes.
     */
    private boolean touchBlocked = false;
    private PressListener listener;
    /**
     * Alpha out of 255 used while disabled with no locked foreground; 80 is about 31% opacity.
     */
    private int disabledAlpha = 80;
    /**
     * The last alpha passed to applyAlpha, which draw uses on the offscreen path.
     */
    private int currentAlpha = opaqueAlpha;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This view's bounds in parent coordinates, captured on each ACTION_DOWN.
     */
    Rect hitRect = new Rect();
    static final int defaultGravity = Gravity.BOTTOM;
    Drawable normalBackground = new ColorDrawable(transparentColor);
    Drawable pressedBackground = new ColorDrawable(pressedColor);
    Drawable normalForeground, pressedForeground, lockedForeground;
    /**
     * Offscreen bitmap and canvas, allocated only while needsOffscreen holds and sized to the
     * view.
     */
    Bitmap offscreenBitmap;
    Canvas offscreenCanvas;
    /**
     * Receives every event this view handles, with forwarding suppressed, so two views pointing at
     * each other do not loop.
     */
    private StateDrawableLayout touchForwardTarget;

    public StateDrawableLayout(Context context) {
        super(context);
        initDefaults();
    }

    /**
     * Order matters here. The old view's background is read before replaceView puts this view in
     * its place, and then any children are moved over.
     */
    public StateDrawableLayout(View view, Context context) {
        super(context);
        normalBackground = view.getBackground();
        ZentaniaUtils.replaceView(view, this);
        if (view instanceof ViewGroup) {
            ZentaniaUtils.moveChildren((ViewGroup) view, this);
        }
        initDefaults();
    }

    private void initDefaults() {
        setForegroundGravity(Gravity.CENTER);
    }

    static StateDrawableLayout create(Context context) {
        return new StateDrawableLayout(context);
    }

    static StateDrawableLayout wrap(View view, Context context) {
        return new StateDrawableLayout(view, context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event, false);
    }

    /**
     * suppressForwarding is true when another view forwards the event. When the view is disabled
     * or not clickable, the result is false and only the drawables are refreshed.
     */
    boolean handleTouch(MotionEvent event, boolean suppressForwarding) {
        boolean result = false;
        if (isEnabled() && isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down while enabledState is false is not consumed, so the rest of that
                    // gesture is normally not delivered here.
                    if (enabledState) {
                        // The bounds are in parent coordinates, which is why ACTION_MOVE adds
                        // getLeft and getTop to the event's local position.
                        getHitRect(hitRect);
                        ZentaniaUtils.resetTouch(this);
                        pressedByTouch = true;
                        if (listener != null) {
                            listener.onPressed(this);
                        }
                        result = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchBlocked) {
                        // While touch is blocked, move is ignored
                    } else {
                        // Example: left 100 and width 50 give hitRect 100..150. A move at local x
                        // 60 maps to 160, which is outside, so the press is released; moving back
                        // inside presses again.
                        boolean newPressedByTouch = hitRect == null || hitRect.contains(
                                getLeft() + (int) event.getX(), getTop() + (int) event.getY());
                        if (newPressedByTouch != pressedByTouch) {
                            pressedByTouch = newPressedByTouch;
                            if (listener != null) {
                                if (pressedByTouch) {
                                    listener.onPressed(this);
                                } else {
                                    listener.onReleased(this);
                                }
                            }
                        }
                    }
                    result = true;
                    break;
                // There is no break, so after clicking on a release inside, ACTION_UP falls
                // through to the cancel branch, which clears the press.
                case MotionEvent.ACTION_UP:
                    if (pressedByTouch) {
                        performClick();
                    }
                case MotionEvent.ACTION_CANCEL:
                    boolean oldPressed = pressedByTouch;
                    pressedByTouch = false;
                    // onReleased fires only if the press was still active, so a finger that
                    // already left the view is not released twice.
                    if (listener != null && oldPressed) {
                        listener.onReleased(this);
                    }
                    result = true;
                    break;
                default:
                    result = true;
                    break;
            }
            // If event is not being delivered for the forwarding target, then forward it to it
            // The event is handled here first, before forwarding it to the target
            if (!suppressForwarding && touchForwardTarget != null) {
                touchForwardTarget.handleTouch(event, true);
            }
        }
        // Runs even for ignored events, so the drawables follow setPressed and setEnabled changes
        // as well.
        refreshDrawables();
        return result;
    }

    /**
     * Priority is disabled first, then pressed (by touch or setPressed), then normal. The identity
     * checks skip the setters when the right drawable is already in place.
     */
    private void refreshDrawables() {
        boolean done = false;
        if (!enabledState) {
            if (getBackground() != normalBackground) {
                setBackgroundDrawable(normalBackground);
            }
            // A locked foreground replaces dimming; without one, the normal foreground is dimmed
            // to disabledAlpha.
            if (lockedForeground != null) {
                setForeground(lockedForeground);
            } else {
                if (getForeground() != normalForeground) {
                    setForeground(normalForeground);
                }
                applyAlpha(disabledAlpha);
            }
            done = true;
        }
        if (!done) {
            // Any enabled state restores the full opacity that disabled dimming may have lowered.
            if (currentAlpha != opaqueAlpha) {
                applyAlpha(opaqueAlpha);
            }
            if (pressedByTouch || isPressed()) {
                if (getBackground() != pressedBackground) {
                    setBackgroundDrawable(pressedBackground);
                }
                // With no pressed foreground, the current foreground is left as it is.
                if (pressedForeground != null && getForeground() != pressedForeground) {
                    setForeground(pressedForeground);
                }
                done = true;
            }
        }
        if (!done) {
            if (getBackground() != normalBackground) {
                setBackgroundDrawable(normalBackground);
            }
            if (getForeground() != normalForeground) {
                setForeground(normalForeground);
            }
        }
    }

    public void setPressedColor(int color) {
        pressedBackground = new ColorDrawable(color);
        refreshDrawables();
    }

    void setNormalColor(int color) {
        normalBackground = new ColorDrawable(color);
        refreshDrawables();
    }

    public void setPressedBackground(Drawable drawable) {
        // A PictureDrawable triggers invalidateContent before the swap; other drawables only cause
        // a refresh.
        if (drawable != null && drawable instanceof PictureDrawable) {
            invalidateContent();
        }
        pressedBackground = drawable;
        refreshDrawables();
    }

    public void setNormalBackground(Drawable drawable) {
        if (drawable != null && drawable instanceof PictureDrawable) {
            invalidateContent();
        }
        normalBackground = drawable;
        refreshDrawables();
    }

    public void setForegroundPicture(Picture picture) {
        invalidateContent();
        normalForeground = new PictureDrawable(picture);
        refreshDrawables();
    }

    /**
     * Does nothing until layout params exist. The bitmap is scaled to the params size minus
     * padding, so a width of 40 with 5px padding per side gives 30. setDensity marks it as 160dpi
     * first.
     */
    public void setForegroundBitmap(Bitmap bitmap) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            normalForeground = new BitmapDrawable(ZentaniaUtils.scaleBitmap(bitmap, params.width
                    - getPaddingLeft() - getPaddingRight(), params.height - getPaddingTop()
                    - getPaddingBottom()));
            refreshDrawables();
        }
    }

    void setPressedForegroundBitmap(Bitmap bitmap) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            pressedForeground = new BitmapDrawable(ZentaniaUtils.scaleBitmap(bitmap, params.width
                    - getPaddingLeft() - getPaddingRight(), params.height - getPaddingTop()
                    - getPaddingBottom()));
            refreshDrawables();
        }
    }

    public void setNormalForeground(Drawable drawable) {
        if (drawable != null && drawable instanceof PictureDrawable) {
            invalidateContent();
        }
        normalForeground = drawable;
        refreshDrawables();
    }

    void setPressedForeground(Drawable drawable) {
        if (drawable != null && drawable instanceof PictureDrawable) {
            invalidateContent();
        }
        pressedForeground = drawable;
        refreshDrawables();
    }

    void setLockedForeground(Drawable drawable) {
        if (drawable != null && drawable instanceof PictureDrawable) {
            invalidateContent();
        }
        lockedForeground = drawable;
        refreshDrawables();
    }

    /**
     * Unlike setForegroundBitmap, the size comes from ZentaniaUtils.contentWidth and
     * contentHeight, and no layout params check is made.
     */
    void setForegroundImage(String path) {
        Bitmap bitmap = ZentaniaUtils.loadBitmap(path, ZentaniaUtils.contentWidth(this), ZentaniaUtils.contentHeight(this));
        setNormalForeground(new BitmapDrawable(bitmap));
        refreshDrawables();
    }

    void setPressedForegroundImage(String path) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            Bitmap bitmap = ZentaniaUtils.loadBitmap(path, params.width - getPaddingLeft() - getPaddingRight(),
                    params.height - getPaddingTop() - getPaddingBottom());
            setPressedForeground(new BitmapDrawable(bitmap));
            refreshDrawables();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        refreshDrawables();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps enabledState in step with View's own enabled flag before refreshing.
        super.setEnabled(enabled);
        enabledState = enabled;
        refreshDrawables();
    }

    void setPressListener(PressListener listener) {
        this.listener = listener;
    }

    Drawable getNormalForeground() {
        return normalForeground;
    }

    /**
     * Takes effect on the next refreshDrawables, because this setter does not refresh.
     */
    void setDisabledAlpha(int alpha) {
        disabledAlpha = alpha;
    }

    /**
     * alpha runs from 0 to 255, so 80 becomes setAlpha(0.31). Below Honeycomb only currentAlpha
     * changes, and draw applies it.
     */
    void applyAlpha(int alpha) {
        currentAlpha = alpha;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setAlpha(alpha / 255f);
        }
    }

    int getCurrentAlpha() {
        return currentAlpha;
    }

    private void invalidateContent() {
        ZentaniaUtils.requestRefresh(this);
    }

    @Override
    public void draw(Canvas canvas) {
        updateOffscreen();
        if (offscreenBitmap != null) {
            // Clearing first keeps the previous frame from showing through the new one.
            offscreenCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            super.draw(offscreenCanvas);
            // Apply partial alpha to the offscreen content
            offscreenCanvas.drawColor(currentAlpha << 24, PorterDuff.Mode.DST_IN);
            canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Reallocates only when the size changes. A 0 size keeps any existing bitmap, and draw paints
     * directly while none exists. The bitmap is recycled once it is no longer needed.
     */
    private void updateOffscreen() {
        if (needsOffscreen()) {
            int width = getWidth(), height = getHeight();
            if (width != 0 && height != 0) {
                if (offscreenBitmap == null || offscreenBitmap.getWidth() != width
                        || offscreenBitmap.getHeight() != height) {
                    offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    offscreenCanvas = new Canvas(offscreenBitmap);
                }
            }
        } else {
            if (offscreenBitmap != null) {
                offscreenBitmap.recycle();
                offscreenBitmap = null;
                offscreenCanvas = null;
            }
        }
    }

    /**
     * True only below Honeycomb, and only when the alpha for the current enabled state is not 255.
     */
    private boolean needsOffscreen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                && ((enabledState && currentAlpha != opaqueAlpha) || (!enabledState && disabledAlpha != opaqueAlpha));
    }

    void setTouchBlocked(boolean touchBlocked) {
        this.touchBlocked = touchBlocked;
    }

    public void setTouchForwardTarget(StateDrawableLayout touchForwardTarget) {
        this.touchForwardTarget = touchForwardTarget;
    }

    void logDebug(String string) {
        ZentaniaUtils.debug("<461>", string);
    }

    /**
     * handleTouch calls onPressed on touch-down and on re-entering the bounds. It calls onReleased
     * on leaving them, and on up or cancel while pressed.
     */
    interface PressListener {
        void onPressed(View view);

        void onReleased(View view);
    }
}
