package ms.bd.bridge;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SectionSizeReader extends ElfReader.SectionEntry {
    public SectionSizeReader(StreamReader stream, ElfReader.ElfHeaderBase header, long index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        long position = header.programHeaderOffset + (((long) header.programHeaderEntrySize) * index);
        stream.readFully(buffer, position, 4);
        this.address = ((long) buffer.getInt()) & 4294967295L;
        stream.readFully(buffer, position + 8, 8);
        this.size = buffer.getLong();
        stream.readFully(buffer, position + 16, 8);
        this.link = buffer.getLong();
        stream.readFully(buffer, position + 40, 8);
        this.entrySize = buffer.getLong();
    }
}
