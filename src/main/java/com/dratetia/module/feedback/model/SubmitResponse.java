package com.dratetia.module.feedback.model;

/** feedBack/submit: code 1 is success. */
public class SubmitResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
