package com.dratetia.module.feedback.model;

/** feedBack/isReadCheck: data is true while a reply has not been read in the records list. */
public class ReadCheckResponse {
    private int code;
    private boolean data;

    public int getCode() {
        return code;
    }

    public boolean hasUnread() {
        return data;
    }
}
