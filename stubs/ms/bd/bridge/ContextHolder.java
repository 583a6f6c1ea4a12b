// Stand-in for the MSSDK's context holder (vendor code): gives the app's context.
package ms.bd.bridge;

import android.content.Context;

import org.cocos2dx.javascript.CustomApplication;

public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return CustomApplication.getAppContext();
    }
}
