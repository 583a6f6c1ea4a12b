package com.dratetia.support.clutils.utils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip 压缩工具类
 */
public final class ZipUtils {
    /**
     * Unzips the contented of a zip file {@code zip} into the {@code target} directory.
     *
     * @param zip    zip file
     * @param target target directory. It will be created if it does not exist.
     * @throws IOException
     */
    public static void unzip(@NonNull File zip, @NonNull File target) throws IOException {
        // The FileInputStream is closed along with the ZipInputStream that wraps it in the
        // overload.
        unzip(new FileInputStream(zip), target);
    }

    public static void unzip(@NonNull InputStream in, @NonNull File target) throws IOException {
        if (target.exists() && target.isDirectory()) {
        } else {
            // create directory
            target.mkdirs();
        }

        // The passed stream is closed when this method returns or throws.
        try (ZipInputStream zin = new ZipInputStream(in)) {
            // Canonical form resolves ".." and symbolic links, so the prefix check compares real
            // locations.
            String targetPath = target.getCanonicalPath();
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                File file = new File(target, ze.getName());
                // reject entries that would be written outside the target directory
                String filePath = file.getCanonicalPath();
                // Appending the separator stops a sibling such as "/out2" from matching the target
                // "/out".
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + ze.getName());
                }
                if (ze.isDirectory()) {
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                } else {
                    file.getParentFile().mkdirs();
                    boolean append = false;
                    FileOutputStream fin = new FileOutputStream(file, append);
                    try {
                        // Reads only the current entry, because ZipInputStream reports end of
                        // stream at the entry boundary.
                        IoUtils.copyIntSafe(zin, fin);
                    } finally {
                        zin.closeEntry();
                        IoUtils.closeQuietly(fin);
                    }
                }
            }
        }
    }
}
