/*
 * Extracts the packaged native library from the app's own APK into an app-private directory and
 * loads it with System.load. loadLibrary asks extractLibrary for a file. extractLibrary reuses a
 * copy already in the private lib directory or the cache directory. Otherwise it clears older
 * copies, opens the APK through openApk, takes the entry for the first supported ABI that has one,
 * copies it through a temporary file and renames it into place. Failures surface as
 * IllegalStateException.
 */
package com.lantalor.libapie;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class NativeLibraryLoader {

    /**
     * Platform-mapped file name, such as libapie.so on Android; it is both the entry name under
     * each ABI folder of the APK and the prefix of every extracted copy.
     */
    private static final String libraryName = System.mapLibraryName("apie");

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    static void loadLibrary(Context context) {

        // Holding the class lock across extraction and loading keeps two threads from writing the
        // same temporary file at once or loading a half-written copy.
        synchronized (NativeLibraryLoader.class) {
            System.load(extractLibrary(context).getAbsolutePath());
        }
    }

    private NativeLibraryLoader() {

    }

    @SuppressLint("SetWorldReadable")
    private static void setFilePermissions(File libFile) {
        // The false owner-only flag makes the file readable and executable by every user, while
        // write access is set for the owner only.
        libFile.setReadable(true, false);
        libFile.setExecutable(true, false);
        libFile.setWritable(true);
    }

    private static File extractLibrary(Context context) {
        // Copies carry a fixed suffix after the mapped name, and a file with exactly that name is
        // reused without any check of its contents.
        String libfinalFN = libraryName + "1.0.1";
        File libFile = new File(context.getDir("lib", Context.MODE_PRIVATE), libfinalFN);
        if (libFile.isFile()) {
            return libFile;
        }

        File cacheLibFile = new File(context.getCacheDir(), libfinalFN);
        if (cacheLibFile.isFile()) {
            return cacheLibFile;
        }

        // Matches every name starting with the mapped library name, which covers older suffixed
        // copies and leftover .tmp files.
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.startsWith(libraryName);
            }
        };

        // Cleanup runs only when neither location holds the current file, and it clears both
        // directories.
        deleteOldFiles(libFile, filter);
        deleteOldFiles(cacheLibFile, filter);

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        File apk = new File(applicationInfo.sourceDir);
        ZipFile apkZipFile = null;
        File finalLoc = null;
        IOException lastError = null;
        try {
            apkZipFile = openApk(apk);
            // Five copy attempts at most: the first three write into the private lib directory,
            // the catch on the third switches libFile, and the fourth and fifth write into the
            // cache directory.
            for (int i = 0; i < 5; i++) {
                ZipEntry zipEntry = findLibraryEntry(apkZipFile);
                if (zipEntry == null) {
                    throw new IllegalStateException("Library " + libraryName + " for supported ABIs not found in APK file");
                }
                InputStream is = null;
                OutputStream os = null;
                try {
                    is = apkZipFile.getInputStream(zipEntry);
                    // The temporary file sits beside the target so the rename stays within one
                    // directory, and a copy that fails partway leaves only the .tmp file.
                    File tmpFile = new File(libFile.getParentFile(), libFile.getName() + ".tmp");
                    os = new FileOutputStream(tmpFile);
                    copyStream(is, os);
                    // Closing before the rename flushes every byte before the file takes its final
                    // name; the second close in finally does nothing for a FileOutputStream.
                    os.close();
                    if (!tmpFile.renameTo(libFile)) {
                        throw new IOException("Could not rename " + tmpFile.getAbsolutePath());
                    }
                    finalLoc = libFile;
                    break;
                } catch (IOException e) {
                    lastError = e;
                    // After repeated failures, fall back to the cache directory
                    if (i >= 2) {
                        libFile = cacheLibFile;
                    }
                } finally {
                    closeQuietly(is);
                    closeQuietly(os);
                }
            }
        } finally {
            // The APK is closed on every path, including the IllegalStateException thrown when no
            // ABI folder holds the library.
            if (apkZipFile != null) {
                try {
                    apkZipFile.close();
                } catch (IOException ignored) {

                }
            }
        }

        // All attempts failed: report the last error
        if (finalLoc == null) {
            throw new IllegalStateException("Could not extract " + libraryName, lastError);
        }

        setFilePermissions(finalLoc);

        return finalLoc;
    }

    /**
     * Tries to open the APK up to five times, discarding each IOException, and throws
     * IllegalStateException naming the path if every try fails.
     */
    private static ZipFile openApk(File apk) {
        ZipFile zipFile = null;
        for (int i = 0; i < 5 && zipFile == null; i++) {
            try {
                zipFile = new ZipFile(apk, ZipFile.OPEN_READ);
            } catch (IOException ignored) {

            }
        }

        if (zipFile == null) {
            throw new IllegalStateException("Could not open APK file: " + apk.getAbsolutePath());
        }
        return zipFile;
    }

    private static ZipEntry findLibraryEntry(ZipFile apkZipFile) {
        // ABIs are tried in the order the platform lists them, so the first listed ABI with a
        // matching entry wins.
        String[] supportedABIs = getSupportedAbis();
        for (String supportedABI : supportedABIs) {
            ZipEntry libraryEntry = getLibraryEntry(apkZipFile, supportedABI);
            if (libraryEntry != null) {
                return libraryEntry;
            }
        }

        return null;
    }

    private static ZipEntry getLibraryEntry(ZipFile zipFile, String abi) {
        return zipFile.getEntry("lib/" + abi + "/" + libraryName);
    }

    private static String[] getSupportedAbis() {
        // SUPPORTED_ABIS exists from API 21; older releases offer only the two CPU_ABI fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Build.SUPPORTED_ABIS;
        } else {
            return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
    }

    private static void deleteOldFiles(File currentFile, FilenameFilter filter) {
        File[] files = currentFile.getParentFile().listFiles(filter);
        if (files != null) {
            for (File file : files) {
                // Deletion results are ignored, so a file that cannot be removed stays behind
                // without stopping extraction.
                file.delete();
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, leaving both streams open for the caller to
     * close.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buff = new byte[8192];
        int len;
        while ((len = is.read(buff)) != -1) {
            os.write(buff, 0, len);
        }
    }

    static String getLibraryName() {
        return libraryName;
    }
}
