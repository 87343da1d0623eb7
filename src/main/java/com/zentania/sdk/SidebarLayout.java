/*
 * Builds a sidebar view tree in code and lets callers look up its parts by name. The constructor
 * puts a 325dp frame inside this horizontal layout. That frame holds a 300dp vertical column
 * (header, weighted apps area, footer), a thin border strip and a square button pinned to its
 * top-right corner. Each view gets its id from ResourceIds.getId with a string name, and
 * findViewByName maps that name back through ResourceIds.ids. When a root ViewGroup is passed, the
 * outer layout params are rebuilt by reflection as that root's own LayoutParams class; the view is
 * not attached to root here.
 */
package com.zentania.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Horizontal LinearLayout whose only child is the sidebar frame; callers reach the inner views by
 * the names given to ResourceIds.getId.
 */
@TargetApi(8)
class SidebarLayout extends LinearLayout {

    /**
     * root may be null, in which case the view keeps the MarginLayoutParams built below. Children
     * are built depth-first in nested blocks, and each block adds its view to the parent at the
     * block's end.
     */
    public SidebarLayout(Context context, ViewGroup root) {
        super(context);

        // Params are created as MATCH_PARENT both ways and edited after setLayoutParams. The edits
        // take effect because the view holds this same params object, and every child below
        // follows the same pattern.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // Baseline alignment is off, so the row does not line up its children by text baseline.
        setBaselineAligned(false);
        // Focusable in touch mode as well, so the sidebar can take focus from a touch.
        setFocusable(true);
        setFocusableInTouchMode(true);

        /*** Configure attributes ***/
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Final outer size is full height with a width that wraps the 325dp frame, so the layout
        // is as wide as the sidebar and not as wide as its parent.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        setOrientation(LinearLayout.HORIZONTAL);
        // Ids come from ResourceIds by name, and findViewByName reverses this through
        // ResourceIds.ids, so the strings passed here are the lookup keys.
        setId(ResourceIds.getId("elm0"));

        {
            FrameLayout frameLayout = new FrameLayout(context);
            LinearLayout.LayoutParams frameLayout_lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameLayout.setLayoutParams(frameLayout_lp);
            frameLayout.setClickable(false);
            frameLayout_lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // 325dp is the 300dp content column plus a 25dp strip on its right, where the 3dp
            // border and part of the hide button sit.
            frameLayout_lp.width = dpToPx(325);
            frameLayout.setId(ResourceIds.getId("zentania_sidebar"));
            {
                LinearLayout linearLayout = new LinearLayout(context);
                FrameLayout.LayoutParams linearLayout_lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                linearLayout.setLayoutParams(linearLayout_lp);
                linearLayout.setBackgroundColor(0xff222222);
                linearLayout_lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                linearLayout_lp.width = dpToPx(300);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // With weightSum 1, the apps area's weight of 1 gives it all height not taken by
                // the fixed header and footer.
                linearLayout.setWeightSum(1);
                linearLayout.setId(ResourceIds.getId("zentania_content"));
                {
                    LinearLayout linearLayout2 = new LinearLayout(context);
                    LinearLayout.LayoutParams linearLayout2_lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    linearLayout2.setLayoutParams(linearLayout2_lp);
                    linearLayout2.setBackgroundColor(0xff2b2a28);
                    linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
                    // The header is 50dp tall. Its 25dp right padding stops its children at 275dp
                    // of the 300dp column, leaving that strip under the 50dp hide button, which
                    // covers 275dp to 325dp of the frame.
                    linearLayout2_lp.height = dpToPx(50);
                    linearLayout2_lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout2.setPadding(linearLayout2.getPaddingLeft(), linearLayout2.getPaddingTop(), dpToPx(25), linearLayout2.getPaddingBottom());
                    linearLayout2.setWeightSum(1);
                    linearLayout2.setId(ResourceIds.getId("zentania_header"));
                    {
                        FrameLayout frameLayout2 = new FrameLayout(context);
                        LinearLayout.LayoutParams frameLayout2_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frameLayout2.setLayoutParams(frameLayout2_lp);
                        frameLayout2_lp.height = dpToPx(50);
                        frameLayout2_lp.rightMargin = dpToPx(2);
                        frameLayout2_lp.width = dpToPx(30);
                        frameLayout2.setId(ResourceIds.getId("zentania_btnHeaderMenu"));
                        linearLayout2.addView(frameLayout2);

                    }
                    {
                        FrameLayout frameLayout3 = new FrameLayout(context);
                        LinearLayout.LayoutParams frameLayout3_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frameLayout3.setLayoutParams(frameLayout3_lp);
                        frameLayout3_lp.gravity = Gravity.CENTER;
                        frameLayout3_lp.height = dpToPx(40);
                        // The negative right margin starts the favicon 10dp inside this 20dp slot.
                        // The favicon's own 5dp left margin then leaves a net 5dp overlap.
                        frameLayout3_lp.rightMargin = dpToPx(-10);
                        frameLayout3_lp.width = dpToPx(20);
                        frameLayout3.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                        frameLayout3.setId(ResourceIds.getId("btnBack"));
                        linearLayout2.addView(frameLayout3);

                    }
                    {
                        FrameLayout frameLayout4 = new FrameLayout(context);
                        LinearLayout.LayoutParams frameLayout4_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frameLayout4.setLayoutParams(frameLayout4_lp);
                        frameLayout4_lp.gravity = Gravity.CENTER;
                        frameLayout4_lp.height = dpToPx(40);
                        frameLayout4_lp.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                        frameLayout4_lp.width = dpToPx(40);
                        frameLayout4.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                        frameLayout4.setId(ResourceIds.getId("btnFavicon"));
                        linearLayout2.addView(frameLayout4);

                    }
                    {
                        TextView textView = new TextView(context);
                        LinearLayout.LayoutParams textView_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        textView.setLayoutParams(textView_lp);
                        // Together with setSingleLine, a title too long for one line is cut with a
                        // trailing ellipsis.
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView_lp.gravity = Gravity.CENTER_VERTICAL;
                        textView_lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        textView_lp.weight = 1;
                        textView_lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        textView.setSingleLine(true);
                        textView.setText("Title");
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setId(ResourceIds.getId("zentania_title"));
                        linearLayout2.addView(textView);

                    }
                    {
                        FrameLayout frameLayout5 = new FrameLayout(context);
                        LinearLayout.LayoutParams frameLayout5_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frameLayout5.setLayoutParams(frameLayout5_lp);
                        frameLayout5_lp.height = dpToPx(35);
                        frameLayout5_lp.rightMargin = dpToPx(0);
                        frameLayout5_lp.weight = 1;
                        frameLayout5_lp.width = dpToPx(35);
                        // 10dp padding on each side leaves 15dp of content inside this 35dp
                        // button.
                        frameLayout5.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                        frameLayout5.setId(ResourceIds.getId("zentania_btnFullScreen"));
                        linearLayout2.addView(frameLayout5);

                    }
                    {
                        FrameLayout frameLayout6 = new FrameLayout(context);
                        LinearLayout.LayoutParams frameLayout6_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frameLayout6.setLayoutParams(frameLayout6_lp);
                        frameLayout6_lp.height = dpToPx(35);
                        frameLayout6_lp.rightMargin = dpToPx(2);
                        frameLayout6_lp.weight = 1;
                        frameLayout6_lp.width = dpToPx(35);
                        // 7dp padding on each side leaves 21dp of content inside this 35dp button.
                        frameLayout6.setPadding(dpToPx(7), dpToPx(7), dpToPx(7), dpToPx(7));
                        frameLayout6.setId(ResourceIds.getId("zentania_btnCloseMiniApp"));
                        linearLayout2.addView(frameLayout6);

                    }
                    linearLayout.addView(linearLayout2);

                }
                {
                    FrameLayout frameLayout7 = new FrameLayout(context);
                    LinearLayout.LayoutParams frameLayout7_lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    frameLayout7.setLayoutParams(frameLayout7_lp);
                    // Zero height plus weight 1 gives this area all remaining column height. For
                    // example, an 800dp column minus the 50dp header and the 55dp footer leaves
                    // 695dp.
                    frameLayout7_lp.height = dpToPx(0);
                    frameLayout7_lp.weight = 1;
                    frameLayout7_lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    frameLayout7.setId(ResourceIds.getId("zentania_apps_area"));
                    {
                        ProgressBar progressBar = new ProgressBar(context);
                        FrameLayout.LayoutParams progressBar_lp = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        progressBar.setLayoutParams(progressBar_lp);
                        progressBar_lp.gravity = Gravity.CENTER;
                        progressBar_lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        progressBar_lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // The loading indicator starts hidden, and GONE also keeps it out of
                        // measurement.
                        progressBar.setVisibility(View.GONE);
                        progressBar.setId(ResourceIds.getId("zentania_loading"));
                        frameLayout7.addView(progressBar);

                    }
                    linearLayout.addView(frameLayout7);

                }
                {
                    LinearLayout linearLayout_nav = new LinearLayout(context);
                    LinearLayout.LayoutParams linearLayout_nav_lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    linearLayout_nav.setLayoutParams(linearLayout_nav_lp);
                    linearLayout_nav.setBackgroundColor(0xffeeeeee);
                    linearLayout_nav.setBaselineAligned(false);
                    linearLayout_nav.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout_nav_lp.height = dpToPx(55);
                    linearLayout_nav_lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    linearLayout_nav.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout_nav.setWeightSum(1);
                    linearLayout_nav.setId(ResourceIds.getId("zentania_footer"));
                    {
                        FrameLayout frameLayout8 = new FrameLayout(context);
                        LinearLayout.LayoutParams frameLayout8_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        frameLayout8.setLayoutParams(frameLayout8_lp);
                        frameLayout8.setBackgroundColor(0xffdddddd);
                        frameLayout8_lp.height = dpToPx(50);
                        frameLayout8_lp.rightMargin = dpToPx(10);
                        frameLayout8_lp.width = dpToPx(30);
                        frameLayout8.setId(ResourceIds.getId("zentania_btnMenu"));
                        linearLayout_nav.addView(frameLayout8);

                    }
                    {
                        LinearLayout linearLayout_altMenu = new LinearLayout(context);
                        LinearLayout.LayoutParams linearLayout_altMenu_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        linearLayout_altMenu.setLayoutParams(linearLayout_altMenu_lp);
                        linearLayout_altMenu.setGravity(Gravity.CENTER_VERTICAL);
                        linearLayout_altMenu_lp.gravity = Gravity.CENTER_VERTICAL;
                        linearLayout_altMenu_lp.height = dpToPx(50);
                        // With zero width and no weight, the alternate menu takes no room while
                        // its width stays 0, even though it is VISIBLE.
                        linearLayout_altMenu_lp.width = dpToPx(0);
                        linearLayout_altMenu.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout_altMenu.setVisibility(View.VISIBLE);
                        linearLayout_altMenu.setId(ResourceIds.getId("zentania_altMenu"));
                        linearLayout_nav.addView(linearLayout_altMenu);

                    }
                    {
                        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
                        LinearLayout.LayoutParams horizontalScrollView_lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        horizontalScrollView.setLayoutParams(horizontalScrollView_lp);
                        // fillViewport stretches navMenu to at least the scroll view's width, so a
                        // short menu still spans the space, while a wider one scrolls
                        // horizontally.
                        horizontalScrollView.setFillViewport(true);
                        horizontalScrollView_lp.gravity = Gravity.CENTER;
                        horizontalScrollView_lp.height = dpToPx(50);
                        // No child of the footer has weight, so this MATCH_PARENT width gets what
                        // is left after the 30dp menu button and its 10dp margin. In the 300dp
                        // column that is 260dp.
                        horizontalScrollView_lp.weight = 0;
                        horizontalScrollView_lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        horizontalScrollView.setId(ResourceIds.getId("zentania_scrollView"));
                        {
                            LinearLayout linearLayout_navMenu = new LinearLayout(context);
                            // FrameLayout params are used because HorizontalScrollView is a
                            // FrameLayout subclass.
                            FrameLayout.LayoutParams linearLayout_navMenu_lp = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            linearLayout_navMenu.setLayoutParams(linearLayout_navMenu_lp);
                            linearLayout_navMenu.setGravity(Gravity.CENTER_VERTICAL);
                            linearLayout_navMenu_lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            linearLayout_navMenu_lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            linearLayout_navMenu.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout_navMenu.setId(ResourceIds.getId("zentania_navMenu"));
                            horizontalScrollView.addView(linearLayout_navMenu);

                        }
                        linearLayout_nav.addView(horizontalScrollView);

                    }
                    linearLayout.addView(linearLayout_nav);

                }
                frameLayout.addView(linearLayout);

            }
            {
                FrameLayout sliderOuter = new FrameLayout(context);
                FrameLayout.LayoutParams sliderOuter_lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                sliderOuter.setLayoutParams(sliderOuter_lp);
                sliderOuter.setBackgroundColor(0xff2b2a28);
                sliderOuter_lp.gravity = Gravity.TOP| Gravity.RIGHT;
                sliderOuter_lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Pinned right with a 22dp margin, this 3dp strip spans 300dp to 303dp of the
                // 325dp frame, just right of the content column.
                sliderOuter_lp.rightMargin = dpToPx(22);
                sliderOuter_lp.width = dpToPx(3);
                sliderOuter.setId(ResourceIds.getId("zentania_sidebarBorder"));

                frameLayout.addView(sliderOuter);
            }

            {
                // The hide button is added last, so the frame draws it above the header strip it
                // overlaps.
                FrameLayout hideSidebar = new FrameLayout(context);
                FrameLayout.LayoutParams hideSidebar_lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                hideSidebar.setLayoutParams(hideSidebar_lp);
                hideSidebar.setBackgroundColor(0xff333333);
                hideSidebar_lp.gravity = Gravity.TOP | Gravity.RIGHT;
                hideSidebar_lp.height = dpToPx(50);
                hideSidebar_lp.width = dpToPx(50);
                hideSidebar.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                hideSidebar.setTag("hide_sidebar.png");
                hideSidebar.setId(ResourceIds.getId("zentania_btnHideSidebar"));
                frameLayout.addView(hideSidebar);

            }
            addView(frameLayout);

        }
        if (root != null) {
            // Create matching layout params
            Class<?> cls = null;
            Class<?> rootClass = root.getClass();
            // Walks up root's class hierarchy until a nested LayoutParams class loads.
            // getCanonicalName uses dots for nested classes and is null for anonymous ones, so
            // those fail to load and the walk moves on to the superclass. Because root is a
            // ViewGroup, the walk stops at ViewGroup$LayoutParams at the latest.
            while (cls == null && rootClass != null) {
                try {
                    cls = Class.forName(rootClass.getCanonicalName() + "$LayoutParams");
                } catch (Exception e) {
                    rootClass = rootClass.getSuperclass();
                }
            }
            try {
                // Uses the LayoutParams copy constructor, which carries over the full-height,
                // wrap-width size set above. A class without that constructor, or any other
                // reflection error, ends in the RuntimeException below.
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) cls.getDeclaredConstructor(
                        ViewGroup.LayoutParams.class).newInstance(getLayoutParams());
                setLayoutParams(params);
            } catch (Exception e) {
                throw new RuntimeException("failed to create layout params for root " + root);
            }
        }
    }

    // pixel conversions
    public int dpToPx(int dp) {
        // applyDimension multiplies by the display density, and the cast truncates toward zero. At
        // density 1.5, 325dp gives 487.5 and so 487px, while -10dp gives -15px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    public int spToPx(int sp) {
        // Works like dpToPx but uses the scaled density, which follows the user's font size
        // setting.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    //Allow lookup of resources simply by their name
    public View findViewByName(String name) {
        // An unknown name gives null without any search. Otherwise findViewById searches this view
        // and its descendants.
        Integer id = ResourceIds.ids.get(name);
        return id!=null? findViewById(id): null;
    }
}
