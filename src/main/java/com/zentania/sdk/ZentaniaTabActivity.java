/*
 * A TabActivity that hands its lifecycle, back handling, task moves and activity-result starts to
 * a ZentaniaActivityDelegate. The delegate gets a SuperCallBridge to reach the TabActivity
 * implementations this class overrides. It also gets an ActivityResultForwarder that routes
 * results into onActivityResult. onCreate has to build the delegate first, since every other
 * override dereferences it.
 */
package com.zentania.sdk;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

@SuppressWarnings("deprecation")
abstract class ZentaniaTabActivity extends TabActivity implements ZentaniaHost {
	private ZentaniaActivityDelegate delegate; 

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The delegate is created before super.onCreate, but its own onCreate runs after the
		// superclass's.
		delegate = new ZentaniaActivityDelegate(this, new SuperCallBridge(), new ActivityResultForwarder());
		super.onCreate(savedInstanceState);
		delegate.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		delegate.onStart();
	}

	@Override
    public void onBackPressed() {
        // super.onBackPressed runs only if the delegate calls superOnBackPressed on the bridge.
        delegate.onBackPressed();
    }
	
	@Override
	public boolean moveTaskToBack(boolean nonRoot) {
	    return delegate.moveTaskToBack(nonRoot);
	}

	@Override
	protected void onDestroy() {
		// Delegate teardown runs before the superclass's own onDestroy.
		delegate.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		delegate.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		delegate.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		delegate.onResume();
	}

	@Override
	protected void onRestart() {
		// Unlike onStart and onResume, the delegate goes before super here.
		delegate.onRestart();
		super.onRestart();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    delegate.onNewIntent(intent);
	}

	@Override
	public long getZentaniaAppId() {
		return delegate.getZentaniaAppId();
	}

	@Override
	public boolean isStartedByZentania() {
	    return delegate.isStartedByZentania();
	}

	@Override
	public void makeDialogZentaniaCompatible(Dialog dlg) {
	    delegate.makeDialogZentaniaCompatible(dlg);
	}
	
	@TargetApi(16)
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
	    delegate.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
	    // Passes null options, so both overloads reach the delegate's three-argument method.
	    delegate.startActivityForResult(intent, requestCode, null);
	}
	
	private class ActivityResultForwarder implements ActivityResultListener {
		@Override
		public void onResult(int requestCode, int resultCode, Intent data) {
			ZentaniaTabActivity.this.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Outer.super calls skip this class's overrides. For example, superMoveTaskToBack reaches
	 * TabActivity's moveTaskToBack, not the override that would call the delegate again.
	 */
	private class SuperCallBridge implements ActivityDelegate {
		@Override
		public boolean superMoveTaskToBack(boolean nonRoot) {
		    return ZentaniaTabActivity.super.moveTaskToBack(nonRoot);
		}
		
		@Override
		public void superOnBackPressed() {
			ZentaniaTabActivity.super.onBackPressed();
		}
		
		@Override
		public boolean superOnCreateOptionsMenu(Menu menu) {
			return ZentaniaTabActivity.super.onCreateOptionsMenu(menu);
		}

		@Override
		public void superStartActivityForResult(Intent intent, int requestCode) {
			ZentaniaTabActivity.super.startActivityForResult(intent, requestCode);
		}
		
		@TargetApi(16)
        @Override
		public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
			ZentaniaTabActivity.super.startActivityForResult(intent, requestCode, options);
		}
	}
}
