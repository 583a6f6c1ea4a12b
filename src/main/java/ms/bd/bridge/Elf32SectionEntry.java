/*
 * Reads four unsigned 32-bit fields from one entry of the table at the header's
 * programHeaderOffset: the words at byte offsets 0, 4, 8 and 20 within the entry become address,
 * size, link and entrySize, in the header's byte order.
 */
package ms.bd.bridge;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32SectionEntry extends ElfReader.SectionEntry {
    public Elf32SectionEntry(StreamReader stream, ElfReader.ElfHeaderBase header, long index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entries are programHeaderEntrySize bytes apart, so with offset 52, size 32 and index 2
        // the entry starts at 116.
        long position = header.programHeaderOffset + (((long) header.programHeaderEntrySize) * index);
        stream.readFully(buffer, position, 4);
        this.address = ((long) buffer.getInt()) & 4294967295L;
        stream.readFully(buffer, 4 + position, 4);
        this.size = ((long) buffer.getInt()) & 4294967295L;
        stream.readFully(buffer, 8 + position, 4);
        this.link = ((long) buffer.getInt()) & 4294967295L;
        stream.readFully(buffer, position + 20, 4);
        this.entrySize = ((long) buffer.getInt()) & 4294967295L;
    }
}
