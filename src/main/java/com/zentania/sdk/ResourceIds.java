package com.zentania.sdk;

import android.view.View;

import java.util.Hashtable;

// Stable generated view ids, found again by name.
class ResourceIds {

    static final Hashtable<String, Integer> ids = new Hashtable<String, Integer>();

    static synchronized int getId(String name) {
        Integer id = ids.get(name);
        if (id == null) {
            id = View.generateViewId();
            ids.put(name, id);
        }
        return id;
    }
}
