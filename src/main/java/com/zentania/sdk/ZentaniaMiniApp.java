package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class ZentaniaMiniApp {

    static class Metadata {
        ArrayList<String> categories = new ArrayList<String>();
    }

    long appId;
    int type;
    Intent intent;
    String launchKey;
    int notificationBadgeNumber;
    Metadata metadata = new Metadata();
    FilterList filter;
    boolean unfiltered = true;

    public ZentaniaMiniApp(Context context, String activityClassName, int type) {
        this(context, new Intent().setClassName(context, activityClassName), type);
    }

    public ZentaniaMiniApp(Context context, Class<?> activityCls, int type) {
        this(context, new Intent(context, activityCls), type);
    }

    public ZentaniaMiniApp(Context context, Intent intent, int type) {
        this.intent = intent;
        this.type = type;
        this.launchKey = String.valueOf(intent.getComponent());
    }

    ZentaniaMiniApp() {
    }

    ZentaniaMiniApp(ZentaniaMiniApp app) {
        appId = app.appId;
        type = app.type;
        intent = app.intent == null ? null : new Intent(app.intent);
        launchKey = app.launchKey;
        notificationBadgeNumber = app.notificationBadgeNumber;
        metadata = app.metadata;
        filter = app.filter;
        unfiltered = app.unfiltered;
    }
}
