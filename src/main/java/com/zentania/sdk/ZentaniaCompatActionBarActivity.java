/*
 * Abstract base activity on the support ActionBarActivity that hands its lifecycle calls, back
 * handling, task moves and result-starting to a ZentaniaActivityDelegate, and answers the
 * ZentaniaHost queries through it. The delegate gets two helpers: SuperCallDelegate, through which
 * it reaches the superclass versions of the overridden methods, and ResultForwarder, through which
 * it delivers results to this activity's onActivityResult.
 */
package com.zentania.sdk;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

abstract class ZentaniaCompatActionBarActivity extends ActionBarActivity
        implements ZentaniaHost
{
    private ZentaniaActivityDelegate delegate;

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        // Every override below dereferences delegate, so it is assigned before super.onCreate;
        // delegate.onCreate runs after the framework setup.
        delegate = new ZentaniaActivityDelegate(this, new SuperCallDelegate(), new ResultForwarder());
        super.onCreate(paramBundle);
        delegate.onCreate(paramBundle);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        delegate.onStart();
    }

    @Override
    public void onBackPressed()
    {
        // The superclass behavior runs only if the delegate calls superOnBackPressed; otherwise
        // the back press is consumed.
        delegate.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(boolean paramBoolean)
    {
        return delegate.moveTaskToBack(paramBoolean);
    }

    @Override
    protected void onDestroy()
    {
        // Delegate cleanup runs before the framework tears the activity down; onRestart below uses
        // the same delegate-first order.
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        delegate.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onRestart()
    {
        delegate.onRestart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent paramIntent)
    {
        super.onNewIntent(paramIntent);
        delegate.onNewIntent(paramIntent);
    }

    @Override
    public long getZentaniaAppId()
    {
        return delegate.getZentaniaAppId();
    }

    @Override
    public boolean isStartedByZentania()
    {
        return delegate.isStartedByZentania();
    }

    @Override
    public void makeDialogZentaniaCompatible(Dialog paramDialog)
    {
        delegate.makeDialogZentaniaCompatible(paramDialog);
    }

    @Override
    @TargetApi(16)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        delegate.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        // The two-argument overload passes null options, so both forms reach the delegate through
        // one entry point.
        delegate.startActivityForResult(intent, requestCode, null);
    }

    /**
     * Outer.super calls in this inner class reach ActionBarActivity's implementations directly.
     * Calling this activity's own overrides instead would route back into the delegate and
     * recurse.
     */
    private class SuperCallDelegate implements ActivityDelegate
    {
        @Override
        public boolean superOnCreateOptionsMenu(Menu paramMenu)
        {
            return ZentaniaCompatActionBarActivity.super.onCreateOptionsMenu(paramMenu);
        }

        @Override
        public void superOnBackPressed()
        {
            ZentaniaCompatActionBarActivity.super.onBackPressed();
        }

        @Override
        public boolean superMoveTaskToBack(boolean paramBoolean)
        {
            return ZentaniaCompatActionBarActivity.super.moveTaskToBack(paramBoolean);
        }

        @Override
        public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options)
        {
            ZentaniaCompatActionBarActivity.super.startActivityForResult(intent, requestCode, options);
        }

        @Override
        public void superStartActivityForResult(Intent intent, int requestCode)
        {
            ZentaniaCompatActionBarActivity.super.startActivityForResult(intent, requestCode);
        }
    }

    private class ResultForwarder
            implements ActivityResultListener
    {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data)
        {
            // Calls onActivityResult on this activity, so subclasses that override it receive the
            // results the delegate passes on.
            ZentaniaCompatActionBarActivity.this.onActivityResult(requestCode, resultCode, data);
        }
    } // ResultForwarder
} // ZentaniaCompatActionBarActivity
