package com.zentania.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ZentaniaAppMonitor {

    private static final int POLL_INTERVAL_MS = 500;

    private final Object lock = new Object();
    private final Hashtable<Long, NotificationEntry> entries = new Hashtable<Long, NotificationEntry>();
    private int urlEntryCount = 0; 
    private Context context;
    
    MainThreadScheduler handler;
    private Intent serviceIntent;
    private final ArrayList<String> ignoredActivities = new ArrayList<String>();
    private String lastPackage = null;
    private BroadcastReceiver packageReceiver;

    private boolean polling = false;
    private boolean active = false;

    private Runnable pollTask;
    private BookmarksObserver bookmarksObserver = null;
    private ProviderObserver providerObserver = null;
    
    String browserPackage = null;

    
    ZentaniaAppMonitor(Context ctx) {
	this.context = ctx;
	this.handler = new MainThreadScheduler(Looper.getMainLooper());
	this.serviceIntent = new Intent(context, ZentaniaContextService.class); 
	this.initObservers();
    }

    @Override
    protected void finalize() throws Throwable {
	log("<53>");
	unregisterPackageReceiver();
	if (handler != null) {
            handler.shutdown();
            handler = null;
	}
	super.finalize();
    }

    boolean isEmpty() {
	return this.entries.isEmpty();
    }

    void addEntry(NotificationEntry entry) {
	log("<54>");
	if (EntryNotifier.isValid(entry)) {
	    boolean known = entries.containsKey(entry.appId);
	    EntryNotifier.update(context, entry);
	    // adds or removes the entry depending on its filters
	    updateEntry(entry);
	    
	    if(!entries.isEmpty()){
		active = true;
		startPolling();
	    }
	    
	    if (!known && entries.containsKey(entry.appId)
		    && UrlFilterList.class.isAssignableFrom(entry.app.filter.getClass())) {
		urlEntryCount++;
		if (urlEntryCount == 1) {
            	    context.getContentResolver().registerContentObserver(Browser.BOOKMARKS_URI, true, bookmarksObserver);
                    context.getContentResolver().registerContentObserver(AppConstants.BOOKMARKS_URI, true, providerObserver);
            	    log("<55>");
            	    browserPackage = ZentaniaUtils.getBrowserPackage(context);
        	}
	    }

	}
    }

    void removeEntry(long appId) {
	log("<56>");
	if (entries.containsKey(appId)
		&& EntryNotifier.isValid(entries.get(appId))) {
	    if (UrlFilterList.class.isAssignableFrom(entries.get(appId).app.filter.getClass())) {
	        --urlEntryCount;
	        if(urlEntryCount==0){
        	    context.getContentResolver().unregisterContentObserver(bookmarksObserver);
        	    context.getContentResolver().unregisterContentObserver(providerObserver);
        	    log("<57>");        
	        }            
	    }
	    
	    synchronized (entries) {
		entries.remove(appId);
	    }
	}
	if (entries.isEmpty()) {
	    active = false;
    	    stopPolling();
    	    context.stopService(serviceIntent);
	}
	
    }

    private void refreshEntries() {
	Enumeration<Long> keys = entries.keys();
	while (keys.hasMoreElements()) {
	    long appId = keys.nextElement();
	    NotificationEntry entry = entries.get(appId);
	    EntryNotifier.update(context, entry);
	    updateEntry(entry);
	}
	if (!entries.isEmpty())	{
	    startPolling();
	}
    }

    private void updateEntry(NotificationEntry entry) {
	synchronized (entries) {
	    if (entry.filters != null && entry.filters.size() > 0) {
		entries.put(entry.appId, entry);
	    } else {
		entries.remove(entry.appId);
	    }
	}
    }

    private void initObservers() {
	this.pollTask = new Runnable() {
	    public void run() {
		try {
		    ComponentName currentActivity = ZentaniaUtils.getTopActivity(context);
		    if (currentActivity != null) {
			String currentPkg = currentActivity.getPackageName();
			String currentCls = currentActivity.getClassName();
			if (!TextUtils.equals(currentPkg, lastPackage)
				&& !isExcluded(currentCls)) {
			    lastPackage = currentPkg;
			    handlePackageChange(currentPkg);
			}
		    }
		} catch (Exception ex) {
		    ErrorReporter.reportException(context, ex);
		    ex.printStackTrace();
		} finally {
		    if (active && polling) {
			handler.postDelayed(this, POLL_INTERVAL_MS, lock);
		    }
		}
	    }
	};
	this.bookmarksObserver = new BookmarksObserver();
	this.providerObserver = new ProviderObserver();
    }

    private void notifyCurrentPackage(){	
	ComponentName currentActivity = ZentaniaUtils.getTopActivity(context);
	if (currentActivity != null) {
	    this.handlePackageChange(currentActivity.getPackageName());
	}
    }

    private void handlePackageChange(String pkg) {

	Enumeration<Long> keys = entries.keys();
	while (keys.hasMoreElements()) {
	    long appId = keys.nextElement();
	    NotificationEntry notificationEntry = entries.get(appId);
	    if (!EntryNotifier.matches(context, notificationEntry, pkg, browserPackage)) {
		notifyRemoved(appId);				
	    }
	    else {
		notifyEntry(appId, pkg);
	    }
	}
    }
    
    private boolean isExcluded(String cls) {
	synchronized (ignoredActivities) {
	    for (String s : ignoredActivities) {
		if (s.equals(cls)) {
		    return true;
		}
	    }
	}
	return false;
    }
    
    
    private void startPolling() {
	if (!polling) {
	    log("<58>");
	    reloadIgnoredActivities();
	    registerPackageReceiver();
	    polling = true;
	    handler.post(this.pollTask, lock);
	}
    }

    private void stopPolling() {
	if (polling) {
	    log("<59>");
	    polling = false;
	    handler.cancel(lock);
	    unregisterPackageReceiver();
	}
    }

    private void registerPackageReceiver() {
	this.packageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
		reloadIgnoredActivities();
		refreshEntries();
	    }
	};
	IntentFilter filter = new IntentFilter();
	filter.addAction(Intent.ACTION_PACKAGE_ADDED);
	filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
	filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
	filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
	filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
	filter.addDataScheme("package");
	context.registerReceiver(packageReceiver, filter);
    }

    void unregisterPackageReceiver() {
	try { 
	    if(packageReceiver!=null){
		context.unregisterReceiver(packageReceiver);
		packageReceiver = null;
	    }
	} catch (IllegalArgumentException ex) {
	}
    }

    private void reloadIgnoredActivities() {
	synchronized (ignoredActivities) {
	    ignoredActivities.clear();
	    ignoredActivities.addAll(ZentaniaUtils
		    .getIgnoredActivities(context));
	}
    }
    
    void removeAll() {
	log("<60>");
	ArrayList<Long> keyList = new ArrayList<Long>();
	synchronized (entries) {
	    Enumeration<Long> keys = entries.keys();
	    while (keys.hasMoreElements()) {
		keyList.add(keys.nextElement());
	    }
	    for (Long anAppId : keyList) {
		removeEntry(anAppId);
	    }
	}
    }

    void resumePolling() {
	if (active) {
	    startPolling();
	}
    }

    void suspendPolling() {
	stopPolling();
    }

    void dismissAll() {
	EntryNotifier.dismissAll(context);
    }

    void notifyEntry(long appId, String packageName) {
	EntryNotifier.notifyEntry(context, appId, packageName, browserPackage);
    }

    void notifyRemoved(long appId) {                
        EntryNotifier.notifyRemoved(context, appId);
    }

    
    void handleMessage(Bundle bundle) {
	if (bundle != null) {
	    switch (bundle.getInt("com.zentania.sdk.p42", 0)) {
	    case EventBridge.EVENT_CATEGORY_LAUNCH: // add entry
		addEntry(parseEntry(bundle));
		break;
	    case EventBridge.EVENT_CATEGORY_STOP: // remove entry
		removeEntry(bundle.getLong("com.zentania.sdk.p1"));
		break;
	    case EventBridge.EVENT_CATEGORY_SHUTDOWN: // remove all entries
		removeAll();
		break;
	    default:
		log("<61>");
		break;
	    }
	} else {
	    log("<62>");
	}
    }

    private NotificationEntry parseEntry(Bundle bundle) {
	NotificationEntry entry = new NotificationEntry();
	entry.app.appId = bundle.getLong("com.zentania.sdk.p1");
	entry.appId = bundle.getLong("com.zentania.sdk.p1");
	int type = bundle.getInt("com.zentania.sdk.p16", 0);

	switch (type) {
	case 1:
	    entry.app.filter = new ZentaniaApplicationFilterList.WhiteList();
	    break;
	case 2:
	    entry.app.filter = new ZentaniaApplicationFilterList.BlackList();
	    break;
	case 3:
	    entry.app.filter = new AllowList();
	    break;
	case 4:
	    entry.app.filter = new BlockList();
	    break;
	default:
	    entry.app.filter = new BaseFilterList();
	}
	entry.app.filter.listType = type;
	entry.app.filter.items = bundle.getStringArrayList("com.zentania.sdk.p17");
	return entry;
    }

    void log(String s) {
	ZentaniaUtils.debug("<63>", s);
    }



     class ProviderObserver extends ContentObserver {
            public ProviderObserver(){
        	super(handler.getHandler());
            }        
             @Override       
             public boolean deliverSelfNotifications() {
                 return super.deliverSelfNotifications();
             }
             @Override
             public void onChange(boolean selfChange) {
                 super.onChange(selfChange);
                 browserPackage = ZentaniaUtils.getBrowserPackage(context);
                 notifyCurrentPackage();
            }
        };
        
        class BookmarksObserver extends ContentObserver {
            public BookmarksObserver(){
        	super(handler.getHandler());
            }        
             @Override       
             public boolean deliverSelfNotifications() {
                 return super.deliverSelfNotifications();
             }
             @Override
             public void onChange(boolean selfChange) {
                 super.onChange(selfChange);
                 browserPackage = ZentaniaUtils.getBrowserPackage(context);
                 notifyCurrentPackage();
            }
        };
}
