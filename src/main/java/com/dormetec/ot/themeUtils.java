package com.dormetec.ot;

import android.app.Activity;
import android.content.Intent;

public class themeUtils {

    public static void changeToTheme(Activity activity, int theme) {
        activity.startActivity(new Intent(activity, activity.getClass()));
    }
}
