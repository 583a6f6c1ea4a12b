package com.dratetia.support.downloader.engine;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadConfig;
import com.dratetia.support.downloader.DownloadException;
import com.dratetia.support.downloader.log.DownloadLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 下载：已有部分文件时以 Range 续传，暂停保留文件，取消删除文件
 */
public class DefaultDownloader implements StorageProvider {
    private volatile boolean paused = false;
    private volatile boolean cancelled = false;

    @Override
    public StorageProvider getDownloader() {
        return new DefaultDownloader();
    }

    @Override
    public void download(DownloadInfo info, DownloadConfig config, ProgressListener listener) throws DownloadException {
        File dir = new File(info.getSavePath());
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new DownloadException("can not create " + dir);
        }
        File file = new File(dir, config.getFileNameGenerator().generate(info.getUrl()));
        long offset = file.isFile() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && offset > 0) {
                // 文件已完整
                listener.onProgress(info, offset, offset);
                return;
            }
            if (code >= 300) {
                throw new DownloadException("HTTP " + code + " " + connection.getResponseMessage(), code);
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                // 服务器不支持续传，从头下载
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : offset + length;
            DownloadLogger.debug("download " + info.getUrl() + " from " + offset + " of " + total);
            long downloaded = offset;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, offset > 0)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!paused && !cancelled && (read = in.read(buffer)) != -1) {
                    if (paused || cancelled) break;
                    out.write(buffer, 0, read);
                    downloaded += read;
                    listener.onProgress(info, downloaded, total);
                }
            }
        } catch (IOException e) {
            if (!paused && !cancelled) {
                throw new DownloadException(e.toString());
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (cancelled) {
                file.delete();
            }
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
