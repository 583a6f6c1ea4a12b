/*
 * Callback contract the download flow can consult at three points: with a URI plus request, task
 * and option data; with a downloaded file's length, path, app info and status; and to build a
 * dialog from a message and the same request, task, option and app data.
 */
package app.download.handler;

import app.download.sdk.core.common.info.AppInfo;
import app.download.sdk.core.common.info.DownloadOptions;
import app.download.sdk.core.common.info.RequestInfo;
import app.download.sdk.core.common.info.TaskInfo;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

public interface DownloadHandler {
    boolean handleUri(Context context, Uri uri, RequestInfo request, TaskInfo task, DownloadOptions options);
    boolean handleDownload(Context context, long length, String path, AppInfo info, int status);
    Dialog createDialog(Context context, String message, boolean hasStatus, RequestInfo request, TaskInfo task, DownloadOptions options, AppInfo info, int status);
}
