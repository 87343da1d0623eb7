/*
 * Presents an in-app web search screen: it builds a SearchBarLayout, restyles its text box, and
 * wires the edit text, the clear and search buttons and the web view together. Searches from the
 * header button, the soft keyboard's search key or a hardware Enter key load a Google results
 * page. Google URLs stay in the web view, and every other URL goes to the ExternalUrlHandler. Page
 * start and finish events and text-field focus set the shared flags loading and focused, which
 * updateControls turns into visibility of the delete button and spinner. pause, resetWebView and
 * resume share resumed and lastUrl, so a blanked page can be reloaded later.
 */
package com.zentania.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

class SearchView extends BaseSettingsView {

    private WebView webView;
    private TextView searchField;
    Context context;
    private boolean loading;
    private boolean focused;
    private SearchBarLayout header;
    private View spinner;
    private StateDrawableLayout deleteButton;
    private ExternalUrlHandler urlHandler;
    AnalyticsTracker tracker;
    /**
     * Starts false, so resetWebView can blank the page before the first resume.
     */
    private boolean resumed = false;
    /**
     * The page to restore on resume; while it is about:blank, resume loads nothing.
     */
    private String lastUrl = "about:blank";

    /**
     * Receives each non-Google URL the web view tries to open. It must be set through
     * setUrlHandler before such a link is followed.
     */
    interface ExternalUrlHandler {
        void handleUrl(String url);
    }

    SearchView(Context context, AnalyticsTracker tracker) {
        super(context);
        this.context = context;
        this.tracker = tracker;
        setupViews();
    }

    private void setupViews() {

        // A null root skips the layout-param conversion in SearchBarLayout.
        header = new SearchBarLayout(context, null);
        addView(header);

        header.findViewByName("seperator").setBackgroundColor(0x33000000);

        spinner = header.findViewByName("spinner");
        // Hidden until a page starts loading; updateControls changes its visibility from then on.
        spinner.setVisibility(View.GONE);
        header.removeView(spinner);

        RoundedSearchBox shape = new RoundedSearchBox(context);
        LinearLayout textField = (LinearLayout) header.findViewByName("textFieldView");

        // The children move into the rounded box before it takes the text box's place, so the edit
        // text and action buttons end up inside the drawn shape.
        ZentaniaUtils.moveChildren(textField, shape);
        ZentaniaUtils.replaceView(textField, shape);

        // setupSearchField runs first because the clear button's handler and setupSearchActions
        // both use searchField.
        setupSearchField();
        setupWebView();
        setupClearButton();
        setupSearchActions();
    }

