package com.dratetia.support.buffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

/**
 * Reads the APK Signing Block: it sits right before the ZIP central directory and ends with its
 * size and the magic "APK Sig Block 42"; between its two size fields lie (uint64 length, uint32
 * id, value) entries. All numbers are little-endian.
 */
final class BlockReader {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    /**
     * The whole block (from its leading size field to the magic) and its offset in the file.
     */
    static Pair<ByteBuffer, Long> findBlock(FileChannel channel) throws IOException {
        long centralDirOffset = findCentralDirOffset(channel);
        if (centralDirOffset < 32) {
            throw new IOException("APK too small for an APK Signing Block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new IOException("No APK Signing Block before the central directory");
        }
        if (blockSize < 24 || blockSize > Integer.MAX_VALUE - 8) {
            throw new IOException("APK Signing Block size out of range: " + blockSize);
        }
        long blockOffset = centralDirOffset - blockSize - 8;
        if (blockOffset < 0) {
            throw new IOException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            throw new IOException("APK Signing Block sizes differ");
        }
        return new Pair<>(block, blockOffset);
    }

    /**
     * The id-value entries of a block returned by findBlock, each value as its own buffer.
     */
    static Map<Integer, ByteBuffer> readEntries(ByteBuffer block) throws IOException {
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        pairs.limit(block.capacity() - 24);
        Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new IOException("Truncated APK Signing Block entry");
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new IOException("APK Signing Block entry length out of range: " + length);
            }
            int next = pairs.position() + (int) length;
            int id = pairs.getInt();
            ByteBuffer value = pairs.slice();
            value.limit((int) length - 4);
            entries.put(id, value);
            pairs.position(next);
        }
        return entries;
    }

    private static long findCentralDirOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new IOException("Not a ZIP file");
        }
        // The EOCD record ends the file, followed only by a comment of up to 65535 bytes.
        int maxComment = (int) Math.min(0xffff, fileSize - EOCD_MIN_SIZE);
        ByteBuffer tail = read(channel, fileSize - EOCD_MIN_SIZE - maxComment, EOCD_MIN_SIZE + maxComment);
        for (int comment = 0; comment <= maxComment; comment++) {
            int pos = maxComment - comment;
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == comment) {
                return tail.getInt(pos + 16) & 0xffffffffL;
            }
        }
        throw new IOException("No ZIP End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
