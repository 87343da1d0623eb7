package com.zentania.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;

// Matches an entry's allow / block list against the foreground and tells MiniAppManager through EventBridge.
class EntryNotifier {

    private static final HashSet<Long> notified = new HashSet<Long>();

    static boolean isValid(NotificationEntry entry) {
        return entry != null && entry.app != null && entry.app.filter != null;
    }

    static void update(Context context, NotificationEntry entry) {
        entry.filters = entry.app.filter.items == null ? new ArrayList<String>() : new ArrayList<String>(entry.app.filter.items);
    }

    static boolean matches(Context context, NotificationEntry entry, String pkg, String browserPackage) {
        switch (entry.app.filter.listType) {
        case 1:
            return entry.filters.contains(pkg);
        case 2:
            return !entry.filters.contains(pkg);
        case 3:
            return pkg.equals(browserPackage) && urlListed(context, entry);
        case 4:
            return !(pkg.equals(browserPackage) && urlListed(context, entry));
        default:
            return true;
        }
    }

    private static boolean urlListed(Context context, NotificationEntry entry) {
        String url = ZentaniaUtils.getBrowserUrl(context);
        for (String item : entry.filters) {
            if (url != null && url.contains(item)) {
                return true;
            }
        }
        return false;
    }

    static void notifyEntry(Context context, long appId, String packageName, String browserPackage) {
        synchronized (notified) {
            notified.add(appId);
        }
        EventBridge.getInstance(context).onContextEntered(appId, packageName, browserPackage);
    }

    static void notifyRemoved(Context context, long appId) {
        synchronized (notified) {
            notified.remove(appId);
        }
        EventBridge.getInstance(context).onContextLeft(appId);
    }

    static void dismissAll(Context context) {
        ArrayList<Long> ids;
        synchronized (notified) {
            ids = new ArrayList<Long>(notified);
        }
        for (long appId : ids) {
            notifyRemoved(context, appId);
        }
    }
}
