/*
 * Builds a search screen's view tree entirely in code: a vertical root holding a 50dp header row
 * and, below it, a frame with a web view under a thin top separator. The header row pairs a white
 * text box with a fixed square button frame at the right. The text box holds the single-line edit
 * text and a frame that stacks a delete button and a progress spinner. Each view gets an id from
 * ResourceIds.getId, and findViewByName maps the same names back to views, so callers can reach
 * parts by name after construction. When a root is given, the constructor finally swaps its own
 * layout params for the root class's LayoutParams type.
 */
package com.zentania.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * All sizes are given in dip and converted to pixels once, at construction, with the display
 * density of the context.
 */
@TargetApi(8)
class SearchBarLayout extends LinearLayout {
    public SearchBarLayout(Context context, ViewGroup root) {
        super(context);
        ViewGroup.LayoutParams rootParams = null;
        ViewGroup.MarginLayoutParams rootLayoutParams = null;

        // The params object is attached first and its fields are set afterwards. This works
        // because the view keeps this same object, and every child below follows the same pattern.
        rootLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(rootLayoutParams);
        setBackgroundColor(0xffe9e9e9);
        rootLayoutParams.height = LayoutParams.MATCH_PARENT;
        rootLayoutParams.width = LayoutParams.MATCH_PARENT;
        // Vertical stacking puts the header on top and the web view container under it.
        setOrientation(VERTICAL);
        setId(ResourceIds.getId("root_layout"));
        LinearLayout headerView = null;
        LayoutParams headerParams = null;

        headerView = new LinearLayout(context);
        headerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        headerView.setLayoutParams(headerParams);
        headerView.setBackgroundColor(0xffe9e9e9);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        // Fixed header height; at density 2.0 this is 100px. The 1dp top padding moves the row
        // contents down slightly.
        headerParams.height = dipToPx(50);
        headerParams.width = LayoutParams.MATCH_PARENT;
        headerView.setPadding(headerView.getPaddingLeft(), dipToPx(1), headerView.getPaddingRight(),
                headerView.getPaddingBottom());
        // With a weight sum of 1 and the text box weighted 1, the text box takes the row's spare
        // width while the button frame keeps its fixed 45dp size.
        headerView.setWeightSum(1.0f);
        headerView.setId(ResourceIds.getId("elm8"));
        LinearLayout textfieldContainer = null;
        LayoutParams textfieldParams = null;

        textfieldContainer = new LinearLayout(context);
        textfieldParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textfieldContainer.setLayoutParams(textfieldParams);
        textfieldContainer.setBackgroundColor(0xffffffff);
        textfieldContainer.setGravity(Gravity.CENTER_VERTICAL);
        // A 32dp tall box with a 10dp left margin and no right margin, so it sits directly against
        // the button frame.
        textfieldParams.height = dipToPx(32);
        textfieldParams.leftMargin = dipToPx(10);
        textfieldParams.rightMargin = dipToPx(0);
        textfieldParams.weight = 1.0f;
        textfieldParams.width = LayoutParams.MATCH_PARENT;
        textfieldContainer.setId(ResourceIds.getId("textFieldView"));
        EditText editText = null;
        LayoutParams editTextParams = null;

        editText = new EditText(context);
        editTextParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(editTextParams);
        // With the default background removed, the container's white fill shows through behind the
        // text.
        editText.setBackgroundDrawable(null);
        editText.setHint("Search Google");
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Shows a search key on the soft keyboard and turns off suggestions; SearchView reacts to
        // that search action.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editTextParams.height = LayoutParams.MATCH_PARENT;
        editTextParams.weight = 1.0f;
        editTextParams.width = LayoutParams.MATCH_PARENT;
        // Only the left padding changes, giving 10dp between the box edge and the text.
        editText.setPadding(dipToPx(10), editText.getPaddingTop(), editText.getPaddingRight(),
                editText.getPaddingBottom());
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        editText.setId(ResourceIds.getId("editText"));
        textfieldContainer.addView(editText);
        FrameLayout actionButtons = null;
        LayoutParams actionButtonsParams = null;

        // A wrap-content frame at the right end of the text box. Its two children overlap at the
        // centre, so only one of them is meant to be visible at a time.
        actionButtons = new FrameLayout(context);
        actionButtonsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        actionButtons.setLayoutParams(actionButtonsParams);
        actionButtonsParams.height = LayoutParams.WRAP_CONTENT;
        actionButtonsParams.width = LayoutParams.WRAP_CONTENT;
        actionButtons.setPadding(actionButtons.getPaddingLeft(), dipToPx(1), actionButtons.getPaddingRight(),
                actionButtons.getPaddingBottom());
        actionButtons.setId(ResourceIds.getId("elm48"));
        FrameLayout deleteBtn = null;
        FrameLayout.LayoutParams deleteBtnParams = null;

        deleteBtn = new FrameLayout(context);
        deleteBtnParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        deleteBtn.setLayoutParams(deleteBtnParams);
        deleteBtnParams.gravity = Gravity.CENTER;
        deleteBtnParams.height = dipToPx(30);
        deleteBtnParams.width = dipToPx(30);
        // 5dp padding on each side of a 30dp square leaves a 20dp content area for whatever the
        // delete button draws.
        deleteBtn.setPadding(dipToPx(5), dipToPx(5), dipToPx(5), dipToPx(5));
        deleteBtn.setId(ResourceIds.getId("deleteBtn"));
        actionButtons.addView(deleteBtn);
        ProgressBar spinner = null;
        FrameLayout.LayoutParams spinnerParams = null;

        spinner = new ProgressBar(context);
        spinnerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        spinner.setLayoutParams(spinnerParams);
        spinnerParams.gravity = Gravity.CENTER;
        spinnerParams.height = dipToPx(30);
        spinnerParams.width = dipToPx(30);
        // 7dp padding on each side shrinks the spinner's drawing area to 16dp inside its 30dp
        // slot.
        spinner.setPadding(dipToPx(7), dipToPx(7), dipToPx(7), dipToPx(7));
        spinner.setId(ResourceIds.getId("spinner"));
        actionButtons.addView(spinner);
        textfieldContainer.addView(actionButtons);
        headerView.addView(textfieldContainer);
        FrameLayout buttonFrame = null;
        LayoutParams buttonFrameParams = null;

        buttonFrame = new FrameLayout(context);
        buttonFrameParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        buttonFrame.setLayoutParams(buttonFrameParams);
        buttonFrame.setBackgroundDrawable(null);
        buttonFrame.setClickable(false);
        // A 45dp square with 2dp margins, so it uses 49dp of the 50dp header height.
        buttonFrameParams.height = dipToPx(45);
        buttonFrameParams.setMargins(dipToPx(2), dipToPx(2), dipToPx(2), dipToPx(2));
        buttonFrameParams.width = dipToPx(45);
        buttonFrame.setPadding(dipToPx(5), dipToPx(5), dipToPx(5), dipToPx(5));
        buttonFrame.setId(ResourceIds.getId("button"));
        headerView.addView(buttonFrame);
        addView(headerView);
        FrameLayout webViewContainer = null;
        LayoutParams webViewContainerParams = null;

        webViewContainer = new FrameLayout(context);
        webViewContainerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainer.setLayoutParams(webViewContainerParams);
        // Matching the parent height lets the container fill what is left below the 50dp header.
        webViewContainerParams.height = LayoutParams.MATCH_PARENT;
        webViewContainerParams.width = LayoutParams.MATCH_PARENT;
        webViewContainer.setId(ResourceIds.getId("elm97"));
        android.webkit.WebView webview = null;
        FrameLayout.LayoutParams webviewParams = null;

        webview = new android.webkit.WebView(context);
        webviewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(webviewParams);
        webview.setBackgroundColor(0xffffffff);
        // Focusable in touch mode as well, so a tap can give the web view focus.
        webview.setFocusable(true);
        webview.setFocusableInTouchMode(true);
        webviewParams.height = LayoutParams.MATCH_PARENT;
        webviewParams.width = LayoutParams.MATCH_PARENT;
        webview.setId(ResourceIds.getId("webView"));
        webViewContainer.addView(webview);
        FrameLayout seperator = null;
        FrameLayout.LayoutParams seperatorParams = null;

        seperator = new FrameLayout(context);
        seperatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        seperator.setLayoutParams(seperatorParams);
        seperator.setBackgroundColor(0xFFCCCCCC);
        // Added after the web view, so the 2dp full-width line is drawn over the web view's top
        // edge.
        seperatorParams.gravity = Gravity.TOP;
        seperatorParams.height = dipToPx(2);
        seperatorParams.width = LayoutParams.MATCH_PARENT;
        seperator.setId(ResourceIds.getId("seperator"));
        webViewContainer.addView(seperator);
        addView(webViewContainer);

        // Convert the layout params to the root's own LayoutParams type
        if (root != null) {
            Class clazz = null;
            Class paramsClass = null;

            // Walks up the root's class chain until Class.forName finds a nested LayoutParams
            // class. For example, a FrameLayout subclass without its own reaches
            // FrameLayout$LayoutParams, and ViewGroup declares one, so the walk ends there at the
            // latest.
            clazz = root.getClass();
            while (clazz != null) {
                try {
                    paramsClass = Class.forName(clazz.getName() + "$LayoutParams");
                    break;
                } catch (Exception e) {
                    // try super class
                    clazz = clazz.getSuperclass();
                }
            }
            try {
                // Creates the root-specific params through a constructor taking a
                // ViewGroup.LayoutParams, so the MATCH_PARENT width and height carry over. A
                // missing constructor or a failed call is rethrown unchecked, with the root named
                // in the message.
                rootParams = (ViewGroup.LayoutParams) paramsClass
                        .getDeclaredConstructor(ViewGroup.LayoutParams.class)
                        .newInstance(getLayoutParams());
                setLayoutParams(rootParams);
            } catch (Exception e) {
                throw new RuntimeException("failed to create layout params for root " + root, e);
            }
        }
    }

    /**
     * Scales by the display density and truncates toward zero. At density 1.5, 50 becomes 75 and 1
     * becomes 1 (from 1.5).
     */
    public int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Same as dipToPx, but applyDimension also applies the user's font scale.
     */
    public int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Looks the name up in ResourceIds.ids, then searches this view's subtree for that id. It
     * returns null when the name has no entry or no view in the subtree carries the id.
     */
    public View findViewByName(String name) {
        Integer id = ResourceIds.ids.get(name);

        return (id != null) ? findViewById(id) : null;
    }
}
