package com.zentania.sdk;

import android.content.Intent;

interface ActivityResultListener {
	void onResult(int requestCode, int resultCode, Intent data);
}
