/*
 * Supplies the downloader's default collaborators and picks the directory downloads go under. The
 * create methods return a new task store, downloader engine and file name generator, plus the
 * repository from RepositoryFactory.getInstance. getDownloadDir uses the external cache only when
 * storage is mounted and write permission is granted. Otherwise it uses the internal cache, with a
 * path built by hand if both come back null.
 */
package com.dratetia.support.downloader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.dratetia.support.downloader.repository.DownloadRepository;
import com.dratetia.support.downloader.repository.RepositoryFactory;
import com.dratetia.support.downloader.store.DefaultTaskStore;
import com.dratetia.support.downloader.store.TaskStore;
import com.dratetia.support.downloader.naming.DefaultFileNameGenerator;
import com.dratetia.support.downloader.naming.FileNameGenerator;
import com.dratetia.support.downloader.engine.DefaultDownloader;
import com.dratetia.support.downloader.engine.StorageProvider;

import java.io.File;

class DownloadHelper {

    static DownloadRepository createRepository() {
        return RepositoryFactory.getInstance();
    }

    static TaskStore createTaskStore() {
        return new DefaultTaskStore();
    }

    static StorageProvider createDownloader() {
        return new DefaultDownloader();
    }

    static FileNameGenerator createFileNameGenerator() {
        return new DefaultFileNameGenerator();
    }

    private static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    static String getDownloadDir(Context context) {
        // Starts empty so that if getExternalStorageState throws NullPointerException, the match
        // with MEDIA_MOUNTED fails and the internal cache is used.
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException ignore) {
        }
        File cacheDir;
        if (TextUtils.equals(Environment.MEDIA_MOUNTED, state) && hasStoragePermission(context)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }

        // Either cache getter can return null; the fallback builds the path from the package name,
        // e.g. package com.example gives /data/data/com.example/cache/.
        if (cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            cacheDir = new File(cacheDirPath);
        }
        // The result always ends in a slash, e.g. .../cache/downloads/, and the directory is not
        // created here.
        return cacheDir.getPath() + "/downloads/";
    }
}
