/*
 * Builds and runs the SDK's settings panel. The constructor fills a table of bubble-size labels.
 * buildViews then creates a SettingsMenuView, swaps its two toggle placeholders for ToggleSwitch
 * views, and wires each row to SearchPrefs and the AnalyticsTracker. Both toggles write their
 * setting as soon as they are clicked. The bubble size is only cycled in the bubbleSize field and
 * is saved in onDetachedFromWindow. The balloon row starts hidden and is revealed on attach when a
 * ZentaniaPrefs flag is set. An optional SettingsListener hears when the panel closes and when the
 * version row's view intent was started.
 */
package com.zentania.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;

import java.util.Enumeration;
import java.util.Hashtable;

class SettingsController extends BaseSettingsView
{

    /**
     * Maps each bubble-size key to its display label. The keys are also the set of sizes that
     * nextBubbleSize cycles through, so adding an entry here adds that size to the cycle.
     */
    private final Hashtable<Integer, String> bubbleSizeLabels;

    private SettingsListener listener;
    /**
     * Size currently shown in the panel. It can differ from the saved size until the panel
     * detaches and writes it back.
     */
    private int bubbleSize;
    private View balloonRow;
    /**
     * Limits the reveal in onAttachedToWindow to a single time; once shown, the row stays visible
     * for this instance.
     */
    private boolean balloonRowShown = false;

    private Context context;

    private ToggleSwitch fullScreenToggle;
    private ToggleSwitch hideBalloonToggle;
    private SettingsMenuView menu;
    private SearchPrefs settings;
    private ZentaniaPrefs preferences;
    private AnalyticsTracker tracker;

    private static final String HELP_URL = "http://sdk-version.example/";

    public SettingsController(Context paramContext, AnalyticsTracker tracker)
    {
        super(paramContext);
        context = paramContext;
        this.tracker = tracker;
        settings = SearchPrefs.getInstance(context);
        preferences = new ZentaniaPrefs("uprf", context);

        // Key -1 stands for the default size. Being the smallest key, it is where the cycle wraps
        // after the largest size, 40. The second argument of each call is the text passed to
        // getStringOrDefault as its default.
        bubbleSizeLabels = new Hashtable();
        bubbleSizeLabels.put(-1, ZentaniaUtils.getStringOrDefault("tlp_settings_default_bubble_size", "Default", context));
        bubbleSizeLabels.put(20, ZentaniaUtils.getStringOrDefault("tlp_settings_xsmall_bubble_size", "Extra Small", context));
        bubbleSizeLabels.put(25, ZentaniaUtils.getStringOrDefault("tlp_settings_small_bubble_size", "Small", context));
        bubbleSizeLabels.put(30, ZentaniaUtils.getStringOrDefault("tlp_settings_medium_bubble_size", "Medium", context));
        bubbleSizeLabels.put(35, ZentaniaUtils.getStringOrDefault("tlp_settings_large_bubble_size", "Large", context));
        bubbleSizeLabels.put(40, ZentaniaUtils.getStringOrDefault("tlp_settings_xlarge_bubble_size", "Extra Large", context));
        // Must run after the label table is filled, because buildViews reads the table to show the
        // current size.
        buildViews();
    } // SettingsController


