/*
 * Holds the process-wide configuration and Application for the skin module in static fields, which
 * init sets and the single instance reads back. init must run before getContext, since getContext
 * throws until an Application is stored. The other getters instead fall back to false, null or an
 * empty string. SkinConfig is a mutable settings holder that callers fill with setters and then
 * pass to init. Its useCache flag decides whether init also starts SkinInit.
 */
package com.wellenex.skin;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

import android.app.Application;
import android.content.Context;

import com.wellenex.skin.ad.LaunchTimer;
import com.wellenex.skin.listeners.AppStateListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SkinManager {


    /**
     * Static, so every caller going through instance sees the values stored by the most recent
     * init call.
     */
    private static Application application;

    private static SkinConfig config;

    @NotNull
    public final Context getContext() {
        if (application == null) {
            // The checked exception is thrown without being declared
            throw SkinManager.<RuntimeException>sneakyThrow(new Exception("should init application"));
        }
        return application;
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler accepts the throw
     * without a throws clause. Erasure makes the cast a no-op at runtime, so the original
     * java.lang.Exception propagates unchanged and nothing is ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private SkinManager() {

    }

    public final boolean isDebugMode() {
        return config != null && config.getDebugMode();
    }

    @Nullable
    public final SkinConfig getConfig() {
        return config;
    }



    @NotNull
    public final String getAppName() {
        // Falls back to an empty string when either the config or the app name is null.
        return config != null && config.getAppName() != null ? config.getAppName() : "";
    }

    @Nullable
    public final AppStateListener getSettings() {
        return config != null ? config.getSettings() : null;
    }


    /**
     * Created when the class loads. The constructor is private, so this is the only instance.
     */
    public static final SkinManager instance = new SkinManager();

    public final void init(@NotNull Application application, @NotNull SkinConfig skinConfig) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(skinConfig, "config");
        // Calling init again replaces both the config and the application, so the last
        // configuration wins.
        SkinManager.config = skinConfig;
        SkinManager.application = application;

        LaunchTimer launchTimer = LaunchTimer.INSTANCE;
        // Only a value of zero or less counts as unset. A positive launch time already stored is
        // kept across later init calls, while a stored 0 is replaced with the current epoch
        // milliseconds.
        if (launchTimer.getLaunchTime() <= 0L) {
            launchTimer.setLaunchTime(System.currentTimeMillis());
        }
        // useCache starts true in SkinConfig, so SkinInit runs unless the caller switched it off.
        if (skinConfig.getUseCache()) {
            SkinInit.INSTANCE.init(application);
        }
    }


    /**
     * Returns the same object as getConfig, and is null before init.
     */
    public final SkinConfig getSkinConfig(){
        return config;
    }


    public final boolean isAutoUpdate() {
        return config != null && config.isAutoUpdate();
    }

    public final boolean isCheckUpdate() {
        return config != null && config.getCheckUpdate();
    }


    /**
     * Mutable bag of values with no validation. Every field starts null, 0 or false, except
     * useCache and checkUpdate, which start true.
     */
    public static final class SkinConfig {

        private int versionCode;
        private String channel;
        private String version;

        private String appName;


        private String brand;
        private String model;
        private String skinPath;
        private String skinUrl;

        private boolean useCache = true;
        private boolean checkUpdate = true;
        private String appKey;

        private boolean autoUpdate;
        private boolean debugMode;

        public final int getVersionCode() {
            return versionCode;
        }

        @Nullable
        public final String getAppName() {
            return appName;
        }

        @Nullable
        public final String getChannel() {return channel;}

        @Nullable
        public final String getVersion() {
            return version;
        }

        public final String getModel() {
            return model;
        }

        @Nullable
        public final String getSkinPath() {
            return skinPath;
        }

        private String assetPath;

        private AppStateListener settings;


        @Nullable
        public final String getBrand() {
            return brand;
        }

        @Nullable
        public final String getAssetPath() {
            return assetPath;
        }

        @Nullable
        public final AppStateListener getSettings() {
            return settings;
        }

        @Nullable
        public final String getSkinUrl() {
            return skinUrl;
        }

        public final boolean getUseCache() {
            return useCache;
        }

        public final boolean getCheckUpdate() {
            return checkUpdate;
        }

        public final String getAppKey() {
            return appKey;
        }


        /**
         * Stored as a function rather than a string, so the host value is produced only when
         * whoever reads it invokes it. It may be null.
         */
        private Function0<String> hostList;

        public final Function0<String> getHostList() {
            return hostList;
        }

        


        public final boolean isAutoUpdate() {
            return autoUpdate;
        }

        public final boolean getDebugMode() {
            return debugMode;
        }

        /**
         * 是否开发模式
         */
        public final void setDebugMode(boolean enabled) {
            debugMode = enabled;
        }


        public final void setAppName(@Nullable String str) {
            appName = str;
        }

        public final void setChannel(@Nullable String str) {
            channel = str;
        }

        public final void setVersion(@Nullable String v) {
            version = v;

        }

        public final void setVersionCode(int code){
            versionCode = code;
        }


        public final void setSkinPath(@Nullable String str) {
            skinPath = str;
        }

        public final void setSkinUrl(@Nullable String str) {
            skinUrl = str;
        }


        public final void setPlaceholder(@Nullable String str) {
            // The value is ignored
        }

        public final void setAssetPath(@Nullable String str) {
            assetPath = str;
        }

        public final void setSettings(@Nullable AppStateListener settings) {
            this.settings = settings;
        }

        public final void setAutoUpdate(boolean s) {
            autoUpdate = s;
        }

        public final void setCheckUpdate(boolean s) {
            checkUpdate = s;
        }

        public final void setAppKey(@Nullable String key) {
            appKey = key;
        }


        public final void setHostList(@Nullable Function0<String> url) {
            hostList = url;
        }


    }


}
