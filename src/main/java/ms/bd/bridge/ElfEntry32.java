package ms.bd.bridge;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfEntry32 extends ElfReader.SymbolEntry {
    public ElfEntry32(StreamReader stream, ElfReader.ElfHeaderBase header, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        stream.readFully(buffer, header.sectionHeaderOffset + (((long) index) * header.sectionHeaderEntrySize) + 28, 4);
        this.nameOffset = ((long) buffer.getInt()) & 4294967295L;
    }
}
