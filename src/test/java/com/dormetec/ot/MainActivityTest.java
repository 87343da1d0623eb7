package com.dormetec.ot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void avvioMostraGraficiDrawerEApreLaListaDispositivi() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.toolbar));
        for (int id : new int[]{R.id.chart, R.id.chart2, R.id.chart3, R.id.chart4})
            assertNotNull(activity.findViewById(id));
        View schermo = activity.getWindow().getDecorView();
        assertNotNull(Banco.trova(schermo, TextView.class, "Settings"));
        assertNotNull(Banco.trova(schermo, TextView.class, "Language"));
        assertEquals(10000f, activity.mChart.getAxisLeft().getAxisMaxValue(), 0.1f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));

        assertEquals("android.intent.action.BT1", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1000f, activity.mChart.getAxisLeft().getAxisMaxValue(), 0.1f);
        assertEquals(0f, activity.mChart.getAxisLeft().getAxisMinValue(), 0.1f);
    }
}
