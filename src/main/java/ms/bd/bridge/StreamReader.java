package ms.bd.bridge;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads an ELF file: its header and the libraries it needs (DT_NEEDED entries).
 */
public class StreamReader implements Closeable, ElfReader {
    private static final int MAGIC = 0x464C457F;
    private final FileChannel channel;

    public StreamReader(File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("File is null or does not exist");
        }
        this.channel = new FileInputStream(file).getChannel();
    }

    public ElfHeaderBase parseHeader() throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        readFully(buffer, 0, 4);
        if (buffer.getInt() != MAGIC) {
            throw new IllegalArgumentException("Invalid ELF Magic!");
        }
        readFully(buffer, 4, 1);
        int fileClass = buffer.get() & 255;
        readFully(buffer, 5, 1);
        boolean bigEndian = (buffer.get() & 255) == 2;
        if (fileClass == 1) {
            return new ElfHeader32(bigEndian, this);
        } else if (fileClass == 2) {
            return new ElfHeader64(bigEndian, this);
        }
        throw new IllegalStateException("Invalid class type!");
    }

    public List<String> parseNeededDependencies() throws IOException {
        List<String> dependencies = new ArrayList<>();
        ElfHeaderBase header = parseHeader();
        long count = header.sectionCount;
        if (count == 65535) {
            // Extended numbering: the real count is in the first section header's sh_info.
            count = header.readSymbol(0).nameOffset;
        }
        long dynamicOffset = 0;
        for (long i = 0; i < count; i++) {
            SectionEntry entry = header.readSection(i);
            if (entry.address == 2) { // PT_DYNAMIC
                dynamicOffset = entry.size;
                break;
            }
        }
        if (dynamicOffset == 0) {
            return Collections.unmodifiableList(dependencies);
        }
        List<Long> neededOffsets = new ArrayList<>();
        long stringTableAddress = 0;
        RangeEntry range;
        int i = 0;
        do {
            range = header.readRange(dynamicOffset, i);
            if (range.low == 1) { // DT_NEEDED
                neededOffsets.add(range.high);
            } else if (range.low == 5) { // DT_STRTAB
                stringTableAddress = range.high;
            }
            i++;
        } while (range.low != 0);
        if (stringTableAddress == 0) {
            throw new IllegalStateException("String table offset not found!");
        }
        long stringTableOffset = offsetFromAddress(header, count, stringTableAddress);
        ByteBuffer buffer = ByteBuffer.allocate(1);
        for (Long offset : neededOffsets) {
            dependencies.add(readString(buffer, stringTableOffset + offset));
        }
        return dependencies;
    }

    private long offsetFromAddress(ElfHeaderBase header, long count, long address) throws IOException {
        for (long i = 0; i < count; i++) {
            SectionEntry entry = header.readSection(i);
            if (entry.address == 1 && entry.link <= address && address <= entry.link + entry.entrySize) { // PT_LOAD
                return address - entry.link + entry.size;
            }
        }
        throw new IllegalStateException("Could not map vma to file offset!");
    }

    private String readString(ByteBuffer buffer, long offset) throws IOException {
        StringBuilder builder = new StringBuilder();
        while (true) {
            readFully(buffer, offset++, 1);
            int c = buffer.get() & 255;
            if (c == 0) {
                return builder.toString();
            }
            builder.append((char) c);
        }
    }

    public void readFully(ByteBuffer buffer, long offset, int length) throws IOException {
        buffer.position(0);
        buffer.limit(length);
        long bytesRead = 0;
        while (bytesRead < length) {
            int read = this.channel.read(buffer, offset + bytesRead);
            if (read == -1) {
                throw new EOFException();
            }
            bytesRead += read;
        }
        buffer.position(0);
    }

    @Override
    public void close() throws IOException {
        this.channel.close();
    }
}
