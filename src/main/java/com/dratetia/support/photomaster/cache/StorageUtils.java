package com.dratetia.support.photomaster.cache;

import android.content.Context;

import java.io.File;
import java.util.UUID;

/**
 * Files for camera output and compressed photos, in the app's own cache (no storage permission
 * needed; the camera writes through the FileProvider path in res/xml/clpm_file_paths.xml).
 */
public class StorageUtils {

    public static File createCompressFile(Context context) {
        return new File(new File(context.getCacheDir(), "clpm_compress"), UUID.randomUUID() + ".jpg");
    }

    public static File createCameraFile(Context context) {
        File dir = new File(context.getCacheDir(), "clpm_camera");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
