package com.zentania.sdk;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZentaniaActivitiesTest {
    public static class Compat extends ZentaniaCompatActivity {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class CompatActionBar extends ZentaniaCompatActionBarActivity {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class AppCompat extends ZentaniaAppCompatActivity {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class Group extends ZentaniaActivityGroup {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class Tab extends ZentaniaTabActivity {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class List extends ZentaniaListActivity {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class ExpandableList extends ZentaniaExpandableListActivity {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }
    public static class Fragment extends ZentaniaFragmentActivity {
        @Override protected void onActivityResult(int q, int r, Intent d) { MiniAppRig.result = q; }
    }

    @Test public void compatActivity() throws Exception { new MiniAppRig().checkBase(Compat.class); }
    @Test public void compatActionBarActivity() throws Exception { new MiniAppRig().checkBase(CompatActionBar.class); }
    @Test public void appCompatActivity() throws Exception { new MiniAppRig().checkBase(AppCompat.class); }
    @Test public void activityGroup() throws Exception { new MiniAppRig().checkBase(Group.class); }
    @Test public void tabActivity() throws Exception { new MiniAppRig().checkBase(Tab.class); }
    @Test public void listActivity() throws Exception { new MiniAppRig().checkBase(List.class); }
    @Test public void expandableListActivity() throws Exception { new MiniAppRig().checkBase(ExpandableList.class); }
    @Test public void fragmentActivity() throws Exception { new MiniAppRig().checkBase(Fragment.class); }
}
