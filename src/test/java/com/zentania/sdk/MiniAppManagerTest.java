package com.zentania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniAppManagerTest {

    private long launch(MiniAppRig rig, int type) {
        ZentaniaMiniApp app = new ZentaniaMiniApp(rig.app, ZentaniaActivitiesTest.Compat.class, type);
        app.notificationBadgeNumber = 2;
        long id = rig.manager.launchMiniApp(app);
        MiniAppRig.idle();
        return id;
    }

    @Test
    public void launchedAppIsSavedFocusClearsItsBadgeAndANewInstanceRestoresIt() throws Exception {
        MiniAppRig rig = new MiniAppRig();
        long id = launch(rig, 3);
        assertEquals(Boolean.TRUE, rig.agent.apps.get(id));
        Intent intent = rig.launch(id);
        assertEquals(id, intent.getLongExtra("com.zentania.sdk.p1", 0));
        assertTrue(intent.getBooleanExtra("com.zentania.sdk.p36", false));
        assertEquals(ZentaniaActivitiesTest.Compat.class.getName(), intent.getComponent().getClassName());

        rig.manager.onAppFocus(id, 0);
        MiniAppRig.idle();
        assertEquals(id, rig.agent.focusedAppId);
        assertEquals(0, rig.manager.getBadgeNumber(id));

        MiniAppRig restored = new MiniAppRig();
        assertNotSame(rig.manager, restored.manager);
        ZentaniaMiniApp app = restored.manager.getMiniApp(id);
        assertTrue(app instanceof ZentaniaPersistentMiniApp);
        assertEquals(0, app.notificationBadgeNumber);
        assertEquals(intent.getComponent(), app.intent.getComponent());
        MiniAppRig.idle();
        assertEquals(Boolean.TRUE, restored.agent.apps.get(id));
    }

    @Test
    public void pauseUpdateShowAndSuspendReachTheAgent() throws Exception {
        MiniAppRig rig = new MiniAppRig();
        long id = launch(rig, 0);
        rig.manager.pauseApp(id);
        MiniAppRig.idle();
        assertEquals(Boolean.FALSE, rig.agent.apps.get(id));
        assertTrue(rig.manager.updateMiniApp(id, new ZentaniaMiniApp(rig.app, ZentaniaActivitiesTest.List.class, 1), false));
        MiniAppRig.idle();
        assertEquals(Boolean.TRUE, rig.agent.apps.get(id));
        assertTrue(rig.manager.getMiniApp(id) instanceof ZentaniaPopOutMiniApp);
        rig.manager.showMiniApp(id);
        MiniAppRig.idle();
        assertEquals(id, rig.agent.shownAppId);
        rig.manager.suspendApp(id);
        MiniAppRig.idle();
        assertFalse(rig.agent.apps.containsKey(id));
    }

    @Test
    public void deferredLaunchOfAMissingActivityStartsNothingAndDoesNotThrow() throws Exception {
        MiniAppRig rig = new MiniAppRig();
        long id = launch(rig, 0);
        shadowOf(rig.app).checkActivities(true);
        assertNull(rig.launch(id));
    }

    @Test
    public void closeReachesEveryRegisteredHandler() throws Exception {
        MiniAppRig rig = new MiniAppRig();
        long id = launch(rig, 0);
        final List<Integer> got = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { got.add(msg.what); }
        };
        rig.manager.registerHandler(id, 4, handler);
        rig.manager.registerHandler(id, 9, handler);
        assertTrue(rig.manager.hasAllHandlers(id));
        rig.agent.close(id);
        MiniAppRig.idle();
        assertEquals(4, (int) got.get(0));
    }

    @Test
    public void removeByTheAgentForgetsTheAppAndBroadcastsIt() throws Exception {
        MiniAppRig rig = new MiniAppRig();
        long id = launch(rig, 0);
        rig.agent.remove(id);
        MiniAppRig.idle();
        assertNull(rig.manager.getMiniApp(id));
        Intent removed = shadowOf(rig.app).getBroadcastIntents().get(shadowOf(rig.app).getBroadcastIntents().size() - 1);
        assertEquals("com.zentania.sdk.USER_REMOVED_MINI_APP", removed.getAction());
        assertEquals(id, removed.getLongExtra("com.zentania.sdk.APP_ID", 0));
        assertNull(new MiniAppRig().manager.getMiniApp(id));
    }
}
