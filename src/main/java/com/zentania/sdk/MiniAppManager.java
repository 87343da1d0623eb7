/*
 * Keeps a process-wide table of mini-app entries keyed by generated id, persists them through
 * MiniAppStore, and relays their lifecycle (start, activate, pause, suspend, focus, end, close) to
 * a bound UI service over a Messenger. Replies from that service come back on a main-looper
 * handler that launches, removes or closes apps. Non-start messages sent before the service
 * connects are queued with a date and replayed oldest-first once it connects, while running apps
 * are re-announced from their isRunning flag. Binding retries, a fallback agent package and a
 * crash-restart failsafe decide whether a lost connection is rebound. Focus state (focusedAppId,
 * pendingFocusId, activeAppId) plus per-entry timestamp tokens gate the focus, state and end
 * messages.
 */
package com.zentania.sdk;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;

class MiniAppManager
{
	static final boolean DEBUG=false;
	/**
	 * Delay after a successful bindService call before checking whether onServiceConnected has
	 * arrived.
	 */
	private static final int BIND_RETRY_DELAY_MS = 2000;
	/**
	 * Delay before rebinding when binding failed and the fallback package is the same one that
	 * failed.
	 */
	private static final int REBIND_DELAY_MS = 10*1000;
	/**
	 * Disconnects within the window that trigger a "keeps restarting" analytics event; the count
	 * then resets, but rebinding still goes on.
	 */
	private static final int MAX_RESTART_LOOP=20;
	/**
	 * Crash broadcasts counted within the window; when a disconnect finds this many,
	 * checkRestartLoop returns true and the service is unbound instead of rebound.
	 */
	private static final int MAX_CRASH_RESTARTS=3;
	/**
	 * Cap on bindAttempts, shared by the delayed rebind and the connection check;
	 * onServiceConnected resets it to zero.
	 */
	private static final int MAX_BIND_RETRIES=2;
	/**
	 * A disconnect more than 15 s after the previous one resets restartCount, crashCount and
	 * lowMemory.
	 */
	private static final long RESTART_WINDOW_MS=1000*15;
	private boolean lowMemory;
	/**
	 * Compared with ZentaniaUtils.isExternalAgent by hasConfigChanged.
	 */
	private boolean lastExternalAgent;
	/**
	 * True between a successful bindService call and onServiceConnected; while set,
	 * stopServiceIfIdle neither stops the local service nor unbinds.
	 */
	private boolean connectPending;
	private boolean bound;
	/**
	 * Host id taken from key p26 of the launch bundle and echoed back in focus, state and end
	 * messages.
	 */
	private long activeAppId;
	/**
	 * Id whose launch intent was last dispatched; 0 means no app has focus.
	 */
	private long focusedAppId;
	/**
	 * Set by onAppFocus or a failed launch; reportAppState and endAppSession act only when it
	 * equals their appId.
	 */
	private long pendingFocusId;
	/**
	 * Uptime deadline set by deferNextAction; 0 means endAppSession runs at once.
	 */
	private long deferUntilMs;
	private long lastRestartMs;
	private int restartCount;
	private int crashCount;
	private PendingActionComparator actionComparator;
	/**
	 * Runnables queued while no messenger exists; sorted by date and run by flushPendingActions.
	 */
	private ArrayList<PendingAction> pendingActions;
	/**
	 * Written under connectionLock in the retry runnables and in onServiceConnected.
	 */
	int bindAttempts;
	private Context context;
	private AnalyticsTracker analytics;
	private WindowManager windowManager;
	/**
	 * Launch intent held back until attachWindowManager supplies a window manager; only the latest
	 * one is kept.
	 */
	private Intent pendingLaunchIntent;
	/**
	 * Null while disconnected; writes go through connectionLock.
	 */
	private Messenger serviceMessenger;
	/**
	 * Explicit intent for the local ZentaniaAppService, started when apps exist and stopped when
	 * idle.
	 */
	private Intent serviceIntent;
	private static MiniAppManager instance;
	private Object connectionLock;
	private Object handlerLock;
	/**
	 * Hashtable synchronizes single calls; loops and compound updates also lock on the table
	 * itself.
	 */
	private Hashtable<Long,NotificationEntry> miniApps;
	/**
	 * Weak references, so a registered listener can be collected; each entry is removed after one
	 * delivery.
	 */
	private Hashtable<Long,WeakReference<ActivityResultListener>> resultListeners;
	/**
	 * Set as replyTo on every outgoing message so the service's replies reach UiMessageHandler on
	 * the main thread.
	 */
	private final Messenger replyMessenger;
	private MiniAppStore store;
	private EventBridge broker;
	private ServiceConnection serviceConnection;
	/**
	 * Last launch intent, looked up by getActivityIntent.
	 */
	private Intent currentIntent;
	private BroadcastReceiver stateReceiver;
	/**
	 * When false, sendMessage only logs and nothing reaches the service.
	 */
	private boolean isRemoteMode;
	/**
	 * Token under which the deferred endAppSession rerun is scheduled and cancelled.
	 */
	private Object deferToken;
	private MainThreadScheduler mainHandler;
	/**
	 * Entry last removed, or focused when all were cleared; its timestamp still passes
	 * isAppTokenValid after it leaves the table.
	 */
	private NotificationEntry previousApp;

	/**
	 * Queued runnable with the date used to order replay.
	 */
	private class PendingAction
	{
		Runnable action;
		Date date;

		PendingAction(final Runnable action,final Date date)
		{
			this.action = action;
			this.date = date;
		}
	}

	/**
	 * Orders ascending by date, so the oldest action runs first; the raw casts require the list to
	 * hold only PendingAction objects.
	 */
	private class PendingActionComparator implements Comparator
	{
		public int compare(final Object object1,final Object object2)
		{
			return this.compareByDate((PendingAction)object1,(PendingAction)object2);
		}

		public int compareByDate(final PendingAction pendingAction1,final PendingAction pendingAction2)
		{
			return pendingAction1.date.compareTo(pendingAction2.date);
		}
	}
	
