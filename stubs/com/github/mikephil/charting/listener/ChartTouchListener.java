// Stand-in replacement of MPAndroidChart's ChartTouchListener (written from the app's calls; the real library
// is not served). The app only names its gesture enum; LineChart handles touches itself.
package com.github.mikephil.charting.listener;

public final class ChartTouchListener {
    private ChartTouchListener() {
    }

    public enum ChartGesture {
    }
}
