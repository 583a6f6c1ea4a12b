package app.download.core.engine.impl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.ListenerType;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.depend.DownloadConfigProvider;
import com.ss.android.socialbase.downloader.depend.FileSaveCallback;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.model.RandomAccessOutput;

import net.melnovio.monitor.StreamResponse;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Static helpers of the download engine: network state, header lists, closing.
 */
public class DownloadChunkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when both lists hold the same headers, in any order.
     */
    public static boolean isHeaderListEqual(List<HttpHeader> first, List<HttpHeader> second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null || first.size() != second.size()) {
            return false;
        }
        return new HashSet<>(first).equals(new HashSet<>(second));
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static boolean isNetworkAllowed(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The request headers of a ranged request: the given headers, the task's extra headers that
     * are not already there, and a Range header from startOffset (to endOffset when above 0).
     */
    public static List<HttpHeader> buildRequestHeaders(List<HttpHeader> headers, List<HttpHeader> extraHeaders,
                                                       long startOffset, long endOffset) {
        List<HttpHeader> result = new ArrayList<>();
        if (headers != null) {
            result.addAll(headers);
        }
        if (extraHeaders != null) {
            for (HttpHeader header : extraHeaders) {
                if (header != null && !result.contains(header)) {
                    result.add(header);
                }
            }
        }
        if (startOffset > 0 || endOffset > 0) {
            result.add(new HttpHeader("Range", "bytes=" + startOffset + "-" + (endOffset > 0 ? String.valueOf(endOffset) : "")));
        }
        return result;
    }

    /**
     * Listener types by number: 0 main, 1 sub, 2 notification.
     */
    public static ListenerType typeOf(int type) {
        ListenerType[] types = ListenerType.values();
        return type >= 0 && type < types.length ? types[type] : ListenerType.MAIN;
    }

    public static String getErrorMessage(Throwable t, String tag) {
        return tag + ": " + (t == null ? "" : t.getClass().getName() + ": " + t.getMessage());
    }

    public static String buildErrorMessage(Throwable t, String tag) {
        return getErrorMessage(t, tag);
    }

    /**
     * An error raised by a failed network read or connection.
     */
    public static boolean isNetworkError(BaseException e) {
        return e != null && e.getCause() instanceof IOException;
    }

    /**
     * A BaseException is rethrown as it is; any other throwable is wrapped with code 1000.
     */
    public static void throwBaseException(Throwable t, String tag) throws BaseException {
        if (t instanceof BaseException) {
            throw (BaseException) t;
        }
        throw new BaseException(1000, getErrorMessage(t, tag));
    }

    public static void applyExistingTargetName(DownloadInfo info, String existingFileName) {
        if (info != null && !TextUtils.isEmpty(existingFileName)) {
            info.setName(existingFileName);
        }
    }

    public static boolean isSameFile(String savePath, String fileName) {
        return !TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName) && new File(savePath, fileName).exists();
    }

    /**
     * A succeeded download (-3) whose file is no longer there.
     */
    public static boolean isSuccessButFileMissing(int status, String savePath, String fileName) {
        return status == -3 && !isSameFile(savePath, fileName);
    }

    public static void deleteTargetFiles(String path, String name) {
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
            File file = new File(path, name);
            if (file.exists() && !file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    public static long sumCurBytes(List<DownloadChunk> chunks) {
        long sum = 0;
        for (DownloadChunk chunk : chunks) {
            if (chunk != null) {
                sum += chunk.getDownloadedLen();
            }
        }
        return sum;
    }
    /**
     * The body length from Content-Length, else from the total of Content-Range; -1 if unknown.
     */
    public static long getContentLength(StreamResponse response) {
        if (response == null) {
            return -1;
        }
        try {
            String length = response.getHeaderField("Content-Length");
            if (!TextUtils.isEmpty(length)) {
                return Long.parseLong(length.trim());
            }
            String range = response.getHeaderField("Content-Range");
            if (!TextUtils.isEmpty(range) && range.contains("-") && range.contains("/")) {
                String[] parts = range.substring(range.indexOf(' ') + 1).split("[-/]");
                return Long.parseLong(parts[1].trim()) - Long.parseLong(parts[0].trim()) + 1;
            }
        } catch (NumberFormatException ignored) {
        }
        return -1;
    }

    /**
     * Opens (and creates) the temp file; failures are 1054.
     */
    public static RandomAccessOutput createOutputStream(DownloadInfo info, String path, String name, int flushBufferSize) throws BaseException {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            throw new BaseException(1054, "path or name is empty");
        }
        try {
            File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
                throw new IOException("can not create dir " + path);
            }
            return new RandomAccessOutput(new File(dir, name), flushBufferSize);
        } catch (IOException e) {
            throw new BaseException(1054, e);
        }
    }

    /**
     * Every failure is rethrown as a BaseException; I/O failures keep their cause, so they count
     * as network errors.
     */
    public static void parseException(Throwable t, String tag) throws BaseException {
        if (t instanceof BaseException) {
            throw (BaseException) t;
        }
        if (t instanceof IOException) {
            throw new BaseException(1023, t);
        }
        throw new BaseException(1000, getErrorMessage(t, tag));
    }

    /**
     * The engine runs in the app's own process.
     */
    public static boolean isDownloadProcess() {
        return true;
    }

    public static void cleanChunks(DownloadInfo info, boolean alsoDeleteFile) {
        if (info == null) {
            return;
        }
        deleteTargetFiles(info.getTempPath(), info.getTempName());
        if (alsoDeleteFile) {
            deleteTargetFiles(info.getSavePath(), info.getName());
        }
    }

    public static void deleteAllChunks(DownloadInfo info) {
        cleanChunks(info, true);
    }

    /**
     * Renames the temp file to the target name; a failed rename reports 1001.
     */
    public static void saveFileAsTargetName(DownloadInfo info, DownloadConfigProvider provider, FileSaveCallback callback) {
        File temp = new File(info.getTempPath(), info.getTempName());
        File target = new File(info.getSavePath(), info.getName());
        if (target.exists() && !target.equals(temp)) {
            target.delete();
        }
        if (temp.renameTo(target)) {
            callback.onSuccess();
        } else {
            callback.onFailed(new BaseException(1001, "rename " + temp + " to " + target + " failed"));
        }
    }
    /**
     * Copies an id-keyed map (as it comes across a binder) into the array.
     */
    @SuppressWarnings("unchecked")
    public static <T> void fillSparseArray(SparseArray<T> array, Map map) {
        if (array == null || map == null) {
            return;
        }
        for (Object entry : map.entrySet()) {
            Map.Entry<Object, Object> e = (Map.Entry<Object, Object>) entry;
            if (e.getKey() instanceof Integer) {
                array.put((Integer) e.getKey(), (T) e.getValue());
            }
        }
    }
}
