package com.dratetia.support.photomaster.pickPhoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMAlbumsAdapter;
import com.dratetia.support.photomaster.pickPhoto.model.AlbumItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo folders; a tap opens the picker on one, whose selection is passed on as this
 * activity's result.
 */
public class CLPMAlbumsActivity extends NoStatusBarActivity {

    private static final String EXTRA_OPTIONS = "clpm_options";

    public static void start(Activity activity, CLPMPickPhotoOptions options, int requestCode) {
        Intent intent = new Intent(activity, CLPMAlbumsActivity.class);
        intent.putExtra(EXTRA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clpm_activity_albums);
        CLPMPickPhotoOptions options = getIntent().getParcelableExtra(EXTRA_OPTIONS);
        RecyclerView albumsView = findViewById(R.id.clpm_albums_rv);
        albumsView.setLayoutManager(new LinearLayoutManager(this));
        CLPMAlbumsAdapter adapter = new CLPMAlbumsAdapter(this, options);
        albumsView.setAdapter(adapter);
        adapter.setData(loadAlbums());
    }

    private List<AlbumItem> loadAlbums() {
        Map<String, AlbumItem> albums = new LinkedHashMap<>();
        for (Map.Entry<Uri, String> photo : PhotoStore.query(this, null).entrySet()) {
            File folder = new File(photo.getValue()).getParentFile();
            AlbumItem album = albums.get(folder.getPath());
            if (album == null) {
                album = new AlbumItem();
                album.setAlbumPath(folder.getPath());
                album.setAlbumName(folder.getName());
                album.setPhotos(new ArrayList<>());
                albums.put(folder.getPath(), album);
            }
            album.getPhotos().add(photo.getKey());
        }
        return new ArrayList<>(albums.values());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
