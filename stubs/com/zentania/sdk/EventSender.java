// Stand-in for the client of the outside analytics service that AnalyticsTracker hands its hits to:
// it keeps every hit and raw payload it is handed, in order, instead of sending them.
package com.zentania.sdk;

import android.content.Context;

import java.util.ArrayList;

class EventSender {

    final ArrayList<Object> sent = new ArrayList<Object>();

    EventSender(Context context) {
    }

    synchronized void dispatch(Hit hit) {
        sent.add(hit);
    }

    synchronized void dispatch(String raw) {
        sent.add(raw);
    }
}
