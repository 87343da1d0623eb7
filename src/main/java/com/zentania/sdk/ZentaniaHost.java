/*
 * Host hooks the SDK uses: launch check, app id, dialog adjustment.
 */
package com.zentania.sdk;

import android.app.Dialog;

interface ZentaniaHost {
	public boolean isStartedByZentania();
	public long getZentaniaAppId();
	public void makeDialogZentaniaCompatible(Dialog d);
}
