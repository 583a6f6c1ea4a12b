package download.support.core.aidl.common.util;

import com.ss.android.socialbase.downloader.depend.ChunkStrategy;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.DownloadEventListener;
import com.ss.android.socialbase.downloader.depend.DownloadListenerCallback;
import com.ss.android.socialbase.downloader.depend.DownloadOptions;
import com.ss.android.socialbase.downloader.depend.DownloadResultHolder;
import com.ss.android.socialbase.downloader.depend.DownloadRetryHandler;
import com.ss.android.socialbase.downloader.depend.DownloadSettings;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadRecord;
import com.ss.android.socialbase.downloader.model.DownloadTaskBuilder;

/**
 * The AIDL forms of the engine's objects. The download service runs in the app's process, so a
 * form carries the object itself and the other side takes it out again.
 */
public class DownloadConverter {

    private static final class Carrier implements DownloadEventListener, DownloadListenerCallback,
            DownloadRetryHandler, ChunkStrategy, DownloadSettings {
        final Object value;

        Carrier(Object value) {
            this.value = value;
        }

        @Override
        public void onInfoChanged(DownloadInfo info) {
            if (value instanceof DownloadEventListener) ((DownloadEventListener) value).onInfoChanged(info);
        }

        @Override
        public void onCompleted(DownloadInfo info) {
            if (value instanceof DownloadEventListener) ((DownloadEventListener) value).onCompleted(info);
        }

        @Override
        public void onFailed(DownloadInfo info, BaseException e) {
            if (value instanceof DownloadEventListener) ((DownloadEventListener) value).onFailed(info, e);
        }
    }

    private static <T> T unwrap(Object form, Class<T> type) {
        Object value = form instanceof Carrier ? ((Carrier) form).value : form;
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static DownloadEventListener toAidlEventListener(DownloadDepend depend) {
        return depend == null ? null : new Carrier(depend);
    }

    public static DownloadListenerCallback toAidlListenerCallback(DownloadResultHolder holder) {
        return holder == null ? null : new Carrier(holder);
    }

    public static DownloadRetryHandler toAidlRetryHandler(DownloadOptions options) {
        return options == null ? null : new Carrier(options);
    }

    public static DownloadResultHolder fromAidlEventListener(DownloadEventListener listener) {
        return unwrap(listener, DownloadResultHolder.class);
    }

    public static DownloadEventListener fromAidlChunkStrategy(ChunkStrategy strategy) {
        return unwrap(strategy, DownloadEventListener.class);
    }

    public static DownloadTaskBuilder fromAidlSettings(DownloadSettings settings) {
        return unwrap(settings, DownloadTaskBuilder.class);
    }

    public static DownloadTaskBuilder fromAidlRecord(DownloadRecord record) {
        return record == null ? null : record.getTask();
    }
}
