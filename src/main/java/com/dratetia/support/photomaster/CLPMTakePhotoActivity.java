package com.dratetia.support.photomaster;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.dratetia.support.photomaster.cache.StorageUtils;
import com.dratetia.support.photomaster.compress.CompressCallback;
import com.dratetia.support.photomaster.compress.PhotoCompressor;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Invisible step between the caller and the camera or the album picker: it compresses what comes
 * back and answers 2222 with "photoData", 4444 with "exception" or 3333 when cancelled.
 */
public class CLPMTakePhotoActivity extends Activity {

    public static final String EXTRA_PICK_OPTIONS = "clpm_pick_options";
    public static final String EXTRA_MAX_SIZE = "clpm_max_size";
    public static final String EXTRA_PATHS = "clpm_paths";
    public static final String FILE_PROVIDER_SUFFIX = ".clpm.fileprovider";

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;
    private static final String STATE_CAMERA_FILE = "clpm_camera_file";

    private String cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraFile = savedInstanceState.getString(STATE_CAMERA_FILE);
            return;
        }
        CLPMPickPhotoOptions pickOptions = getIntent().getParcelableExtra(EXTRA_PICK_OPTIONS);
        if (pickOptions != null) {
            CLPMAlbumsActivity.start(this, pickOptions, REQUEST_PICK);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        File file = StorageUtils.createCameraFile(this);
        cameraFile = file.getAbsolutePath();
        Uri output = FileProvider.getUriForFile(this, getPackageName() + FILE_PROVIDER_SUFFIX, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            fail(new PhotoException(1, "no camera app"));
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_FILE, cameraFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(3333);
            finish();
            return;
        }
        List<String> paths = new ArrayList<>();
        if (requestCode == REQUEST_CAMERA) {
            if (cameraFile == null || new File(cameraFile).length() == 0) {
                fail(new PhotoException(2, "camera wrote no photo"));
                return;
            }
            paths.add(cameraFile);
        } else if (data != null && data.getStringArrayListExtra(EXTRA_PATHS) != null) {
            paths.addAll(data.getStringArrayListExtra(EXTRA_PATHS));
        }
        if (paths.isEmpty()) {
            fail(new PhotoException(4, "result is empty!"));
            return;
        }
        compress(paths);
    }

    private void compress(List<String> paths) {
        PhotoCompressor.builder(this)
                .addPaths(paths)
                .setThreshold(getIntent().getIntExtra(EXTRA_MAX_SIZE, 100))
                .setCallback(new CompressCallback() {
                    @Override
                    public void onSuccess(@NonNull List<File> compressed, @NonNull List<File> originals) {
                        ArrayList<String> result = new ArrayList<>();
                        for (File file : compressed) {
                            result.add(file.getAbsolutePath());
                        }
                        for (File file : originals) {
                            result.add(file.getAbsolutePath());
                        }
                        setResult(2222, new Intent().putStringArrayListExtra("photoData", result));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // PhotoCompressor may call this on its worker thread.
                        runOnUiThread(() -> fail(e));
                    }

                    @Override
                    public void onStart() {
                    }
                })
                .start();
    }

    private void fail(Throwable e) {
        setResult(4444, new Intent().putExtra("exception", (Serializable) e));
        finish();
    }
}
