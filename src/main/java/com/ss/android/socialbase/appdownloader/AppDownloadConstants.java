package com.ss.android.socialbase.appdownloader;

/**
 * Constants of the app-download front end.
 */
public class AppDownloadConstants {

    /** The User-Agent a task sends when its request names none. */
    public static class UserAgentHolder {
        public static final String USER_AGENT = System.getProperty("http.agent", "AppDownloader");
    }
}
