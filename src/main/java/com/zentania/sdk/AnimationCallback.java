package com.zentania.sdk;

// Told when a Tween ends; onComplete runs later on the scheduler, never inside the Tween's own call.
abstract class AnimationCallback {

    private final MainThreadScheduler scheduler;

    AnimationCallback(MainThreadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    abstract void onComplete(boolean cancel);

    void onFinished(final boolean finished) {
        scheduler.postDeferred(new Runnable() {
            @Override
            public void run() {
                onComplete(!finished);
            }
        });
    }

    // the Tween drops a callback only once its animation has ended and been reported
    void onCancelled() {
    }
}