	/**
	 * Builds all state before any message can be sent: sendMessage needs mainHandler and
	 * isRemoteMode, so restoreMiniApps comes last. stopService clears any running local service
	 * first; restoreMiniApps may restart it when entries are loaded.
	 */
	private void initialize(final boolean shouldRestoreMiniApps,final boolean shouldWarnIfResuming)
	{
		this.serviceMessenger=null;
		this.connectPending=false;
		this.connectionLock= new Object();
		this.handlerLock= new Object();
		this.miniApps= new Hashtable<Long,NotificationEntry>();
		this.pendingActions= new ArrayList<PendingAction>();
		this.actionComparator= new PendingActionComparator();
		this.lastExternalAgent=false;
		this.bound=false;
		this.bindAttempts=0;
		this.focusedAppId=0l;
		this.pendingFocusId=0l;
		this.deferToken=new Object();
		this.resultListeners= new Hashtable<Long,WeakReference<ActivityResultListener>>();
		this.restartCount=0;
		this.crashCount=0;
		this.lastRestartMs=0;
		this.lowMemory=false;
		ErrorReporter.installCrashHandler(this.context,true);
		this.analytics=AnalyticsTracker.getInstance(this.context);
		this.serviceIntent= new Intent(this.context,ZentaniaAppService.class);
		this.mainHandler= new MainThreadScheduler(Looper.getMainLooper());
		this.isRemoteMode= DeviceChecker.meetsRequirements(this.context) ||DeviceChecker.meetsAlternateRequirements(this.context);
		this.registerStateReceiver();
		this.context.stopService(this.serviceIntent);
		this.setupBroker(this.context);
		this.store= new MiniAppStore(this.context);
		this.restoreMiniApps(shouldRestoreMiniApps);

		// Logs only when resuming warnings are requested and restored entries exist.
		if(shouldWarnIfResuming&&!this.miniApps.isEmpty())
		{
			this.log("<132>"+this.miniApps.size()+"<133>");
		}
	}

	/**
	 * Wires broker callbacks: entering a context records the context package on the entry's intent
	 * and starts the app if it is not running; leaving a context pauses a running app. Unknown ids
	 * are ignored.
	 */
	private void setupBroker(final Context context)
	{
		this.broker= EventBridge.getInstance(context);
		this.broker.setContextEnteredSink(new ParameterizedRunnable()
		{
			public void run()
			{
				final long appId=(Long)args[0];
				final String contextPackageName=(String)args[1];
				final String browserPackage=(String)args[2];

				if(MiniAppManager.this.miniApps.containsKey(appId))
				{
					final NotificationEntry entry=MiniAppManager.this.miniApps.get(appId);

					// TextUtils.equals treats two nulls as equal, so the entry is rewritten and
					// persisted only when the package really changes.
					if(!TextUtils.equals(contextPackageName,entry.app.intent.getStringExtra("com.zentania.sdk.contextPackage")))
					{
						entry.app.intent.removeExtra("com.zentania.sdk.contextPackage");
						entry.app.intent.putExtra("com.zentania.sdk.contextPackage",contextPackageName);
						MiniAppManager.this.store.update(entry);
					}

					if(!entry.isRunning)
					{
						MiniAppManager.this.log("<134>"+appId);
						MiniAppManager.this.notifyAppStarted(appId);
					}
				}
			}
		});
		this.broker.setContextLeftSink(new ParameterizedRunnable()
		{
			public void run()
			{
				final long appId=(Long)data;

				if(MiniAppManager.this.miniApps.containsKey(appId))
				{
					if(MiniAppManager.this.miniApps.get(appId).isRunning)
					{
						MiniAppManager.this.log("<135>"+appId);
						MiniAppManager.this.pauseApp((Long)data);
					}
				}
			}
		});
	}

	EventBridge getBroker()
	{
		return this.broker;
	}

	/**
	 * Re-sends a launch to the broker for every entry, holding the table lock so entries cannot be
	 * added or removed meanwhile.
	 */
	void releaseAll()
	{
		synchronized(this.miniApps)
		{
			for(final NotificationEntry entry: this.miniApps.values())
				this.broker.sendLaunch(entry);
		}
	}

	/**
	 * Teardown on collection: unbind, unregister the receiver, stop the local service. If
	 * unregistering throws IllegalArgumentException, the stopService call is skipped.
	 */
	protected void finalize() throws Throwable
	{
		this.unbindUiService();
		
		try
		{
			if(this.stateReceiver!=null)
				this.context.unregisterReceiver(this.stateReceiver);
			if(this.serviceIntent!= null)
				this.context.stopService(this.serviceIntent);
		}
		catch(final IllegalArgumentException ignored)
		{}
		
		this.log("<53>");
		super.finalize();
	}

	/**
	 * Lazy singleton under instanceLock; the flags only matter on the first call, and later calls
	 * return the existing instance unchanged.
	 */
	static MiniAppManager getInstance(final Context context,final boolean shouldRestoreMiniApps,final boolean shouldWarnIfResuming)
	{
		synchronized(MiniAppManager.instanceLock)
		{
			if(MiniAppManager.instance==null)
				MiniAppManager.instance= new MiniAppManager(context,shouldRestoreMiniApps,shouldWarnIfResuming);
		}
		return MiniAppManager.instance;
	}

	/**
	 * The connection callbacks are created before binding can happen. The application context is
	 * kept so the singleton does not hold on to an activity; initialize reads this.context, so it
	 * must run after the assignment.
	 */
	private MiniAppManager(final Context newContext,final boolean shouldRestoreMiniApps,final boolean shouldWarnIfResuming)
	{
		this.serviceConnection=new ServiceConnection()
		{
			// A foreign component with an installed version (>0) is marked as an external agent
			// and sent a refresh instead of the queue. Otherwise running apps are queued before
			// the flush, so their start messages are sorted in with the other pending actions.
			public void onServiceConnected(final ComponentName componentName,final IBinder iBinder)
			{
				synchronized(MiniAppManager.this.connectionLock)
				{
					MiniAppManager.this.serviceMessenger= new Messenger(iBinder);
					MiniAppManager.this.bindAttempts=0;
				}
				MiniAppManager.this.connectPending=false;
				MiniAppManager.this.log("<136>"+componentName);

				if(!componentName.getPackageName().equals(MiniAppManager.this.context.getPackageName()))
				{
					if(ZentaniaUtils.getPackageVersion(MiniAppManager.this.context,componentName.getPackageName())>0)
					{
						MiniAppManager.this.log("<137>"+componentName.getPackageName());
						ZentaniaUtils.setExternalAgent(MiniAppManager.this.context,true);
						MiniAppManager.this.requestRefresh();
					}
					else
					{
						MiniAppManager.this.queueRunningApps();
						MiniAppManager.this.flushPendingActions();
						ZentaniaUtils.setExternalAgent(MiniAppManager.this.context,false);
					}
				}
				else
				{
					MiniAppManager.this.queueRunningApps();
					MiniAppManager.this.flushPendingActions();
				}

				// connectPending is already false here, so stopServiceIfIdle really stops and
				// unbinds when there are no apps.
				if(MiniAppManager.this.miniApps.isEmpty())
					MiniAppManager.this.stopServiceIfIdle();

				ZentaniaUtils.reportStatus(MiniAppManager.this.context,"UI Service Connected");
			}

			// Rebinds only if the connection is still wanted and the crash failsafe has not
			// tripped; in both cases every app's close handler receives event 4.
			public void onServiceDisconnected(final ComponentName componentName)
			{
				MiniAppManager.this.log("<138>");
				synchronized(MiniAppManager.this.connectionLock)
				{
					MiniAppManager.this.serviceMessenger=null;
				}

				if(MiniAppManager.this.bound&&!checkRestartLoop())
				{
					MiniAppManager.this.bindUiService();
				}
				else
				{
					MiniAppManager.this.log("<139>");
					MiniAppManager.this.unbindUiService();
				}
				MiniAppManager.this.closeAllApps();
				ZentaniaUtils.reportStatus(MiniAppManager.this.context,"UI Service Disconnected");
			}
		};
		this.context=newContext.getApplicationContext();
		this.log("<131>");
		this.replyMessenger= new Messenger(this.new UiMessageHandler(Looper.getMainLooper()));
		initialize(shouldRestoreMiniApps,shouldWarnIfResuming);
	}

