/*
 * Builds the settings screen entirely in code. A vertical root holds a ScrollView whose single
 * column contains four rows: full-screen mode, text balloons, bubble size and SDK version. Rows
 * after the first have a 1dp top margin, which lets the column's own background color show between
 * rows. Each view's id comes from ResourceIds.getId with a string key, and findViewByKey turns the
 * same keys back into views; this is how SettingsController finds the rows and placeholders it
 * fills in. The two toggle spots are empty FrameLayouts. Finally, the constructor uses reflection
 * to turn its own layout params into the parent's nested LayoutParams type.
 */
package com.zentania.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * TargetApi only tells lint which API level to check these calls against; it has no effect at run
 * time.
 */
@TargetApi(8)
class SettingsMenuView extends LinearLayout {

    public SettingsMenuView(Context paramContext, ViewGroup paramViewGroup)
    {
        super(paramContext);
        // -1 is MATCH_PARENT, so the menu fills its parent both ways. When a parent is given,
        // these params are later replaced by a converted copy.
        ViewGroup.MarginLayoutParams localMarginLayoutParams = new ViewGroup.MarginLayoutParams(-1, -1);
        setLayoutParams(localMarginLayoutParams);
        setBackgroundColor(-14540254);
        localMarginLayoutParams.height = -1;
        localMarginLayoutParams.width = -1;
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        setId(ResourceIds.getId("settingsMenu"));
        ScrollView localScrollView = new ScrollView(paramContext);
        // The height is changed to WRAP_CONTENT (-2) after setLayoutParams. This still applies
        // because the view keeps the same params object and has not been laid out yet; the same
        // pattern recurs for every child below.
        LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(-1, -1);
        localScrollView.setLayoutParams(localLayoutParams1);
        localScrollView.setClickable(false);
        // fillViewport stretches the content to the scroll view's height when the rows are
        // shorter, so the column background fills the rest.
        localScrollView.setFillViewport(true);
        localLayoutParams1.height = -2;
        localLayoutParams1.width = -1;
        localScrollView.setId(ResourceIds.getId("scrollView"));
        LinearLayout localLinearLayout1 = new LinearLayout(paramContext);
        // FrameLayout.LayoutParams are used because the column's parent is the ScrollView, a
        // FrameLayout subclass that lays it out.
        FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(-1, -1);
        localLinearLayout1.setLayoutParams(localLayoutParams2);
        localLinearLayout1.setBackgroundColor(-2039584);
        localLayoutParams2.height = -2;
        localLayoutParams2.width = -1;
        localLinearLayout1.setOrientation(1);
        localLinearLayout1.setId(ResourceIds.getId("elm17"));
        LinearLayout localLinearLayout2 = new LinearLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -1);
        localLinearLayout2.setLayoutParams(localLayoutParams3);
        localLinearLayout2.setBackgroundColor(-1);
        localLayoutParams3.height = -2;
        localLayoutParams3.width = -1;
        localLinearLayout2.setPadding(toPx(10), toPx(10), toPx(10), toPx(10));
        // With weightSum 1 and the label weighted 1, the label takes all width left after the
        // fixed 80dp placeholder and its 5dp margin.
        localLinearLayout2.setWeightSum(1.0F);
        localLinearLayout2.setId(ResourceIds.getId("rowFullScreen"));
        TextView localTextView1 = new TextView(paramContext);
        LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -1);
        localTextView1.setLayoutParams(localLayoutParams4);
        localLayoutParams4.height = -2;
        localLayoutParams4.weight = 1.0F;
        localLayoutParams4.width = -2;
        localTextView1.setText("Keep bubble available in full-screen mode");
        localTextView1.setTextColor(-16777216);
        // Unit 2 is COMPLEX_UNIT_SP, so the label scales with the user's font-size setting.
        localTextView1.setTextSize(2, 16.0F);
        localTextView1.setId(ResourceIds.getId("tvFullScreen"));
        localLinearLayout2.addView(localTextView1);
        FrameLayout localFrameLayout1 = new FrameLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-1, -1);
        localFrameLayout1.setLayoutParams(localLayoutParams5);
        localFrameLayout1.setBackgroundColor(-2434342);
        // Gravity 16 is CENTER_VERTICAL, which centers the placeholder against a label that may
        // wrap onto several lines.
        localLayoutParams5.gravity = 16;
        localLayoutParams5.height = toPx(35);
        localLayoutParams5.leftMargin = toPx(5);
        localLayoutParams5.width = toPx(80);
        // Each of these two calls changes one side only, leaving 5dp at top and bottom and the
        // default left and right padding.
        localFrameLayout1.setPadding(localFrameLayout1.getPaddingLeft(), localFrameLayout1.getPaddingTop(), localFrameLayout1.getPaddingRight(), toPx(5));
        localFrameLayout1.setPadding(localFrameLayout1.getPaddingLeft(), toPx(5), localFrameLayout1.getPaddingRight(), localFrameLayout1.getPaddingBottom());
        // SettingsController looks this placeholder up by the key tglFullScreen and swaps in a
        // ToggleSwitch.
        localFrameLayout1.setId(ResourceIds.getId("tglFullScreen"));
        localLinearLayout2.addView(localFrameLayout1);
        localLinearLayout1.addView(localLinearLayout2);
        LinearLayout localLinearLayout3 = new LinearLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(-1, -1);
        localLinearLayout3.setLayoutParams(localLayoutParams6);
        localLinearLayout3.setBackgroundColor(-1);
        localLayoutParams6.height = -2;
        localLayoutParams6.topMargin = toPx(1);
        localLayoutParams6.width = -1;
        localLinearLayout3.setPadding(toPx(10), toPx(10), toPx(10), toPx(10));
        localLinearLayout3.setWeightSum(1.0F);
        // Built visible here, but SettingsController hides this row right after building and shows
        // it only when a preference allows.
        localLinearLayout3.setId(ResourceIds.getId("rowHideBalloon"));
        TextView localTextView2 = new TextView(paramContext);
        LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(-1, -1);
        localTextView2.setLayoutParams(localLayoutParams7);
        localLayoutParams7.height = -2;
        localLayoutParams7.weight = 1.0F;
        localLayoutParams7.width = -2;
        localTextView2.setText("Allow text balloons");
        localTextView2.setTextColor(-16777216);
        localTextView2.setTextSize(2, 16.0F);
        localTextView2.setId(ResourceIds.getId("tvHideBalloon"));
        localLinearLayout3.addView(localTextView2);
        FrameLayout localFrameLayout2 = new FrameLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(-1, -1);
        localFrameLayout2.setLayoutParams(localLayoutParams8);
        localFrameLayout2.setBackgroundColor(-2434342);
        localLayoutParams8.gravity = 16;
        localLayoutParams8.height = toPx(35);
        localLayoutParams8.leftMargin = toPx(5);
        localLayoutParams8.width = toPx(80);
        localFrameLayout2.setPadding(localFrameLayout2.getPaddingLeft(), localFrameLayout2.getPaddingTop(), localFrameLayout2.getPaddingRight(), toPx(5));
        localFrameLayout2.setPadding(localFrameLayout2.getPaddingLeft(), toPx(5), localFrameLayout2.getPaddingRight(), localFrameLayout2.getPaddingBottom());
        localFrameLayout2.setId(ResourceIds.getId("tglHideBalloon"));
        localLinearLayout3.addView(localFrameLayout2);
        localLinearLayout1.addView(localLinearLayout3);
        LinearLayout localLinearLayout4 = new LinearLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(-1, -1);
        localLinearLayout4.setLayoutParams(localLayoutParams9);
        localLinearLayout4.setBackgroundColor(-1);
        localLayoutParams9.height = -2;
        localLayoutParams9.topMargin = toPx(1);
        localLayoutParams9.width = -1;
        // The four calls set one side each: 15dp top and bottom, 10dp left and right. On a
        // 2.0-density screen that is 30px and 20px.
        localLinearLayout4.setPadding(localLinearLayout4.getPaddingLeft(), localLinearLayout4.getPaddingTop(), localLinearLayout4.getPaddingRight(), toPx(15));
        localLinearLayout4.setPadding(toPx(10), localLinearLayout4.getPaddingTop(), localLinearLayout4.getPaddingRight(), localLinearLayout4.getPaddingBottom());
        localLinearLayout4.setPadding(localLinearLayout4.getPaddingLeft(), localLinearLayout4.getPaddingTop(), toPx(10), localLinearLayout4.getPaddingBottom());
        localLinearLayout4.setPadding(localLinearLayout4.getPaddingLeft(), toPx(15), localLinearLayout4.getPaddingRight(), localLinearLayout4.getPaddingBottom());
        localLinearLayout4.setWeightSum(1.0F);
        localLinearLayout4.setId(ResourceIds.getId("rowBubbleSize"));
        TextView localTextView3 = new TextView(paramContext);
        LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(-1, -1);
        localTextView3.setLayoutParams(localLayoutParams10);
        localLayoutParams10.gravity = 16;
        localLayoutParams10.height = -2;
        localLayoutParams10.weight = 1.0F;
        localLayoutParams10.width = -2;
        localTextView3.setText("Bubble Size");
        localTextView3.setTextColor(-16777216);
        localTextView3.setTextSize(2, 16.0F);
        localTextView3.setId(ResourceIds.getId("tvSelectBubbleSize"));
        localLinearLayout4.addView(localTextView3);
        TextView localTextView4 = new TextView(paramContext);
        LinearLayout.LayoutParams localLayoutParams11 = new LinearLayout.LayoutParams(-1, -1);
        localTextView4.setLayoutParams(localLayoutParams11);
        // Gravity 17 is CENTER, so the chosen size label sits centered in its 80dp slot.
        localTextView4.setGravity(17);
        localLayoutParams11.gravity = 16;
        localLayoutParams11.height = -2;
        localLayoutParams11.weight = 1.0F;
        localLayoutParams11.width = toPx(80);
        localTextView4.setSingleLine(true);
        // Placeholder only; SettingsController overwrites it with the label of the stored size.
        localTextView4.setText("Small");
        localTextView4.setTextColor(-11184811);
        // Unit 1 is COMPLEX_UNIT_DIP, so unlike the other labels this text ignores the user's font
        // scale.
        localTextView4.setTextSize(1, 15.0F);
        localTextView4.setId(ResourceIds.getId("txtBblSize"));
        localLinearLayout4.addView(localTextView4);
        localLinearLayout1.addView(localLinearLayout4);
        LinearLayout localLinearLayout5 = new LinearLayout(paramContext);
        LinearLayout.LayoutParams localLayoutParams12 = new LinearLayout.LayoutParams(-1, -1);
        localLinearLayout5.setLayoutParams(localLayoutParams12);
        localLinearLayout5.setBackgroundColor(-1);
        localLinearLayout5.setGravity(16);
        localLayoutParams12.height = -2;
        localLayoutParams12.topMargin = toPx(1);
        localLayoutParams12.width = -1;
        localLinearLayout5.setPadding(localLinearLayout5.getPaddingLeft(), localLinearLayout5.getPaddingTop(), localLinearLayout5.getPaddingRight(), toPx(15));
        localLinearLayout5.setPadding(toPx(10), localLinearLayout5.getPaddingTop(), localLinearLayout5.getPaddingRight(), localLinearLayout5.getPaddingBottom());
        localLinearLayout5.setPadding(localLinearLayout5.getPaddingLeft(), localLinearLayout5.getPaddingTop(), toPx(10), localLinearLayout5.getPaddingBottom());
        localLinearLayout5.setPadding(localLinearLayout5.getPaddingLeft(), toPx(15), localLinearLayout5.getPaddingRight(), localLinearLayout5.getPaddingBottom());
        localLinearLayout5.setWeightSum(1.0F);
        localLinearLayout5.setId(ResourceIds.getId("rowVersion"));
        TextView localTextView5 = new TextView(paramContext);
        LinearLayout.LayoutParams localLayoutParams13 = new LinearLayout.LayoutParams(-1, -1);
        localTextView5.setLayoutParams(localLayoutParams13);
        localLayoutParams13.height = -2;
        localLayoutParams13.weight = 1.0F;
        // Width 0 with weight 1 gives the label all the space not taken by the version text, which
        // keeps its wrap width.
        localLayoutParams13.width = toPx(0);
        localTextView5.setText("Zentania SDK Version");
        localTextView5.setTextColor(-16777216);
        localTextView5.setTextSize(2, 16.0F);
        // The long-press handler in SettingsController writes the package name into this label.
        localTextView5.setId(ResourceIds.getId("lblVersion"));
        localLinearLayout5.addView(localTextView5);
        TextView localTextView6 = new TextView(paramContext);
        LinearLayout.LayoutParams localLayoutParams14 = new LinearLayout.LayoutParams(-1, -1);
        localTextView6.setLayoutParams(localLayoutParams14);
        // 21 is CENTER_VERTICAL | RIGHT, which aligns the version text to the row's right edge.
        localLayoutParams14.gravity = 21;
        localLayoutParams14.height = -2;
        localLayoutParams14.width = -2;
        // Overwritten with settings.getVersion() by SettingsController.
        localTextView6.setText("v0.5.0.108");
        localTextView6.setTextColor(-5592406);
        localTextView6.setTextSize(2, 12.0F);
        localTextView6.setId(ResourceIds.getId("tvVersion"));
        localLinearLayout5.addView(localTextView6);
        localLinearLayout1.addView(localLinearLayout5);
        localScrollView.addView(localLinearLayout1);
        addView(localScrollView);


        // Without a parent, the MarginLayoutParams set above stay in place.
        if (paramViewGroup != null)
        {
            // Walk up the parent's class hierarchy until a nested LayoutParams class is found
            Class localClass1 = paramViewGroup.getClass();
            Class localClass2 = null;
            while (true)
            {
                try
                {
                    // Class.forName with the class name plus "$LayoutParams" looks up a nested
                    // class by its binary name. A class without one throws, and the catch moves on
                    // to the superclass. For example, for a FrameLayout subclass that declares
                    // none, the second try loads android.widget.FrameLayout$LayoutParams.
                    localClass2 = localClass1 != null ? Class.forName(localClass1.getCanonicalName() + "$LayoutParams") : null;
                }
                catch (Exception localException1)
                {
                    localClass1 = localClass1.getSuperclass();
                    continue;
                }
                try
                {
                    // The nested class needs an accessible constructor taking
                    // ViewGroup.LayoutParams. The current params are passed, so the width and
                    // height set above carry over.
                    ViewGroup.LayoutParams localLayoutParams = (ViewGroup.LayoutParams)localClass2
                            .getDeclaredConstructor(new Class[]{ViewGroup.LayoutParams.class})
                            .newInstance(new Object[]{getLayoutParams()});
                    setLayoutParams(localLayoutParams);
                    // Returning after the params are set is the only normal exit from the
                    // otherwise endless loop.
                    return;
                }
                catch (Exception localException2)
                {
                    // Any failure to find or call that constructor ends construction with a
                    // RuntimeException naming the parent.
                    throw new RuntimeException("failed to create layout params for root " + paramViewGroup);
                }
            }
        }
    } // SettingsMenuView

    /**
     * Converts dp to pixels by multiplying by the display density and truncating; 35dp at density
     * 1.5 gives 52.5, returned as 52. The metrics are read on each call, so a changed
     * configuration is picked up.
     */
    public int toPx(int paramInt)
    {
        DisplayMetrics localDisplayMetrics = getContext().getResources().getDisplayMetrics();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paramInt, localDisplayMetrics);
    }

    /**
     * Same as toPx but in sp units, which also apply the user's font scale.
     */
    public int toSp(int paramInt)
    {
        DisplayMetrics localDisplayMetrics = getContext().getResources().getDisplayMetrics();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, paramInt, localDisplayMetrics);
    }

    /**
     * Resolves a string key through ResourceIds.ids to an id and searches this view's subtree. It
     * returns null for an unknown key or when no descendant has that id, so callers that cast the
     * result need the key to match one used when building.
     */
    public View findViewByKey(String keyId)
    {
        Integer localInteger = ResourceIds.ids.get(keyId);
        if (null != localInteger) {
            return findViewById(localInteger.intValue());
        }
        return null;
    }
}
