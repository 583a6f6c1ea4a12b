/*
 * Compresses one image file to a JPEG at quality 60 in a given destination. It decodes a
 * downsampled bitmap, turns it upright using the EXIF orientation when the source is a JPEG,
 * encodes it into memory and then writes the bytes to the file.
 */
package com.dratetia.support.photomaster.compress;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ImageCompressor {

    private File outputFile;
    private String sourcePath;
    private ExifInterface exif;

    ImageCompressor(String path, File destFile) throws IOException {
        // EXIF data is read only for JPEG paths; other formats leave exif null and are never
        // rotated.
        if (ImageFileUtils.isJpeg(path)) {
            exif = new ExifInterface(path);
        }
        this.outputFile = destFile;
        this.sourcePath = path;
    }

    private Bitmap applyExifRotation(Bitmap source) {
        if (exif == null) {
            return source;
        }
        Matrix m = new Matrix();
        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
        );

        int rotation = 0;

        // Only the three pure rotations map to angles. Mirrored or normal orientations keep 0,
        // which gives an identity matrix.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }

        m.postRotate(rotation);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    File compress() throws IOException {
        // Creates the destination's parent directories first, so opening the output stream does
        // not fail for a fresh path.
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        Bitmap srcBitmap = BitmapUtils.decodeFile(this.sourcePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap rotateBitmap = applyExifRotation(srcBitmap);
        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        // The pixels are released right after encoding, because only the byte buffer is needed
        // from here on.
        rotateBitmap.recycle();

        FileOutputStream fos = new FileOutputStream(outputFile);
        try {
            byte[] bytes = out.toByteArray();
            fos.write(bytes);
            fos.flush();
        } finally {
            fos.close();
        }
        out.close();
        return this.outputFile;
    }
}