	// Returns true when the UI agent crashed too often within the restart window.
	private boolean checkRestartLoop()
	{
		final long now = System.currentTimeMillis();
		boolean result=false;
		
		if(now-lastRestartMs< RESTART_WINDOW_MS)
			restartCount++;
		else
		{
			restartCount = 1;
			crashCount = 0;
			lowMemory = false;
		}
		
		if(restartCount==MAX_RESTART_LOOP)
		{
			log("<140>");
			analytics.sendLabeledEvent("Fail","UI Agent Keeps Restarting","Is low on memory = "+lowMemory);
			restartCount = 0;
		}
		
		if(crashCount==MAX_CRASH_RESTARTS)
		{
			analytics.sendLabeledEvent("Fail","UI Agent Crash Restart Failsafe","Is low on memory = "+lowMemory);
			crashCount = 0;
			result=true;
		}
		
		lastRestartMs = now;
		return result;
	}

	/**
	 * Never warns about resumed entries.
	 */
	static MiniAppManager getInstanceWithOptions(final Context context, final boolean shouldRestoreMiniApps)
	{
		return MiniAppManager.getInstance(context,shouldRestoreMiniApps,false);
	}

	/**
	 * With restore off, restoreMiniApps reads the regular entries (loadEntries) rather than the
	 * saved set.
	 */
	static MiniAppManager getInstanceDefault(final Context context)
	{
		return MiniAppManager.getInstanceWithOptions(context,false);
	}

	static MiniAppManager getInstanceFlagged(boolean alternate, final Context context)
	{
		return MiniAppManager.getInstanceWithOptions(context,false);
	}

	/**
	 * The flag is reported in failsafe analytics events until the restart window lapses.
	 */
	void markLowMemory()
	{
		log("<141>");
		lowMemory = true;
	}

	/**
	 * Binds explicitly to ZentaniaUIService in the configured agent package, passing the SDK
	 * version and host package. On success, a connection check runs after 2 s. On failure, a
	 * different fallback package is only recorded for the next bind; if the fallback is the same
	 * package, a rebind runs after 10 s while bindAttempts is below 2.
	 */
	private void bindUiService()
	{
		final String uiAgentPackage= ZentaniaUtils.getUiAgentPackage(this.context);

		if(uiAgentPackage!=null)
		{
			this.log("<142>"+uiAgentPackage);
			final Intent serviceIntent= new Intent(ZentaniaUtils.getUiServiceAction(this.context));
			serviceIntent.putExtra("com.zentania.sdk.p27",BuildConfig.VERSION_NAME);
			serviceIntent.putExtra("com.zentania.sdk.p4",this.context.getPackageName());
			serviceIntent.setComponent(new ComponentName(uiAgentPackage,ZentaniaUIService.class.getName()));

			try
			{
				// A SecurityException from bindService is treated as a failed bind.
				this.bound=this.context.bindService(serviceIntent,this.serviceConnection,Context.BIND_AUTO_CREATE);
			}
			catch(final SecurityException e)
			{
				this.bound=false;
				ErrorReporter.reportException(this.context,e);
			}
		}
		else
		{
			this.bound=false;
		}

		if(this.bound)
		{
			this.scheduleBindRetry();

			// connectPending keeps stopServiceIfIdle from tearing down the binding before
			// onServiceConnected runs.
			if(this.serviceMessenger==null)
				this.connectPending=true;

			this.log("<143>");
		}
		else
		{
			final String substitute= ZentaniaUtils.getFallbackAgentPackage(this.context);
			boolean shouldRetry=false;

			// Both null also counts as equal and leads to the delayed retry.
			if(!TextUtils.equals(substitute,uiAgentPackage))
			{
				this.log("<144>"+substitute);
				ZentaniaUtils.setUiAgentPackage(this.context,substitute,true);
			}
			else
			{
				shouldRetry=true;
			}

			if(shouldRetry)
			{
				this.log("<145>"+REBIND_DELAY_MS+"<146>");
				ZentaniaUtils.setUiAgentPackage(this.context,substitute,true);
				this.mainHandler.scheduleDelayed(new Runnable()
				{
					public void run()
					{
						synchronized(MiniAppManager.this.connectionLock)
						{
							if(MiniAppManager.this.bindAttempts<MAX_BIND_RETRIES)
							{
								MiniAppManager.this.bindAttempts++;
								MiniAppManager.this.log("<147>"+MiniAppManager.this.bindAttempts+"<148>");
								MiniAppManager.this.bindUiService();
							}
						}
					}
				},REBIND_DELAY_MS);
			}
		}
	}

	/**
	 * Only calls unbindService while bound, so a second call skips it; the messenger and both
	 * flags are cleared in any case.
	 */
	private void unbindUiService()
	{
		if(this.bound)
			this.context.unbindService(this.serviceConnection);

		synchronized(this.connectionLock)
		{
			this.serviceMessenger=null;
		}
		this.connectPending=false;
		this.bound=false;
		this.log("<149>");
	}

	/**
	 * Example: initial bind, check 1 finds no messenger and rebinds (attempts 1), check 2 rebinds
	 * again (attempts 2), check 3 unbinds. That makes three bindService calls before giving up
	 * about 6 s later.
	 */
	private void scheduleBindRetry()
	{
		this.mainHandler.scheduleDelayed(new Runnable()
		{
			public void run()
			{
				synchronized(MiniAppManager.this.connectionLock)
				{
					if(MiniAppManager.this.bound&&MiniAppManager.this.serviceMessenger==null&&MiniAppManager.this.bindAttempts<MAX_BIND_RETRIES)
					{
						MiniAppManager.this.bindAttempts++;
						MiniAppManager.this.log("<147>"+MiniAppManager.this.bindAttempts+"<148>");
						MiniAppManager.this.bindUiService();
					}
					else if(MiniAppManager.this.bindAttempts==MAX_BIND_RETRIES&&MiniAppManager.this.bound&&MiniAppManager.this.serviceMessenger==null)
					{
						MiniAppManager.this.log("<150>"+MAX_BIND_RETRIES+"<151>");
						MiniAppManager.this.unbindUiService();
					}
				}
			}
		},BIND_RETRY_DELAY_MS);
	}

