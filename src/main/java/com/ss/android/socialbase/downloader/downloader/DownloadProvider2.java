package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import net.melnovio.monitor.HostResolver;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * The download engine's component holder. Only the parts the model, helpers and net.melnovio
 * read are here: the application context and the host resolvers.
 */
public class DownloadProvider2 {
    private static volatile Context context;
    private static volatile HostResolver hostResolver;
    private static final HostResolver defaultHostResolver = host -> Arrays.asList(InetAddress.getAllByName(host));

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    /**
     * The app's own resolver, tried before the system one; null when the app gives none.
     */
    public static HostResolver getHostResolver() {
        return hostResolver;
    }

    public static HostResolver getDefaultHostResolver() {
        return defaultHostResolver;
    }
}
