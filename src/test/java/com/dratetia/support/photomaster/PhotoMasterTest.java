package com.dratetia.support.photomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.photomaster.compress.CompressCallback;
import com.dratetia.support.photomaster.compress.PhotoCompressor;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMasterTest {

    public static class HostActivity extends CLPMPhotoActivity {
        List<String> completed;
        Throwable failed;
        boolean canceled;

        @Override
        public void onPhotoCanceled() {
            canceled = true;
        }

        @Override
        public void onPhotoCompleted(@NonNull List<String> paths) {
            completed = paths;
        }

        @Override
        public void onPhotoFailed(Throwable e) {
            failed = e;
        }
    }

    /** MediaStore's images table, filled by the tests. */
    public static class FakeMediaStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(@NonNull Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(@NonNull Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(@NonNull Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(@NonNull Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private HostActivity host;
    private CLPMTakePhotoActivity step;
    private CLPMAlbumsActivity albums;
    private File camera;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static map; each test has another cache folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        camera = new File(host.getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
    }

    private static void writeJpeg(File file, int width, int height, int quality) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int noise = random.nextInt(40);
                row[x] = Color.rgb((x / 12 + noise) & 0xff, (y / 12 + noise) & 0xff, 128 + noise);
            }
            bitmap.setPixels(row, 0, width, 0, y, width, 1);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    private String addPhoto(String name, long dateAdded) throws IOException {
        File file = new File(camera, name);
        writeJpeg(file, 40, 30, 90);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        host.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    private static void idleUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the activity the last one asked for and returns it. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Hands an activity's result back to the one that started it, as the system would. Robolectric
     * keeps one stack of started intents for all activities, so results go back newest first.
     */
    private static void returnResult(Activity from, Activity to) {
        ShadowActivity shadow = shadowOf(from);
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void clickPhoto(CLPMMultiPhotoPickerActivity picker, int position) {
        RecyclerView photos = picker.findViewById(R.id.clpm_photos_rv);
        shadowOf(Looper.getMainLooper()).idle();
        photos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.clpm_image_iv).performClick();
    }

    private CLPMMultiPhotoPickerActivity openPicker(int max) {
        host.takePhoto().pickPhoto().setCount(0, max).build().compressOptions().setMaxSize(200).start();
        step = next(host, CLPMTakePhotoActivity.class);
        albums = next(step, CLPMAlbumsActivity.class);
        RecyclerView albumsView = albums.findViewById(R.id.clpm_albums_rv);
        shadowOf(Looper.getMainLooper()).idle();
        albumsView.findViewHolderForAdapterPosition(0).itemView.performClick();
        return next(albums, CLPMMultiPhotoPickerActivity.class);
    }

    @Test
    public void pickingTwoPhotosReturnsTheirPaths() throws Exception {
        String older = addPhoto("a.jpg", 100);
        String newer = addPhoto("b.jpg", 200);
        CLPMMultiPhotoPickerActivity picker = openPicker(3);

        clickPhoto(picker, 1);
        clickPhoto(picker, 0);
        picker.findViewById(R.id.clpm_done_tv).performClick();
        returnResult(picker, albums);
        returnResult(albums, step);
        idleUntilFinishing(step);
        returnResult(step, host);

        assertEquals(Arrays.asList(older, newer), host.completed);
    }

    @Test
    public void cancellingTheCameraReachesOnPhotoCanceled() {
        host.takePhoto().takePhoto().setCount(1).build().compressOptions().setMaxSize(200).start();
        step = next(host, CLPMTakePhotoActivity.class);
        Intent capture = shadowOf(step).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(step).receiveResult(capture, Activity.RESULT_CANCELED, null);
        returnResult(step, host);

        assertTrue(host.canceled);
        assertNull(host.completed);
    }

    @Test
    public void takenPhotoIsCompressedAndReturned() throws Exception {
        host.takePhoto().takePhoto().setCount(1).build().compressOptions().setMaxSize(200).start();
        step = next(host, CLPMTakePhotoActivity.class);
        Intent capture = shadowOf(step).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes where the FileProvider Uri points: cache/clpm_camera/<name>
        writeJpeg(new File(new File(host.getCacheDir(), "clpm_camera"), output.getLastPathSegment()), 3000, 2000, 100);
        shadowOf(step).receiveResult(capture, Activity.RESULT_OK, null);
        idleUntilFinishing(step);
        returnResult(step, host);

        assertNull(host.failed);
        assertEquals(1, host.completed.size());
        assertTrue(new File(host.completed.get(0)).length() <= 200 * 1024);
    }

    @Test
    public void pickerRefusesASelectionPastItsLimit() throws Exception {
        addPhoto("a.jpg", 100);
        addPhoto("b.jpg", 200);
        CLPMMultiPhotoPickerActivity picker = openPicker(1);

        clickPhoto(picker, 0);
        clickPhoto(picker, 1);

        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        RecyclerView photos = picker.findViewById(R.id.clpm_photos_rv);
        assertTrue(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clpm_selector_iv).isSelected());
        assertFalse(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clpm_selector_iv).isSelected());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledCellShowsItsNewPhotosSelection() throws Exception {
        addPhoto("a.jpg", 100);
        addPhoto("b.jpg", 200);
        CLPMMultiPhotoPickerActivity picker = openPicker(3);
        clickPhoto(picker, 0);
        RecyclerView photos = picker.findViewById(R.id.clpm_photos_rv);
        RecyclerView.ViewHolder cell = photos.findViewHolderForAdapterPosition(0);

        // what the RecyclerView does when it reuses the cell for another photo
        photos.getAdapter().bindViewHolder(cell, 1);

        assertFalse(cell.itemView.findViewById(R.id.clpm_selector_iv).isSelected());
    }

    @Test
    public void largeJpegIsCompressedBelowTheThresholdAndSmallOneKept() throws Exception {
        File large = new File(camera, "large.jpg");
        File small = new File(camera, "small.jpg");
        writeJpeg(large, 3000, 2000, 100);
        writeJpeg(small, 40, 30, 90);
        assertTrue(large.length() > 200 * 1024);
        List<File> result = new ArrayList<>();
        PhotoCompressor.builder(host)
                .addPaths(Arrays.asList(large.getAbsolutePath(), small.getAbsolutePath()))
                .setThreshold(200)
                .setCallback(new CompressCallback() {
                    @Override
                    public void onSuccess(@NonNull List<File> compressed, @NonNull List<File> originals) {
                        result.addAll(compressed);
                    }

                    @Override
                    public void onError(Throwable e) {
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onStart() {
                    }
                })
                .start();
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotEquals(large, result.get(0));
        assertTrue(result.get(0).length() <= 200 * 1024);
        assertEquals(small, result.get(1));
    }
}
