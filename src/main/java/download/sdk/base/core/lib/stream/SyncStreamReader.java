package download.sdk.base.core.lib.stream;

import com.ss.android.socialbase.downloader.segment.SegmentChunk;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads on the caller's thread into one reused buffer.
 */
public class SyncStreamReader implements StreamReader {
    private final InputStream in;
    private final SegmentChunk chunk;

    public SyncStreamReader(InputStream in, int size) {
        this.in = in;
        this.chunk = new SegmentChunk(size);
    }

    @Override
    public SegmentChunk read() throws IOException {
        chunk.bytesRead = in.read(chunk.data);
        return chunk;
    }

    @Override
    public void recycle(SegmentChunk chunk) {
    }

    @Override
    public void close() {
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
