/*
 * Builds analytics hits of three kinds (events, app views and exceptions), stamps each with the
 * app name, version, wall-clock time, current orientation and SDK version, and passes it to an
 * EventSender. getInstance lazily creates one shared tracker under LOCK, which also guards writes
 * to the cached orientation. An event sent with the first-time flag also sends a "First" event,
 * whose flag is stored in ZentaniaPrefs so that it goes out only until that flag is saved.
 * startSession cancels any heartbeat chain tied to the previous token and starts a
 * self-rescheduling heartbeat on MainThreadScheduler.
 */
package com.zentania.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

class AnalyticsTracker {

	/**
	 * Holds screen and UI area names as constants; the private constructor keeps it from being
	 * instantiated.
	 */
	class UiLabels {
		static final String SIDE_TAB = "Side Tab";
		static final String SIDE_BAR = "Side Bar";
		
		static final String SEARCH_SCREEN = "Search Screen";
		static final String SETTINGS_SCREEN = "Settings Screen";
		static final String MINI_APP = "Mini App";
		
		static final String EXIT_ALL_MINI_APPS = "Exit - All Mini apps removed from UI";

		private UiLabels() {
		}
	}

	class EventLabels {

		/**
		 * Each name is sent as a hit's action, and sendFirstEvent prefixes it with "First " to
		 * form both the stored flag key and the follow-up action.
		 */
		class ActionLabels {
			static final String TOGGLE_PREVENT_TEXT_BALLOON = "Toggle prevent text balloon";
			static final String CHANGE_BUBBLE_SIZE = "Change bubble size";
			static final String ZENTANIA_VERSION_CLICK = "Zentania Version Click";
			
			static final String SIDETAB_CLICK_FAILSAFE = "Sidetab Click Failsafe";
			static final String CLOSE_SIDEBAR_FAILSAFE = "Close Sidebar Failsafe";
			static final String APP_AGENT_RESTART_FAILSAFE = "App Agent Restart Failsafe";
			static final String UI_AGENT_CRASH_RESTART_FAILSAFE = "UI Agent Crash Restart Failsafe";
			
			static final String UI_AGENT_KEEPS_RESTARTING = "UI Agent Keeps Restarting";
			static final String USER_RESTARTED_APP_AGENT_WITH_MINI_APPS = "User Restarted App Agent With Mini Apps";
			
			static final String SIDETAB_MOVE = "Sidetab Move";
			static final String SIDETAB_LONG_PRESS = "Sidetab Long Press";
			static final String BUBBLE_CLICK = "Bubble Click";
			static final String SIDEBAR_OPEN = "Sidebar Open";
			static final String SIDEBAR_CLOSE = "Sidebar Close";
			static final String SIDEBAR_MENU_OPEN = "Sidebar Menu Open"; 
			static final String SIDEBAR_MENU_CLOSE = "Sidebar Menu Close";
			
			static final String REMOVE_MINI_APP = "Remove MiniApp";
			
			static final String NAVIGATE_TO_MINI_APP = "Navigate To MiniApp";
			static final String NAVIGATE_TO_SEARCH_SCREEN = "Navigate To Search Screen";
			static final String NAVIGATE_TO_SETTINGS_SCREEN = "Navigate To Settings Screen";
			static final String NAVIGATE_BACK = "Navigate Back";
			
			static final String UI_SERVICE_START = "UI Service Start";
			
			static final String SYSTEM_SIDEBAR_CLOSE = "System Sidebar Close";
			
			static final String HEARTBEAT = "Heartbeat";
			static final String APP_AGENT_HEARTBEAT = "App Agent Heartbeat";
			
			static final String ADD_MINI_APP = "Add MiniApp";
			/**
			 * Has the same text as REMOVE_MINI_APP, so hits from the two constants are identical
			 * once sent and share one first-event flag.
			 */
			static final String REMOVE_MINI_APP_REQUEST = "Remove MiniApp";
			static final String REMOVE_ALL_MINI_APPS = "Remove All MiniApps";
			
			/**
			 * Has the same text as SIDEBAR_OPEN, so both constants share the "First Sidebar Open"
			 * flag.
			 */
			static final String SIDEBAR_OPEN_ALT = "Sidebar Open";
			static final String SEARCH = "Search";
			static final String SEARCH_EXTERNAL_NAVIGATE = "Search External Navigate";
			static final String SEARCH_INTERNAL_NAVIGATE = "Search Internal Navigate";
			static final String CLEAR_SEARCH_TEXT_BOX = "Clear Search Text Box";
			static final String EDIT_SEARCH_TEXT_BOX = "Edit Search Text Box";
			static final String TOGGLE_FULL_SCREEN = "Toggle full screen";
	
			private ActionLabels() {
			}
		}

