package com.zentania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    interface ByName { View find(String name); }

    // every view of the layout that has an id is found again by the name that id was made for
    private int checkNames(View view, ByName layout) {
        int count = 0;
        if (view.getId() != View.NO_ID) {
            String name = null;
            for (Map.Entry<String, Integer> e : ResourceIds.ids.entrySet()) {
                if (e.getValue() == view.getId()) {
                    name = e.getKey();
                }
            }
            assertSame(view, layout.find(name));
            count++;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += checkNames(((ViewGroup) view).getChildAt(i), layout);
        }
        return count;
    }

    @Test
    public void everyNamedViewOfTheFourLayoutsIsFoundByItsName() {
        final SidebarLayout side = new SidebarLayout(app, new FrameLayout(app));
        final ZentaniaItemView item = new ZentaniaItemView(app, new ListView(app));
        final SearchBarLayout bar = new SearchBarLayout(app, null);
        final SettingsMenuView menu = new SettingsMenuView(app, null);
        assertEquals(19, checkNames(side, new ByName() { public View find(String n) { return side.findViewByName(n); } }));
        assertEquals(6, checkNames(item, new ByName() { public View find(String n) { return item.findViewByName(n); } }));
        assertEquals(11, checkNames(bar, new ByName() { public View find(String n) { return bar.findViewByName(n); } }));
        assertEquals(15, checkNames(menu, new ByName() { public View find(String n) { return menu.findViewByKey(n); } }));
        assertTrue(side.getLayoutParams() instanceof FrameLayout.LayoutParams);
        assertTrue(item.getLayoutParams() instanceof AbsListView.LayoutParams);
        assertEquals(side.findViewByName("zentania_title").getId(), item.findViewByName("zentania_title").getId());
    }

    private static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void countBadgeDrawsItsCountWhenVisible() {
        CountBadge badge = new CountBadge(app);
        badge.setCount(7);
        assertEquals(0, drawn(badge).getTextHistoryCount());
        badge.setVisible(true);
        ShadowCanvas canvas = drawn(badge);
        assertEquals("7", canvas.getDrawnTextEvent(0).text);
        assertEquals(2, canvas.getCirclePaintHistoryCount());
        badge.setEnabled(false);
        assertEquals(80, drawn(badge).getDrawnTextEvent(0).paint.getAlpha());
    }

    @Test
    public void toggleSwitchFlipsDrawsItsStateAndCallsItsListener() {
        final ToggleSwitch toggle = new ToggleSwitch(app);
        toggle.layout(0, 0, 80, 35);
        final List<Boolean> heard = new ArrayList<Boolean>();
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { heard.add(toggle.isChecked()); }
        });
        assertEquals("OFF", drawn(toggle).getDrawnTextEvent(0).text);
        toggle.performClick();
        toggle.performClick();
        toggle.performClick();
        assertEquals("[true, false, true]", heard.toString());
        assertEquals("ON", drawn(toggle).getDrawnTextEvent(0).text);
    }

    private static boolean touch(View view, int action, float x) {
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    @Test
    public void stateDrawableLayoutShowsPressReleasesWhenDraggedOffAndFadesWhenDisabled() {
        FrameLayout parent = new FrameLayout(app);
        View plain = new View(app);
        plain.setBackgroundColor(Color.BLUE);
        parent.addView(plain);
        StateDrawableLayout button = new StateDrawableLayout(plain, app);
        assertSame(button, parent.getChildAt(0));
        button.layout(0, 0, 40, 40);
        button.setForegroundPicture(new Picture());
        final List<String> heard = new ArrayList<String>();
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { heard.add("click"); }
        });

        assertTrue(touch(button, MotionEvent.ACTION_DOWN, 5));
        assertEquals(0xffdddddd, ((ColorDrawable) button.getBackground()).getColor());
        touch(button, MotionEvent.ACTION_UP, 5);
        assertEquals(Color.BLUE, ((ColorDrawable) button.getBackground()).getColor());
        touch(button, MotionEvent.ACTION_DOWN, 5);
        touch(button, MotionEvent.ACTION_MOVE, 90);
        assertEquals(Color.BLUE, ((ColorDrawable) button.getBackground()).getColor());
        touch(button, MotionEvent.ACTION_UP, 90);
        assertEquals("[click]", heard.toString());

        button.setEnabled(false);
        assertEquals(80 / 255f, button.getAlpha(), 0.001f);
        assertFalse(touch(button, MotionEvent.ACTION_DOWN, 5));
        assertEquals(Color.BLUE, ((ColorDrawable) button.getBackground()).getColor());
        button.setEnabled(true);
        assertEquals(1f, button.getAlpha(), 0f);
    }

    private static int widthAt(WidthAnimation anim, View view, long time) {
        anim.getTransformation(time, new Transformation());
        return view.getLayoutParams().width;
    }

    @Test
    public void widthAnimationExpandsCollapsesAndResumesFromAPartWidth() {
        View view = new View(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 10));
        WidthAnimation anim = new WidthAnimation(view, 200);
        anim.setDuration(100);
        anim.expand();
        anim.setStartTime(1000);
        assertEquals(150, widthAt(anim, view, 1050)); // decelerating: 1 - 0.5^2
        assertEquals(200, widthAt(anim, view, 1100));

        anim.collapse();
        anim.setStartTime(2000);
        assertEquals(0, widthAt(anim, view, 2100));

        view.getLayoutParams().width = 100;
        anim.expand();
        anim.setStartTime(3000);
        assertEquals(150, widthAt(anim, view, 3000)); // halfway already done

        ZentaniaAlphaAnimation fade = new ZentaniaAlphaAnimation(1f, 0f);
        fade.setDuration(100);
        fade.setStartTime(0);
        fade.getTransformation(50, new Transformation());
        assertEquals(0.5f, fade.getLastAlpha(), 0.001f);
        fade.setFromAlpha(fade.getLastAlpha());
        fade.setStartTime(0);
        fade.getTransformation(50, new Transformation());
        assertEquals(0.25f, fade.getLastAlpha(), 0.001f);
    }
}
