/*
 * Parses the fixed-offset fields of a 32-bit ELF file header from the stream into the shared
 * ElfHeaderBase fields, then serves as the factory that builds 32-bit range, symbol and section
 * entries. Each entry it builds reads from the same stream and follows this header's byte order
 * and table offsets.
 */
package ms.bd.bridge;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader32 extends ElfReader.ElfHeaderBase {
    private final StreamReader reader;

    public ElfHeader32(boolean bigEndian, StreamReader stream) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = stream;
        // Four bytes cover the widest field read here, and the buffer's byte order decides how
        // every later field is decoded.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        stream.readFully(buffer, 16, 2);
        buffer.getShort();
        stream.readFully(buffer, 28, 4);
        // The 32-bit offsets at bytes 28 and 32 are masked to stay unsigned once widened to long.
        this.programHeaderOffset = ((long) buffer.getInt()) & 4294967295L;
        stream.readFully(buffer, 32, 4);
        this.sectionHeaderOffset = ((long) buffer.getInt()) & 4294967295L;
        stream.readFully(buffer, 42, 2);
        // The 16-bit fields at bytes 42, 44 and 46 are masked with 65535, so 0xFFFF reads as 65535
        // and not -1.
        this.programHeaderEntrySize = buffer.getShort() & 65535;
        stream.readFully(buffer, 44, 2);
        this.sectionCount = buffer.getShort() & 65535;
        stream.readFully(buffer, 46, 2);
        this.sectionHeaderEntrySize = buffer.getShort() & 65535;
        stream.readFully(buffer, 48, 2);
        buffer.getShort();
        stream.readFully(buffer, 50, 2);
        buffer.getShort();
    }

    @Override
    public ElfReader.RangeEntry readRange(long offset, int index) throws IOException {
        return new Elf32RangeEntry(this.reader, this, offset, index);
    }

    @Override
    public ElfReader.SymbolEntry readSymbol(int index) throws IOException {
        return new ElfEntry32(this.reader, this, index);
    }

    /**
     * relAddr is passed on as the entry index that Elf32SectionEntry multiplies by
     * programHeaderEntrySize.
     */
    @Override
    public ElfReader.SectionEntry readSection(long relAddr) throws IOException {
        return new Elf32SectionEntry(this.reader, this, relAddr);
    }
}
