/*
 * Captures a view to a bitmap, saves it to a cache file on a background thread, and later uploads
 * that file. A follow-up request then reports the temp value the server returns. uploadScreenshot
 * reads the static screenshotFile that the save task sets, so it does nothing, or sends an older
 * file, until a save has finished. ScreenshotUploadCallback handles the upload reply and calls
 * back into uploadInfo; the final request's reply goes to UploadLogCallback.
 */
package com.dratetia.support.ad.utils;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.model.AdUploadResponse;
import com.dratetia.support.ad.network.CLAdApi;
import com.dratetia.support.ad.network.UploadApi;
import com.dratetia.support.clutils.utils.ContextUtils;
import com.dratetia.support.clutils.utils.SystemUtils;
import com.dratetia.support.host.HostManager;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

public final class ScreenshotUploader {
    /**
     * Last saved screenshot, written on the thread pool and read by uploadScreenshotFile; a failed
     * save stores null here.
     */
    private static File screenshotFile;
    public static final ScreenshotUploader instance = new ScreenshotUploader();


    private ScreenshotUploader() {
    }

    private final void uploadInfo(String key, String type, String temp) {
        // A null or blank temp ends the chain without a request.
        if (temp == null || StringsKt.isBlank(temp)) {
            return;
        }
        CLAdApi adApi = HostManager.createService(CLAdApi.class);
        String userAgent = SystemUtils.getSystemUserAgent(AdManager.getConfig().getApplication());
        Intrinsics.checkNotNullExpressionValue(userAgent, "AndroidUtils.getSystemUs…(CLAd.config.application)");
        adApi.fetchScreenAds(userAgent, AdRequestParams.INSTANCE.buildRequestParams(), key, type, temp).enqueue(new UploadLogCallback());
    }

    /**
     * Static bridges let ScreenshotSaveTask and ScreenshotUploadCallback reach private members.
     */
    public static final File accessCompressToFile(ScreenshotUploader uploader, Bitmap bitmap, int quality) {
        return uploader.compressToFile(bitmap, quality);
    }

    public static final void accessSetScreenshotFile(ScreenshotUploader uploader, File file) {
        screenshotFile = file;
    }

    public static final void accessUploadInfo(ScreenshotUploader uploader, String key, String type, String temp) {
        uploader.uploadInfo(key, type, temp);
    }

    private final Bitmap captureView(View view) {
        return ViewBitmapUtil.createBitmap(view);
    }

    /**
     * Writes to one fixed name in the cache directory, so each save replaces the previous file. A
     * null bitmap still yields an empty file, and an IOException returns null.
     */
    private final File compressToFile(Bitmap bitmap, int quality) {
        File cacheDir = CacheDirUtil.getCacheDir(AdManager.getConfig().getApplication());
        File file = new File(cacheDir, "splash_temp.jpg");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    private final void uploadScreenshotFile(String key, String type) {
        File file = screenshotFile;
        if (file == null) {
            return;
        }
        Object create = HostManager.createService(UploadApi.class);
        Intrinsics.checkNotNullExpressionValue(create, "CLData.create(CLAdUpLoadAPi::class.java)");
        // Sends the saved file as the request body, with 5 as the first argument.
        Call<AdUploadResponse> upload3 = ((UploadApi) create).upload3(5, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        Intrinsics.checkNotNullExpressionValue(upload3, "apiUpLoadImg.upload3(CLA\u2026form-data\"), screenShot))");
        upload3.enqueue(new ScreenshotUploadCallback(key, type));
    }


    public final void peekScreenshot() {
        File file = screenshotFile;
    }

    public final void captureAndSave(View view, Integer quality) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (ContextUtils.isDestroyed(view.getContext())) {
            return;
        }
        // A null quality counts as 0, so null or any value below 1 skips the capture.
        if ((quality == null ? 0 : quality.intValue()) < 1) {
            return;
        }
        Bitmap bitmap = captureView(view);
        // Capture runs on the calling thread; only compression and the file write go to the shared
        // pool.
        if (bitmap != null) {
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            executor.execute(new ScreenshotSaveTask(bitmap, quality));
        }
    }

    public final void uploadScreenshot(String key, String type) {
        uploadScreenshotFile(key, type);
    }
}
