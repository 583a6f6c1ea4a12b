package com.wellenex.app;

/**
 * The app as a whole: the receiver of the app-state helpers in com.wellenex.app.state.
 */
public final class AppHost {
    public static final AppHost INSTANCE = new AppHost();

    private AppHost() {
    }
}
