package com.zentania.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

class MainThreadScheduler {

	private final Handler handler;

	MainThreadScheduler() {
		this(Looper.getMainLooper());
	}

	MainThreadScheduler(Looper looper) {
		handler = new Handler(looper);
	}

	// runs at once when already on the scheduler's thread
	void post(Runnable r) {
		if (Looper.myLooper() == handler.getLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	void post(Runnable r, Object token) {
		handler.postAtTime(r, token, SystemClock.uptimeMillis());
	}

	void postDeferred(Runnable r) {
		handler.post(r);
	}

	void postDelayed(Runnable r, long delayMs, Object token) {
		handler.postAtTime(r, token, SystemClock.uptimeMillis() + delayMs);
	}

	void scheduleDelayed(Runnable r, long delayMs) {
		handler.postDelayed(r, delayMs);
	}

	void schedule(Runnable r, Object token, long uptimeMs) {
		handler.postAtTime(r, token, uptimeMs);
	}

	void cancel(Object token) {
		handler.removeCallbacksAndMessages(token);
	}

	void clear() {
		handler.removeCallbacksAndMessages(null);
	}

	void shutdown() {
		clear();
	}

	Handler getHandler() {
		return handler;
	}
}
