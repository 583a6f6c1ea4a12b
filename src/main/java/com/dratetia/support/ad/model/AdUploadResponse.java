package com.dratetia.support.ad.model;

/** The answer of upload3.php: code 0 and the uploaded file's temp name. */
public class AdUploadResponse {
    private int code;
    public AdUploadData data;

    public int getCode() {
        return code;
    }

    public static class AdUploadData {
        private String temp;

        public String getTemp() {
            return temp;
        }
    }
}
