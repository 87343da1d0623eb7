package com.zentania.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Collection;

/**
 * 事件处理
 * EventBridge 
 */
class EventBridge {

    static final int EVENT_CATEGORY_LAUNCH = 601;
    static final int EVENT_CATEGORY_STOP = 602;
    static final int EVENT_CATEGORY_SHUTDOWN = 603;
    
    Context context;

    ParameterizedRunnable contextEnteredSink;

    ParameterizedRunnable contextLeftSink;

    /**
     * The first caller's context creates the instance. Later calls ignore their argument and
     * return the same object.
     */
    private static EventBridge instance = null;

    private static final Object lock = new Object();

    private EventBridge(Context context) {
        // Only the application context is kept, so the singleton does not hold on to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
    }

    static EventBridge getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new EventBridge(context);
            }
        }
        // Returned outside the lock. This is safe only because the field is never reset once
        // assigned.
        return instance;
    }
    
    /**
     * 设置上下文进入槽，将事件详细信息传给外部监听器
     * @param sink
     */
    void setContextEnteredSink(ParameterizedRunnable sink) {
        this.contextEnteredSink = sink;
    }

    /**
     * 设置上下文离开槽，将条目 id 传给外部监听者
     * @param sink
     */
    void setContextLeftSink(ParameterizedRunnable sink) {
        this.contextLeftSink = sink;
    }

    /**
     * 分发事件
     * @param appId
     * @param packageName
     * @param browserPackage
     */
    void onContextEntered(long appId, String packageName, String browserPackage) {
        // The entered sink must be set before this is called, because it is dereferenced without a
        // null check.
        contextEnteredSink.runWithArgs(appId, packageName, browserPackage);
    }

    /**
     * 分发离开事件
     * @param appId
     */
    void onContextLeft(long appId) {
        // The same precondition applies to the left sink.
        contextLeftSink.runWithData(appId);
    }

    /**
     * 条目满足条件时发送启动事件
     * @param app
     */
    void sendLaunch(NotificationEntry app) {
        if (MiniAppVisibility.isReportable(app)) {
            Bundle eventData = ZentaniaUtils.toBundle(app);
            MiniAppVisibility.sendEventWithData(context, EVENT_CATEGORY_LAUNCH, eventData);
        }
    }

    /**
     * 条目满足条件时发送关闭事件
     * @param app
     */
    void sendStop(NotificationEntry app) {
        if (MiniAppVisibility.isReportable(app)) {
            Bundle eventData = new Bundle();
            eventData.putLong(AppConstants.ExtraKeys.EXTRA_KEY_1, app.appId);
            // A stop event carries only the app id, while a launch event carries the whole bundle
            // built from the entry.
            MiniAppVisibility.sendEventWithData(context, EVENT_CATEGORY_STOP, eventData);
        }
    }
    
    /**
     * 任一条目满足条件时发送事件
     */
    void sendIfAnyValid(Collection<NotificationEntry> apps) {
        // At most one shutdown event is sent, however many entries qualify. An empty collection
        // sends nothing.
        boolean exists = false;
        for (NotificationEntry app : apps) {
            if (MiniAppVisibility.isReportable(app)) {
                exists = true;
                break;
            }
        }
        if (exists) {
            MiniAppVisibility.sendEvent(context, EVENT_CATEGORY_SHUTDOWN);
        }
    }
}
