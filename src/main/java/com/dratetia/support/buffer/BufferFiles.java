/*
 * Opens the given file read-only, passes its channel to BlockReader.findBlock, casts the first
 * element of the result to a ByteBuffer, and lets BlockReader.readEntries turn that buffer into a
 * map of integer-keyed buffers. getBuffer then picks one entry by type. The channel and the file
 * are closed in a finally block whether parsing succeeds or throws.
 */
package com.dratetia.support.buffer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

public final class BufferFiles {

    private static Map<Integer, ByteBuffer> readBuffers(File file) throws IOException {
        RandomAccessFile raf = null;
        FileChannel channel = null;
        try {
            raf = new RandomAccessFile(file, "r");
            channel = raf.getChannel();
            ByteBuffer buffer = (ByteBuffer) BlockReader.findBlock(channel).getFirst();
            return BlockReader.readEntries(buffer);
        } finally {
            // The channel is closed before the RandomAccessFile that created it.
            IoUtils.close(channel);
            IoUtils.close(raf);
        }
    }

    public static ByteBuffer getBuffer(File file, int type) throws IOException {
        Map<Integer, ByteBuffer> buffers = BufferFiles.readBuffers(file);
        // Returns null both when readEntries gives no map and, through Map.get, when the map has
        // no entry for type.
        if (buffers == null) {
            return null;
        }
        return buffers.get(type);
    }

}