	/**
	 * Replaces the token that isAppTokenValid compares; unknown ids are ignored.
	 */
	void updateAppToken(final long appId,final long newToken)
	{
		final NotificationEntry entry=this.miniApps.get(appId);

		if(entry!=null)
			entry.timestamp=newToken;
	}

	/**
	 * Writes the new id into the caller's app object, registers the entry and persists it.
	 * Expanded and hidden stay true until a message for this id is actually sent. A start message
	 * goes out only if MiniAppVisibility allows it.
	 */
	long launchMiniApp(final ZentaniaMiniApp app)
	{
		final long newId=app.appId=this.generateAppId();
		this.log("<152>"+app.appId);
		this.context.startService(this.serviceIntent);
		final NotificationEntry entry= new NotificationEntry(this.context,app);
		entry.displayDate= new Date();
		entry.expireDate= new Date();

		synchronized(this.miniApps)
		{
			this.miniApps.put(entry.appId,entry);
		}
		this.refreshConfig();
		entry.isExpanded=true;
		entry.isHidden=true;
		this.broker.sendLaunch(entry);

		if(MiniAppVisibility.shouldShow(this.context,entry))
			this.notifyAppStarted(entry.app.appId);

		this.store.save(entry);
		return newId;
	}

	// Random non-zero id, read as an unsigned 32-bit value.
	private long generateAppId()
	{
		int appId;
		for(appId=0;appId==0;appId=UUID.randomUUID().hashCode())
		{}
		// toBinaryString of a negative int has all 32 bits, so parsing it in base 2 gives the
		// unsigned value: hashCode -1 becomes 4294967295, while 5 stays 5.
		return Long.parseLong(Integer.toBinaryString(appId),2);
	}

	/**
	 * With restore on, the saved set is loaded and then cleared, so it is consumed once; otherwise
	 * the regular entries are loaded. A null list adds nothing and does not start the service.
	 */
	private void restoreMiniApps(final boolean shouldRestoreMiniApps)
	{
		ArrayList<NotificationEntry> savedEntries=null;

		if(shouldRestoreMiniApps)
		{
			savedEntries=this.store.loadSavedEntries();
			this.store.clearSavedEntries();
		}
		else
		{
			savedEntries=this.store.loadEntries();
		}

		if(savedEntries!=null)
		{
			for(final NotificationEntry entry: savedEntries)
			{
				synchronized(this.miniApps)
				{
					this.miniApps.put(entry.appId,entry);
				}		
				
				if(MiniAppVisibility.shouldShow(this.context,entry))
					this.notifyAppStarted(entry.appId);
			}
			if(!savedEntries.isEmpty())
				this.context.startService(this.serviceIntent);
		}
	}

	/**
	 * sendMessage does not queue event 1 while disconnected; setting isRunning here lets
	 * queueRunningApps replay the start once the service connects.
	 */
	private void notifyAppStarted(final long appId)
	{
		if(this.miniApps.containsKey(appId))
		{
			final NotificationEntry entry=this.miniApps.get(appId);
			entry.isRunning=true;
			this.sendMessage(1,this.buildAppBundle(appId),entry.expireDate);
		}
	}

	private Bundle buildAppBundle(final long appId)
	{
		return ZentaniaUtils.toBundle(this.miniApps.get(appId));
	}

	/**
	 * Each running entry is queued with its expireDate, so replay starts apps in order of that
	 * date. Locks are taken in the order miniApps, then pendingActions.
	 */
	private void queueRunningApps()
	{
		synchronized(this.miniApps)
		{
			if(this.miniApps.size()>0)
			{
				for(final long appId: this.miniApps.keySet())
				{
					if(this.miniApps.get(appId).isRunning)
					{
						final PendingAction pendingAction= new PendingAction(new Runnable()
						{
							public void run()
							{
								MiniAppManager.this.notifyAppStarted(appId);
							}
						},this.miniApps.get(appId).expireDate);

						synchronized(this.pendingActions)
						{
							this.pendingActions.add(pendingAction);
						}
					}
				}
			}
		}
	}

	/**
	 * Actions run while the list is locked; with the messenger now set, their sendMessage calls
	 * send rather than queue. Afterwards event 402 reports every current id.
	 */
	private void flushPendingActions()
	{
		synchronized(this.pendingActions)
		{
			Collections.sort(this.pendingActions,this.actionComparator);
			final Iterator<PendingAction> iterator=this.pendingActions.iterator();

			while(iterator.hasNext())
			{
				final PendingAction action=iterator.next();
				action.action.run();
			}
			this.pendingActions.clear();
		}
		this.requestAllAppIds();
	}

	/**
	 * The array is sized from the key set before iterating, so it relies on the table not changing
	 * meanwhile. The bundle has no p1, so sendMessage reads id 0 and resets no entry's flags.
	 */
	private void requestAllAppIds()
	{
		final Bundle bundle= new Bundle();
		final long[] ids= new long[this.miniApps.keySet().size()];
		int i=0;

		for(final long key: this.miniApps.keySet())
		{
			ids[i]=key;
			++i;
		}
		
		bundle.putLongArray("com.zentania.sdk.p33",ids);
		this.sendMessage(402,bundle,new Date());
		this.log("<153>");
	}

