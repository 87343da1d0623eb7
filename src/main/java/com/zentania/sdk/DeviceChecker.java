package com.zentania.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;

// Whether this device and app can show mini apps over other windows.
class DeviceChecker {

    static boolean meetsRequirements(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.SYSTEM_ALERT_WINDOW);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static boolean meetsAlternateRequirements(Context context) {
        return Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(context);
    }
}
