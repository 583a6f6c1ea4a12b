package com.wellenex.skin.action;

public final class ConfigRefresher {
    public static final ConfigRefresher INSTANCE = new ConfigRefresher();

    private ConfigRefresher() {
    }

    // Accessor used by RefreshTask.
    public static final void access$fetchConfig(ConfigRefresher configRefresher) {
        configRefresher.fetchConfig();
    }

    private final void fetchConfig() {
        BackgroundRunner.INSTANCE.post(FetchConfigTask.INSTANCE);
    }

    /**
     * The reloads are queued and fetchConfig is queued after them, so the network result is saved
     * after the cached or bundled data has loaded.
     */
    public final void refresh() {
        ActionManager.INSTANCE.reload();
        SceneManager.INSTANCE.reload();
        fetchConfig();
    }

    /**
     * Runs only the fetch, not the local reloads, on the background thread.
     */
    public final void refreshInBackground() {
        BackgroundRunner.INSTANCE.post(RefreshTask.INSTANCE);
    }
}