	/**
	 * Handles reply 2: focuses the app, records the host id and builds its launch intent from the
	 * entry's intent plus the service bundle. For a context-aware browser app with history
	 * permission, the current browser URL is refreshed first. Launches now if a window manager is
	 * attached; otherwise parks the intent.
	 */
	private void dispatchLaunchIntent(final Bundle bundle)
	{
		final long appId=bundle.getLong("com.zentania.sdk.p1");
		
		if(this.miniApps.containsKey(appId))
		{
			this.focusedAppId=appId;
			this.pendingFocusId=0l;
			this.activeAppId=bundle.getLong("com.zentania.sdk.p26");
			this.log("<154>"+this.activeAppId);
			final NotificationEntry entry=this.miniApps.get(appId);

			if(MiniAppVisibility.isContextAware(entry) && entry.app.metadata.categories.contains("Browser Application") && ZentaniaUtils.hasPermission(this.context,"com.android.browser.permission.READ_HISTORY_BOOKMARKS"))
			{
				entry.app.intent.removeExtra("com.zentania.sdk.contextUrl");
				entry.app.intent.putExtra("com.zentania.sdk.contextUrl",ZentaniaUtils.getBrowserUrl(this.context));
			}
			final Intent intent= new Intent(entry.app.intent);
			// FLAG_ACTIVITY_NEW_TASK is required because the launch uses the application context,
			// not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtras(bundle);
			intent.putExtra("com.zentania.sdk.p1",appId);
			intent.putExtra("com.zentania.sdk.p36",true);

			this.log("<155>"+appId);
			this.currentIntent=intent;

			if(this.windowManager!=null)
			{
				try
				{
					this.context.startActivity(intent);
				}
				catch(final ActivityNotFoundException e)
				{
					this.endFailedLaunch(appId,e);
				}
			}
			else
			{
				this.pendingLaunchIntent=intent;
			}
		}
	}

	/**
	 * Keeps only the first window manager and replays a parked launch once. A failed launch is
	 * ended using the id from the intent extra, or -1 if it is missing.
	 */
	synchronized void attachWindowManager(final WindowManager windowManager)
	{
		this.log("<156>"+windowManager+"<2>");

		if(this.windowManager==null)
			this.windowManager=windowManager;

		if(this.pendingLaunchIntent!=null)
		{
			this.log("<157>"+this.pendingLaunchIntent.getLongExtra("com.zentania.sdk.p1",-1L));
			try
			{
				this.context.startActivity(this.pendingLaunchIntent);
			}
			catch(final ActivityNotFoundException e)
			{
				this.endFailedLaunch(this.pendingLaunchIntent.getLongExtra("com.zentania.sdk.p1",-1L),e);
			}
			this.pendingLaunchIntent=null;
		}
	}

	/**
	 * Setting pendingFocusId and passing the entry's own timestamp lets endAppSession pass its
	 * gate; focusedAppId already equals appId from dispatchLaunchIntent.
	 */
	private void endFailedLaunch(final long appId,final ActivityNotFoundException e)
	{
		ErrorReporter.reportException(this.context,e);

		if(this.miniApps.containsKey(appId))
		{
			this.pendingFocusId=appId;
			this.endAppSession(appId,this.miniApps.get(appId).timestamp);
		}
	}

	synchronized WindowManager getWindowManager()
	{
		return this.windowManager;
	}

	/**
	 * Hands the window manager to the runnable through its data field; a null manager skips the
	 * run.
	 */
	void runWithWindowManager(final WindowManager windowManager,final ParameterizedRunnable runnable)
	{
		if(windowManager!=null)
		{
			runnable.data=windowManager;
			runnable.run();
		}
	}

	/**
	 * restartOnFailure also records analytics and sends a suspend (event 3) before removal; notify
	 * broadcasts the removal to the host package. The service stops after the last app is gone
	 * unless a bind is pending.
	 */
	void removeMiniApp(final long appId,final boolean restartOnFailure,final boolean notify)
	{
		this.log("<158>"+appId);
		if(this.miniApps.containsKey(appId))
		{
			if(restartOnFailure)
			{
				this.analytics.sendLabeledEvent("Developer","Remove MiniApp",String.valueOf(this.miniApps.get(appId).app.type));
				this.suspendApp(appId);
			}

			if(notify)
				this.sendUserRemovedBroadcast(appId);

			this.forgetMiniApp(appId);

			if(this.miniApps.isEmpty()&&!this.connectPending)
				this.stopServiceIfIdle();
		}
	}

	private void sendUserRemovedBroadcast(final long appId)
	{
		final Intent i= new Intent("com.zentania.sdk.USER_REMOVED_MINI_APP");
		i.setPackage(this.context.getPackageName());
		i.putExtra("com.zentania.sdk.APP_ID",appId);
		this.context.sendBroadcast(i);
	}

	/**
	 * Closes the app's handler unless another focused entry shares its launchKey. Example: with
	 * focusedAppId 0, containsKey fails and the app is closed. The entry is kept as previousApp so
	 * late tokens from it still validate.
	 */
	private void forgetMiniApp(final long appId)
	{
		this.log("<159>"+appId);

		if(!this.miniApps.containsKey(this.focusedAppId)||this.focusedAppId==appId||!this.miniApps.get(this.focusedAppId).app.launchKey.equals(this.miniApps.get(appId).app.launchKey))
			this.closeMiniApp(appId);

		this.previousApp=this.miniApps.get(appId);
		this.broker.sendStop(this.previousApp);
		
		synchronized(this.miniApps)
		{
			this.miniApps.remove(appId);
		}
		this.store.delete(appId);
	}

	/**
	 * Only a running entry is marked stopped and reported, as event 3.
	 */
	void suspendApp(final long appId)
	{
		this.log("<160>"+appId);

		if(this.miniApps.containsKey(appId)&&this.miniApps.get(appId).isRunning)
		{
			synchronized(this.miniApps)
			{
				this.miniApps.get(appId).isRunning=false;
			}
			final Bundle bundle= new Bundle();
			bundle.putLong("com.zentania.sdk.p1",appId);
			this.sendMessage(3,bundle,new Date());
		}
	}

	/**
	 * Same as suspendApp but reports event 6.
	 */
	void pauseApp(final long appId)
	{
		this.log("<161>"+appId);

		if(this.miniApps.containsKey(appId)&&this.miniApps.get(appId).isRunning)
		{
			synchronized(this.miniApps)
			{
				this.miniApps.get(appId).isRunning=false;
			}
			final Bundle bundle= new Bundle();
			bundle.putLong("com.zentania.sdk.p1",appId);
			this.sendMessage(6,bundle,new Date());
		}
	}

	/**
	 * Returns true for an empty table.
	 */
	private boolean areAllAppsIdle()
	{
		final Enumeration<Long> keys=this.miniApps.keys();

		while(keys.hasMoreElements())
		{
			final long appId=keys.nextElement();

			if(this.miniApps.get(appId).isRunning)
				return false;
		}
		return true;
	}

	/**
	 * Callers check that the table is empty; this checks only connectPending. Parked and current
	 * launch intents are dropped either way.
	 */
	private void stopServiceIfIdle()
	{
		this.log("<162>");

		if(!this.connectPending)
		{
			this.context.stopService(this.serviceIntent);
			this.unbindUiService();
		}
		this.currentIntent=null;
		this.pendingLaunchIntent=null;
	}

