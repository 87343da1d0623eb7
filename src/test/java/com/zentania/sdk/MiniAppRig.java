package com.zentania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

// A fresh MiniAppManager bound to the UI agent stand-in; checks job 11 on one base.
class MiniAppRig {
    static int result;

    final Application app = RuntimeEnvironment.getApplication();
    final ZentaniaUIService agent = Robolectric.setupService(ZentaniaUIService.class);
    final MiniAppManager manager;

    MiniAppRig() throws Exception {
        for (Class<?> c : new Class<?>[] {MiniAppManager.class, EventBridge.class, ReportStore.class, AnalyticsTracker.class}) {
            Field f = c.getDeclaredField(c == AnalyticsTracker.class ? "INSTANCE" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), ZentaniaUIService.class.getName()), agent.onBind(null));
        manager = MiniAppManager.getInstanceDefault(app);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // launched by the agent, the app's intent waits for a window manager
    Intent launch(long id) {
        agent.launch(id);
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        manager.attachWindowManager((WindowManager) app.getSystemService(Application.WINDOW_SERVICE));
        return shadowOf(app).getNextStartedActivity();
    }

    void checkBase(Class<? extends Activity> cls) {
        long id = manager.launchMiniApp(new ZentaniaMiniApp(app, cls, 0));
        idle();
        assertEquals(Boolean.TRUE, agent.apps.get(id));
        Activity activity = Robolectric.buildActivity(cls, launch(id)).setup().get();
        idle();
        ZentaniaHost host = (ZentaniaHost) activity;
        assertTrue(host.isStartedByZentania());
        assertEquals(id, host.getZentaniaAppId());
        assertEquals(id, agent.focusedAppId);

        activity.startActivityForResult(new Intent(app, cls), 7);
        result = 0;
        manager.deliverActivityResult(id, 7, Activity.RESULT_OK, null);
        assertEquals(7, result);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Activity plain = Robolectric.buildActivity(cls).setup().get();
        assertFalse(((ZentaniaHost) plain).isStartedByZentania());
        plain.onBackPressed();
        assertTrue(plain.isFinishing());
    }
}
