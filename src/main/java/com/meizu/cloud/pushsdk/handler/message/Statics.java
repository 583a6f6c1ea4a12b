/*
 * Holds tracking values for a push message (task id, time, an extra flag, device id and sequence
 * id), built from a JSON object or restored from a Parcel. fromJson fills only the task id, time
 * and flag. Device id and sequence id come only from their setters or from a Parcel. The Parcel
 * format writes the five fields in a fixed order that the protected constructor reads back the
 * same way.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class Statics implements Parcelable {
    private String taskId;
    private String time;
    private boolean pushExtra = false;
    private String deviceId;
    private String seqId;

    public Statics(){}

    /**
     * The flag travels as one byte, where any non-zero value reads as true, matching the 1 or 0
     * written by writeToParcel.
     */
    protected Statics(Parcel in) {
        this.taskId = in.readString();
        this.time = in.readString();
        this.pushExtra = in.readByte() != 0;
        this.deviceId = in.readString();
        this.seqId = in.readString();
    }

    /**
     * Always returns an instance, never null. A null object is only logged, and a JSONException is
     * logged and returns whatever fields were set before the failure.
     */
    public static Statics fromJson(JSONObject json){
        Statics statics = new Statics();
        try {
            if(json != null){
                if(!json.isNull("taskId")){
                    statics.setTaskId(json.getString("taskId"));
                }
                if(!json.isNull("time")){
                    statics.setTime(json.getString("time"));
                }
                // A stored 0 yields true and any other number yields false, so {"pushExtra":1}
                // leaves the flag false.
                if(!json.isNull("pushExtra")){
                    statics.setPushExtra(json.getInt("pushExtra") == 0);
                }
            }else{
                DebugLogger.e("statics", "no control statics can parse ");
            }
        } catch (JSONException e) {
            DebugLogger.e("statics", " parse statics message error " + e.getMessage());
        }
        return statics;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setPushExtra(boolean pushExtra) {
        this.pushExtra = pushExtra;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isPushExtra() {
        return pushExtra;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getSeqId() {
        return this.seqId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Statics{" +
                "taskId='" + taskId + '\'' +
                ", time='" + time + '\'' +
                ", pushExtra=" + pushExtra +
                ", deviceId='" + deviceId + '\'' +
                ", seqId='" + seqId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskId);
        dest.writeString(this.time);
        dest.writeByte((byte) (this.pushExtra ? 1 : 0));
        dest.writeString(this.deviceId);
        dest.writeString(this.seqId);
    }

    public static final Creator<Statics> CREATOR = new Creator<Statics>() {
        @Override
        public Statics createFromParcel(Parcel source) {
            return new Statics(source);
        }

        @Override
        public Statics[] newArray(int size) {
            return new Statics[size];
        }
    };
}
