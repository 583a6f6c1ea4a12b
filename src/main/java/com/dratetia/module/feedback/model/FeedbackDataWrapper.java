package com.dratetia.module.feedback.model;

import java.util.List;

/** A server answer carrying a list: code 1 is success. */
public class FeedbackDataWrapper<T> {
    private int code;
    private String msg;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<T> getData() {
        return data;
    }
}
