package com.ss.android.socialbase.downloader.segment;

import app.download.core.engine.impl.util.DownloadChunkUtils;

import com.ss.android.socialbase.downloader.downloader.DownloadProvider2;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.RandomAccessOutput;
import com.ss.android.socialbase.downloader.thread.DownloadListener;

import net.melnovio.monitor.StreamResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * One response read into a segment: a reader fills the segment queue from the body on the IO
 * executor while MultiSegmentWriter writes the queue into the file and stores the segment map.
 */
public class SegmentRequest {
    private final DownloadInfo info;
    private final StreamResponse response;
    private final Segment segment;
    private final DownloadTask reader = new DownloadTask();
    private final SegmentQueue queue = new SegmentQueue(64, DownloadProvider2.getBufferSize());
    private final MultiSegmentWriter writer;
    private volatile boolean bodyRead;
    private volatile Throwable readError;

    public SegmentRequest(DownloadInfo info, StreamResponse response, long offset, long total, DownloadListener listener) {
        this.info = info;
        this.response = response;
        this.segment = new Segment(0, total - 1);
        this.segment.setCurrentOffset(offset);
        this.reader.setCurrentOffsetRead(offset);
        this.writer = new MultiSegmentWriter(info, listener, queue);
    }

    /**
     * Returns once the body is written; the queue closes after the reader's last chunk.
     */
    public void download() throws BaseException {
        RandomAccessOutput output = DownloadChunkUtils.createOutputStream(info, info.getTempPath(), info.getTempName(),
                DownloadProvider2.getBufferSize());
        try {
            output.seek(segment.getCurrentOffset());
        } catch (IOException e) {
            try {
                output.close();
            } catch (Throwable ignored) {
            }
            throw new BaseException(1054, e);
        }
        final SegmentTask task = new SegmentTask(segment, output);
        writer.addPendingTask(task);
        DownloadProvider2.getIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                readBody(task);
            }
        });
        try {
            writer.loopAndWrite(queue);
        } catch (SegmentClosedException e) {
            if (readError != null) {
                DownloadChunkUtils.throwBaseException(readError, "SegmentRequest");
            }
            if (!bodyRead) {
                throw e;
            }
        } finally {
            queue.close();
            response.disconnect();
        }
    }

    private void readBody(SegmentTask task) {
        try {
            InputStream in = response.getInputStream();
            long read = reader.getCurrentOffsetRead();
            while (true) {
                SegmentChunk chunk = queue.obtain();
                chunk.sink = task;
                chunk.bytesRead = in.read(chunk.data);
                queue.write(chunk);
                if (chunk.bytesRead == -1) {
                    break;
                }
                read += chunk.bytesRead;
                reader.setCurrentOffsetRead(read);
            }
            bodyRead = true;
        } catch (Throwable t) {
            readError = t;
        } finally {
            queue.close();
        }
    }

    public void pause() {
        writer.pause();
        queue.close();
    }

    public void cancel() {
        writer.cancel();
        queue.close();
    }
}
