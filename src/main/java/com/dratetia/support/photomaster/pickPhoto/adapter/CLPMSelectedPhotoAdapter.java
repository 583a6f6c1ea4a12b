/*
 * Holds the ordered list of URIs the user has selected and shows each one as a thumbnail; tapping
 * a thumbnail opens the photo viewer on the full list at that position. addPhoto and removePhoto
 * change the list one item at a time and send matching insert and remove notifications, so
 * RecyclerView updates only that row. Every thumbnail is drawn in the selected state.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMPhotoViewActivity;

import java.util.ArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CLPMSelectedPhotoAdapter extends RecyclerView.Adapter<CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder> {

    private Activity activity;
    private CLPMPickPhotoOptions options;

    private RequestManager imageLoader;
    private ArrayList<Uri> selectedUris;

    public CLPMSelectedPhotoAdapter(Activity activity, CLPMPickPhotoOptions options) {
        this.activity = activity;
        this.options = options;
        selectedUris = new ArrayList<>();
        imageLoader = Glide.with(activity);
    }

    private void onItemClicked(@NonNull SelectedPhotoViewHolder holder, View view) {
        // Sends the whole selected list, the tapped position, the options and request code 1. The
        // position is read at tap time, so earlier removals are already counted.
        CLPMPhotoViewActivity.start(activity, selectedUris, holder.getAdapterPosition(), options, 1);
    }

    @NonNull
    @Override
    public SelectedPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedPhotoViewHolder(LayoutInflater.from(activity).inflate(R.layout.clpm_item_selected_photo, parent, false));
    }

    public void addPhoto(Uri uri) {
        // The old size is the new item's position; for example, with 3 URIs the new one lands at
        // index 3.
        int index = selectedUris.size();
        selectedUris.add(uri);
        notifyItemInserted(index);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedPhotoViewHolder holder, int position) {
        final Uri item = selectedUris.get(position);
        DrawableRequestBuilder placeHolder = imageLoader.load(item);
        placeHolder.placeholder(R.drawable.clpm_photo_place_holder);
        placeHolder.into((ImageView) holder.itemView);
        holder.itemView.setSelected(true);
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    public void removePhoto(Uri uri) {
        // The index is read before removal; an absent URI removes and notifies nothing.
        int index = selectedUris.indexOf(uri);
        // indexOf and remove both act on the first equal URI, so with duplicates the notified
        // index still matches the entry removed.
        if (selectedUris.remove(uri)) {
            notifyItemRemoved(index);
        }
    }

    @Override
    public int getItemCount() {
        return selectedUris.size();
    }


    /**
     * Holds nothing but the item view, since binding works on itemView directly;
     * CLPMPhotoViewSelectedPhotosAdapter uses this holder too.
     */
    static class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {

        SelectedPhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

}
