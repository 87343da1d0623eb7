package com.zentania.sdk;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

abstract class ZentaniaActivityGroup extends ActivityGroup implements ZentaniaHost {

    private ZentaniaActivityDelegate delegate;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        delegate = new ZentaniaActivityDelegate(this, new SuperCallDelegate(),
                new ActivityResultDelegate());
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
        delegate.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return delegate.moveTaskToBack(nonRoot);
    }

    @Override
    protected void onDestroy() {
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

    @SuppressWarnings("UnusedDeclaration")
    @TargetApi(16)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        delegate.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        delegate.startActivityForResult(intent, requestCode, null);
    }

    private class SuperCallDelegate implements ActivityDelegate {

        @Override
        public boolean superMoveTaskToBack(boolean nonRoot) {
            return ZentaniaActivityGroup.super.moveTaskToBack(nonRoot);
        }

        @Override
        public void superOnBackPressed() {
            ZentaniaActivityGroup.super.onBackPressed();
        }

        @Override
        public boolean superOnCreateOptionsMenu(Menu menu) {
            return ZentaniaActivityGroup.super.onCreateOptionsMenu(menu);
        }

        @Override
        public void superStartActivityForResult(Intent intent, int requestCode) {
            ZentaniaActivityGroup.super.startActivityForResult(intent, requestCode);
        }

        @Override
        public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
            ZentaniaActivityGroup.super.startActivityForResult(intent, requestCode, options);
        }
    }

    private class ActivityResultDelegate implements ActivityResultListener {

        @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
            ZentaniaActivityGroup.this
                    .onActivityResult(requestCode, resultCode, data);
        }

    }
}
