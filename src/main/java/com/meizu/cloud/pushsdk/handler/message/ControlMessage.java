package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ids of a control message: message id, app id and app key.
 */
public class ControlMessage implements Parcelable {

    private String messageId;
    private String appId;
    private String appKey;

    public ControlMessage(String messageId, String appId, String appKey) {
        this.messageId = messageId;
        this.appId = appId;
        this.appKey = appKey;
    }

    protected ControlMessage(Parcel in) {
        this.messageId = in.readString();
        this.appId = in.readString();
        this.appKey = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(appId);
        dest.writeString(appKey);
    }

    @Override
    public String toString() {
        return "ControlMessage{messageId='" + messageId + "', appId='" + appId + "'}";
    }

    public static final Creator<ControlMessage> CREATOR = new Creator<ControlMessage>() {
        @Override
        public ControlMessage createFromParcel(Parcel source) {
            return new ControlMessage(source);
        }

        @Override
        public ControlMessage[] newArray(int size) {
            return new ControlMessage[size];
        }
    };
}
