package com.zentania.sdk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    static View find(View root, String name) {
        return root.findViewById(ResourceIds.getId(name));
    }

    @Test
    public void togglesAndBubbleSizeAreSavedBroadcastAndShownByANewScreen() {
        ReflectionHelpers.setStaticField(SearchPrefs.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Intent> told = new ArrayList<Intent>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { told.add(i); }
        }, new IntentFilter("com.zentania.sdk.sprf"));
        AnalyticsTracker tracker = new AnalyticsTracker(activity, true);
        SettingsController screen = new SettingsController(activity, tracker);
        activity.setContentView(screen);
        assertEquals(View.GONE, find(screen, "rowHideBalloon").getVisibility());

        ToggleSwitch full = (ToggleSwitch) find(screen, "tglFullScreen");
        boolean wasFull = full.isChecked();
        full.performClick();
        find(screen, "tglHideBalloon").performClick();
        for (int i = 0; i < 8; i++) {
            find(screen, "rowBubbleSize").performClick(); // 20, 25, 30, 35, 40, wraps to -1, 20, 25
        }
        assertEquals("Small", ((TextView) find(screen, "txtBblSize")).getText().toString());
        SharedPreferences store = activity.getSharedPreferences("sprf", 0);
        assertFalse(store.contains("sprf3"));
        ((ViewGroup) screen.getParent()).removeView(screen);
        MiniAppRig.idle();

        assertEquals(!wasFull, store.getBoolean("sprf1", wasFull));
        assertFalse(store.getBoolean("sprf2", true));
        assertEquals(25, store.getInt("sprf3", -1));
        assertEquals(!wasFull, told.get(0).getBooleanExtra("sprf1", wasFull));
        assertFalse(told.get(1).getBooleanExtra("sprf2", true));
        assertEquals(25, told.get(2).getIntExtra("sprf3", -1));

        activity.getSharedPreferences("uprf", 0).edit().putBoolean("uiprf5", true).commit();
        SettingsController again = new SettingsController(activity, tracker);
        activity.setContentView(again);
        assertEquals(!wasFull, ((ToggleSwitch) find(again, "tglFullScreen")).isChecked());
        assertFalse(((ToggleSwitch) find(again, "tglHideBalloon")).isChecked());
        assertEquals("Small", ((TextView) find(again, "txtBblSize")).getText().toString());
        assertEquals(View.VISIBLE, find(again, "rowHideBalloon").getVisibility());
    }
}
