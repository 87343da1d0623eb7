package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

// Which mini apps wait for their context, and the events that hand them to ZentaniaContextService.
class MiniAppVisibility {

    static boolean isContextAware(NotificationEntry entry) {
        return !entry.app.unfiltered && entry.app.filter != null;
    }

    static boolean isReportable(NotificationEntry entry) {
        return entry != null && isContextAware(entry);
    }

    // context-aware apps are shown by the context service when their context comes up
    static boolean shouldShow(Context context, NotificationEntry entry) {
        return !isContextAware(entry);
    }

    static void sendEvent(Context context, int code) {
        sendEventWithData(context, code, new Bundle());
    }

    static void sendEventWithData(Context context, int code, Bundle data) {
        data.putInt("com.zentania.sdk.p42", code);
        context.startService(new Intent(context, ZentaniaContextService.class).putExtras(data));
    }
}
