package com.ss.android.socialbase.downloader.model;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file written from a chosen offset through a buffer; flushAndSync puts the bytes on disk.
 */
public class RandomAccessOutput implements Closeable {
    private final RandomAccessFile file;
    private final BufferedOutputStream out;

    public RandomAccessOutput(File target, int bufferSize) throws IOException {
        file = new RandomAccessFile(target, "rw");
        out = new BufferedOutputStream(new FileOutputStream(file.getFD()), bufferSize > 0 ? bufferSize : 8192);
    }

    public void seek(long offset) throws IOException {
        file.seek(offset);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void flushAndSync() throws IOException {
        out.flush();
        file.getFD().sync();
    }

    @Override
    public void close() throws IOException {
        try {
            out.flush();
        } finally {
            file.close();
        }
    }
}
