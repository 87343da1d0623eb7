package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Hashtable;

/**
 * 动画控制器，控制对象的动画，包括以下类型的动画：
 * 
 * - position 坐标
 * - scale 缩放
 * - alpha 透明度
 * 
 * 本类的方法尽量保证同步执行。
 *
 * 本类保存了一个Listener，当发生变化时，会通知。
 * 
 * 某些方法会触发动画，而不是立即修改坐标。
 *
 * 本类依赖于继承类，继承类主要负责绘制。
 * 
 */
abstract class MotionController {

    /**
     * These ids are the keys of the animator table and the ids passed to the callbacks. Changing
     * one breaks lookups in every accessor.
     */
    class PropertyId {
        public static final int NONE = 0;
        public static final int X = 1;
        public static final int Y = 2;
        public static final int SCALE_X = 3;
        public static final int SCALE_Y = 4;
        public static final int ALPHA = 5;
    }

    /**
     * 当前的属性值
     */
    protected int positionX;
    protected int positionY;
    protected int alpha;
    protected float scaleX;
    protected float scaleY;

    /**
     * 大小
     */
    protected int width;
    protected int height;

    /**
     * Tile counts start at 1. setTiles forces a new layout only when they actually change.
     */
    protected int tileX = 1;
    protected int tileY = 1;

    protected boolean dirty;
    protected boolean needsUpdate;
    protected boolean needsLayout;
    protected boolean visible;
    protected boolean allIdle;
    protected boolean released;

    protected final Context context;

    protected long startTime;// 开始的时间
    protected long lastUpdateTime;// 上次更新的时间
    protected Interpolator interpolator;

    protected Hashtable<Integer, Tween> animators;

    protected ChangeNotifier notifier;

    protected MotionCallbacks motionCallbacks;

    protected MainThreadScheduler scheduler;

    /**
     * 派发位置动画通知时使用的标记。
     */
    private Object lock = new Object();

    protected Listener listener;

    /**
     * 动画状态变化的监听接口。
     */
    interface Listener {

        void onVisibilityChanged(MotionController controller, boolean visible);

        void onPositionChanged(MotionController controller, int x, int y);

        void onSizeChanged(MotionController controller, int width, int height);

        /**
         * 位置动画结束时调用。
         */
        void onEnd(MotionController controller);

        void onEndAt(MotionController controller, float startValue, float endValue, int id);

        void onStart(MotionController controller);

        void onStartAt(MotionController controller, float startValue, float endValue, int id);

        void onIdle(MotionController controller);

        void onMessage(MotionController anim, String message, int code);

    }

    MotionController(Context context, MainThreadScheduler scheduler) {
        this.context = context;
        this.alpha = 255;
        this.scaleX = scaleY = 1.0f;
        this.dirty = true;
        this.needsUpdate = true;
        this.needsLayout = true;
        this.visible = true;
        this.allIdle = false;
        this.startTime = System.currentTimeMillis();
        this.lastUpdateTime = startTime;
        this.interpolator = new DecelerateInterpolator(1.0f);

        this.scheduler = scheduler;

        // The notifier and callbacks must exist before the tweens are built, because every tween
        // is given motionCallbacks.
        this.notifier = new ChangeNotifier(this.scheduler);

        this.motionCallbacks = new MotionCallbacks(this.scheduler) {

            @Override
            public void onStart(float startValue, float endValue, int id) {
                onAnimStart(id, startValue, endValue);
            }

            @Override
            public void onBegin(float startValue, float endValue, int id) {
                onAnimBegin(id, startValue, endValue);
            }

            @Override
            public void onFinish(float startValue, float endValue, int id) {
                onAnimFinish(id, startValue, endValue);
            }

            @Override
            public void onStop(float startValue, float endValue, int id) {
                onAnimCancel(id, startValue, endValue);
            }

        };

        animators = new Hashtable<Integer, Tween>();
        // Each tween is seeded with the current field value: position 0, alpha 255, scale 1.0.
        animators.put(PropertyId.X,
                (new Tween(interpolator, PropertyId.X, motionCallbacks))
                        .setCurrentValue(positionX));
        animators.put(PropertyId.Y,
                (new Tween(interpolator, PropertyId.Y, motionCallbacks))
                        .setCurrentValue(positionY));
        animators.put(PropertyId.ALPHA,
                (new Tween(interpolator, PropertyId.ALPHA, motionCallbacks))
                        .setCurrentValue(alpha));
        animators.put(PropertyId.SCALE_X,
                (new Tween(interpolator, PropertyId.SCALE_X, motionCallbacks))
                        .setCurrentValue(scaleX));
        animators.put(PropertyId.SCALE_Y,
                (new Tween(interpolator, PropertyId.SCALE_Y, motionCallbacks))
                        .setCurrentValue(scaleY));
    }