	/**
	 * Drops focus if this app had it and posts event 4 with no data to the app's own handler.
	 */
	private void closeMiniApp(final long appId)
	{
		if(this.miniApps.containsKey(appId))
		{
			this.log("<163>"+appId);

			if(this.focusedAppId==appId)
				this.focusedAppId=0l;

			this.sendAppMessage(appId,4,null);
		}
	}

	private void closeAllApps()
	{
		final Enumeration<Long> keys=this.miniApps.keys();

		while(keys.hasMoreElements())
		{
			final long appId=keys.nextElement();
			this.closeMiniApp(appId);
		}
	}

	boolean isFocused(final long appId)
	{
		return this.focusedAppId==appId;
	}

	boolean isActiveApp(final long hostAppId)
	{
		return this.activeAppId==hostAppId;
	}

	/**
	 * Delivers to the handler registered for this event code; without one it only logs.
	 */
	private void sendAppMessage(final long appId,final int event,final Bundle data)
	{
		if(this.miniApps.containsKey(appId))
		{
			final NotificationEntry entry=this.miniApps.get(appId);

			if(entry.handlers!=null&&entry.handlers.containsKey(event))
			{
				final Handler handler=entry.handlers.get(event);
				final Message message=handler.obtainMessage(event);
				message.setData(data);
				message.sendToTarget();
			}
			else
				this.log("<164>"+event+"<165>"+appId);
		}
	}

	/**
	 * The id must be present; for an unknown id get returns null and the dereference throws
	 * NullPointerException.
	 */
	int getBadgeNumber(final long appId)
	{
		return this.miniApps.get(appId).app.notificationBadgeNumber;
	}

	/**
	 * Keeps the existing id on the new app object. pauseOnSuccess hides the entry and resets
	 * expireDate to now. Visibility then decides between pause (6), activate (5) if already
	 * running, or start (1). Returns false for an unknown id.
	 */
	boolean updateMiniApp(final long appId,final ZentaniaMiniApp newMiniApp,final boolean pauseOnSuccess)
	{
		boolean result=false;
		if(this.miniApps.containsKey(appId))
		{
			final NotificationEntry entry=this.miniApps.get(appId);
			newMiniApp.appId=appId;
			entry.isHidden=pauseOnSuccess;
			if(pauseOnSuccess)
				entry.expireDate=new Date();
			entry.app=newMiniApp;
			this.store.update(entry);
			entry.filters=null;
			this.broker.sendLaunch(entry);
			if(!MiniAppVisibility.shouldShow(this.context,entry))
				this.pauseApp(appId);
			else if(entry.isRunning)
				this.activateApp(appId);
			else
				this.notifyAppStarted(appId);
			result= true;
		}
		return result;
	}

	/**
	 * Like notifyAppStarted but sends event 5 for an app that is already running.
	 */
	private void activateApp(final long appId)
	{
		if(this.miniApps.containsKey(appId))
		{
			final NotificationEntry entry=this.miniApps.get(appId);
			entry.isRunning=true;
			this.sendMessage(5,this.buildAppBundle(appId),entry.expireDate);
		}
	}

	/**
	 * Adds the host package as p4 and starts a bind if unbound; the bind is asynchronous, so this
	 * message still finds no messenger. A successful send clears the entry's expanded and hidden
	 * flags. While disconnected, events other than 1 are queued to resend the same bundle and
	 * date. A RemoteException is logged and the message is dropped.
	 */
	private void sendMessage(final int event,final Bundle bundle,final Date date)
	{
		this.log("<166>"+event+"<167>"+bundle.getLong("com.zentania.sdk.p1"));

		if(!this.isRemoteMode)
		{
			this.log("<168>");
		}
		else
		{
			final Message message=Message.obtain();
			message.what=event;
			message.replyTo=this.replyMessenger;
			final String contextPackage=this.context.getPackageName();
			if(!TextUtils.isEmpty(contextPackage))
			{
				bundle.putString("com.zentania.sdk.p4",contextPackage);
				message.setData(bundle);

				if(!this.bound)
				{
					this.log("<169>");
					this.bindUiService();
				}

				try
				{
					if(this.serviceMessenger!=null)
					{
						this.serviceMessenger.send(message);
						final long appId=bundle.getLong("com.zentania.sdk.p1");
						this.log("<170>"+event+"<167>"+appId);

						if(this.miniApps.get(appId)!=null)
						{
							this.miniApps.get(appId).isExpanded=false;
							this.miniApps.get(appId).isHidden=false;
						}

						// A start for id 0 is reported as an error.
						if(event==1&&appId==0l)
						{
							this.log("<171>"+appId);
							ErrorReporter.reportException(this.context,new RuntimeException("aim"));
						}
					}
					else if(event!=1)
					{
						this.log("<172>");
						final Runnable pendingAction=new Runnable()
						{
							public void run()
							{
								MiniAppManager.this.sendMessage(event,bundle,date);
							}
						};
						synchronized(this.pendingActions)
						{
							this.pendingActions.add(new PendingAction(pendingAction,date));
						}
					}
				}
				catch(final RemoteException ex)
				{
					logError(ex);
				}
			}
			else
			{
				ErrorReporter.reportException(this.context,new RuntimeException("epn"));
			}
		}
	}

	private boolean hasConfigChanged()
	{
		return this.lastExternalAgent!= ZentaniaUtils.isExternalAgent(this.context);
	}

	/**
	 * Logs only when the external-agent setting differs from lastExternalAgent.
	 */
	void refreshConfig()
	{
		if(this.hasConfigChanged())
			this.logConfigChange(!this.lastExternalAgent);
	}

	private void logConfigChange(final boolean wasEnabled)
	{
		MiniAppManager.logDebug("<173>");
	}

	/**
	 * Asks the service to show a known app (event 101).
	 */
	void showMiniApp(final long appId)
	{
		if(this.miniApps.containsKey(appId))
		{
			this.log("<174>"+appId);
			final Bundle bundle= new Bundle();
			bundle.putLong("com.zentania.sdk.p1",appId);
			this.sendMessage(101,bundle,new Date());
		}
	}

	/**
	 * Accepted only for the app whose launch was dispatched and whose token is valid. It confirms
	 * focus, clears the badge in memory and in the store, sends 102 and cancels any deferred end.
	 */
	void onAppFocus(final long appId,final long timestamp)
	{
		if(this.isAppTokenValid(appId,timestamp)&&this.focusedAppId==appId)
		{
			this.log("<175>"+appId);
			this.pendingFocusId=appId;
			final Bundle bundle= new Bundle();
			bundle.putLong("com.zentania.sdk.p1",appId);
			bundle.putLong("com.zentania.sdk.p26",this.activeAppId);

			synchronized(this.miniApps)
			{
				if(this.miniApps.containsKey(appId))
				{
					this.miniApps.get(appId).isSelected=true;

					if(this.miniApps.get(appId).app.notificationBadgeNumber!=0)
					{
						this.miniApps.get(appId).app.notificationBadgeNumber=0;
						this.store.setBadgeNumber(appId,0);
					}
				}
			}
			this.sendMessage(102,bundle,new Date());

			if(this.deferUntilMs!=0l)
			{
				this.log("<176>");
				this.mainHandler.cancel(this.deferToken);
				this.deferUntilMs=0l;
			}
		}
		else
		{
			this.log("<177>"+appId+"<178>");
		}
	}

