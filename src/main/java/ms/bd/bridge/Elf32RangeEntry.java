/*
 * Reads one pair of unsigned 32-bit values, low then high, from the eight-byte entry at index in
 * the table starting at baseOffset, in the header's byte order.
 */
package ms.bd.bridge;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32RangeEntry extends ElfReader.RangeEntry {
    public Elf32RangeEntry(StreamReader stream, ElfReader.ElfHeaderBase header, long baseOffset, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entries are eight bytes apart, so index 3 starts at baseOffset + 24.
        long position = baseOffset + ((long) (index * 8));
        stream.readFully(buffer, position, 4);
        // Masking keeps the value unsigned, so 0xFFFFFFFF becomes 4294967295 rather than -1.
        this.low = ((long) buffer.getInt()) & 4294967295L;
        stream.readFully(buffer, position + 4, 4);
        this.high = ((long) buffer.getInt()) & 4294967295L;
    }
}
