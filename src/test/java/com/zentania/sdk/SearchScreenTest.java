package com.zentania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    @Test
    public void typedQueryLoadsItsSearchBackWalksHistoryAndOtherLinksGoToTheHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchView search = new SearchView(activity, new AnalyticsTracker(activity, true));
        activity.setContentView(search);
        List<String> handed = new ArrayList<String>();
        search.setUrlHandler(handed::add);
        WebView web = (WebView) SettingsScreenTest.find(search, "webView");
        ShadowWebView shadow = shadowOf(web);
        TextView field = (TextView) SettingsScreenTest.find(search, "editText");

        SettingsScreenTest.find(search, "button").performClick();
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        field.setText("cats & dogs");
        SettingsScreenTest.find(search, "button").performClick();
        String results = "https://www.google.com/search?q=cats%20%26%20dogs";
        assertEquals(results, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.google.co.uk/search?q=fish&tbm=isch"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://fish.example/page"));
        assertEquals("[http://fish.example/page]", handed.toString());

        shadow.pushEntryToHistory("about:blank");
        shadow.pushEntryToHistory(results);
        shadow.pushEntryToHistory(results + "&start=10");
        assertTrue(search.handleBackPressed());
        assertEquals(results, web.getOriginalUrl());
        assertFalse(search.handleBackPressed());
        assertEquals(1, shadow.getGoBackInvocations());
    }
}