	/**
	 * && binds tighter than ||, so previousApp's timestamp is accepted for any appId. Example:
	 * after removal, a late call with the removed entry's timestamp still passes even though get
	 * returns null.
	 */
	boolean isAppTokenValid(final long appId,final long timestamp)
	{
		final NotificationEntry entry=this.miniApps.get(appId);
		return entry!=null&&entry.timestamp==timestamp || this.previousApp!=null&&this.previousApp.timestamp==timestamp;
	}

	/**
	 * Requires focus to have been confirmed by onAppFocus; sends 104 with the active flag under
	 * p25.
	 */
	void reportAppState(final long appId,final long timestamp,final boolean isActive)
	{
		if(this.isAppTokenValid(appId,timestamp)&&this.pendingFocusId==appId)
		{
			this.log("<179>"+isActive+"<180>"+this.activeAppId+"<181>"+appId+"<182>");
			final Bundle bundle= new Bundle();
			bundle.putLong("com.zentania.sdk.p1",appId);
			bundle.putBoolean("com.zentania.sdk.p25",isActive);
			bundle.putLong("com.zentania.sdk.p26",this.activeAppId);
			this.sendMessage(104,bundle,new Date());
		}
		else
		{
			this.log("<183>"+appId+"<184>"+isActive+"<178>");
		}
	}

	/**
	 * focusedAppId 0 is allowed because closeMiniApp may already have cleared it. Example:
	 * deferNextAction at uptime 5000 sets 6000; a call at 5300 reschedules itself for 6000, and
	 * that rerun clears deferUntilMs first so it takes the sending branch.
	 */
	void endAppSession(final long appId,final long timestamp)
	{
		this.log("<185>"+appId+"<186>"+this.pendingFocusId+"<187>"+this.focusedAppId);

		if(this.isAppTokenValid(appId,timestamp)&&this.pendingFocusId==appId&&(this.focusedAppId==appId||this.focusedAppId==0l))
		{
			if(this.deferUntilMs!=0l&&SystemClock.uptimeMillis()<this.deferUntilMs)
			{
				this.mainHandler.cancel(this.deferToken);
				this.log("<188>");
				final Runnable pendingAction=new Runnable()
				{
					public void run()
					{
						MiniAppManager.this.log("<189>");
						MiniAppManager.this.deferUntilMs=0l;
						MiniAppManager.this.endAppSession(appId,timestamp);
					}
				};
				this.mainHandler.schedule(pendingAction,this.deferToken,this.deferUntilMs);
			}
			else
			{
				this.log("<190>"+appId+"<182>");
				final Bundle bundle= new Bundle();
				bundle.putLong("com.zentania.sdk.p1",appId);
				bundle.putLong("com.zentania.sdk.p26",this.activeAppId);
				synchronized(this.miniApps)
				{
					if(this.miniApps.containsKey(appId))
						this.miniApps.get(appId).isSelected=false;
				}
				this.sendMessage(103,bundle,new Date());
				this.focusedAppId=0l;
				this.pendingFocusId=0l;
			}
		}
		else
		{
			this.log("<190>"+appId+"<178>");
		}
	}

	/**
	 * Closes each app, keeping the focused one as previousApp so its tokens stay valid. The broker
	 * gets all entries before the table is emptied. Sends 302, clears the store and stops the
	 * service unless a bind is pending. An empty table does nothing.
	 */
	void clearAllApps()
	{
		this.log("<191>");

		if(this.miniApps.size()>0)
		{
			for(Enumeration<Long> keys=this.miniApps.keys();keys.hasMoreElements();)
			{
				final long appId=keys.nextElement();

				if(this.focusedAppId==appId)
					this.previousApp=this.miniApps.get(appId);

				this.closeMiniApp(appId);
			}
			synchronized(this.miniApps)
			{
				this.broker.sendIfAnyValid(this.miniApps.values());
				this.miniApps.clear();
			}
			this.sendDisconnectNotice();
			this.store.clearAll();

			if(!this.connectPending)
				this.stopServiceIfIdle();
		}
	}

	private void sendDisconnectNotice()
	{
		final Bundle bundle= new Bundle();
		bundle.putString("com.zentania.sdk.p4",this.context.getPackageName());
		this.sendMessage(302,bundle,new Date());
	}

	/**
	 * Builds the result under the table lock so no entry disappears between enumeration and
	 * lookup.
	 */
	ArrayList<ZentaniaMiniApp> getMiniApps()
	{
		final ArrayList<ZentaniaMiniApp> result= new ArrayList<ZentaniaMiniApp>();

		synchronized(this.miniApps)
		{
			final Enumeration<Long> keys=this.miniApps.keys();

			while(keys.hasMoreElements())
			{
				result.add(this.getMiniApp(keys.nextElement()));
			}
		}
		return result;
	}

	/**
	 * Picks the subclass from the stored type code (1, 2, 3, 4, 6), falling back to the base
	 * class; returns null for an unknown id.
	 */
	ZentaniaMiniApp getMiniApp(final long appId)
	{
		ZentaniaMiniApp app=null;

		if(this.miniApps.containsKey(appId))
		{
			synchronized(this.miniApps)
			{
				switch(this.miniApps.get(appId).app.type)
				{
				case 3:
					app= new ZentaniaPersistentMiniApp(this.miniApps.get(appId).app);
					break;

				case 1:
					app= new ZentaniaPopOutMiniApp(this.miniApps.get(appId).app);
					break;

				case 2:
					app= new ZentaniaNotificationMiniApp(this.miniApps.get(appId).app);
					break;

				case 4:
					app= new ZentaniaInternalMiniApp(this.miniApps.get(appId).app);
					break;

				case 6:
					app= new ZentaniaHomeMiniApp(this.miniApps.get(appId).app);
					break;

				default:
					app= new ZentaniaMiniApp(this.miniApps.get(appId).app);
				}
			}
		}
		return app;
	}

	/**
	 * Event 501 with an empty bundle, so sendMessage reads p1 as 0.
	 */
	void requestRefresh()
	{
		this.sendMessage(501,new Bundle(),new Date());
	}

