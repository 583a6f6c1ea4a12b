package sdk.internal;

/**
 * The attribution server's main and backup addresses (scheme and host). setHosts points the
 * requests elsewhere.
 */
public final class ServerHosts {
    private static volatile String host = "https://api.attribution.example";
    private static volatile String backupHost = "https://api-backup.attribution.example";

    private ServerHosts() {
    }

    public static void setHosts(String main, String backup) {
        host = main;
        backupHost = backup;
    }

    public static String getHost() {
        return host;
    }

    public static String getBackupHost() {
        return backupHost;
    }
}
