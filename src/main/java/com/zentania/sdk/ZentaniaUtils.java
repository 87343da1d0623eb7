package com.zentania.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class ZentaniaUtils {

    private static final String AGENT_PREFS = "ZentaniaAgent";

    static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    static String describe(Throwable e) {
        StackTraceElement[] trace = e.getStackTrace();
        return e + (trace.length > 0 ? " at " + trace[0] : "");
    }

    static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static int applyAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    static Bundle toBundle(NotificationEntry entry) {
        Bundle bundle = new Bundle();
        bundle.putLong("com.zentania.sdk.p1", entry.appId);
        if (entry.app.filter != null) {
            bundle.putInt("com.zentania.sdk.p16", entry.app.filter.listType);
            bundle.putStringArrayList("com.zentania.sdk.p17", entry.app.filter.items);
        }
        return bundle;
    }


    private static SharedPreferences agentPrefs(Context context) {
        return context.getSharedPreferences(AGENT_PREFS, Context.MODE_PRIVATE);
    }

    static String getUiAgentPackage(Context context) {
        return agentPrefs(context).getString("uiAgentPackage", context.getPackageName());
    }

    static void setUiAgentPackage(Context context, String pkg, boolean commit) {
        SharedPreferences.Editor editor = agentPrefs(context).edit().putString("uiAgentPackage", pkg);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    // the host app itself carries the agent when no other one answers
    static String getFallbackAgentPackage(Context context) {
        return context.getPackageName();
    }

    static String getUiServiceAction(Context context) {
        return "com.zentania.sdk." + AppConstants.ActionNames.ACTION_BIND_UI;
    }

    static void setExternalAgent(Context context, boolean external) {
        agentPrefs(context).edit().putBoolean("externalAgent", external).commit();
    }

    static boolean isExternalAgent(Context context) {
        return agentPrefs(context).getBoolean("externalAgent", false);
    }

    static void reportStatus(Context context, String status) {
        ErrorReporter.logMessage(context, "Status", status);
    }

    static boolean canLaunchMiniApps(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard == null || !keyguard.isKeyguardLocked();
    }


    static int getPackageVersion(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static String getProcessName() {
        return Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
    }

    @SuppressWarnings("deprecation")
    static ComponentName getTopActivity(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    // the package that opens web links: the browser whose pages URL lists are matched against
    static String getBrowserPackage(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    static String getBrowserUrl(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AppConstants.BOOKMARKS_URI, new String[] {"url"}, null, null, "date DESC");
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // the host's own activities: the mini apps on top are no change of context
    static ArrayList<String> getIgnoredActivities(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    names.add(activity.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return names;
    }

    static String getString(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    static String getStringOrDefault(String name, String fallback, Context context) {
        String value = getString(name, context);
        return value == null ? fallback : value;
    }

    static Method getMethod(Class<?> cls, String name) throws NoSuchMethodException {
        return cls.getMethod(name);
    }


    static void moveChildren(ViewGroup from, ViewGroup to) {
        while (from.getChildCount() > 0) {
            View child = from.getChildAt(0);
            from.removeViewAt(0);
            to.addView(child);
        }
    }

    // puts replacement where view stood, with its id, size and padding
    static void replaceView(View view, View replacement) {
        replacement.setId(view.getId());
        replacement.setLayoutParams(view.getLayoutParams());
        replacement.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            parent.removeViewAt(index);
            parent.addView(replacement, index);
        }
    }

    static int contentWidth(View view) {
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    static int contentHeight(View view) {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    static void requestRefresh(View view) {
        view.invalidate();
    }

    // keeps a scrolling parent from taking over a press
    static void resetTouch(View view) {
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    static void showKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // WebViews of API 11-16 flicker when hardware accelerated
    static void applyWebViewWorkaround(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    static Bitmap loadBitmap(String path, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null || width <= 0 || height <= 0 ? bitmap : scaleBitmap(bitmap, width, height);
    }
}
