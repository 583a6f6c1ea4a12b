/*
 * Reads one pair of signed 64-bit values, low then high, from the sixteen-byte entry at index in
 * the table starting at offset, in the header's byte order.
 */
package ms.bd.bridge;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64RangeEntry extends ElfReader.RangeEntry {
    public Elf64RangeEntry(StreamReader stream, ElfReader.ElfHeaderBase header, long offset, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entries are sixteen bytes apart, so index 2 starts at offset + 32; getLong is not
        // masked, so values above Long.MAX_VALUE come out negative.
        long position = offset + ((long) (index * 16));
        stream.readFully(buffer, position, 8);
        this.low = buffer.getLong();
        stream.readFully(buffer, position + 8, 8);
        this.high = buffer.getLong();
    }
}
