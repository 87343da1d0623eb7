package com.zentania.sdk;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

class NotificationEntry {
	long appId;
	ZentaniaMiniApp app;
	long timestamp;
	Date displayDate;
	Date expireDate;
	boolean isExpanded;
	boolean isHidden;
	boolean isRunning;
	boolean isSelected;
	Hashtable<Integer, Handler> handlers;
	ArrayList<String> filters;

	NotificationEntry() {
		this.app = new ZentaniaMiniApp();
	}

	NotificationEntry(Context context, ZentaniaMiniApp app) {
		this.app = app;
		this.appId = app.appId;
	}
}
