/*
 * Describes a request to withdraw a shown notification: the package whose notification is revoked,
 * the notification id parsed from JSON, and a ControlMessage built from the message id, app id and
 * app key. It travels between processes as a Parcelable whose three fields are written and read in
 * the same order.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawMessage implements Parcelable {

    private ControlMessage controlMessage;
    private String revokePackageName;
    private int notifyId;

    protected WithDrawMessage(Parcel in) {
        // Must mirror writeToParcel: control message, package name, then id.
        this.controlMessage = in.readParcelable(ControlMessage.class.getClassLoader());
        this.revokePackageName = in.readString();
        this.notifyId = in.readInt();
    }

    public WithDrawMessage(String revokeMessage, String revokePackageName, String messageId, String appId, String appKey) {
        this.revokePackageName = revokePackageName;
        try {
            // Only "notifyId" is read. If it is absent or null, or the text fails to parse, the id
            // stays 0 and any parse error is only logged.
            JSONObject jsonObject = new JSONObject(revokeMessage);
            if(!jsonObject.isNull("notifyId")){
                notifyId = jsonObject.getInt("notifyId");
            }
        } catch (JSONException e) {
            DebugLogger.e("WithDrawMessage", "parse WithDrawMessage error "+e.getMessage());
        }
        // Created after the try, so it is set even when parsing fails.
        this.controlMessage = new ControlMessage(messageId,appId,appKey);
    }

    public ControlMessage getControlMessage() {
        return controlMessage;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getRevokePackageName() {
        return revokePackageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "WithDrawMessage{" +
                "controlMessage=" + controlMessage +
                ", revokePackageName='" + revokePackageName + '\'' +
                ", notifyId=" + notifyId +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.controlMessage, flags);
        dest.writeString(this.revokePackageName);
        dest.writeInt(this.notifyId);
    }

    public static final Creator<WithDrawMessage> CREATOR = new Creator<WithDrawMessage>() {
        @Override
        public WithDrawMessage createFromParcel(Parcel in) {
            return new WithDrawMessage(in);
        }

        @Override
        public WithDrawMessage[] newArray(int size) {
            return new WithDrawMessage[size];
        }
    };
}
