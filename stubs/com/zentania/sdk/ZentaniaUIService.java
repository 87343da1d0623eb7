// Stand-in for the Zentania UI agent, the bubble host (a separate program) that MiniAppManager binds
// by class name. It speaks the agent's Messenger codes: it keeps the mini apps it is told to show
// (1 show, 5 activate, 6 pause, 3 suspend, 101 bring up, 102 focus, 103 focus ended, 104 state,
// 302 host gone, 402 the host's app ids, 501 refresh, answered by 403 ready), and lets a caller
// send an app's host launch (2), remove (3) and close (4).
package com.zentania.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class ZentaniaUIService extends Service {

    // shown mini apps by id: true while active, false while paused
    final Hashtable<Long, Boolean> apps = new Hashtable<Long, Boolean>();
    final Hashtable<Long, Messenger> hosts = new Hashtable<Long, Messenger>();
    long focusedAppId;
    long shownAppId;
    boolean lastAppActive;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            long appId = data.getLong("com.zentania.sdk.p1");
            switch (msg.what) {
            case 1:
            case 5:
                apps.put(appId, true);
                hosts.put(appId, msg.replyTo);
                break;
            case 6:
                if (apps.containsKey(appId)) {
                    apps.put(appId, false);
                }
                break;
            case 3:
                apps.remove(appId);
                break;
            case 2:
                apps.put(appId, true);
                break;
            case 101:
                shownAppId = appId;
                break;
            case 102:
                focusedAppId = appId;
                break;
            case 103:
                if (focusedAppId == appId) {
                    focusedAppId = 0;
                }
                break;
            case 104:
                lastAppActive = data.getBoolean("com.zentania.sdk.p25");
                break;
            case 302:
                for (Long id : new ArrayList<Long>(hosts.keySet())) {
                    if (hosts.get(id).equals(msg.replyTo)) {
                        apps.remove(id);
                        hosts.remove(id);
                    }
                }
                break;
            case 402:
                apps.keySet().retainAll(Arrays.asList(toObjects(data.getLongArray("com.zentania.sdk.p33"))));
                break;
            case 501:
                reply(msg.replyTo, 403, 0);
                break;
            }
        }
    });

    private static Long[] toObjects(long[] ids) {
        Long[] result = new Long[ids == null ? 0 : ids.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids[i];
        }
        return result;
    }

    private void reply(Messenger to, int what, long appId) {
        Message msg = Message.obtain(null, what);
        Bundle data = new Bundle();
        data.putLong("com.zentania.sdk.p1", appId);
        msg.setData(data);
        try {
            to.send(msg);
        } catch (RemoteException e) {
            apps.remove(appId);
        }
    }

    void launch(long appId) {
        reply(hosts.get(appId), 2, appId);
    }

    void remove(long appId) {
        apps.remove(appId);
        reply(hosts.get(appId), 3, appId);
    }

    void close(long appId) {
        reply(hosts.get(appId), 4, appId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
