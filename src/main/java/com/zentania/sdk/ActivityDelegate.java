package com.zentania.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

interface ActivityDelegate {
	boolean superMoveTaskToBack(boolean nonRoot);
	void superOnBackPressed();
	boolean superOnCreateOptionsMenu(Menu menu);
	void superStartActivityForResult(Intent intent, int requestCode);
	void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options);
}
