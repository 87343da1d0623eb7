package com.zentania.sdk;

import android.content.Context;
import android.widget.FrameLayout;

// A screen of the UI agent; Back goes to it first.
class BaseSettingsView extends FrameLayout {

    BaseSettingsView(Context context) {
        super(context);
    }

    public boolean handleBackPressed() {
        return false;
    }
}
