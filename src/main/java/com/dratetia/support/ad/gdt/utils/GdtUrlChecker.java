package com.dratetia.support.ad.gdt.utils;

import android.net.Uri;

/** Tells GDT's own click and landing links (hosts under gdt.qq.com) from other links. */
public final class GdtUrlChecker {

    private GdtUrlChecker() {
    }

    public static boolean isGdtUrl(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("gdt.qq.com") || host.endsWith(".gdt.qq.com"));
    }
}
