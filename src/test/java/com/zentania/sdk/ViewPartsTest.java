package com.zentania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class ViewPartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // counts the views with an id, each found again by the name its id was made for
    private int named(View view, Function<String, View> byName) {
        int count = 0;
        for (Map.Entry<String, Integer> e : ResourceIds.ids.entrySet()) {
            if (e.getValue() == view.getId()) {
                assertSame(view, byName.apply(e.getKey()));
                count++;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += named(((ViewGroup) view).getChildAt(i), byName);
        }
        return count;
    }

    @Test
    public void everyNamedViewOfTheFourLayoutsIsFoundByItsName() {
        SidebarLayout side = new SidebarLayout(app, new FrameLayout(app));
        ZentaniaItemView item = new ZentaniaItemView(app, new ListView(app));
        SearchBarLayout bar = new SearchBarLayout(app, null);
        SettingsMenuView menu = new SettingsMenuView(app, null);
        assertEquals(19, named(side, side::findViewByName));
        assertEquals(6, named(item, item::findViewByName));
        assertEquals(11, named(bar, bar::findViewByName));
        assertEquals(15, named(menu, menu::findViewByKey));
        assertTrue(item.getLayoutParams() instanceof AbsListView.LayoutParams);
    }

    private static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void countBadgeDrawsItsCountWhenVisibleFadedWhenDisabled() {
        CountBadge badge = new CountBadge(app);
        badge.setCount(7);
        assertEquals(0, drawn(badge).getTextHistoryCount());
        badge.setVisible(true);
        assertEquals("7", drawn(badge).getDrawnTextEvent(0).text);
        badge.setEnabled(false);
        assertEquals(80, drawn(badge).getDrawnTextEvent(0).paint.getAlpha());
    }

    @Test
    public void toggleSwitchFlipsDrawsItsStateAndCallsItsListener() {
        ToggleSwitch toggle = new ToggleSwitch(app);
        toggle.layout(0, 0, 80, 35);
        List<Boolean> heard = new ArrayList<Boolean>();
        toggle.setOnClickListener(v -> heard.add(toggle.isChecked()));
        assertEquals("OFF", drawn(toggle).getDrawnTextEvent(0).text);
        toggle.performClick();
        assertEquals("ON", drawn(toggle).getDrawnTextEvent(0).text);
        toggle.performClick();
        assertEquals("[true, false]", heard.toString());
    }

    private static int touch(StateDrawableLayout view, int action, float x) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
        return ((ColorDrawable) view.getBackground()).getColor();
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
        List<View> clicked = new ArrayList<View>();
        button.setOnClickListener(clicked::add);

        assertEquals(0xffdddddd, touch(button, MotionEvent.ACTION_DOWN, 5));
        assertEquals(Color.BLUE, touch(button, MotionEvent.ACTION_UP, 5));
        touch(button, MotionEvent.ACTION_DOWN, 5);
        assertEquals(Color.BLUE, touch(button, MotionEvent.ACTION_MOVE, 90));
        touch(button, MotionEvent.ACTION_UP, 90);
        assertEquals(1, clicked.size());

        button.setEnabled(false);
        assertEquals(80 / 255f, button.getAlpha(), 0.001f);
        assertEquals(Color.BLUE, touch(button, MotionEvent.ACTION_DOWN, 5));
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
        assertEquals(150, widthAt(anim, view, 3000)); // half of it already done

        ZentaniaAlphaAnimation fade = new ZentaniaAlphaAnimation(1f, 0f);
        fade.setDuration(100);
        fade.setStartTime(0);
        fade.getTransformation(50, new Transformation());
        fade.setFromAlpha(fade.getLastAlpha());
        fade.setStartTime(0);
        fade.getTransformation(50, new Transformation());
        assertEquals(0.25f, fade.getLastAlpha(), 0.001f);
    }
}
