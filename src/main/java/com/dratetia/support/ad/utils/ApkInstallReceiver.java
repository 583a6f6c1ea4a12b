package com.dratetia.support.ad.utils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Hears app installs (registered at run time: a manifest receiver gets no PACKAGE_ADDED on API 26+). */
public final class ApkInstallReceiver extends BroadcastReceiver {
    private final Function1<String, Unit> callback;

    private ApkInstallReceiver(Function1<String, Unit> callback) {
        this.callback = callback;
    }

    /** callback gets the intent's data string, "package:<name>". */
    public static void listen(Application application, Function1<String, Unit> callback) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        application.registerReceiver(new ApkInstallReceiver(callback), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.invoke(intent.getDataString());
    }
}
