package com.lantalor.libapie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeLibraryLoaderTest {

    private static File makeApk(String entry, byte[] content) throws Exception {
        File apk = File.createTempFile("made-up", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content);
            zip.closeEntry();
        }
        return apk;
    }

    @Test
    public void extractsTheLibraryForTheDevicesAbiIntoAppLib() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] content = {1, 2, 3};
        String name = NativeLibraryLoader.getLibraryName();
        context.getApplicationInfo().sourceDir = makeApk("lib/" + Build.SUPPORTED_ABIS[0] + "/" + name, content).getPath();
        try {
            NativeLibraryLoader.loadLibrary(context);
            fail("made-up bytes are no loadable library");
        } catch (UnsatisfiedLinkError expected) {
            // extraction ran; only loading the made-up library fails
        }
        File extracted = new File(context.getDir("lib", Context.MODE_PRIVATE), name + "1.0.1");
        assertTrue(extracted.isFile());
        assertArrayEquals(content, Files.readAllBytes(extracted.toPath()));
    }

    @Test(expected = IllegalStateException.class)
    public void anApkWithoutTheLibraryForTheAbiFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().sourceDir = makeApk("lib/none/" + NativeLibraryLoader.getLibraryName(), new byte[]{1}).getPath();
        NativeLibraryLoader.loadLibrary(context);
    }
}
