package com.zentania.sdk;

/**
 * 动画事件回调，通过调度器派发。
 */
abstract class MotionCallbacks {

    private MainThreadScheduler scheduler;

    MotionCallbacks(MainThreadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    protected abstract void onStart(float endValue, float progress, int id);

    protected abstract void onBegin(float endValue, float progress, int id);

    protected abstract void onFinish(float endValue, float progress, int id);

    protected abstract void onStop(float endValue, float progress, int id);

    void postStart(final float endValue, final float progress, final int id) {
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                onStart(endValue, progress, id);
            }
        });
    }

    void postBegin(final float endValue, final float progress, final int id) {
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                onBegin(endValue, progress, id);
            }
        });
    }

    void postFinish(final float endValue, final float progress, final int id) {
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                onFinish(endValue, progress, id);
            }
        });
    }

    void postStop(final float endValue, final float progress, final int id) {
        scheduler.post(new Runnable() {

            @Override
            public void run() {
                onStop(endValue, progress, id);
            }
        });
    }

}
