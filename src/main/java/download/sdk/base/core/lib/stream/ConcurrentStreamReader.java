package download.sdk.base.core.lib.stream;

import com.ss.android.socialbase.downloader.segment.SegmentChunk;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Reads ahead on its own thread into at most maxBufferCount buffers, so reading and writing
 * overlap.
 */
public class ConcurrentStreamReader implements StreamReader {
    private final InputStream in;
    private final BlockingQueue<SegmentChunk> free;
    private final BlockingQueue<Object> filled;
    private final Thread thread;
    private volatile boolean closed;

    public ConcurrentStreamReader(InputStream in, int size, int maxBufferCount) {
        this.in = in;
        this.free = new ArrayBlockingQueue<>(maxBufferCount);
        this.filled = new ArrayBlockingQueue<>(maxBufferCount + 1);
        for (int i = 0; i < maxBufferCount; i++) {
            free.add(new SegmentChunk(size));
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!closed) {
                        SegmentChunk chunk = free.take();
                        chunk.bytesRead = ConcurrentStreamReader.this.in.read(chunk.data);
                        filled.put(chunk);
                        if (chunk.bytesRead == -1) {
                            return;
                        }
                    }
                } catch (IOException e) {
                    filled.offer(e);
                } catch (InterruptedException ignored) {
                }
            }
        }, "ConcurrentStreamReader");
        thread.start();
    }

    @Override
    public SegmentChunk read() throws IOException {
        try {
            Object item = filled.take();
            if (item instanceof IOException) {
                throw (IOException) item;
            }
            return (SegmentChunk) item;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void recycle(SegmentChunk chunk) {
        free.offer(chunk);
    }

    @Override
    public void close() {
        closed = true;
        thread.interrupt();
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
