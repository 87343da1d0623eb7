package com.zentania.sdk;

class Hit {
	String hitType;
	String category;
	String action;
	String label;
	String screenName;
	String description;
	boolean fatal;
	String appName;
	long timestamp;
	String orientation;
	String appVersion;
	String sdkVersion;
}
