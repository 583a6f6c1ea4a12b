package download.sdk.base.core.lib.stream;

import com.ss.android.socialbase.downloader.segment.SegmentChunk;

import java.io.IOException;

/**
 * Reads a response body in buffers; bytesRead -1 marks its end. A buffer goes back through
 * recycle once its bytes are written.
 */
public interface StreamReader {
    SegmentChunk read() throws IOException;

    void recycle(SegmentChunk chunk);

    void close();
}
