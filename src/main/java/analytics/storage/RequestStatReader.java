/*
 * Reads pending network-request statistics from the requetStat table of StatDatabase and turns
 * each row into a RequestStatModel. loadPendingRequests queries the oldest rows whose
 * upload_status is 0, and cursorToModel copies the columns of each row into nested client and HTTP
 * entities.
 */
package analytics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.branonex.analytics.model.RequestStatModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RequestStatReader {
    private Context context;
    
    /**
     * Ten hours in milliseconds, which is 36,000,000.
     */
    private static final long TABLE_TIME_THRESHOLD_MILLISECOND = TimeUnit.HOURS.toMillis(10);

    public RequestStatReader(Context context) {
        this.context = context;
    }

    /**
     * Splits one row into client_info (network columns) and http (request columns); the
     * json_parse, data_code, insert_time and upload_status columns are not copied into the model.
     */
    private RequestStatModel cursorToModel(Cursor cursor) {
        ContentValues values = new ContentValues(cursor.getColumnCount());
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        RequestStatModel model = new RequestStatModel();
        model.dbId = values.getAsLong("id");
        RequestStatModel.HttpEntity httpEntity = new RequestStatModel.HttpEntity();
        RequestStatModel.ClientInfoEntity clientInfoEntity = new RequestStatModel.ClientInfoEntity();
        model.client_info = clientInfoEntity;
        model.http = httpEntity;
        clientInfoEntity.network_type = values.getAsString("network_type");
        clientInfoEntity.network_sub_type = values.getAsString("network_sub_type");
        clientInfoEntity.network_city_code = values.getAsString("network_city_code");
        clientInfoEntity.network_dns_ip = values.getAsString("network_dns_ip");
        clientInfoEntity.network_name = values.getAsString("network_name");
        httpEntity.request_time = values.getAsLong("request_time");
        httpEntity.method = values.getAsString("method");
        httpEntity.post_length = values.getAsLong("post_length");
        httpEntity.time = values.getAsLong("time");
        httpEntity.url = values.getAsString("url");
        httpEntity.code = values.getAsInteger("code");
        httpEntity.body_length = values.getAsLong("body_length");
        return model;
    }

    /**
     * 加载待上传的网络请求
     */
    public List<RequestStatModel> loadPendingRequests() {
        // The query runs outside the try, so a failure there propagates to the caller, while
        // failures during row conversion are swallowed.
        SQLiteDatabase database = StatDatabase.getInstance(context).getWritableDatabase();
        Cursor cursor = database.rawQuery("select " +
                        "* " +
                        "from requetStat where " +
                        "upload_status = 0 " +
                        "ORDER BY id ASC LIMIT 100 "
                , null);
        List<RequestStatModel> list = new ArrayList<>();
        try {
        // Returns at most 100 rows in ascending id order; if converting a row throws, the rows
        // converted before it are still returned.
        while (cursor.moveToNext()) {
            list.add(cursorToModel(cursor));
        }
        } catch (Exception e) {
            // ignore
        } finally {
            // The cursor is closed whether reading finished or failed.
            cursor.close();
        }
        return list;
    }
}
