package com.dratetia.support.ad.data;

/** The kind of a preloaded resource, from the server's fileType number. */
public enum PreLoadFileType {
    IMAGE, VIDEO, OTHER;

    public static PreLoadFileType of(Integer fileType) {
        if (fileType == null) {
            return OTHER;
        }
        return fileType == 1 ? IMAGE : fileType == 2 ? VIDEO : OTHER;
    }
}