		/**
		 * FIRST is the category that every first-time event is sent under.
		 */
		class CategoryLabels {
			static final String USER = "User";
			static final String DEVELOPER = "Developer";
			static final String ZENTANIA = "Zentania";
			static final String SEARCH = "Search";
			static final String SETTINGS = "Settings";
			static final String FAIL = "Fail";
			static final String FIRST = "First";
			
			private CategoryLabels() {
				
			}
		}
		
		private EventLabels() {
		}
	}

	/**
	 * Guards the creation of INSTANCE and every write to orientation.
	 */
	private static final Object LOCK = new Object();
	private static AnalyticsTracker INSTANCE = null;
	
	private static final String PORTRAIT = "Portrait";
	private static final String LANDSCAPE = "Landscape";

	/**
	 * Only the first call's context is used; later calls return the existing tracker and ignore
	 * their argument. The tracker is always built with the ZentaniaAnalytics store.
	 */
	static AnalyticsTracker getInstance(final Context context) {
		synchronized (AnalyticsTracker.LOCK) {
			if (INSTANCE == null) {
				INSTANCE = new AnalyticsTracker(context, true);
			}
		}

		return INSTANCE;
	}

	private EventSender sender;
	private MainThreadScheduler dispatcher;
	private Context context;
	private ZentaniaPrefs prefs;
	/**
	 * Identifies the heartbeat jobs queued on dispatcher so that cancelPending can remove them; it
	 * stays null until startSession first runs.
	 */
	private Object pendingToken;
	private String appName;
	private String appVersion;
	/**
	 * Cached "Portrait" or "Landscape"; setup fills it in, and after that only updateOrientation
	 * and toggleOrientation change it.
	 */
	private String orientation;

	protected AnalyticsTracker(final Context context, boolean zentaniaAnalytics) {
		// Keeps the application context, not the caller's, because the shared tracker can outlive
		// any activity that created it.
		this.context = context.getApplicationContext();

		setup(zentaniaAnalytics);
	}

	private void setup(boolean useZentania) {
		sender = new EventSender(this.context);
		dispatcher = new MainThreadScheduler();

		// store that also keeps the first-event flags
		String key = useZentania ? "ZentaniaAnalytics" : "SearchAnalytics";
		prefs = new ZentaniaPrefs(key, this.context);

		// Joins the label and the package: a label "Notes" in package com.example.notes gives
		// "Notes (com.example.notes)". Here `context` is the field, already the application
		// context.
		appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()) + " (" + context.getPackageName() + ")";

		PackageInfo pInfo = null;
		try {
			// A missing package, or a versionName that is null or empty, leaves appVersion as
			// "N/A".
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = pInfo.versionName;
			if (appVersion == null || appVersion.equals("")) {
				appVersion = "N/A";
			}
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "N/A";
		}
		
