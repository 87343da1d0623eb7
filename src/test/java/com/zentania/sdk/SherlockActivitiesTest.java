package com.zentania.sdk;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SherlockActivitiesTest {
    public static class Sherlock extends ZentaniaActivity2 {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class Fragment extends ZentaniaFragmentActivity2 {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class List extends ZentaniaListActivity2 {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class ExpandableList extends ZentaniaExpandableListActivity2 {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }

    @Test public void sherlockActivity() throws Exception { new MiniAppRig().checkBase(Sherlock.class); }
    @Test public void sherlockFragmentActivity() throws Exception { new MiniAppRig().checkBase(Fragment.class); }
    @Test public void sherlockListActivity() throws Exception { new MiniAppRig().checkBase(List.class); }
    @Test public void sherlockExpandableListActivity() throws Exception { new MiniAppRig().checkBase(ExpandableList.class); }
}
