package app.base.core.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Records when power was last connected, from a receiver registered at run time
 * ({@link Companion#register(Context)}, called by the application at start).
 */
public final class PowerMonitor extends BroadcastReceiver {
    public static final Companion companion = new Companion();

    private static volatile long latestConnectedTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            latestConnectedTime = System.currentTimeMillis();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /** 0 until power has been connected while the app runs. */
        public long latestConnectedTime() {
            return latestConnectedTime;
        }

        public void register(Context context) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(new PowerMonitor(), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(new PowerMonitor(), filter);
            }
        }
    }
}
