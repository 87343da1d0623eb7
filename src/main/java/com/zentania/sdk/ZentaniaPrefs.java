package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

// A named preference store; broadcasts tell other processes (the UI agent) of a changed value.
class ZentaniaPrefs {

    private final String name;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    ZentaniaPrefs(String name, Context context) {
        this.name = name;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    void commit() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    void broadcastBoolean(Context context, String key, boolean value) {
        context.sendBroadcast(new Intent("com.zentania.sdk." + name).putExtra(key, value));
    }

    void broadcastInt(Context context, String key, int value) {
        context.sendBroadcast(new Intent("com.zentania.sdk." + name).putExtra(key, value));
    }
}
