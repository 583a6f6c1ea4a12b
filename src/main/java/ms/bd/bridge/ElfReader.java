/*
 * Declares the shared holders for ELF parsing: a header base records byte order and table
 * locations and acts as a factory for range, section and symbol entries, and the concrete 32- and
 * 64-bit headers fill these by reading the same stream.
 */
package ms.bd.bridge;

import java.io.IOException;

public interface ElfReader {
    public abstract static class RangeEntry {
        /**
         * Both bounds are widened to long; the 32-bit readers mask them to stay unsigned.
         */
        public long high;
        public long low;
    }

    public abstract static class SymbolEntry {
        public long nameOffset;
    }

    public abstract static class SectionEntry {
        public long address;
        public long entrySize;
        public long link;
        public long size;
    }

    public abstract static class ElfHeaderBase {
        public boolean bigEndian;
        public long programHeaderOffset;
        public int programHeaderEntrySize;
        public int sectionCount;
        public int sectionHeaderEntrySize;
        public long sectionHeaderOffset;

        /**
         * offset is where the range table starts and index selects an entry within it.
         */
        public abstract RangeEntry readRange(long offset, int index) throws IOException;

        public abstract SectionEntry readSection(long index) throws IOException;

        public abstract SymbolEntry readSymbol(int index) throws IOException;
    }
}