		// orientation is still null at this point, so this call measures the display instead of
		// returning a cached value.
		orientation = getOrientation();
	}
	
	void sendEvent(final String category, final String action) {
		sendLabeledEvent(category, action, null);
	}

	void sendEventWithFlag(final String category, final String action,
			boolean trackFirst) {
		sendLabeledEventWithFlag(category, action, null, trackFirst);
	}

	/**
	 * The ordinary event is always sent first; the first-time event follows only when trackFirst
	 * is set.
	 */
	void sendLabeledEventWithFlag(String cat, String act, String lab,
			boolean trackFirst) {
		sendLabeledEvent(cat, act, lab);

		if (trackFirst == true) {
			sendFirstEvent(act, lab);
		}
	}

	void sendLabeledEvent(String cat, String act, String lab) {
		Hit hit = new Hit();
		hit.hitType = "event";
		hit.category = cat;
		hit.action = act;
		hit.label = lab;

		send(hit);
	}

	/**
	 * The label is not part of the key, so an action's first-time event fires once, whatever label
	 * it first came with. For act "Sidebar Open" the key and the action are both "First Sidebar
	 * Open", under category "First". The flag is written and committed only after the hit has been
	 * passed on.
	 */
	private void sendFirstEvent(String act, String lab) {
		final String typeString = "First " + act;

		if (prefs.getBoolean(typeString, false) == false) {
			sendLabeledEvent(EventLabels.CategoryLabels.FIRST, typeString, lab);

			prefs.putBoolean(typeString, true);
			prefs.commit();
		}
	}

	void sendAppView(String screenName) {
		Hit hit = new Hit();
		hit.hitType = "appview";
		hit.screenName = screenName;
		send(hit);
	}

	void sendException(Throwable ex, boolean fatal) {
		Hit hit = new Hit();
		hit.hitType = "exception";
		hit.description = ZentaniaUtils.describe(ex);
		hit.fatal = fatal;

		send(hit);
	}

	/**
	 * Each run sends one Heartbeat event and queues the next run delay milliseconds later, so the
	 * chain repeats until its token is cancelled. The due time is on the uptime clock, which
	 * pauses in deep sleep: with delay 60000, the next beat is due one minute of uptime after
	 * scheduling. Each reschedule reads pendingToken as it stands at that moment.
	 */
	private void scheduleHeartbeat(final int delay) {
		dispatcher.schedule(new Runnable() {
			@Override
			public void run() {
				sendEvent(EventLabels.CategoryLabels.ZENTANIA, EventLabels.ActionLabels.HEARTBEAT);
				scheduleHeartbeat(delay);
			}
		}, pendingToken, SystemClock.uptimeMillis() + delay);
	}

	/**
	 * The common fields are stamped here, so each builder above fills in only its own fields.
	 * Orientation is read for every hit, so a change made by updateOrientation shows up on the
	 * next hit.
	 */
	private void send(final Hit hit) {
		hit.appName = appName;
		hit.timestamp = System.currentTimeMillis();
		hit.orientation = getOrientation();
		hit.appVersion = appVersion;
		hit.sdkVersion = BuildConfig.VERSION_NAME;
		sender.dispatch(hit);
	}

	/**
	 * Cancelling before the token is replaced stops the old chain; otherwise two heartbeat chains
	 * would run side by side.
	 */
	void startSession(int delay) {
		cancelPending();
		pendingToken = new Object();
		scheduleHeartbeat(delay);
	}

	/**
	 * Does nothing before the first session, and leaves pendingToken in place.
	 */
	void cancelPending() {
		if (pendingToken != null) {
			dispatcher.cancel(pendingToken);
		}
	}
	
	/**
	 * Measures only while nothing is cached; after that it returns the stored value. Below API 13
	 * the older getWidth and getHeight calls are used instead of getSize.
	 */
	private String getOrientation() {
		if (orientation == null) {
			int width = -1, height = -1;
			WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				width = size.x;
				height = size.y;
			} else {
				width = display.getWidth();
				height = display.getHeight();
			}
			
			// A square display counts as Portrait, and so does 1080 wide by 1920 high.
			String displayOrientation = (height >= width) ? PORTRAIT : LANDSCAPE;
			boolean isRotated = false;
			int configOrientation = this.context.getResources().getConfiguration().orientation;
			
			// When the configuration value is 90 or 270 the measured result is swapped, so 1080 by
			// 1920 becomes Landscape; any other value keeps it as measured.
			switch (configOrientation) {
			case 90:
			case 270:
				isRotated = true;
				break;
			default:
				break;
			}
			
			synchronized (LOCK) {
				if (isRotated) {
					orientation = (displayOrientation.equals(PORTRAIT)) ? LANDSCAPE : PORTRAIT;
				} else {
					orientation = (displayOrientation.equals(PORTRAIT)) ? PORTRAIT : LANDSCAPE;
				}
			}
		}
		
		return orientation;
	}
	
	/**
	 * Sets orientation from the new dimensions, with a square again counting as Portrait: 1920
	 * wide by 1080 high gives Landscape. Expects setup to have filled orientation already.
	 */
	void updateOrientation(int width, int height) {
		synchronized (LOCK) {
			if (height >= width) {
				if (orientation.equals(LANDSCAPE)) {
					orientation = PORTRAIT;
				}
			} else {
				if (orientation.equals(PORTRAIT)) {
					orientation = LANDSCAPE;
				}
			}
		}
	}
	
	/**
	 * true leaves orientation as Portrait and false leaves it as Landscape, whatever it held
	 * before.
	 */
	void toggleOrientation(boolean rotated) {
		synchronized (LOCK) {
			if (rotated) {
				if (orientation.equals(LANDSCAPE)) {
					orientation = PORTRAIT;
				}
			} else {
				if (orientation.equals(PORTRAIT)) {
					orientation = LANDSCAPE;
				}
			}
		}
	}

	/**
	 * Hands the string to the sender as it is, without the common fields that send adds.
	 */
	public void sendRaw(String raw) {
		sender.dispatch(raw);
	}

	/**
	 * pct 0 maps to the upper corner and 1 to the bottom corner; side -1 is left and 1 is right.
	 * So (0.5, -1) gives "Middle Left" and (1, 1) gives "Bottom Corner Right". A negative pct, a
	 * pct above 1 or NaN gives "Unknown Height ", and a side of 0 gives "Unknown Side".
	 */
	static String describeLocation(float pct, int side) {
		String desc = "";

		if (pct == 1) {
			desc = "Bottom Corner ";
		} else if (pct < 1 && pct >= 0.66) {
			desc = "Bottom ";
		} else if (pct < 0.66 && pct >= 0.33) {
			desc = "Middle ";
		} else if (pct < 0.33 && pct > 0) {
			desc = "Upper ";
		} else if (pct == 0) {
			desc = "Upper Corner ";
		} else {
			desc = "Unknown Height ";
		}

		switch (side) {
			case -1:
				desc += "Left";
				break;
			case 1:
				desc += "Right";
				break;
			default:
				desc += "Unknown Side";
				break;
		}

		return desc;
	}
}
