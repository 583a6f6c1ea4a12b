package com.dratetia.support.ad.utils;

import OooO.o000000.OooO0OO.OooO00o_2;
import OooO.o000000.OooO0Oo.o0000Ooo;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AdExecutorsFactory extends o0000Ooo<ThreadPoolExecutor> implements OooO00o_2<ThreadPoolExecutor> {
    public static final AdExecutorsFactory INSTANCE = new AdExecutorsFactory();

    @Override
    public final ThreadPoolExecutor invoke() {
        return new ThreadPoolExecutor(6, 12, 20L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    AdExecutorsFactory() {
        super(0);
    }
}
