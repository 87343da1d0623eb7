package com.zentania.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Collection;

/**
 * 事件处理
 * EventBridge 
 */
class EventBridge {

    private static final int EVENT_CATEGORY_LAUNCH = 601;
    private static final int EVENT_CATEGORY_STOP = 602;
    private static final int EVENT_CATEGORY_SHUTDOWN = 603;
    
    Context context;

    ParameterizedRunnable trackingSink;

    ParameterizedRunnable timingSink;

    private static EventBridge instance = null;

    private static final Object lock = new Object();

    private EventBridge(Context context) {
        this.context = context.getApplicationContext();
    }

    static EventBridge getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new EventBridge(context);
            }
        }
        return instance;
    }
    
    /**
     * 设置跟踪槽，将事件详细信息传给外部监听器
     * @param sink
     */
    void setTrackingSink(ParameterizedRunnable sink) {
        this.trackingSink = sink;
    }

    /**
     * 设置计时槽，将计时情况传给外部监听者
     * @param sink
     */
    void setTimingSink(ParameterizedRunnable sink) {
        this.timingSink = sink;
    }

    /**
     * 分发事件
     * @param value
     * @param category
     * @param action
     */
    void trackEvent(long value, String category, String action) {
        trackingSink.runWithArgs(value, category, action);
    }

    /**
     * 分发计时
     * @param elapsed
     */
    void trackTiming(long elapsed) {
        timingSink.runWithData(elapsed);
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
            MiniAppVisibility.sendEventWithData(context, EVENT_CATEGORY_STOP, eventData);
        }
    }
    
    /**
     * 任一条目满足条件时发送事件
     */
    void sendIfAnyValid(Collection<NotificationEntry> apps) {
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
