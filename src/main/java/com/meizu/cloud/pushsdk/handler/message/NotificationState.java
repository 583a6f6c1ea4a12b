/*
 * Carries a push message together with the package, notification id and state recorded for it, and
 * passes them across process boundaries as a Parcelable. The public constructor takes only the
 * message. The package, id and state are filled in later through setters and stay null or zero
 * until then. Writing to and reading from a Parcel both walk the four fields in the same order.
 */
package com.meizu.cloud.pushsdk.handler.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class NotificationState implements Parcelable {

    private MessageV3 message;
    private String notificationPkg;
    private int notificationId;
    private int state;

    /**
     * Reads fields in exactly the order writeToParcel writes them: message, package, id, state;
     * reordering either side misaligns every later value.
     */
    protected NotificationState(Parcel in) {
        this.message = in.readParcelable(MessageV3.class.getClassLoader());
        this.notificationPkg = in.readString();
        this.notificationId = in.readInt();
        this.state = in.readInt();
    }

    public NotificationState(MessageV3 message) {
        this.message = message;
    }

    public MessageV3 getMessage() {
        return message;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationPkg(String notificationPkg) {
        this.notificationPkg = notificationPkg;
    }

    public int getNotificationId(){
        return notificationId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NotificationState{" +
                "messageV3=" + message +
                ", notificationPkg='" + notificationPkg + '\'' +
                ", notificationId='" + notificationId + '\'' +
                ", state='" + state + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.message, flags);
        dest.writeString(this.notificationPkg);
        dest.writeInt(this.notificationId);
        dest.writeInt(this.state);
    }

    /**
     * Android uses this to rebuild instances from a Parcel, delegating to the protected
     * constructor.
     */
    public static final Creator<NotificationState> CREATOR = new Creator<NotificationState>() {
        @Override
        public NotificationState createFromParcel(Parcel source) {
            return new NotificationState(source);
        }

        @Override
        public NotificationState[] newArray(int size) {
            return new NotificationState[size];
        }
    };
}
