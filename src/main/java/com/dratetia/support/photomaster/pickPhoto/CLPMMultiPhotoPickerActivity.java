package com.dratetia.support.photomaster.pickPhoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.CLPMTakePhotoActivity;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMMultiPhotoPickerAdapter;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMSelectedPhotoAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * The photos of one folder in a grid, the chosen ones in a strip below; done returns their paths.
 */
public class CLPMMultiPhotoPickerActivity extends NoStatusBarActivity {

    private static final String EXTRA_ALBUM_PATH = "clpm_album_path";
    private static final String EXTRA_OPTIONS = "clpm_options";

    private CLPMPickPhotoOptions options;
    private Map<Uri, String> photos;
    private final ArrayList<Uri> selectedUris = new ArrayList<>();
    private CLPMSelectedPhotoAdapter selectedAdapter;
    private TextView doneView;

    public static void start(Activity activity, String albumPath, CLPMPickPhotoOptions options, int requestCode) {
        Intent intent = new Intent(activity, CLPMMultiPhotoPickerActivity.class);
        intent.putExtra(EXTRA_ALBUM_PATH, albumPath);
        intent.putExtra(EXTRA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clpm_activity_multi_photo_picker);
        options = getIntent().getParcelableExtra(EXTRA_OPTIONS);
        photos = PhotoStore.query(this, getIntent().getStringExtra(EXTRA_ALBUM_PATH));

        RecyclerView photosView = findViewById(R.id.clpm_photos_rv);
        photosView.setLayoutManager(new GridLayoutManager(this, 4));
        CLPMMultiPhotoPickerAdapter pickerAdapter = new CLPMMultiPhotoPickerAdapter(this, options);
        photosView.setAdapter(pickerAdapter);
        pickerAdapter.setData(new ArrayList<>(photos.keySet()));

        RecyclerView selectedView = findViewById(R.id.clpm_selected_rv);
        selectedView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new CLPMSelectedPhotoAdapter(this, options);
        selectedView.setAdapter(selectedAdapter);

        doneView = findViewById(R.id.clpm_done_tv);
        doneView.setOnClickListener(view -> done());
        updateDoneView();
    }

    public void updatePhotoSelection(Uri uri, boolean selected) {
        if (selected) {
            selectedUris.add(uri);
            selectedAdapter.addPhoto(uri);
        } else {
            selectedUris.remove(uri);
            selectedAdapter.removePhoto(uri);
        }
        updateDoneView();
    }

    public boolean isPhotoSelected(Uri uri) {
        return selectedUris.contains(uri);
    }

    private void updateDoneView() {
        doneView.setText(getString(R.string.clpm_done, selectedUris.size()));
        doneView.setEnabled(selectedUris.size() >= Math.max(1, options.getMinSelectCount()));
    }

    private void done() {
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : selectedUris) {
            paths.add(photos.get(uri));
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(CLPMTakePhotoActivity.EXTRA_PATHS, paths));
        finish();
    }
}
