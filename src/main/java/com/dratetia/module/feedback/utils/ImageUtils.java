/*
 * Prepares a photo for upload. compressImage reads the file's bounds and EXIF orientation, picks a
 * target size and decodes a power-of-two subsample. rotateAndScale then rotates and resizes it,
 * and the result is encoded as JPEG at quality 75 into a byte array. Both intermediate bitmaps are
 * recycled on every exit, and any exception yields null.
 */
package com.dratetia.module.feedback.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Maps the EXIF orientation to clockwise degrees 0, 90, 180 or 270; an unreadable file, a
     * missing tag or a mirrored orientation all give 0.
     */
    public static int getExifRotation(String path) {
        int rotate = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        return rotate;
    }

    public static byte[] compressImage(Context context, String path) {
        int rotation;
        int width, height;
        BitmapFactory.Options opt;
        double scaleWidth, scaleHeight;

        Bitmap bitmap = null;
        Bitmap thumbnail = null;

        try {
            opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;

            // Bounds-only decode: fills outWidth and outHeight of the stored, unrotated image
            // without allocating pixels.
            BitmapFactory.decodeFile(path, opt);
            rotation = getExifRotation(path);

            width = opt.outWidth;
            height = opt.outHeight;


            // 尺寸转换
            if (height == width) {
                // Square images larger than 640 shrink to 640x640; smaller ones keep their size.
                if (width > 640) {
                    scaleWidth = scaleHeight = 640;
                } else {
                    scaleWidth = width;
                    scaleHeight = height;
                }
            } else if (width > height) {
                // 宽图
                if (height > 960) {
                    // Wide example: 4000x3000 has a height over 960, so the height becomes 960 and
                    // the width 4000 / (3000 / 960) = 1280, keeping the aspect ratio.
                    scaleHeight = 960;
                    scaleWidth = (int) (width / ((float) height / (float) 960));
                } else {
                    scaleWidth = width;
                    scaleHeight = height;
                }
            } else {
                // 长图
                if (width > 640) {
                    // Tall example: 1080x1920 becomes 640 wide and 1920 / (1080 / 640) ≈ 1137.8
                    // high, truncated to 1137.
                    scaleWidth = 640;
                    scaleHeight = (int) (height / ((float) width / (float) 640));
                } else {
                    scaleWidth = width;
                    scaleHeight = height;
                }
            }

            // Caps the area at 4,500,000 pixels by scaling both sides with the same square-root
            // factor, so the ratio holds; this mainly hits very long images, such as a width over
            // 4687 at height 960.
            if ((scaleHeight * scaleWidth) > 4500000) {
                double factor = Math.sqrt(4500000 / (scaleHeight * scaleWidth));
                scaleWidth *= factor;
                scaleHeight *= factor;
            }

            //获取图片数据
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            int scale = 1;
            // Doubles the sample size while half the source at the current scale still exceeds the
            // target on both sides, so the decode stays at least target size. For 4000x3000 to
            // 1280x960, scale 1 passes (1500 > 960, 2000 > 1280) and scale 2 fails (750), so it
            // decodes at 2000x1500.
            while ((height / 2) / scale > scaleHeight && (width / 2) / scale > scaleWidth) {
                scale *= 2;
            }
            bitmapFactoryOptions.inSampleSize = scale;
            bitmapFactoryOptions.inJustDecodeBounds = false;
            bitmapFactoryOptions.outHeight = (int) (scaleHeight * 1.1);
            bitmapFactoryOptions.outWidth = (int) (scaleWidth * 1.1);

            // decodeFile returns null for an unreadable file; that then throws in rotateAndScale,
            // and the method returns null.
            bitmap = BitmapFactory.decodeFile(path, bitmapFactoryOptions);
            thumbnail = rotateAndScale(bitmap, rotation, scaleWidth, scaleHeight);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            baos.flush();
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
        }
    }

    /**
     * Rotates first, then scales each axis by target over decoded size. Because the target keeps
     * the source's ratio, a 90 or 270 rotation still lands on the swapped target; for example,
     * 2000x1500 rotated 90 becomes 960x1280.
     */
    public static Bitmap rotateAndScale(Bitmap bitmap, int rotation, double scaleWidth, double scaleHeight) {
        int width, height;
        Bitmap thumbnail;

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        matrix.postScale((float) scaleWidth / width, (float) scaleHeight / height);
        thumbnail = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return thumbnail;
    }
}
