package com.zentania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static Hit check(Object sent, String type, String category, String action, String label) {
        Hit hit = (Hit) sent;
        assertArrayEquals(new Object[] {type, category, action, label}, new Object[] {hit.hitType, hit.category, hit.action, hit.label});
        assertTrue(hit.appName.endsWith("(" + RuntimeEnvironment.getApplication().getPackageName() + ")"));
        assertNotNull(hit.appVersion);
        assertNotNull(hit.sdkVersion);
        assertNotNull(hit.orientation);
        assertTrue(hit.timestamp > 0);
        return hit;
    }

    @Test
    public void eventsViewsExceptionsAndHeartbeatsReachTheSenderAndTheFirstTimeEventOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyticsTracker tracker = new AnalyticsTracker(app, true);
        Field f = AnalyticsTracker.class.getDeclaredField("sender");
        f.setAccessible(true);
        List<Object> sent = ((EventSender) f.get(tracker)).sent;

        tracker.sendLabeledEventWithFlag("Search", "Search", "Keyboard", true);
        tracker.sendLabeledEventWithFlag("Search", "Search", "Header Button", true);
        tracker.sendAppView("Search Screen");
        tracker.sendException(new IllegalStateException("gone"), true);
        tracker.startSession(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(6, sent.size());
        check(sent.get(0), "event", "Search", "Search", "Keyboard");
        check(sent.get(1), "event", "First", "First Search", "Keyboard");
        check(sent.get(2), "event", "Search", "Search", "Header Button");
        assertEquals("Search Screen", check(sent.get(3), "appview", null, null, null).screenName);
        Hit ex = check(sent.get(4), "exception", null, null, null);
        assertTrue(ex.fatal);
        assertTrue(ex.description.startsWith("java.lang.IllegalStateException: gone at com.zentania.sdk.AnalyticsTest"));
        check(sent.get(5), "event", "Zentania", "Heartbeat", null);
    }
}
