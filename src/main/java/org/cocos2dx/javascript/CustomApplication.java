package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dratetia.support.clutils.utils.LogUtils;

/** The app's Application: holds the app context and the server environment. */
public class CustomApplication extends Application {

    /** 0 release, 1 pre-release, 2 test. */
    public static int sEnvironment = 0;

    private static Context sAppContext;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
        LogUtils.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
