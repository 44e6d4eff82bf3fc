// Replacement for com.xiaotian (not served anywhere), written from this app's callers.
package com.xiaotian.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * In-process broadcasts: sendBroadcast hands the intent at once, on the sending thread, to every
 * receiver registered here whose filter has the action.
 */
public class XiaoTianBroadcastManager {

    private static XiaoTianBroadcastManager instance;

    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private XiaoTianBroadcastManager() {
    }

    public static synchronized XiaoTianBroadcastManager getInstance(Context context) {
        if (instance == null) {
            new UtilEnvironment(context);
            instance = new XiaoTianBroadcastManager();
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    public void sendBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) intent.putExtras(extras);
        List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < receivers.size(); i++) {
                if (filters.get(i).hasAction(action)) targets.add(receivers.get(i));
            }
        }
        Context context = UtilEnvironment.getCurrentApplicationContext();
        for (BroadcastReceiver receiver : targets) {
            receiver.onReceive(context, intent);
        }
    }
}
