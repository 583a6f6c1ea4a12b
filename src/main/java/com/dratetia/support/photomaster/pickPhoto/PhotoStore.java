package com.dratetia.support.photomaster.pickPhoto;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's photos from MediaStore, newest first, as content Uri to file path.
 */
class PhotoStore {

    /**
     * albumPath null gives every photo; otherwise only those directly in that folder.
     */
    static Map<Uri, String> query(Context context, String albumPath) {
        Map<Uri, String> photos = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || (albumPath != null && !albumPath.equals(new File(path).getParent()))) {
                    continue;
                }
                photos.put(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0)), path);
            }
        } finally {
            cursor.close();
        }
        return photos;
    }
}
