/*
 * Extension-style helpers on AppHost that read the app's foreground state from the
 * ActivityCallback companion of AppStateComponent. The AppHost receiver is only null-checked and
 * is otherwise unused.
 */
package com.wellenex.app.state;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;

import app.monitor.AppStateComponent;

import com.wellenex.app.AppHost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;

public final class AppStatusKt {

    @Nullable
    public static final Activity topActivity(@NotNull AppHost appHost) {
        Intrinsics.checkNotNullParameter(appHost, "$this$topActivity");
        // The current activity is held weakly, so the result is null both when no activity is
        // recorded and when the recorded activity has already been garbage-collected.
        WeakReference<Activity> weakActivity = AppStateComponent.ActivityCallback.companion.getCurrentActivity();
        return weakActivity != null ? weakActivity.get() : null;
    }


    public static final boolean isInBackground(@NotNull AppHost appHost) {
        Intrinsics.checkNotNullParameter(appHost, "$this$isInBackground");
        return AppStateComponent.ActivityCallback.companion.isInBackground();
    }
}
