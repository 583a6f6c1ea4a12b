/*
 * Shows a strip of photo thumbnails beside a ViewPager and moves the pager to whichever thumbnail
 * is tapped. It reuses the view holder and item layout of CLPMSelectedPhotoAdapter, whose root
 * view is cast to an ImageView and receives the Glide load. Each PhotoItem's selected flag is
 * copied onto the thumbnail view's selected state.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class CLPMPhotoViewSelectedPhotosAdapter extends RecyclerView.Adapter<CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder> {

    private Context context;
    private RequestManager imageLoader;
    private List<PhotoItem> photos;

    private ViewPager pager;

    public CLPMPhotoViewSelectedPhotosAdapter(Context context, ViewPager pager) {
        this.context = context;
        this.pager = pager;
        photos = new ArrayList<>();
        imageLoader = Glide.with(context);
    }

    private void onItemClicked(@NonNull CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder holder, View view) {
        // Uses the holder's adapter position, read at tap time, as the pager page index, so
        // thumbnail order must match the pager's page order.
        pager.setCurrentItem(holder.getAdapterPosition());
    }


    @Override
    public void onBindViewHolder(@NonNull CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder holder, int position) {
        final PhotoItem item = photos.get(position);
        DrawableRequestBuilder placeHolder = imageLoader.load(item.getUri());
        placeHolder.placeholder(R.drawable.clpm_photo_place_holder);
        // The cast requires the root of clpm_item_selected_photo to be an ImageView.
        placeHolder.into((ImageView) holder.itemView);
        // Both branches set the state explicitly because holders are recycled and could otherwise
        // keep a previous item's state.
        if (item.isSelected()) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
    }

    @NonNull
    @Override
    public CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CLPMSelectedPhotoAdapter.SelectedPhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.clpm_item_selected_photo, parent, false));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Replaces the whole list and redraws every thumbnail; the items are copied into the adapter's
     * own list.
     */
    public void setData(List<PhotoItem> galleryImageItems) {
        photos.clear();
        photos.addAll(galleryImageItems);
        notifyDataSetChanged();
    }

}
