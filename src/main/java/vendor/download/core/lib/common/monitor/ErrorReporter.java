package vendor.download.core.lib.common.monitor;

import app.download.sdk.settings.store.provider.SettingsProvider;

import com.ss.android.socialbase.downloader.depend.DownloadConfigProvider;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.logger.ForegroundServiceHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

import net.melnovio.monitor.StreamResponse;

import org.json.JSONObject;

/**
 * The download engine's error and performance reports, written to the engine's log.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    private static String describe(DownloadInfo info) {
        return info == null ? "id=0" : "id=" + info.getId() + " url=" + info.getUrl() + " status=" + info.getStatus();
    }

    /**
     * Reports a task error; status is the task status at the time of the error.
     */
    public static void reportError(DownloadConfigProvider monitorDepend, DownloadInfo info, BaseException e, int status) {
        ForegroundServiceHelper.logError(TAG, "error " + (e == null ? "" : e.getErrorCode() + " " + e.getErrorMessage())
                + " status=" + status + " " + describe(info));
    }

    /**
     * Reports a new task being started.
     */
    public static void reportTask(DownloadTaskBuilder task, BaseException e, int status) {
        ForegroundServiceHelper.log(TAG, "task " + describe(task == null ? null : task.getDownloadInfo())
                + " status=" + status + (e == null ? "" : " error=" + e.getErrorCode()));
    }

    /**
     * Reports one response body's read and write, when the task's "monitor_rw" setting is on.
     */
    public static void report(SettingsProvider settings, DownloadInfo info, String requestKey, StreamResponse response,
                              boolean cancelled, boolean paused, BaseException lastException, long bytes,
                              long totalNanos, boolean monitor, long readNanos, long writeNanos, long syncNanos,
                              JSONObject extra) {
        if (!monitor) {
            return;
        }
        ForegroundServiceHelper.log(TAG, "rw " + describe(info) + " key=" + requestKey + " bytes=" + bytes
                + " totalMs=" + totalNanos / 1000000 + " readMs=" + readNanos / 1000000
                + " writeMs=" + writeNanos / 1000000 + " syncMs=" + syncNanos / 1000000
                + " cancelled=" + cancelled + " paused=" + paused
                + (lastException == null ? "" : " error=" + lastException.getErrorCode()));
    }

    /**
     * The same report for the segment writer.
     */
    public static void reportSegmentWrite(SettingsProvider settings, DownloadInfo info, String url, StreamResponse response,
                                          boolean cancelled, boolean paused, BaseException lastException, long bytes,
                                          long totalNanos, boolean monitor, long readNanos, long writeNanos, long syncNanos,
                                          JSONObject extra) {
        report(settings, info, url, response, cancelled, paused, lastException, bytes, totalNanos, monitor,
                readNanos, writeNanos, syncNanos, extra);
    }
}
