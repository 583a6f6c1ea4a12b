package ms.bd.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElfReaderTest {

    @Test
    public void readsTheNeededLibrariesAndClassOfTheJvmsLibjava() throws Exception {
        File lib = new File(System.getProperty("java.home"), "lib/libjava.so");
        try (StreamReader reader = new StreamReader(lib)) {
            ElfReader.ElfHeaderBase header = reader.parseHeader();
            boolean is64 = "64".equals(System.getProperty("sun.arch.data.model"));
            assertEquals(is64 ? ElfHeader64.class : ElfHeader32.class, header.getClass());
            assertEquals(ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN, header.bigEndian);
            List<String> needed = reader.parseNeededDependencies();
            assertTrue(needed.toString(), needed.contains("libjvm.so"));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAFileWithoutTheElfMagic() throws Exception {
        File file = File.createTempFile("notelf", ".so");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        try (StreamReader reader = new StreamReader(file)) {
            reader.parseHeader();
        }
    }
}
