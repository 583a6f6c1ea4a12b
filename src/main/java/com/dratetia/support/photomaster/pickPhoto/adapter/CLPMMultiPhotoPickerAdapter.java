/*
 * Shows a grid of photo URIs, each with a selector mark, and keeps a running count of how many the
 * user has selected. The selected state of each URI belongs to the activity: binding reads it
 * through isPhotoSelected, and each tap reports the new state through updatePhotoSelection before
 * flipping the mark. selectedCount is changed only by taps handled here, not by setData or by the
 * activity.
 */
package com.dratetia.support.photomaster.pickPhoto.adapter;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.tips.TipsToast;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.CLPMMultiPhotoPickerActivity;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CLPMMultiPhotoPickerAdapter extends RecyclerView.Adapter<CLPMMultiPhotoPickerAdapter.PhotoViewHolder> {

    private CLPMMultiPhotoPickerActivity activity;
    private CLPMPickPhotoOptions options;

    private RequestManager imageLoader;

    private List<Uri> uris;

    /**
     * Number of photos selected by taps in this adapter; it goes up on select, down on deselect,
     * and is read through getSelectedCount.
     */
    private int selectedCount;

    public CLPMMultiPhotoPickerAdapter(CLPMMultiPhotoPickerActivity activity,
                                       CLPMPickPhotoOptions options) {
        this.activity = activity;
        this.options = options;
        this.imageLoader = Glide.with(activity);

        uris = new ArrayList<>();
    }

    private void onPhotoClicked(@NonNull PhotoViewHolder holder, Uri uri, View view) {
        // The limit is worked out only when selecting. A non-zero select limit wins; otherwise the
        // max select count is used, and a result of 0 means no limit. For example, with select
        // limit 0, max 9 and 9 already selected, a toast naming 9 is shown and nothing changes.
        int limitCount = 0;
        if (!holder.selectorView.isSelected()) {
            if (options.getSelectLimit() == 0) {
                limitCount = options.getMaxSelectCount();
            } else {
                limitCount = options.getSelectLimit();
            }
            if (limitCount != 0 && selectedCount >= limitCount) {
                TipsToast.show(activity, "最多只能选择" + limitCount + "张图片");
                return;
            }
            selectedCount += 1;
        } else {
            selectedCount -= 1;
        }
        // Both calls read the mark before it is flipped, so the activity receives exactly the
        // state the mark then takes.
        activity.updatePhotoSelection(uri, !holder.selectorView.isSelected());
        holder.selectorView.setSelected(!holder.selectorView.isSelected());
    }

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clpm_item_pick_multi_photo, parent, false));
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
        final Uri uri = uris.get(position);
        DrawableRequestBuilder placeHolder = imageLoader.load(uri);
        placeHolder.placeholder(R.drawable.clpm_photo_place_holder);
        placeHolder.into(holder.imageView);
        // The mark is read from the activity on every bind, so a recycled view never keeps another
        // photo's state.
        holder.selectorView.setSelected(activity.isPhotoSelected(uri));
        // The listener goes on the image rather than the whole row, and it captures this bind's
        // holder and URI.
        holder.imageView.setOnClickListener(view -> onPhotoClicked(holder, uri, view));

    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    public void setData(List<Uri> uris) {
        this.uris.clear();
        this.uris.addAll(uris);
        notifyDataSetChanged();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView selectorView;

        PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.clpm_image_iv);
            selectorView = itemView.findViewById(R.id.clpm_selector_iv);
        }
    }

}
