/*
 * A FragmentActivity base that forwards lifecycle callbacks, back presses, moveTaskToBack and both
 * startActivityForResult overloads to a ZentaniaActivityDelegate. The delegate calls back through
 * SuperCaller to run FragmentActivity's own code, and through ResultForwarder to feed results into
 * onActivityResult.
 */
package com.zentania.sdk;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

abstract class ZentaniaFragmentActivity extends FragmentActivity implements ZentaniaHost {
    /**
     * Assigned in onCreate; the overrides below assume that onCreate has already run.
     */
    private ZentaniaActivityDelegate core;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, and told of the creation only once FragmentActivity's
        // setup is done.
        core = new ZentaniaActivityDelegate(this, new SuperCaller(), new ResultForwarder());
        super.onCreate(savedInstanceState);
        core.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        core.onStart();
    }

    @Override
    public void onBackPressed() {
        // The framework's back handling runs only if the delegate calls superOnBackPressed.
        core.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return core.moveTaskToBack(nonRoot);
    }

    @Override
    protected void onDestroy() {
        // Delegate first, framework second, unlike onStart, onResume, onPause and onStop, which
        // call super first.
        core.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        core.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        core.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        core.onResume();
    }

    @Override
    protected void onRestart() {
        // The delegate runs ahead of super, as in onDestroy.
        core.onRestart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        core.onNewIntent(intent);
    }

    @Override
    public long getZentaniaAppId() {
        return core.getZentaniaAppId();
    }

    @Override
    public boolean isStartedByZentania() {
        return core.isStartedByZentania();
    }

    @Override
    public void makeDialogZentaniaCompatible(Dialog dlg) {
        core.makeDialogZentaniaCompatible(dlg);
    }

    /**
     * These methods are overridden to forward to the delegate, so calling them plainly from the
     * delegate would recurse. The qualified super calls bypass the overrides.
     */
    private class SuperCaller implements ActivityDelegate {
        @Override
        public boolean superMoveTaskToBack(boolean nonRoot) {
            return ZentaniaFragmentActivity.super.moveTaskToBack(nonRoot);
        }

        @Override
        public void superOnBackPressed() {
            ZentaniaFragmentActivity.super.onBackPressed();
        }

        @Override
        public boolean superOnCreateOptionsMenu(Menu menu) {
            return ZentaniaFragmentActivity.super.onCreateOptionsMenu(menu);
        }

        @Override
        public void superStartActivityForResult(Intent intent, int requestCode) {
            ZentaniaFragmentActivity.super.startActivityForResult(intent, requestCode);
        }

        @Override
        public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
            ZentaniaFragmentActivity.super.startActivityForResult(intent, requestCode, options);
        }
    }

    /**
     * Passes results from the delegate on to this activity's onActivityResult.
     */
    private class ResultForwarder implements ActivityResultListener {

        @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
            onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The annotation marks the API 16 level at which this overload exists.
     */
    @TargetApi(16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        core.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Sends null options, so that both overloads share one path into the delegate.
        core.startActivityForResult(intent, requestCode, null);
    }
}
