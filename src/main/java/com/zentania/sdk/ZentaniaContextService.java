package com.zentania.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Hosts ZentaniaAppMonitor and hands it each event bundle of EventBridge.
public class ZentaniaContextService extends Service {

    ZentaniaAppMonitor monitor;

    @Override
    public void onCreate() {
        super.onCreate();
        monitor = new ZentaniaAppMonitor(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            monitor.handleMessage(intent.getExtras());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        monitor.suspendPolling();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
