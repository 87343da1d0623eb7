/*
 * Keeps search-bubble settings in a ZentaniaPrefs store behind one shared instance. Each setter
 * writes, commits and then broadcasts the new value, while broadcastAll re-sends the current
 * values, defaults included.
 */
package com.zentania.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

class SearchPrefs {

    /**
     * Returned by getBubbleSize when no size has been stored.
     */
    static final int UNSET = -1;

    private static SearchPrefs instance = null;
    private static final Object lock = new Object();

    private ZentaniaPrefs prefs;

    Context context;

    /**
     * Creates the instance on the first call, under the lock. Later calls return that instance and
     * ignore their context argument.
     */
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

    boolean keepsBubbleInFullScreen() {
        PackageManager manager = context.getPackageManager();
        // The default is true when the device lacks either the app widgets or the USB accessory
        // feature. A stored value overrides it.
        boolean keptByDefault = !manager.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS) ||
                                     !manager.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY);
        return prefs.getBoolean("sprf1", keptByDefault);
    }

    boolean textBalloonsAllowed() {
        return prefs.getBoolean("sprf2", true);
    }

    int getBubbleSize() {
        return prefs.getInt("sprf3", UNSET);
    }

    /**
     * Broadcasting after commit means listeners are notified only once the value is saved.
     */
    void setKeepsBubbleInFullScreen(boolean keeps) {
        prefs.putBoolean("sprf1", keeps);
        prefs.commit();
        prefs.broadcastBoolean(context,"sprf1", keeps);
    }

    void setTextBalloonsAllowed(boolean allowed) {
        prefs.putBoolean("sprf2", allowed);
        prefs.commit();
        prefs.broadcastBoolean(context, "sprf2", allowed);
    }

    void setBubbleSize(int size) {
        prefs.putInt("sprf3", size);
        prefs.commit();
        prefs.broadcastInt(context,"sprf3", size);
    }

    void broadcastAll() {
        prefs.broadcastBoolean(context, "sprf1", keepsBubbleInFullScreen());
        prefs.broadcastInt(context,"sprf3", getBubbleSize());
        prefs.broadcastBoolean(context, "sprf2", textBalloonsAllowed());
    }

    String getVersion() {
        return "0.9.8.637";
    }
}
