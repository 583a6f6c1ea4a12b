package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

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
    }
}
