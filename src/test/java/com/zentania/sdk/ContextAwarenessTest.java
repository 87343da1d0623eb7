package com.zentania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ContextAwarenessTest {

    private long launch(MiniAppRig rig, FilterList list) {
        ZentaniaFilteredMiniApp app = new ZentaniaFilteredMiniApp(rig.app, ZentaniaActivitiesTest.Compat.class);
        app.filter = list;
        list.addFilter("com.maps");
        long id = rig.manager.launchMiniApp(app);
        MiniAppRig.idle();
        assertNull(rig.agent.apps.get(id));
        return id;
    }

    private void foreground(MiniAppRig rig, String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) rig.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void startContextService(MiniAppRig rig) {
        ZentaniaContextService service = Robolectric.setupService(ZentaniaContextService.class);
        for (Intent sent; (sent = shadowOf(rig.app).getNextStartedService()) != null; ) {
            if (sent.getComponent().getClassName().equals(ZentaniaContextService.class.getName())) {
                service.onStartCommand(sent, 0, 1);
            }
        }
    }

    @Test
    public void allowListedAppShowsForItsPackageAndBlockListedOneForAnother() throws Exception {
        MiniAppRig rig = new MiniAppRig();
        long allowed = launch(rig, new ZentaniaApplicationFilterList.WhiteList());
        long blocked = launch(rig, new ZentaniaApplicationFilterList.BlackList());
        startContextService(rig);
        foreground(rig, "com.maps");
        assertEquals(Boolean.TRUE, rig.agent.apps.get(allowed));
        assertNull(rig.agent.apps.get(blocked));
        foreground(rig, "com.mail");
        assertEquals(Boolean.FALSE, rig.agent.apps.get(allowed));
        assertEquals(Boolean.TRUE, rig.agent.apps.get(blocked));
        assertEquals("com.mail", rig.manager.getMiniApp(blocked).intent.getStringExtra("com.zentania.sdk.contextPackage"));
    }

    @Test
    public void pollingGoesOnAfterAPassThatFailed() throws Exception {
        MiniAppRig rig = new MiniAppRig();
        long allowed = launch(rig, new ZentaniaApplicationFilterList.WhiteList());
        startContextService(rig);
        ParameterizedRunnable sink = rig.manager.getBroker().contextEnteredSink;
        rig.manager.getBroker().setContextEnteredSink(new ParameterizedRunnable() {
            boolean failed;
            @Override public void run() {
                if (!failed) {
                    failed = true;
                    throw new IllegalStateException("first pass fails");
                }
                sink.runWithArgs(args);
            }
        });
        foreground(rig, "com.maps");
        assertNull(rig.agent.apps.get(allowed));
        foreground(rig, "com.mail");
        foreground(rig, "com.maps");
        assertEquals(Boolean.TRUE, rig.agent.apps.get(allowed));
    }
}
