/*
 * Parses the fixed-offset fields of a 64-bit ELF file header from the stream into the shared
 * ElfHeaderBase fields, then builds 64-bit range and symbol entries plus SectionSizeReader section
 * entries. All of these read from the same stream and follow this header's byte order.
 */
package ms.bd.bridge;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader64 extends ElfReader.ElfHeaderBase {
    private final StreamReader reader;

    public ElfHeader64(boolean bigEndian, StreamReader stream) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = stream;
        // Eight bytes cover the 64-bit offsets, and the buffer's byte order decides how every
        // later field is decoded.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        stream.readFully(buffer, 16, 2);
        buffer.getShort();
        stream.readFully(buffer, 32, 8);
        // The offsets at bytes 32 and 40 are stored without masking, so a value with the top bit
        // set comes out negative.
        this.programHeaderOffset = buffer.getLong();
        stream.readFully(buffer, 40, 8);
        this.sectionHeaderOffset = buffer.getLong();
        stream.readFully(buffer, 54, 2);
        // The 16-bit fields at bytes 54, 56 and 58 are masked with 65535 to stay unsigned.
        this.programHeaderEntrySize = buffer.getShort() & 65535;
        stream.readFully(buffer, 56, 2);
        this.sectionCount = buffer.getShort() & 65535;
        stream.readFully(buffer, 58, 2);
        this.sectionHeaderEntrySize = buffer.getShort() & 65535;
        stream.readFully(buffer, 60, 2);
        buffer.getShort();
        stream.readFully(buffer, 62, 2);
        buffer.getShort();
    }

    @Override
    public ElfReader.RangeEntry readRange(long offset, int index) throws IOException {
        return new Elf64RangeEntry(this.reader, this, offset, index);
    }

    @Override
    public ElfReader.SymbolEntry readSymbol(int index) throws IOException {
        return new ElfEntry64(this.reader, this, index);
    }

    @Override
    public ElfReader.SectionEntry readSection(long relAddr) throws IOException {
        return new SectionSizeReader(this.reader, this, relAddr);
    }
}