    private void setupClearButton() {
        FrameLayout deleteButtonFrame = (FrameLayout) header.findViewByName("deleteBtn");
        deleteButton = new StateDrawableLayout(deleteButtonFrame, context);
        // The icon side is the layout width minus the horizontal padding. For example, 30px wide
        // with 5px padding on each side gives a 20px square cross.
        int deleteButtonSize = deleteButton.getLayoutParams().width -
                               deleteButton.getPaddingLeft() -
                               deleteButton.getPaddingRight();

        Picture pic = IconFactory.createRotatedCrossPicture(deleteButtonSize, deleteButtonSize, 0xff999999,
                ZentaniaUtils.dpToPx(2f, context));

        deleteButton.setForegroundPicture(pic);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.sendEventWithFlag("Search", "Clear Search Text Box",
                                       false);
                searchField.setText("");
            }
        });
    }

    private void setupSearchActions() {
        StateDrawableLayout button = new StateDrawableLayout(header.findViewByName("button"), context);

        Picture arrow = IconFactory.createSlantedBarsPicture(button.getLayoutParams().width - button.getPaddingLeft() - button.getPaddingRight(),
                button.getLayoutParams().height - button.getPaddingTop() - button.getPaddingBottom(), 0xff777777,
                ZentaniaUtils.dpToPx(3f, context));

        button.setForegroundPicture(arrow);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.sendLabeledEventWithFlag("Search", "Search", "Header Button", true);
                submitSearch();
            }
        });
        // The soft keyboard's search action submits and is consumed; other editor actions fall
        // through to default handling.
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionid, KeyEvent key) {
                boolean consumed = false;
                if (actionid == EditorInfo.IME_ACTION_SEARCH) {
                    tracker.sendLabeledEventWithFlag("Search", "Search", "Keyboard", true);
                    submitSearch();
                    consumed = true;
                }
                return consumed;
            }
        });
        // Enter is consumed on both key down and key up, so the edit text does no default
        // handling. The search runs only on key up, giving one search per press.
        searchField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        tracker.sendLabeledEventWithFlag("Search", "Search", "Physical Keyboard", true);
                        submitSearch();
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = ((WebView) header.findViewByName("webView"));
        final WebView webViewStore = webView;
        webViewStore.setWebChromeClient(new ChromeClient());
        webViewStore.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean consumed = false;
                if (!url.matches("https?://[^\\.]*\\.?google\\.[^/]*/.*")) {
                    tracker.sendEventWithFlag("Search", "Search External Navigate", false);
                    urlHandler.handleUrl(url);
                    view.stopLoading();
                    consumed = true;
                } else {
                    // Google URLs load normally and are only counted by search type.
                    trackSearchType(url);
                }
                return consumed;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing loading lets updateControls hide the spinner.
                loading = false;
                updateControls();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                super.onPageStarted(view, url, icon);
                loading = true;
                updateControls();
            }
        });
        webViewStore.setVerticalScrollbarOverlay(true);
        webViewStore.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.3; Nexus 4 Build/JWR66Y) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.92 Mobile Safari/537.36");
        // Starts on about:blank, which resume and resetWebView treat as the empty-page marker.
        webViewStore.loadUrl("about:blank");
        webViewStore.getSettings().setJavaScriptEnabled(true);
        webViewStore.getSettings().setSavePassword(false);
        webViewStore.getSettings().setSupportZoom(true);
        // API 11 and later get pinch zoom without on-screen zoom buttons. setDisplayZoomControls
        // does not exist below that level, so built-in zoom is turned off there.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webViewStore.getSettings().setBuiltInZoomControls(true);
            webViewStore.getSettings().setDisplayZoomControls(false);
        } else {
            webViewStore.getSettings().setBuiltInZoomControls(false);
        }
        webViewStore.requestFocus();
        // Applied only on API levels 11 through 16.
        if (android.os.Build.VERSION.SDK_INT >= 11 &&
                android.os.Build.VERSION.SDK_INT <= 16) {
            ZentaniaUtils.applyWebViewWorkaround(webViewStore);
        }
    }

    /**
     * Takes the label from the first tbm value found in the URL and defaults to Web. A URL
     * containing tbm=nws is sent as News; one with no tbm value is sent as Web.
     */
    private void trackSearchType(String url) {
        String searchType = "Web";
        if (url.contains("tbm=isch")) { searchType = "Images"; }
         else if (url.contains("tbm=vid")) { searchType = "Video"; }
         else if (url.contains("tbm=blg")) { searchType = "Blogs"; }
         else if (url.contains("tbm=bks")) { searchType = "Books"; }
         else if (url.contains("tbm=dsc")) { searchType = "Discussions"; }
         else if (url.contains("tbm=nws")) { searchType = "News"; }
         else if (url.contains("tbm=pts")) { searchType = "Patents"; }
         else if (url.contains("tbm=plcs")) { searchType = "Places"; }
         else if (url.contains("tbm=rcp")) { searchType = "Recipes"; }
         else if (url.contains("tbm=shop")) { searchType = "Shopping"; }
        tracker.sendLabeledEventWithFlag("Search", "Search Internal Navigate", searchType, false);
    }

    private void setupSearchField() {
        searchField = ((TextView) header.findViewByName("editText"));
        searchField.setSingleLine(true);
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                focused = focus;
                if (focused) {
                    tracker.sendEventWithFlag("Search", "Edit Search Text Box", true);
                }
                updateControls();
            }
        });
        searchField.setText("");
        searchField.setTextColor(Color.BLACK);
    }

    /**
     * Focus wins over loading, so the delete button shows while the field is focused even during a
     * page load. With neither, both are hidden and a 10dp right padding takes the space they used.
     */
    private void updateControls() {
        if (focused) {
            deleteButton.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.GONE);
            searchField.setPadding(searchField.getPaddingLeft(), 0, 0, 0);
            ZentaniaUtils.showKeyboard(context, searchField);
        } else if (loading) {
            deleteButton.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            searchField.setPadding(searchField.getPaddingLeft(), 0, 0, 0);
        } else {
            deleteButton.setVisibility(View.GONE);
            spinner.setVisibility(View.GONE);
            searchField.setPadding(searchField.getPaddingLeft(), 0, (int) ZentaniaUtils.dpToPx(10f, context), 0);
        }
    }

    void setUrlHandler(ExternalUrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    /**
     * Does nothing for empty text. Html.fromHtml drops markup and decodes entities before
     * URL-encoding, so a &amp; b becomes a & b and then a%20%26%20b.
     */
    private void submitSearch() {
        if (searchField.getText().length() > 0) {
            // History is cleared before the new search loads, so back navigation starts over from
            // that search.
            webView.clearHistory();
            webView.requestFocus();
            String searchUrl = "https://www.google.com/search?q=" + Uri.encode(Html.fromHtml(searchField.getText().toString()).toString());
            webView.loadUrl(searchUrl);
            ZentaniaUtils.hideKeyboard(context, searchField);
        }
    }

    @Override
    public boolean handleBackPressed() {
        boolean consumed = true;
        // Goes back only when the current index is 2 or more, so navigation never returns to entry
        // 0. At index 1 it returns false and the caller handles back.
        if (webView.copyBackForwardList().getCurrentIndex() > 1) {
            webView.goBack();
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Draws the text box as a white rounded rectangle over a light one shifted down by inset,
     * leaving a 1.5dp strip along the bottom. setWillNotDraw(false) is needed because a
     * LinearLayout otherwise skips onDraw.
     */
    class RoundedSearchBox extends LinearLayout {
        float radius;
        float inset;
        Paint fillPaint;
        Paint borderPaint;

        public RoundedSearchBox(Context c) {
            super(c);
            setBackgroundDrawable(null);
            radius = ZentaniaUtils.dpToPx(2f, context);
            inset = ZentaniaUtils.dpToPx(1.5f, context);
            fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.WHITE);

            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(0xffdfdfdf);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas c) {
            // The border is drawn first and the fill second, so the fill covers the border
            // everywhere except the strip below getHeight() - inset.
            c.drawRoundRect(new RectF(0, inset, getWidth(), getHeight()), radius, radius, borderPaint);
            c.drawRoundRect(new RectF(0, 0, getWidth(), getHeight() - inset), radius, radius, fillPaint);
            super.onDraw(c);
        }
    }

    /**
     * Acts only while paused and away from about:blank. It clears history and cache and blanks the
     * page, leaving lastUrl from pause so the next resume reloads it.
     */
    void resetWebView() {
        if (!resumed && !"about:blank".equals(webView.getUrl())) {
            logDebug("<440>");
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
        }
    }
    void pause() {
        resumed = false;
        // getUrl can be null before anything has loaded, and the previous lastUrl is then kept.
        if (webView.getUrl() != null) {
            lastUrl = webView.getUrl();
        }
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        } else {
            // Below API 11, onPause is found by reflection, and any failure is ignored.
            try {
                ZentaniaUtils.getMethod(WebView.class, "onPause").invoke(webView);
            } catch (Exception e) {}
        }
    }
    void resume() {
        resumed = true;
        // Reloads lastUrl only when the page has been blanked, as resetWebView does, and there is
        // a real page to restore; history is cleared first.
        if ("about:blank".equals(webView.getUrl()) &&
                !"about:blank".equals(lastUrl)) {
            webView.clearHistory();
            webView.loadUrl(lastUrl);
        }
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        } else {
            try {
                ZentaniaUtils.getMethod(WebView.class, "onResume").invoke(webView);
            } catch (Exception e) {}
        }
    }

    private void logDebug(String message) {
        Log.d("SearchView", message);
    }
}
