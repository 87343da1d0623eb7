package com.zentania.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.WindowManager;

class ZentaniaActivityDelegate {

	private final Activity activity;
	private final ActivityDelegate superCalls;
	private final ActivityResultListener resultListener;
	private MiniAppManager manager;
	private Intent launchIntent;
	private long token;

	ZentaniaActivityDelegate(Activity activity, ActivityDelegate superCalls, ActivityResultListener resultListener) {
		this.activity = activity;
		this.superCalls = superCalls;
		this.resultListener = resultListener;
	}

	void onCreate(Bundle savedInstanceState) {
		launchIntent = activity.getIntent();
		manager = MiniAppManager.getInstanceDefault(activity);
		manager.attachWindowManager(activity.getWindowManager());
		if (isStartedByZentania()) {
			token = SystemClock.uptimeMillis();
			manager.updateAppToken(getZentaniaAppId(), token);
		}
	}

	void onStart() {
	}

	void onResume() {
		if (isStartedByZentania()) {
			manager.onAppFocus(getZentaniaAppId(), token);
		}
	}

	void onPause() {
	}

	void onStop() {
		if (isStartedByZentania()) {
			manager.endAppSession(getZentaniaAppId(), token);
		}
	}

	void onRestart() {
	}

	void onDestroy() {
	}

	void onNewIntent(Intent intent) {
		launchIntent = intent;
	}

	void onBackPressed() {
		if (isStartedByZentania()) {
			activity.moveTaskToBack(true);
		} else {
			superCalls.superOnBackPressed();
		}
	}

	boolean moveTaskToBack(boolean nonRoot) {
		return superCalls.superMoveTaskToBack(nonRoot);
	}

	boolean isStartedByZentania() {
		return launchIntent != null && launchIntent.getBooleanExtra("com.zentania.sdk.p36", false);
	}

	long getZentaniaAppId() {
		return launchIntent == null ? 0l : launchIntent.getLongExtra("com.zentania.sdk.p1", 0l);
	}

	// lets touches outside the dialog reach the mini apps around it
	void makeDialogZentaniaCompatible(Dialog dialog) {
		if (isStartedByZentania() && dialog.getWindow() != null) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		}
	}

	void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		if (isStartedByZentania()) {
			manager.registerResultListener(getZentaniaAppId(), resultListener);
		}
		// the two-argument super form would come back here through the three-argument override
		superCalls.superStartActivityForResultWithOptions(intent, requestCode, options);
	}
}