    private void buildViews()
    {
        // Passing this as the parent lets SettingsMenuView give itself layout params of this
        // view's type before addView.
        menu = new SettingsMenuView(context, this);
        addView(menu);

        fullScreenToggle = new ToggleSwitch(context);
        // The menu holds an empty FrameLayout under this key, and replaceView is handed that
        // placeholder together with the new switch.
        ZentaniaUtils.replaceView(menu.findViewByKey("tglFullScreen"), fullScreenToggle);
        fullScreenToggle.setChecked(settings.keepsBubbleInFullScreen());
        // ToggleSwitch flips its own state before calling this listener, so isChecked here already
        // returns the new value that gets saved and reported.
        fullScreenToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramAnonymousView) {
                logEvent("<441>" + fullScreenToggle.isChecked());
                settings.setKeepsBubbleInFullScreen(fullScreenToggle.isChecked());
                tracker.sendLabeledEventWithFlag("Settings", "Toggle full screen", String.valueOf(fullScreenToggle.isChecked()), true);
        }
        });
        String label = ZentaniaUtils.getString("tlp_settings_keep_bubble_in_full_screen", context);
        // When getString finds no text, the default text set in SettingsMenuView stays.
        if (label != null)
            ((TextView)menu.findViewByKey("tvFullScreen")).setText(label);

        final View bubbleSizeRow = menu.findViewByKey("rowBubbleSize");
        final TextView bubbleSizeText = (TextView)menu.findViewByKey("txtBblSize");
        // A stored size that is not a key in the table gets a null label here. nextBubbleSize
        // still moves it to the next larger key on the first tap.
        bubbleSize = settings.getBubbleSize();
        bubbleSizeText.setText(bubbleSizeLabels.get(bubbleSize));
        bubbleSizeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                // Each tap changes only the in-memory value, so repeated taps cause no preference
                // writes; onDetachedFromWindow saves the final choice.
                bubbleSize = nextBubbleSize(bubbleSize);
                bubbleSizeText.setText(bubbleSizeLabels.get(bubbleSize));
            }
        });
        label = ZentaniaUtils.getString("tlp_settings_select_bubble_size", context);
        if (label != null)
            ((TextView)menu.findViewByKey("tvSelectBubbleSize")).setText(label);
        attachTouchFeedback(bubbleSizeRow);

        hideBalloonToggle = new ToggleSwitch(context);
        ZentaniaUtils.replaceView(menu.findViewByKey("tglHideBalloon"), hideBalloonToggle);
        // The toggle mirrors textBalloonsAllowed directly, so ON means balloons are allowed,
        // matching the row's default label.
        hideBalloonToggle.setChecked(settings.textBalloonsAllowed());
        hideBalloonToggle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                logEvent("<441>" + hideBalloonToggle.isChecked());
                settings.setTextBalloonsAllowed(hideBalloonToggle.isChecked());
                tracker.sendLabeledEventWithFlag("Settings", "Toggle prevent text balloon", String.valueOf(hideBalloonToggle.isChecked()), true);
            }
        });
        String balloonLabel = ZentaniaUtils.getString("tlp_settings_show_text_balloons", context);
        if (balloonLabel != null)
            ((TextView)menu.findViewByKey("tvHideBalloon")).setText(balloonLabel);

        balloonRow = menu.findViewByKey("rowHideBalloon");
        // Stays hidden until onAttachedToWindow finds the uiprf5 preference set.
        balloonRow.setVisibility(View.GONE);

        final View versionRow = menu.findViewByKey("rowVersion");
        ((TextView)menu.findViewByKey("tvVersion")).setText(settings.getVersion());

        versionRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and
                // Android requires a new task when starting an activity from such a context.
                Intent localIntent = new Intent("android.intent.action.VIEW");
                localIntent.setData(Uri.parse(HELP_URL));
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If no app can handle the view intent, the exception is swallowed and the
                // listener is not told. The click event below is still tracked.
                try {
                    context.startActivity(localIntent);
                    if (listener != null) {
                        listener.onVersionOpened();
                    }
                } catch (ActivityNotFoundException localActivityNotFoundException) {
                }
                tracker.sendEventWithFlag("Settings", "Zentania Version Click", true);
            }
        });
        versionRow.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                ((TextView)menu.findViewByKey("lblVersion")).setText(context.getPackageName());
                // Returning true consumes the long press so the ordinary click handler does not
                // also fire. The row label then shows the host app's package name.
                return true;
            }
        });
        attachTouchFeedback(versionRow);
    } // buildViews

    /**
     * Gives a row press feedback: a highlight color on touch down, then on release a click sound
     * and the white background (-1) again. Every case returns false, so the touch is not consumed
     * and the row's click and long-click listeners still run.
     */
    private void attachTouchFeedback(View view) {
        final View finalView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN /*0*/:
                        finalView.setBackgroundColor(-932849);
                        return false;
                    // ACTION_UP has no break, so after the click sound it falls into the
                    // ACTION_CANCEL branch that resets the background.
                    case MotionEvent.ACTION_UP /*1*/:
                        finalView.playSoundEffect(SoundEffectConstants.CLICK);
                    case MotionEvent.ACTION_CANCEL /*3*/:
                        finalView.setBackgroundColor(-1);
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    // Returns the next larger size key, wrapping around to the smallest one
    private int nextBubbleSize(int startSize)
    {
        // Finds the smallest key above startSize in one pass: ret holds the best candidate so far,
        // and smallest holds the overall minimum for the wrap-around. With keys -1, 20, 25, 30,
        // 35, 40 and startSize 30, only 35 and 40 qualify and ret ends at 35. With startSize 40
        // nothing qualifies, ret stays Integer.MAX_VALUE, and -1 is returned.
        Enumeration sizes = this.bubbleSizeLabels.keys();
        int ret = Integer.MAX_VALUE;
        int smallest = Integer.MAX_VALUE;
        while (sizes.hasMoreElements())
        {
            int size = ((Integer)sizes.nextElement()).intValue();
            if (size < smallest)
                smallest = size;
            // A key that is not above startSize, or not below the current candidate, leaves ret
            // unchanged.
            if ((size <= startSize) || (size >= ret))
                size = ret;
            ret = size;
        }

        if (ret == Integer.MAX_VALUE)
            return smallest;

        return ret;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The check runs on every attach, so a flag set after the panel was built is picked up the
        // next time it is attached.
        if ((!balloonRowShown) && (preferences.getBoolean("uiprf5", false)))
        {
            balloonRowShown = true;
            balloonRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Compared against the stored value so that closing without a change writes nothing and
        // sends no event.
        if (bubbleSize != settings.getBubbleSize()) {
            settings.setBubbleSize(bubbleSize);
            tracker.sendLabeledEventWithFlag("Settings", "Change bubble size", String.valueOf(bubbleSize), true);
        }
        // Called after the save, so a listener reading SearchPrefs sees the new bubble size.
        if(listener != null)
        {
            listener.onClose();
        }
    }

    /**
     * Routes debug output through ZentaniaUtils.debug under a fixed tag.
     */
    private void logEvent(String paramString) {
        ZentaniaUtils.debug("<442>", paramString);
    }

    public void setListener(SettingsListener paramListener) {
        listener = paramListener;
    }

    /**
     * Callbacks for the panel's host. Both are invoked from view callbacks, so they run on the UI
     * thread.
     */
    interface SettingsListener
    {
        /**
         * Sent each time the panel is detached from its window, after any bubble-size change is
         * saved.
         */
        void onClose();

        /**
         * Sent only when startActivity for the version row returned without throwing.
         */
        void onVersionOpened();
    }
} // SettingsController
