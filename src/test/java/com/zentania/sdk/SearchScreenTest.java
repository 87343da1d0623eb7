package com.zentania.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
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
        EditorInfo info = new EditorInfo();
        field.onCreateInputConnection(info);
        assertEquals(InputType.TYPE_CLASS_TEXT, info.inputType & InputType.TYPE_MASK_CLASS);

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundRectPictureIsAnOutlineOfTheGivenStrokeWidth() {
        Bitmap bitmap = IconFactory.renderPictureToBitmap(IconFactory.createRoundRectPicture(40, 20, 4, 6, Color.RED));
        assertEquals(Color.RED, bitmap.getPixel(20, 1));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(20, 10));
    }
}
