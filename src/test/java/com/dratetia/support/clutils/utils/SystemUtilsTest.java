package com.dratetia.support.clutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deviceInfoComesFromThePackageAndDisplay() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, SystemUtils.getScreenWidth(context));
        assertEquals((Integer) SystemUtils.getScreenHeight(context), SystemUtils.getScreenSize(context).second);
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), SystemUtils.getAppName(context));
        assertTrue(SystemUtils.isAppInstalled(context, context.getPackageName()));
        assertFalse(SystemUtils.isAppInstalled(context, "no.such.package"));
        assertEquals("fallback", SystemUtils.getMetaData(context, "no_such_key", "fallback"));
    }

    @Test
    public void channelIsReadFromTheApkSigningBlock() throws Exception {
        byte[] json = "{\"channel\":\"store_42\"}".getBytes(StandardCharsets.UTF_8);
        File apk = apkWithSigningBlock(0x71777777, json);
        assertEquals("store_42", SystemUtils.readChannel(apk));
    }

    @Test
    public void apkWithoutTheChannelEntryHasNoChannel() throws Exception {
        assertEquals("", SystemUtils.readChannel(apkWithSigningBlock(0x7109871a, new byte[]{1, 2, 3})));
        File plainZip = folder.newFile("plain.apk");
        try (FileOutputStream out = new FileOutputStream(plainZip)) {
            out.write(zipBytes());
        }
        assertEquals("", SystemUtils.readChannel(plainZip));
    }

    @Test
    public void finishedActivityCountsAsDestroyed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(ContextUtils.isDestroyed(controller.get()));
        assertFalse(ContextUtils.isDestroyed(RuntimeEnvironment.getApplication()));
        controller.get().finish();
        assertTrue(ContextUtils.isActivityFinished(controller.get()));
        assertTrue(ContextUtils.isDestroyed(null));
    }

    private static byte[] zipBytes() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[]{0, 1, 2, 3});
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A zip with an APK Signing Block holding one entry put right before its central directory. */
    private File apkWithSigningBlock(int id, byte[] value) throws Exception {
        byte[] zip = zipBytes();
        ByteBuffer zipBuffer = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = zip.length - 22;
        int centralDir = zipBuffer.getInt(eocd + 16);

        int blockSize = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(blockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(blockSize).putLong(4 + value.length).putInt(id).put(value).putLong(blockSize);
        block.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));

        zipBuffer.putInt(eocd + 16, centralDir + block.capacity());
        File apk = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(zip, 0, centralDir);
            out.write(block.array());
            out.write(zip, centralDir, zip.length - centralDir);
        }
        return apk;
    }
}
