package com.zentania.sdk;

/**
 * 动画事件回调，通过调度器派发。
 */
abstract class MotionCallbacks {

    /**
     * Each post method captures its arguments and runs the matching hook later on this scheduler.
     * The hooks never run on the caller's stack.
     */
    private MainThreadScheduler scheduler;

    MotionCallbacks(MainThreadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    protected abstract void onStart(float startValue, float endValue, int id);

    protected abstract void onBegin(float startValue, float endValue, int id);

    protected abstract void onFinish(float startValue, float endValue, int id);

    protected abstract void onStop(float startValue, float endValue, int id);

    /**
     * The values are copied into final locals, so the hook sees them as they were when posted.
     */
    void postStart(final float startValue, final float endValue, final int id) {
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                onStart(startValue, endValue, id);
            }
        });
    }

    void postBegin(final float startValue, final float endValue, final int id) {
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                onBegin(startValue, endValue, id);
            }
        });
    }

    void postFinish(final float startValue, final float endValue, final int id) {
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                onFinish(startValue, endValue, id);
            }
        });
    }

    void postStop(final float startValue, final float endValue, final int id) {
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                onStop(startValue, endValue, id);
            }
        });
    }

}
