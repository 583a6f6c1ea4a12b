package com.dratetia.support.photomaster;

/**
 * Failure reported through onPhotoFailed: 1 no camera, 2 camera file, 3 permission, 4 empty
 * result, 5 unreadable path.
 */
public class PhotoException extends Exception {

    private final int code;

    public PhotoException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
