/*
 * Uploads every pending request-statistics row in one batch. Rows loaded from the app logger are
 * serialized to JSON, gzip-compressed and posted. While the request runs, their upload_status is
 * 1. Afterwards the rows are deleted when the server replies with code 1, and are set back to 0
 * otherwise. Any exception is logged and ends the run without a retry.
 */
package app.analytics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import analytics.storage.StatDatabase;

import cn.branonex.analytics.model.RequestStatModel;

import com.dratetia.support.host.StandInSetting;
import com.github.kevinsawicki.http.HttpRequest;
import com.dratetia.support.clutils.utils.LogUtils;
import com.dratetia.support.clutils.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

class StatsUploadTask implements Runnable {
    private SessionInfo config;

    public StatsUploadTask(SessionInfo config) {
        this.config = config;
    }

    @Override
    public void run() {
        try {
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(config.appContext);
            if (!networkAvailable) {
                return;
            }
            if (config == null) {
                return;
            }

            List<RequestStatModel> allStats = config.appLogger.loadPendingRequests();
            if (allStats.isEmpty()) {
                return;
            }

            // Builds the comma-separated id list used by the three SQL statements below; for
            // example, ids 4, 7 and 9 give "4,7,9". The list is never empty here because of the
            // isEmpty check above.
            StringBuilder updateIdBuilder = new StringBuilder();
            for (int i = 0; i < allStats.size(); i++) {
                if (i != 0) {
                    updateIdBuilder.append(",");
                }
                updateIdBuilder.append(allStats.get(i).dbId);
            }
            String safeUpdateIds = updateIdBuilder.toString();

            String jsonPayload = EventTracker.gson.toJson(allStats);

            ContentValues updateValues = new ContentValues();
            updateValues.put("upload_status", Integer.valueOf(1));

            // Mark the rows as uploading while the request is in flight
            SQLiteDatabase db = StatDatabase.getInstance(config.appContext).getReadableDatabase();
            db.execSQL(String.format("UPDATE requetStat SET upload_status = 1  WHERE id IN (%s);", safeUpdateIds));

            byte[] uncompressedData = jsonPayload.getBytes("utf-8");
            ByteArrayOutputStream gzipOut = new ByteArrayOutputStream(uncompressedData.length);
            // finish() writes the gzip trailer; without it, toByteArray below would return an
            // incomplete gzip stream.
            GZIPOutputStream gzipStream = new GZIPOutputStream(gzipOut);
            gzipStream.write(uncompressedData);
            gzipStream.flush();
            gzipStream.finish();
            gzipStream.close();

            byte[] compressedBody = gzipOut.toByteArray();
            String endpoint = "http://stats-collector.example/app/stats/";
            HttpRequest httpRequest = HttpRequest.post(StandInSetting.route(endpoint));
            // Connect and read timeouts are both 30000 ms, so a stalled server holds this worker
            // for at most about that long per phase.
            httpRequest.connectTimeout(30000);
            httpRequest.readTimeout(30000);
            httpRequest.send(compressedBody);
            String responseBody = httpRequest.body();

            boolean uploadSuccess = false;
            if (!TextUtils.isEmpty(responseBody)) {
                JSONObject responseJson = new JSONObject(responseBody);
                int responseCode = responseJson.optInt("code", -1);
                // Only code 1 counts as success here. A missing code defaults to -1, and an empty
                // body skips parsing; both leave uploadSuccess false.
                if (responseCode == 1) {
                    uploadSuccess = true;
                    db.execSQL(String.format("DELETE FROM requetStat WHERE id IN (%s);", safeUpdateIds));
                }
            }

            if (!uploadSuccess) {
                // Any non-success reply clears the uploading mark, returning these rows to status
                // 0.
                db.execSQL(String.format("UPDATE requetStat SET upload_status = 0  WHERE id IN (%s);", safeUpdateIds));
            }

            gzipOut.close();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
