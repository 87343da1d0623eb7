package com.zentania.sdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class AnimatedSurfaceTest {

    @Test
    public void renderThreadDrawsAControllersFadeFrameByFrameAndReportsItOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Object> heard = new Vector<Object>();
        ZentaniaAnimatedSurfaceView surface = new ZentaniaAnimatedSurfaceView(app, heard::add);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        ReflectionHelpers.setField(surface, "surfaceHolder", new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override public Canvas lockCanvas() { return canvas; }
        });
        List<Integer> alphas = new Vector<Integer>();
        MotionController mc = new MotionController(app, surface.handler) {
            @Override void onDraw(Canvas c) { alphas.add(alpha); }
        };
        mc.setListener((MotionController.Listener) Proxy.newProxyInstance(MotionController.class.getClassLoader(),
                new Class<?>[] {MotionController.Listener.class}, (p, m, a) -> {
                    heard.add(m.getName());
                    return null;
                }));
        surface.controllerList.add(mc);
        surface.controllers = surface.controllerList.toArray(new MotionController[0]);

        surface.view.layout(0, 0, 100, 100);
        mc.fadeTo(0, 500, new AnimationCallback(surface.handler) {
            @Override void onComplete(boolean cancel) { heard.add("complete " + cancel); }
        });
        for (long end = System.currentTimeMillis() + 5000; !heard.contains("onIdle") && System.currentTimeMillis() < end; ) {
            MiniAppRig.idle();
            Thread.sleep(5);
        }
        List<Integer> fade = new ArrayList<Integer>(alphas);
        mc.setAlpha(255);
        MiniAppRig.idle();
        surface.release();

        assertEquals("[true, onStartAt, complete false, onEndAt, onIdle, false]", heard.toString());
        assertEquals(255, (int) fade.get(0));
        assertEquals(0, (int) fade.get(fade.size() - 1));
        int between = 0;
        for (int i = 1; i < fade.size(); i++) {
            assertTrue(fade.toString(), fade.get(i) <= fade.get(i - 1));
            between += fade.get(i) > 0 && fade.get(i) < 255 ? 1 : 0;
        }
        assertTrue(fade.toString(), between >= 2);
    }

    @Test
    public void tweenEndsOnTimeAfterADelayForgetsItsFinishedCallbackAndResumesFromWhereItWasReset() throws Exception {
        MotionCallbacks quiet = new MotionCallbacks(new MainThreadScheduler()) {
            @Override protected void onStart(float startValue, float endValue, int id) { }
            @Override protected void onBegin(float startValue, float endValue, int id) { }
            @Override protected void onFinish(float startValue, float endValue, int id) { }
            @Override protected void onStop(float startValue, float endValue, int id) { }
        };
        List<String> told = new Vector<String>();
        Tween delayed = new Tween(x -> x, 0, quiet).setStartValue(0).setEndValue(100);
        delayed.startAnimation(100, 300, new AnimationCallback(new MainThreadScheduler()) {
            @Override void onComplete(boolean cancel) { told.add("complete " + cancel); }
            @Override void onCancelled() { told.add("cancelled"); }
        });
        Thread.sleep(450);
        delayed.update();
        assertEquals(100f, delayed.currentValue, 0f);
        delayed.start(100);
        MiniAppRig.idle();
        assertEquals("[complete false]", told.toString());

        Tween halfway = new Tween(x -> 0.5f, 0, quiet).setStartValue(0).setEndValue(100).setRestoreOnReset(true);
        halfway.start(10000).update();
        halfway.reset().start(10000).update();
        assertEquals(75f, halfway.currentValue, 0f);
    }
}
