package com.zentania.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

class SearchPrefs {

    static final int UNSET = -1;

    private static SearchPrefs instance = null;
    private static final Object lock = new Object();

    private ZentaniaPrefs prefs;

    Context context;

    static SearchPrefs getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new SearchPrefs(context);
            }
        }
        return instance;
    }


    private SearchPrefs(Context context) {
        this.context = context;
        prefs = new ZentaniaPrefs("sprf", this.context);
    }

    boolean needsFeatureSetup() {
        PackageManager manager = context.getPackageManager();
        boolean featureSetupNeeded = !manager.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS) ||
                                     !manager.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY);
        return prefs.getBoolean("sprf1", featureSetupNeeded);
    }

    boolean isSecondFlagSet() {
        return prefs.getBoolean("sprf2", true);
    }

    int getStoredInt() {
        return prefs.getInt("sprf3", UNSET);
    }

    void setFirstFlag(boolean needed) {
        prefs.putBoolean("sprf1", needed);
        prefs.commit();
        prefs.broadcastBoolean(context,"sprf1", needed);
    }

    void setSecondFlag(boolean flag) {
        prefs.putBoolean("sprf2", flag);
        prefs.commit();
        prefs.broadcastBoolean(context, "sprf2", flag);
    }

    void setStoredInt(int aNewInt) {
        prefs.putInt("sprf3", aNewInt);
        prefs.commit();
        prefs.broadcastInt(context,"sprf3", aNewInt);
    }

    void saveAll() {
        prefs.broadcastBoolean(context, "sprf1", needsFeatureSetup());
        prefs.broadcastInt(context,"sprf3", getStoredInt());
        prefs.broadcastBoolean(context, "sprf2", isSecondFlagSet());
    }

    String getVersion() {
        return "0.9.8.637";
    }
}
