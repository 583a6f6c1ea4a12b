/*
 * Shows one row per album with a cover image and a label built from the album name and its photo
 * count, and opens the multi-photo picker for the tapped album. The activity passed in supplies
 * the string resource, the layout inflater and the Glide request manager, so image loads follow
 * that activity's lifecycle. Rows come only from setData, which replaces the whole list and
 * redraws every row.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMAlbumsActivity;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;
import com.dratetia.support.photomaster.pickPhoto.model.AlbumItem;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CLPMAlbumsAdapter extends RecyclerView.Adapter<CLPMAlbumsAdapter.AlbumViewHolder> {

    private CLPMAlbumsActivity activity;
    private CLPMPickPhotoOptions options;
    private RequestManager imageLoader;

    private List<AlbumItem> albums;

    public CLPMAlbumsAdapter(CLPMAlbumsActivity activity, CLPMPickPhotoOptions options) {
        this.activity = activity;
        this.options = options;
        imageLoader = Glide.with(activity);

        albums = new ArrayList<>();
    }

    private void onAlbumClicked(AlbumItem item, View view) {
        // Passes the album path and the shared pick options on, and starts the picker with request
        // code 1.
        CLPMMultiPhotoPickerActivity.start(activity, item.getAlbumPath(), options, 1);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        final AlbumItem albumItem = albums.get(position);
        // The label is formatted from the clpm_album_name resource with the name and the photo
        // count; for example, an album "Camera" holding 12 photos fills the two placeholders with
        // "Camera" and 12.
        holder.nameView.setText(activity.getString(R.string.clpm_album_name,
                albumItem.getAlbumName(), albumItem.getPhotos().size()));
        // The first photo is the cover, so every album given to setData needs at least one photo
        // or get(0) throws.
        DrawableRequestBuilder placeHolder = imageLoader.load(albumItem.getPhotos().get(0));
        placeHolder.placeholder(R.drawable.clpm_photo_place_holder);
        placeHolder.into(holder.coverView);
        holder.itemView.setOnClickListener(view -> onAlbumClicked(albumItem, view));
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.clpm_item_album, parent, false));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Copies the elements into the adapter's own list rather than keeping a reference to the
     * caller's list.
     */
    public void setData(List<AlbumItem> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView nameView;

        AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.clpm_album_cover_iv);
            nameView = itemView.findViewById(R.id.clpm_album_name_tv);
        }
    }
}
