// Stand-in replacement of MPAndroidChart's Highlight (written from the app's calls; the real library is not served).
// The app only names the type (onValueSelected); nothing is ever highlighted here.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
