// Stand-in replacement of MPAndroidChart's Entry (written from the app's calls; the real library is not served).
package com.github.mikephil.charting.data;

public class Entry {
    final float val;
    final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }
}
