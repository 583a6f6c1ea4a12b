/*
 * Holds the SDK's process-wide settings in static fields behind the INSTANCE singleton, so every
 * caller shares one config, channel, set of flags and pair of provider callbacks. init must run
 * before getApplication or getConfig, which throw NullPointerException while no config is stored.
 * init stores the config, restarts the main-thread refresh timer, and saves the default ad config
 * when nothing usable is saved. It starts StatisticScheduler last.
 */
package cn.branonex.adstatistic;

import kotlin.text.StringsKt;
import kotlin.Unit;

import android.app.Application;

import cn.branonex.adstatistic.scheduler.StatisticScheduler;
import cn.branonex.adstatistic.utils.CakeStore;

import java.util.Objects;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class AdStatistic {
    private static AdStatisticConfig config;
    private static String channel;
    private static boolean reportEnabled;
    private static boolean debug;
    private static Function0<Unit> userInfoProvider;
    /**
     * Starts true, and nothing in this class changes it.
     */
    private static boolean defaultEnabled = true;
    public static final AdStatistic INSTANCE = new AdStatistic();
    /**
     * No setter here replaces it, so getConsentProvider returns a provider that always reports
     * consent as granted.
     */
    private static Function0<Boolean> consentProvider = DefaultConsentProvider.INSTANCE;

    private AdStatistic() {
    }

    public final boolean isDebug() {
        return debug;
    }

    public final Application getApplication() {
        Application application;
        AdStatisticConfig adStatisticConfig = config;
        // A missing config and a config without an application both end in the same exception.
        if (adStatisticConfig == null || (application = adStatisticConfig.getApplication()) == null) {
            throw new NullPointerException("you should init AdStatistic!");
        }
        return application;
    }

    public final AdStatisticConfig getConfig() {
        AdStatisticConfig it = config;
        Objects.requireNonNull(it, "you should init AdStatistic!");
        return it;
    }

    public final boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public final String getChannel() {
        return channel;
    }

    public final Function0<Boolean> getConsentProvider() {
        return consentProvider;
    }

    public final Function0<Unit> getUserInfoProvider() {
        return userInfoProvider;
    }

    public final void init(AdStatisticConfig newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "config");
        config = newConfig;
        // Calling init again cancels the pending refresh before posting a new one, so repeated
        // inits do not stack timers.
        RefreshScheduler.INSTANCE.scheduleRefresh();
        CakeStore cakeStore = CakeStore.INSTANCE;
        String savedAdConfig = cakeStore.getAdConfig();
        boolean noSavedConfig = true;
        // noSavedConfig stays true only when no ad config is saved yet, meaning null, or empty or blank as
        // judged by isBlank.
        if (!(savedAdConfig == null || StringsKt.isBlank(savedAdConfig))) {
            noSavedConfig = false;
        }
        // Store the default ad config when none has been saved yet
        if (noSavedConfig) {
            // A saved value of only spaces counts as blank and is replaced here. A saved non-blank
            // value is kept even if the new default differs.
            cakeStore.setAdConfig(newConfig.getDefaultAdConfig());
        }
        // Runs only after the config and the saved ad config are in place.
        StatisticScheduler.INSTANCE.start();
    }

    public final boolean isReportEnabled() {
        return reportEnabled;
    }

    public final void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public final void setChannel(String str) {
        channel = str;
    }

    public final void setDebug(boolean enabled) {
        debug = enabled;
    }

    public final void setUserInfoProvider(Function0<Unit> function0) {
        userInfoProvider = function0;
    }
}
