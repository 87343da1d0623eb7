package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;

class ZentaniaFilteredMiniApp extends ZentaniaMiniApp {
    public ZentaniaFilteredMiniApp(Context ctx, String activityClassName) {
        super(ctx, activityClassName, 4);
        unfiltered = false;
    }

    public ZentaniaFilteredMiniApp(Context context, Class<?> activityCls) {
        super(context, activityCls, 4);
        unfiltered = false;
    }

    public ZentaniaFilteredMiniApp(Context context, Intent intent) {
        super(context, intent, 4);
        unfiltered = false;
    }

    ZentaniaFilteredMiniApp() {
    }

    ZentaniaFilteredMiniApp(ZentaniaMiniApp app) {
        super(app);
    }

    public void setFilter(UrlFilterList filter) {
        this.filter = filter;
    }

    public boolean hasFilterEntries() {
        return filter != null && filter.items != null && !filter.items.isEmpty();
    }
}
