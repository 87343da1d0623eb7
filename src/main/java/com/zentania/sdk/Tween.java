/*
 * Animates one float from a start value to an end value over a duration, shaped by an Interpolator
 * and timed with wall-clock milliseconds. A caller sets the values, starts a run, then polls
 * update(), which advances currentValue and sends begin, finish and stop events to the listener
 * tagged with key. Starting, cancelling and resetting all pass through stopCurrent and resetState,
 * and an optional AnimationCallback is told at most once how its run ended, since each path clears
 * it after calling it. All state changes are synchronized on the instance.
 */
package com.zentania.sdk;

import android.view.animation.Interpolator;

class Tween {
	protected float startValue;
	protected float endValue;
	protected float delta;
	protected float currentValue;
	protected long startTime;
	protected long endTime;
	/**
	 * Start delay in ms; adjustForPause subtracts it from startTime to find when the run was
	 * scheduled.
	 */
	protected long elapsedOffset;
	protected boolean paused;
	protected Interpolator interpolator;
	protected MotionCallbacks listener;
	private AnimationCallback callback;
	protected int key;
	protected int duration;
	protected boolean begun;
	protected boolean running;
	/**
	 * True after construction or after setCurrentValue altered the value; update reports it once
	 * and clears it.
	 */
	protected boolean changed;
	/**
	 * When set, reset makes the current value the new start, so the next run continues from where
	 * the last one stopped.
	 */
	boolean restoreOnReset = false;

	Tween(Interpolator i, int key, MotionCallbacks listener) {
		interpolator = i;
		this.key = key;
		this.listener = listener;
		changed = true;
	}
	
	protected synchronized Tween setInterpolator(Interpolator i) {
		interpolator = i;
		return this;
	}
	
	protected synchronized Tween pause() {
		paused = true;
		return this;
	}
	
	protected synchronized Tween setStartValue(float start) {
		startValue = start;
		currentValue = start;
		computeDelta();
		return this;
	}

	protected synchronized Tween setEndValue(float end) {
		endValue = end;
		computeDelta();
		return this;
	}

	private void computeDelta() {
		delta = (endValue - startValue);
	}

	protected synchronized Tween setCurrentValue(float value) {
		// Float.compare counts NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
		changed = Float.compare(this.currentValue, value) != 0;
		currentValue = value;
		return this;
	}

	synchronized Tween start(int duration) {
		return startAnimation(duration, 0, null);
	}
	
	synchronized Tween startWithCallback(int duration, AnimationCallback callback) {
		return startAnimation(duration, 0, callback);
	}
	
	synchronized Tween startAnimation(int duration, int delay,
			AnimationCallback callback) {
		// Any earlier run ends first: its callback gets onFinished(false) if it was running,
		// otherwise onCancelled, before being replaced.
		stopCurrent();
		running = true;
		this.callback = callback;
		this.duration = duration;
		elapsedOffset = delay;
		// Example: delay 200 and duration 500 at time T give startTime T+200 and endTime T+700;
		// update leaves the value alone until T+200.
		startTime = System.currentTimeMillis() + delay;
		endTime = startTime + duration;
		listener.postStart(startValue, endValue, key);
		return this;
	}
	
	synchronized boolean isBegun() {
		return begun;
	}

	synchronized Tween restart(int delay, AnimationCallback callback) {
		reset();
		// With duration 0, the first update after the delay jumps straight to endValue and
		// finishes.
		startAnimation(0, delay, callback);
		return this;
	}
	
	private synchronized Tween finish() {
		// Captured before resetState clears running, so postFinish fires only for a run that was
		// still marked running.
		boolean animationRunning = running;
		if (callback != null) {
			callback.onFinished(true);
			callback = null;
		}
		resetState();
		if (animationRunning) {
			listener.postFinish(startValue, endValue, key);
		}
		return this;
	}

	synchronized Tween cancel() {
		boolean animationRunning = running;
		if (callback != null) {
			if (animationRunning) {
				callback.onFinished(false);
			} else { // canceling callback
				callback.onCancelled();
			}
			callback = null;
		}
		resetState();
		if (animationRunning) {
			listener.postStop(startValue, endValue, key);
		}
		return this;
	}
	
	private synchronized void resetState() {
		// Collapsing both times to now makes the tween read as already over.
		endTime = startTime = System.currentTimeMillis();
		running = false;
		begun = false;
	}
	
	private synchronized void stopCurrent() {
		if (running) {
			cancel();
		} else {
			if (callback != null) {
				callback.onCancelled();
				callback = null;
			}
		}
		resetState();
	}	

	synchronized Tween reset() {
		stopCurrent();
		paused = false;
		if (restoreOnReset) {
			startValue = currentValue;
			computeDelta();
		}
		return this;
	}
	
	synchronized Tween setRestoreOnReset(boolean on) {
		restoreOnReset = on;
		return this;
	}

	// advances the animation; returns true if the value changed since the last update
	protected synchronized boolean update() {
		// Starting from the pending flag reports a setCurrentValue change even when the clock does
		// not move the value.
		boolean firstChangeInPool = changed;
		float newValue;
		if (paused) {
			adjustForPause();			
		}
		long time = System.currentTimeMillis();
		if (startTime <= time) { // animation has begun
			if (!begun) {
				begun = true;
				listener.postBegin(startValue, endValue, key);
			}
			long timeElapsed = time - startTime;
			// The duration <= 0 check also keeps the division below from dividing by zero.
			if (time >= endTime || duration <= 0) { // animation should be done
				newValue = endValue;
				finish();
			} else {
				// Example: 250 ms into a 1000 ms tween from 10 to 50 with a linear interpolator
				// gives 0.25, so 10 + 0.25 × 40 = 20.
				float percentComplete = (float) timeElapsed / (float) duration;
				float transitionValue = interpolator
						.getInterpolation(percentComplete);
				newValue = startValue + (transitionValue * delta);
			}
			firstChangeInPool |= Float.compare(currentValue, newValue) != 0;
			currentValue = newValue; 
		} // else animation hasn't started
		changed = false;
		return firstChangeInPool;
	}

	protected synchronized void adjustForPause() {
		// Both ends shift forward by the time since the scheduled start. Example: startTime 1200,
		// delay 200, now 1500 adds 500, so the run starts at 1700.
		long timeToBeginTween = startTime - elapsedOffset;
		long timeElapsed = System.currentTimeMillis() - timeToBeginTween;
		startTime += timeElapsed;
		endTime += timeElapsed;
		paused = false;
	}
		
	void logInfo(String s) { ZentaniaUtils.info("<45>", s); }
}
