package com.zentania.sdk;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Device-state lookups and stack-trace checks used when building and filtering reports.
 */
class ExceptionChecks {

    /**
     * @return 1 if a network of the given type is connected; otherwise 2.
     */
    static int getNetworkState(Context pContext, String pPackageName, String pNetworkTypeName) {
        // Stays 2 when the permission is missing, there is no ConnectivityManager, or no connected
        // network matches.
        int ret = 2;

        if (pContext
                .getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, pPackageName)
                == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                for (NetworkInfo info : allNetworkInfo) {
                    // The type name is matched ignoring case, so "wifi" matches "WIFI". The loop
                    // does not stop early; one connected match is enough for 1.
                    if (info.getTypeName().equalsIgnoreCase(pNetworkTypeName)
                            && info.isConnected()) {
                        ret = 1;
                    }
                }
            }
        }

        return ret;
    }

    /**
     *  Convenience method for {@link ExceptionChecks#getNetworkState(Context, String,
     *          String)}.
     *
     *
     * @param pContext
     * @param pPackageName  package name the permission is checked for.
     * @return  1 if WiFi is connected; otherwise 2.
     */
    static int getWifiState(Context pContext, String pPackageName) {
        return ExceptionChecks.getNetworkState(
                pContext,
                pPackageName,
                "WIFI"
        );
    }

    /**
     *  Convenience method for {@link ExceptionChecks#getNetworkState(Context, String,
     *          String)}.
     *
     * @param pContext
     * @param pPackageName  package name the permission is checked for.
     * @return  1 if the mobile network is connected; otherwise 2.
     */
    static int getMobileState(Context pContext, String pPackageName) {
        return ExceptionChecks.getNetworkState(
                pContext,
                pPackageName,
                "MOBILE"
        );
    }

    /**
     *
     * @param pContext
     * @param pPackageName  package name the permission is checked for.
     * @return  1 if GPS is on;
     *          0 if GPS is not on;
     *          2 if the application does not have the necessary
     *              permissions.
     */
    static int getLocationState(Context pContext, String pPackageName) {
        // Stays 2 when ACCESS_FINE_LOCATION is not granted; GPS is then never queried.
        int ret = 2;

        if (pContext
                .getPackageManager()
                .checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pPackageName)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager =
                    (LocationManager)pContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                ret = 1;
            } else {
                ret = 0;
            }
        }

        return ret;
    }

     /**
     *
     * @param pContext  Context
     *
     * @return  String array containing
     *          width, height, rotation (normal, 90, 180, 270), xdpi, and ydpi
     *          of the default display.
     */
    static String[] getDisplayInfo(Context pContext) {
        // Slot order is width, height, rotation, xdpi, ydpi. Callers read these by index.
        String ret[] = {
                        "Not available",
                        "Not available",
                        "Not available",
                        "Not available",
                        "Not available"
                        };

        Display display;
        String retRotation = "";
        DisplayMetrics displayMetrics;
        int screenHeight;
        int screenWidth;
        int screenOrientation;

        WindowManager windowManager = (WindowManager)pContext
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        // getSize exists from API 13 on; older releases fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point displaySize = new Point();
            display.getSize(displaySize);
            screenWidth = displaySize.x;
            screenHeight = displaySize.y;
            screenOrientation = display.getOrientation();
        } else {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
            screenOrientation = display.getRotation();
        }

        // Surface.ROTATION_* values are 0 to 3. The extra cases also accept degree values, so
        // ROTATION_90 and 90 both give "90". Any other value leaves the rotation as "".
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                retRotation = "normal";
                break;
            case Surface.ROTATION_90:
            case 90:
                retRotation = "90";
                break;
            case Surface.ROTATION_180:
            case 180:
                retRotation = "180";
                break;
            case Surface.ROTATION_270:
            case 270:
                retRotation = "270";
                break;
        }

        ret[0] = Integer.toString(screenWidth);
        ret[1] = Integer.toString(screenHeight);
        ret[2] = retRotation;

        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        ret[3] = Float.toString(displayMetrics.xdpi);
        ret[4] = Float.toString(displayMetrics.ydpi);

        return ret;
    }

    /**
     *
     * @param pContext
     * @param pPackageName  package name the permission is checked for.
     * @return  number of running app processes, or "no_permissions".
     */
    static String getRunningTaskCount(Context pContext, String pPackageName) {
        String ret;

        if (pContext
                .getPackageManager()
                .checkPermission(Manifest.permission.GET_TASKS, pPackageName)
                == PackageManager.PERMISSION_GRANTED) {
            ActivityManager activityManager =
                    (ActivityManager)pContext.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningProcessList =
                    activityManager.getRunningAppProcesses();

            // A null list from the ActivityManager is reported as "0".
            if (runningProcessList == null) {
                ret = "0";
            } else {
                ret = String.valueOf(runningProcessList.size());
            }
        } else {
            // Returned as text rather than a count so that a missing permission can be told apart
            // from zero processes.
            ret = "no_permissions";
        }

        return ret;
    }

    /**
     * Truncates string in the case string is over 128 characters.
     *
     * @param pMessage
     * @return
     */
    static String truncate(String pMessage) {
        String ret;

        // Null and empty input both give "".
        if (pMessage != null && pMessage.length() >= 1) {
            ret = pMessage;
            // Strings of up to 128 characters are returned unchanged. Longer ones keep 125
            // characters plus "...", so a 200-character message becomes 128 characters.
            if (pMessage.length() != 128
                    && pMessage.length() > 128) {
                ret = pMessage.substring(0, 125) + "...";
            }
        } else {
            ret = "";
        }

        return ret;
    }

    /**
     * Checks if the thrown exception originated
     * in the SDK
     *
     * @param e
     * @return
     */
    static boolean isFromSdk(Throwable e) {

        boolean ret = false;
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        e.printStackTrace(pw);
        String exceptionMessage = errors.toString();
        pw.close();

        // Matches the package name anywhere in the printed trace, including the message text and
        // any cause frames.
        ret = exceptionMessage.contains("com.zentania.sdk");

        return ret;
    }

    static boolean isWindowTypeError(Throwable pThrowable) {

        String processName = ZentaniaUtils.getProcessName();

        // True only when the process name is unknown or contains ":UIService", and the trace
        // contains the window-type message.
        return (
                (
                        processName == null
                        || processName.contains(":UIService")
                )
                && getStackTraceText(pThrowable).contains(
                "Window type can not be changed after the window is added"
        )
        );
    }

    /**
     * @param pThrowable
     * @return  true if the stacktrace contains "createWindowSurface failed EGL_BAD_ALLOC" AND
     *          the calling process is the UI Service or its name is unknown
     */
    static boolean isEglSurfaceError(Throwable pThrowable) {
        String processName = ZentaniaUtils.getProcessName();

        return (
                (
                        processName == null
                        || processName.contains(":UIService")
                ) && getStackTraceText(pThrowable).contains(
                        "createWindowSurface failed EGL_BAD_ALLOC"
                )
        );
    }

    /**
     * Checks whether the stack trace mentions ZentaniaException.
     *
     * @param pThrowable
     * @return
     */
    static boolean isZentaniaException(Throwable pThrowable) {
        // Matches the simple class name anywhere in the printed trace, including causes. A class
        // whose name contains it also matches.
        return (
                getStackTraceText(
                        pThrowable
                ).contains(
                        ZentaniaException.class.getSimpleName()
                )
        );
    }

    /**
     * Returns the full text printStackTrace writes, including causes and suppressed exceptions.
     */
    private static String getStackTraceText(Throwable pThrowable) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        pThrowable.printStackTrace(pw);
        String exceptionMessage = errors.toString();
        pw.close();
        return exceptionMessage;
    }

    /**
     *  Reads the boolean meta-data <code>com.zentania.sdk.reportZentaniaExceptions</code>
     *  from the application's AndroidManifest.xml.
     *
     * @param pContext
     * @return true to report Zentania crashes; otherwise false.
     */
    static boolean isReportingEnabled(Context pContext) {
        // Stays false when the key is absent, the value is not a boolean, or the lookup throws,
        // for example when the package name is not found.
        boolean reportingEnabled = false;

        try {
            ApplicationInfo applicationInfo = null;
            if (pContext.getPackageManager() != null) {
                applicationInfo = pContext
                        .getPackageManager()
                        .getApplicationInfo(
                                pContext.getPackageName(), PackageManager.GET_META_DATA
                        );
            }

            if (applicationInfo != null && applicationInfo.metaData != null) {
                reportingEnabled = applicationInfo
                        .metaData
                        .getBoolean(
                                "com.zentania.sdk.reportZentaniaExceptions", reportingEnabled
                        );
            }
        } catch (Exception e) {
        }

        return reportingEnabled;
    }
}
