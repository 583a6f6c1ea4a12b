package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pushed message: ids, the package it is for, title and content.
 */
public class MessageV3 implements Parcelable {

    private String taskId;
    private String uploadDataPackageName;
    private String title;
    private String content;

    public MessageV3(String taskId, String uploadDataPackageName, String title, String content) {
        this.taskId = taskId;
        this.uploadDataPackageName = uploadDataPackageName;
        this.title = title;
        this.content = content;
    }

    protected MessageV3(Parcel in) {
        this.taskId = in.readString();
        this.uploadDataPackageName = in.readString();
        this.title = in.readString();
        this.content = in.readString();
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeString(uploadDataPackageName);
        dest.writeString(title);
        dest.writeString(content);
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel source) {
            return new MessageV3(source);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };
}