	/**
	 * One handler per message code; a new registration replaces the old one. Unknown apps are
	 * ignored.
	 */
	void registerHandler(final long appId,final int messageWhat,final Handler handler)
	{
		if(this.miniApps.containsKey(appId))
		{
			final NotificationEntry entry=this.miniApps.get(appId);

			synchronized(this.handlerLock)
			{
				if(entry.handlers==null)
					entry.handlers= new Hashtable<Integer,Handler>();
				entry.handlers.remove(messageWhat);
				entry.handlers.put(messageWhat,handler);
			}
		}
	}

	void clearHandlers(final long appId)
	{
		if(this.miniApps.containsKey(appId))
		{
			final NotificationEntry entry=this.miniApps.get(appId);

			if(entry.handlers!=null)
			{
				synchronized(this.handlerLock)
				{
					entry.handlers.clear();
				}
			}
		}
	}

	/**
	 * False for an unknown app or one without a handler table; true for an existing empty table.
	 */
	boolean hasAllHandlers(final long appId)
	{
		boolean result=false;

		if(this.miniApps.containsKey(appId))
		{
			final NotificationEntry entry=this.miniApps.get(appId);

			if(entry.handlers!=null)
			{
				result=true;

				for(Enumeration<Handler> handlers=entry.handlers.elements();handlers.hasMoreElements();)
				{
					if(handlers.nextElement()==null)
						result=false;
				}
			}
		}
		return result;
	}

	/**
	 * On the application context: aab1 rebinds if any app is running, aab2 unbinds, and aab3
	 * counts a crash for checkRestartLoop.
	 */
	private void registerStateReceiver()
	{
		this.stateReceiver=new BroadcastReceiver()
		{
			public void onReceive(final Context context,final Intent intent)
			{
				if(intent.getAction().equals("com.zentania.sdk.aab1"))
				{
					MiniAppManager.this.log("<192>");

					if(MiniAppManager.this.hasActiveApp())
						MiniAppManager.this.bindUiService();
				}
				else if(intent.getAction().equals("com.zentania.sdk.aab2"))
				{
					MiniAppManager.this.log("<193>");
					MiniAppManager.this.unbindUiService();
				}
				else if(intent.getAction().equals("com.zentania.sdk.aab3"))
				{
					MiniAppManager.this.log("<194>");
					MiniAppManager.this.crashCount++;
				}
			}
		};
		final IntentFilter filter= new IntentFilter();
		filter.addAction("com.zentania.sdk.aab1");
		filter.addAction("com.zentania.sdk.aab2");
		filter.addAction("com.zentania.sdk.aab3");
		this.context.registerReceiver(this.stateReceiver,filter);
	}

	private boolean hasActiveApp()
	{
		synchronized(this.miniApps)
		{
			for(final NotificationEntry entry: this.miniApps.values())
			{
				if(entry.isRunning)
					return true;
			}
		}
		return false;
	}

	/**
	 * Reply 403 is only logged.
	 */
	private void onRemoteReady()
	{
		this.log("<195>");
	}

	/**
	 * Makes endAppSession wait until 1 s of uptime from now; onAppFocus cancels the wait.
	 */
	void deferNextAction()
	{
		this.deferUntilMs=SystemClock.uptimeMillis()+1000l;
	}

	void registerResultListener(final long appId,final ActivityResultListener listener)
	{
		this.resultListeners.put(appId,new WeakReference<ActivityResultListener>(listener));
	}

	/**
	 * One-shot delivery: the listener is dropped after it runs, then the app is restarted if
	 * needed and event 2 is sent. A collected listener gets nothing and stays in the table.
	 */
	void deliverActivityResult(final long appId,final int requestCode,final int resultCode,final Intent result)
	{
		if(this.resultListeners.containsKey(appId)&&this.resultListeners.get(appId)!=null&&this.resultListeners.get(appId).get()!=null)
		{
			this.resultListeners.get(appId).get().onResult(requestCode,resultCode,result);
			this.resultListeners.remove(appId);
			this.onAppResultDelivered(appId);
		}
	}

	void onAppResultDelivered(final long appId)
	{
		this.log("<196>");

		if(this.miniApps.containsKey(appId))
		{
			if(!this.miniApps.get(appId).isRunning)
				this.notifyAppStarted(appId);

			final Bundle bundle= new Bundle();
			bundle.putLong("com.zentania.sdk.p1",appId);
			this.sendMessage(2,bundle,new Date());
		}
	}

	/**
	 * Id -1001 matches no entry, so sendMessage resets no flags.
	 */
	void sendInvalidAppMessage()
	{
		this.log("<197>");
		final Bundle bundle= new Bundle();
		bundle.putLong("com.zentania.sdk.p1",-1001l);
		this.sendMessage(2,bundle,new Date());
	}

	long getFocusedToken()
	{
		return this.pendingFocusId;
	}

	void log(final String logMessage)
	{
		ZentaniaUtils.info("<198>",logMessage);
	}
	
	static void logDebug(final String logMessage)
	{
		ZentaniaUtils.debug("<198>",logMessage);
	}

	static void logError(final Exception e)
	{
		ZentaniaUtils.error("<198>",e.getMessage(),e);
	}

	/**
	 * Returns the last launch intent only if its component class matches the name given.
	 */
	public Intent getActivityIntent(final String component)
	{
		if(this.currentIntent!=null&&this.currentIntent.getComponent().getClassName().equals(component))
			return this.currentIntent;
		
		return null;
	}

	/**
	 * Static fields initialize when the class loads, so the lock exists before any getInstance
	 * call.
	 */
	private static final Object instanceLock = new Object();
	
	/**
	 * Runs service replies on the main looper: 2 launches, or removes the app when launching is
	 * not allowed; 3 removes it without a suspend; 4 closes it; 403 is logged. Other codes are
	 * ignored.
	 */
	private class UiMessageHandler extends Handler
	{
		UiMessageHandler(final Looper looper)
		{
			super(looper);
		}

		public void handleMessage(final Message message)
		{
			switch(message.what)
			{
			case 2:
				if(ZentaniaUtils.canLaunchMiniApps(MiniAppManager.this.context))
					MiniAppManager.this.dispatchLaunchIntent(message.getData());
				else
					MiniAppManager.this.removeMiniApp(message.getData().getLong("com.zentania.sdk.p1"),true,true);
				break;

			case 3:
				MiniAppManager.this.removeMiniApp(message.getData().getLong("com.zentania.sdk.p1"),false,true);
				break;

			case 4:
				MiniAppManager.this.closeMiniApp(message.getData().getLong("com.zentania.sdk.p1"));
				break;

			case 403:
				MiniAppManager.this.onRemoteReady();
				break;
			}
		}
	}
}
