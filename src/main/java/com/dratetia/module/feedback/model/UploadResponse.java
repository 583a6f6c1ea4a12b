package com.dratetia.module.feedback.model;

/** upload3.php: code 1 and the URL the photo is served at. */
public class UploadResponse {
    private int code;
    private String msg;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
