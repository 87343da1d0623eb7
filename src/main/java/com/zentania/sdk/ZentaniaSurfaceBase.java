package com.zentania.sdk;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

// A drawing surface for motion controllers: holds them, its view and its size, and asks for frames.
abstract class ZentaniaSurfaceBase {

    interface Listener {
	void onVisibilityChanged(boolean visible);
    }

    Context context;
    final ArrayList<MotionController> controllerList = new ArrayList<MotionController>();
    MotionController[] controllers = new MotionController[0];
    Listener visibilityListener;
    MainThreadScheduler handler = new MainThreadScheduler();
    View view;
    int surfaceWidth;
    int surfaceHeight;

    ZentaniaSurfaceBase(Context ctx, Listener listener) {
	context = ctx;
	visibilityListener = listener;
    }

    void attachView(View v) {
	view = v;
    }

    abstract Object requestFrameLock(boolean flag);

    void requestForRender() {
	Object lock = requestFrameLock(true);
	if (lock != null) {
	    synchronized (lock) {
		lock.notifyAll();
	    }
	}
    }

    void setSurfaceSize(int w, int h) {
	surfaceWidth = w;
	surfaceHeight = h;
    }

    void release() {
	synchronized (controllerList) {
	    for (MotionController mc : controllers) {
		mc.release();
	    }
	    controllerList.clear();
	    controllers = new MotionController[0];
	}
	view = null;
    }

    void log(String msg) {
	ZentaniaUtils.debug("ZentaniaSurfaceBase", msg);
    }
}