    private synchronized void onAnimStart(final int id, final float startValue, final float endValue) {
        log("<24>" + labelOf(id) + "<25>" + startValue + "<26>" + endValue + "<27>");
        // Setting dirty lets refresh(true) advance the tweens again.
        allIdle = false;
        dirty = true;
    }

    private synchronized void onAnimBegin(final int id, final float startValue, final float endValue) {
        log("<28>" + labelOf(id) + "<25>" + startValue + "<26>" + endValue + "<27>");
        if (released) {
            return;
        }
        // Only the position axes produce the general onStart. Every property also gets its own
        // onStartAt below.
        if ((id == PropertyId.X) || (id == PropertyId.Y)) {
            scheduler.post(new Runnable() {
                @Override
                public void run() {
                    // The posted task re-checks released, because release may happen between
                    // posting and running.
                    if (!released) {
                        refresh(false);
                        listener.onStart(MotionController.this);
                    } else {
                        log("<29>");
                    }
                }
            }, lock);
        }
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                if (!released) {
                    refresh(false);
                    listener.onStartAt(MotionController.this, startValue, endValue, id);
                } else {
                    log("<30>");
                }
            }
        });
    }

    private synchronized void onAnimFinish(final int id, final float startValue, final float endValue) {
        log("<31>" + labelOf(id) + "<25>" + startValue + "<26>" + endValue + "<27>");
        // allIdle becomes true only when no tween at all is running. dirty stays set while any
        // tween still runs, so frames keep advancing.
        allIdle = true;
        for (Tween animator : animators.values()) {
            allIdle &= !animator.running;
        }
        dirty = allIdle == false;
        if (released) {
            return;
        }
        if ((id == PropertyId.X) || (id == PropertyId.Y)) {
            // For a pan, the first axis to finish finds the other still running and skips this.
            // Only the last axis posts onEnd, so one pan gives one onEnd.
            if (!isPanning()) {
                scheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isPanning is checked again on the scheduler, because a new pan may have
                        // started after posting.
                        if (!released && !isPanning()) {
                            refresh(false);
                            listener.onEnd(MotionController.this);
                        } else if (released) {
                            log("<32>");
                        }
                    }
                }, lock);
                notifier.notifyPositionChanged();
            }
        }
        scheduler.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    refresh(false);
                    listener.onEndAt(MotionController.this, startValue, endValue, id);
                } else {
                    log("<33>");
                }
            }
        });
        notifyIdle();
    }

    private synchronized void onAnimCancel(final int id, final float startValue, final float endValue) {
        log("<34>" + labelOf(id) + "<25>" + startValue + "<26>" + endValue + "<27>");
        if (released) {
            return;
        }
        if ((id == PropertyId.X) || (id == PropertyId.Y)) {
            // A cancelled X or Y with the other axis idle is handled as a finish, so the listener
            // still receives onEnd and onEndAt.
            if (!isPanning()) {
                onAnimFinish(id, startValue, endValue);
                return;
            }
        }
        notifyIdle();
    }

    private void notifyIdle() {
        if (isAnyRunning() == false) {
            // Deferred, and re-checked when run, because an animation started before it runs must
            // suppress onIdle.
            scheduler.postDeferred(new Runnable() {

                @Override
                public void run() {
                    if (!released && !isAnyRunning()) {
                        refresh(false);
                        listener.onIdle(MotionController.this);
                    } else {
                        log("<35>");
                    }
                }

            });
        }
    }
    
    /**
     * 在平面上移动的过程中，会同时进行X和Y的动画。
     * 
     * @return X或Y的动画正在运行。
     */
    synchronized boolean isPanning() {
        return (animators.get(PropertyId.X).running || animators.get(PropertyId.Y).running);
    }

    synchronized boolean isYRunning() {
        return animators.get(PropertyId.Y).running;
    }

    synchronized boolean isXRunning() {
    	return animators.get(PropertyId.X).running;
    }
    
    synchronized boolean isAnyRunning() {
        for (Tween animator : animators.values()) {
            if (animator.running) {
                return true;
            }
        }
        return false;
    }

    synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 设置alpha。可以立即生效。
     */
    synchronized void setAlpha(int alpha) {
        animators.get(PropertyId.ALPHA).reset().setCurrentValue(alpha);
        this.alpha = alpha;
        markChanged(PropertyId.ALPHA);
    }

    protected synchronized void markChanged(final int property) {
        needsUpdate = true;
        needsLayout = true;
    }

    /**
     * 设置开始移动所在的坐标点，在设置后的动画都从给定的X值开始进行。
     * 
     * @param posX
     */
    synchronized void setPositionX(int posX) {
        animators.get(PropertyId.X).reset().setCurrentValue(posX);
        this.positionX = posX;
        markChanged(PropertyId.X);
        notifier.notifyPositionChanged();
    }

    /**
     * 设置开始移动所在的Y坐标点。
     * 
     * @param posY
     */
    synchronized void setPositionY(int posY) {
        animators.get(PropertyId.Y).reset().setCurrentValue(posY);
        this.positionY = posY;
        markChanged(PropertyId.Y);
        notifier.notifyPositionChanged();
    }

    /**
     * 设置开始移动所在的坐标，这两个坐标必须同时设置。
     * 
     * @param posX
     * @param posY
     */
    synchronized void setPosition(int posX, int posY) {
        animators.get(PropertyId.X).reset().setCurrentValue(posX);
        animators.get(PropertyId.Y).reset().setCurrentValue(posY);
        this.positionY = posY;
        this.positionX = posX;
        markChanged(PropertyId.X);
        markChanged(PropertyId.Y);
        notifier.notifyPositionChanged();
    }

    /**
     * 设置移动后所在的坐标点。动画已开始时只修改终点，否则直接设置坐标。
     * 
     * @param posX
     * @param posY
     */
    synchronized void animatePosition(int posX, int posY) {
        // Once a tween has begun, only its target moves and the animation continues. Otherwise the
        // coordinate jumps directly. Each tween is locked while its state is read and changed.
        Tween tween = animators.get(PropertyId.X);
        synchronized (tween) {
            if (tween.isBegun() == true) {
                tween.setEndValue(posX);
            } else {
                setPositionX(posX);
            }
        }
        tween = animators.get(PropertyId.Y);
        synchronized (tween) {
            if (tween.isBegun() == true) {
                tween.setEndValue(posY);
            } else {
                setPositionY(posY);
            }
        }
        markChanged(PropertyId.X);
        markChanged(PropertyId.Y);
        notifier.notifyPositionChanged();
    }

    synchronized void animateTo(int posX, int posY) {
        // Unlike animatePosition, this tests whether the tweens are running, not whether they have
        // begun.
        if (isPanning() == false) {
            setPosition(posX, posY);
        } else {
            animators.get(PropertyId.X).setEndValue(posX);
            animators.get(PropertyId.Y).setEndValue(posY);
            markChanged(PropertyId.X);
            markChanged(PropertyId.Y);
            notifier.notifyPositionChanged();
        }
    }

    /**
     * 重置XY的动画。
     */
    synchronized void stopAnimations() {
        animators.get(PropertyId.X).reset();
        animators.get(PropertyId.Y).reset();
    }

    synchronized void setScaleX(float sclX) {
        animators.get(PropertyId.SCALE_X).reset().setCurrentValue(sclX);
        scaleX = sclX;
        markChanged(PropertyId.SCALE_X);
    }

    synchronized void setScaleY(float sclY) {
        animators.get(PropertyId.SCALE_Y).reset().setCurrentValue(sclY);
        scaleY = sclY;
        markChanged(PropertyId.SCALE_Y);
    }

    synchronized void setRedraw(boolean redraw) {
        needsUpdate = redraw;
    }

    protected final synchronized boolean refresh(boolean advance) {
        // Tweens advance only when both dirty and advance are set. A refresh(false) from a
        // notifier just runs any pending layout.
        if (dirty && advance) {
            needsUpdate |= advanceAnimators();
            needsLayout |= needsFrame();
        }
        if (needsLayout) {
            // onPrepare runs at most once per pending layout, because the flag is cleared right
            // after.
            onPrepare();
            needsLayout = false;
        }
        // 返回是否需要重绘
        return needsUpdate;
    }

    protected synchronized void onPrepare() {
    }

    protected boolean needsFrame() {
        return false;
    }

    // 推进正在运行的动画，并写回属性值。
    protected synchronized boolean advanceAnimators() {
        boolean writeBack = false;
        if (dirty) {
            // Hashtable iteration order is unspecified. Once writeBack turns true, every later
            // running tween also writes back its current value.
            for (Integer key : animators.keySet()) {
                final Tween animator = animators.get(key);
                if (animator.running) {
                    writeBack |= animator.update();
                    if (writeBack) {
                        setValue(key, animator.currentValue);
                    }
                }
            }
        }
        return writeBack;
    }

    /**
     * 可见时由继承类绘制，并清除重绘标记。
     * 
     * @param canvas
     */
    protected final synchronized void draw(Canvas canvas) {
        if (visible) {
            // save and restore stop transforms made in onDraw from leaking into later drawing.
            canvas.save();
            onDraw(canvas);
            canvas.restore();
        }
        // Cleared even when invisible, so a hidden controller does not keep asking for redraws.
        needsUpdate = false;
    }

    void onDraw(Canvas canvas) {
    }

    synchronized void setTiles(int x, int y) {
        if (tileX != x || tileY != y) {
            this.tileX = x;
            this.tileY = y;
            // 这里对大小有影响，通知重新布局。
            this.needsLayout = true;
        }
        // A redraw is requested on every call, even when the tile counts are unchanged.
        this.needsUpdate = true;
    }

    synchronized void fadeTo(int endValue, int duration) {
    	fadeTo(endValue, duration, null);
    }

    // 从当前透明度开始渐变。
    synchronized void fadeTo(float endValue, final int duration, final AnimationCallback callback) {
        // The fade starts from the current alpha. fadeFromTo supplies an explicit start value
        // instead.
        startFade(alpha, endValue, duration, callback);
    }

    synchronized void fadeFromTo(float startValue, float endValue, final int duration) {
        startFade(startValue, endValue, duration, null);
    }

    /**
     * 从给定的起点值渐变到终点值。
     * @param startValue
     * @param endValue
     * @param duration
     * @param callback
     */
    synchronized void startFade(float startValue, float endValue, final int duration, final AnimationCallback callback) {
        animators.get(PropertyId.ALPHA).reset()
                .setStartValue(startValue).setEndValue(endValue)
                    .pause()
                    .startWithCallback(duration, callback);
    }

    /**
     * 
     * @param startValue
     *            开始帧状态
     * @param endValue
     *            结束帧状态
     * @param duration
     *            动画时长
     * @param delay
     *            延时开始时间
     * @param callback
     */
    synchronized void startDelayedFade(final int startValue, final int endValue, final int duration, int delay,
            final AnimationCallback callback) {
        final AnimationCallback baseCallback = new AnimationCallback(scheduler) {
            
            @Override
            void onComplete(boolean cancel) {
                // The real fade starts only after the delay completes. It starts whatever the
                // cancel flag, and it runs from startValue, not the current alpha.
                animators.get(PropertyId.ALPHA).reset()
                    .setStartValue(startValue).setEndValue(endValue)
                        .startWithCallback(duration, callback);         
            }
        };
        // The alpha tween itself runs the delay, so any fade already on the alpha tween is
        // replaced.
        animators.get(PropertyId.ALPHA).pause()
            .restart(delay, baseCallback);
    }

    /**
     * 完全取消动画效果
     */
    synchronized void resetAll() {
        for (Tween animator : animators.values()) {
            animator.cancel();
        }
    }

    synchronized void resetPosition() {
        animators.get(PropertyId.X).cancel();
        animators.get(PropertyId.Y).cancel();
    }

    final synchronized void setVisibility(int vis) {
        log("<36>" + vis + "<2>");
        // 转换成boolean
        boolean tag = vis == View.VISIBLE;
        // 状态改变 需要重新refresh
        if (visible != tag) {
            visible = tag;
            needsUpdate = true;
        }
        // The notifier is called even without a change. It drops the call when the visibility
        // matches the last one it reported.
        notifier.notifyVisibilityChanged();
    }

    /**
     * 在设置大小后，通过回调通知改变
     * @param width2
     * @param height2
     */
    final synchronized void setSize(int width2, int height2) {
        log("<37>" + width2 + "<38>" + height2 + "<2>");
        this.width = width2;
        this.height = height2;
        notifier.notifySizeChanged();
    }

    synchronized int getAlpha() {
        return alpha;
    }

    synchronized int getPositionX() {
        return positionX;
    }

    synchronized int getPositionY() {
        return positionY;
    }

    synchronized int getWidth() {
        return width;
    }

    synchronized int getHeight() {
        return height;
    }

    synchronized int getVisibility() {
        return visible ? View.VISIBLE : View.INVISIBLE;
    }

    class ChangeNotifier {

        /**
         * The sentinel makes the first report after creation always differ, e.g. width 0 versus
         * Integer.MIN_VALUE.
         */
        private static final int UNSET = Integer.MIN_VALUE;

        private MainThreadScheduler scheduler;

        /** 上次的坐标信息 */
        private float lastPositionX = UNSET;
        private float lastPositionY = UNSET;

        /** 上次的大小信息 */
        private int lastWidth = UNSET;
        private int lastHeight = UNSET;

        /** 上次的可见性 */
        private int lastVisibility = UNSET;

        ChangeNotifier(final MainThreadScheduler scheduler) {
            super();
            this.scheduler = scheduler;
        }

        void notifySizeChanged() {
            if (listener != null) {
                // Values are captured now, so the listener receives the size as it was at
                // notification time.
                final int width = MotionController.this.width;
                final int height = MotionController.this.height;
                if (lastWidth != width || lastHeight != height) {
                    this.lastWidth = width;
                    this.lastHeight = height;
                    scheduler.postDeferred(new Runnable() {

                        @Override
                        public void run() {
                            // 动画通知完全异步。
                            refresh(false);
                            listener.onSizeChanged(MotionController.this, width, height);
                        }
                    });
                }
            }
        }

        void notifyVisibilityChanged() {
            if (listener != null) {
                final int visibility = getVisibility();
                if (lastVisibility != visibility) {
                    this.lastVisibility = visibility;
                    scheduler.postDeferred(new Runnable() {

                        @Override
                        public void run() {
                            // 动画通知完全异步。
                            listener.onVisibilityChanged(MotionController.this, visibility == View.VISIBLE);
                        }
                    });
                } else {
                    log("<40>" + getClass().getSimpleName() + "<41>" + getVisibility());
                }

            }
        }

        void notifyPositionChanged() {
            // Position notices are suppressed while a pan runs. onAnimFinish triggers this method
            // again once the pan ends.
            if (listener != null && !released && !isPanning()) {
                final float x = positionX;
                final float y = positionY;
                if (lastPositionX != x || lastPositionY != y) {
                    log(getClass().getSimpleName() + "<42>" + lastPositionX + "<38>" + lastPositionY
                            + "<43>" + x + "<38>" + y + "<2>");
                    this.lastPositionX = x;
                    this.lastPositionY = y;
                    scheduler.postDeferred(new Runnable() {

                        @Override
                        public void run() {
                            refresh(false);
                            // 动画通知完全异步。
                            if (!released && !isPanning()) {
                                listener.onPositionChanged(MotionController.this, (int) x, (int) y);
                            } else if (released) {
                                log("<44>");
                            }
                        }
                    });
                }
            }
        }
    }

    synchronized void setReleased(boolean released) {
        this.released = released;
    }

    protected synchronized int getToX() {
        return (int) animators.get(PropertyId.X).endValue;
    }
    
    protected synchronized int getToY() {
        return (int) animators.get(PropertyId.Y).endValue;
    }
    
    protected synchronized int getToAlpha() {
        return (int) animators.get(PropertyId.ALPHA).endValue;
    }

    protected synchronized int getFromX() {
        return (int) animators.get(PropertyId.X).startValue;
    }

    protected synchronized int getFromY() {
        return (int) animators.get(PropertyId.Y).startValue;
    }

    protected synchronized int getFromAlpha() {
        return (int) animators.get(PropertyId.ALPHA).startValue;
    }


    synchronized int getXValue(boolean includingPredict) {
    	Tween animX = animators.get(PropertyId.X);
    	synchronized (animX) {
    		// With includingPredict, a tween that has begun reports its target. A running tween
    		// always reports its target.
    		if ((includingPredict && animX.isBegun() == true) || animX.running) {
    			return (int) animX.endValue;
    		} else {
    			return positionX;
    		}
    	}
    }
    
    synchronized int getYValue(boolean includingPredict) {
    	Tween animY = animators.get(PropertyId.Y);
    	synchronized (animY) {
    		if ((includingPredict && animY.isBegun() == true) || animY.running) {
    			return (int) animY.endValue;
    		} else {
    			return positionY;
    		}
    	}
    }

    protected synchronized void setValue(int id, float value) {
        switch (id) {
            case PropertyId.ALPHA:
                // The int casts truncate toward zero, e.g. 12.9 becomes 12 and -0.5 becomes 0.
                this.alpha = (int) value;
                break;
            case PropertyId.SCALE_X:
                this.scaleX = value;
                break;
            case PropertyId.SCALE_Y:
                this.scaleY = value;
                break;
            case PropertyId.X:
                this.positionX = (int) value;
                break;
            case PropertyId.Y:
                this.positionY = (int) value;
                break;
            default:
                break;
        }
    }

    /**
     * Used only to build log text. An unknown id yields "NA".
     */
    protected String labelOf(int id) {
        String label;
        switch(id) {
            case PropertyId.ALPHA:
                label = "Alpha";
                break;
            case PropertyId.SCALE_X:
                label = "Scale X";
                break;
            case PropertyId.SCALE_Y:
                label = "Scale Y";
                break;
            case PropertyId.X:
                label = "X";
                break;
            case PropertyId.Y:
                label = "Y";
                break;
            default:
                label = "NA";
        }
        return label;
    }

    synchronized void release() {
        // Tasks already handed to the scheduler are cleared along with the listener. released is
        // left unchanged; setReleased sets it.
        this.listener = null;
        scheduler.clear();
    }

    void log(String message) {
        ZentaniaUtils.debug("<39>", message);
    }
}
