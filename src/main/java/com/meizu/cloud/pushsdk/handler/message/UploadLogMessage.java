/*
 * Turns a JSON upload instruction into a size limit, a Wi-Fi flag and a list of file names. It
 * also keeps the raw text and a ControlMessage made from the message id, app id and app key.
 * Parsing failures are logged rather than thrown, so the object is always built with whatever
 * fields parsed before the error. Writing to and reading from a Parcel use the same five-field
 * order.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogMessage implements Parcelable {

    private int maxSize;
    private boolean wifiUpload;
    private List<String> fileList;
    private ControlMessage controlMessage;
    private String uploadMessage;

    /**
     * The file list is rebuilt with createStringArrayList, which returns null when a null list was
     * written, so a message without "upload_files" keeps a null list after the round trip.
     */
    protected UploadLogMessage(Parcel in) {
        this.maxSize = in.readInt();
        this.wifiUpload = in.readByte() != 0;
        this.fileList = in.createStringArrayList();
        this.controlMessage = in.readParcelable(ControlMessage.class.getClassLoader());
        this.uploadMessage = in.readString();
    }

    public UploadLogMessage(String uploadMessage, String messageId, String appId, String appKey) {
        this.uploadMessage = uploadMessage;
        try {
            // Keys that are missing or JSON null are skipped and keep their defaults: 0, false and
            // a null list.
            JSONObject jsonObject = new JSONObject(uploadMessage);
            if(!jsonObject.isNull("max_size")){
                maxSize = jsonObject.getInt("max_size");
            }
            if(!jsonObject.isNull("wifi_upload")){
                wifiUpload = jsonObject.getBoolean("wifi_upload");
            }
            if(!jsonObject.isNull("upload_files")){
                JSONArray jsonArray = jsonObject.getJSONArray("upload_files");
                // For "upload_files":["a.log","b.log"] the list ends with two entries in array
                // order.
                fileList = new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++){
                    fileList.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            DebugLogger.e("UploadLogMessage", "parse upload message error " + e.getMessage());
        }
        // Built outside the try, so the control part exists even when the JSON is malformed.
        this.controlMessage = new ControlMessage(messageId,appId,appKey);
    }

    public int getMaxSize() {
        return maxSize;
    }

    public boolean isWifiUpload() {
        return wifiUpload;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public ControlMessage getControlMessage() {
        return controlMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "UploadLogMessage{" +
                "maxSize=" + maxSize +
                ", wifiUpload=" + wifiUpload +
                ", fileList=" + fileList +
                ", controlMessage=" + controlMessage +
                ", uploadMessage='" + uploadMessage + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxSize);
        dest.writeByte((byte) (this.wifiUpload ? 1 : 0));
        dest.writeStringList(this.fileList);
        dest.writeParcelable(this.controlMessage, flags);
        dest.writeString(this.uploadMessage);
    }

    public static final Creator<UploadLogMessage> CREATOR = new Creator<UploadLogMessage>() {
        @Override
        public UploadLogMessage createFromParcel(Parcel in) {
            return new UploadLogMessage(in);
        }

        @Override
        public UploadLogMessage[] newArray(int size) {
            return new UploadLogMessage[size];
        }
    };
}
