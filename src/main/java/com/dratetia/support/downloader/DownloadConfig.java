/*
 * Holds the collaborators a download manager runs with: storage provider, task store, file-name
 * generator, listener, repository and default save path. Builder collects values, and build fills
 * every still-null collaborator except the listener with a DownloadHelper default before the
 * private constructor copies them across. Constructing a config also passes the builder's debug
 * flag to DownloadLogger.
 */
package com.dratetia.support.downloader;

import android.content.Context;

import com.dratetia.support.download.listener.DownloadListener;
import com.dratetia.support.downloader.repository.DownloadRepository;
import com.dratetia.support.downloader.store.TaskStore;
import com.dratetia.support.downloader.naming.FileNameGenerator;
import com.dratetia.support.downloader.engine.StorageProvider;
import com.dratetia.support.downloader.log.DownloadLogger;

public final class DownloadConfig {

    final StorageProvider persistence;
    final TaskStore taskStore;
    final FileNameGenerator fileNameGenerator;
    final DownloadListener listener;
    final DownloadRepository repository;

    /**
     * Unlike the other fields, savePath is not final, so code in this package can reassign it
     * after construction.
     */
    String savePath;

    public TaskStore getTaskStore() {
        return taskStore;
    }

    public FileNameGenerator getFileNameGenerator() {
        return fileNameGenerator;
    }

    public String getSavePath() {
        return savePath;
    }

    private DownloadConfig(Builder builder) {
        this.persistence = builder.storageProvider;
        this.taskStore = builder.taskStore;
        this.fileNameGenerator = builder.fileNameGenerator;
        this.listener = builder.listener;
        this.repository = builder.repository;
        this.savePath = builder.savePath;
        DownloadLogger.setDebug(builder.debug);
    }

    public static class Builder {
        private Context context;
        private StorageProvider storageProvider = null;
        private TaskStore taskStore = null;
        private FileNameGenerator fileNameGenerator = null;
        private DownloadListener listener = null;
        private DownloadRepository repository = null;
        private String savePath = null;
        private boolean debug = false;

        public Builder(Context context) {

            // Only the application context is kept, so a builder made from an Activity does not
            // hold on to that Activity.
            this.context = context.getApplicationContext();
        }

        /**
         * Called from build; any field already set is left alone, and the listener and debug flag
         * get no default.
         */
        private void fillDefaults() {
            if (storageProvider == null) {
                storageProvider = DownloadHelper.createDownloader();
            }

            if (taskStore == null) {
                taskStore = DownloadHelper.createTaskStore();
            }

            if (fileNameGenerator == null) {
                fileNameGenerator = DownloadHelper.createFileNameGenerator();
            }

            if (repository == null) {
                repository = DownloadHelper.createRepository();
            }

            if (savePath == null) {
                savePath = DownloadHelper.getDownloadDir(context);
            }
        }

        /**
         * fillDefaults writes into the builder itself, so a second build call finds the fields
         * already set and shares the same default instances.
         */
        public DownloadConfig build() {
            //填充数据
            fillDefaults();

            return new DownloadConfig(this);
        }

        /**
         * @param debug true开启日志，false关闭日志
         */
        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
