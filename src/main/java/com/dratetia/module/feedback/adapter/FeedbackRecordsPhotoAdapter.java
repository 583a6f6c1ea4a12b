/*
 * Shows a feedback record's photo URLs as thumbnails and opens a tapped photo in a dialog. Each
 * bound row requests its URL through ImageLoader, using an ImageRequest built for the row's
 * ImageView. A tap reuses one lazily built dialog per adapter, loads the same URL into the
 * dialog's image and shows the dialog. Tapping the dialog's root layout dismisses it.
 */
package com.dratetia.module.feedback.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.R;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.List;

/**
 * 反馈详情界面的照片列表
 */
public class FeedbackRecordsPhotoAdapter extends RecyclerView.Adapter<FeedbackRecordsPhotoAdapter.PhotoViewHolder> {

    private Context context;
    private List<String> photoUrls;

    /**
     * Built on the first photo tap and reused for every later tap in this adapter, so only its
     * image is reloaded.
     */
    private Dialog previewDialog;

    public FeedbackRecordsPhotoAdapter(Context context, List<String> photoUrls) {
        this.context = context;
        this.photoUrls = photoUrls;
    }

    private String getPhotoUrl(int position) {
        return photoUrls.get(position);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        final String photoUrl = getPhotoUrl(position);
        // A null or empty URL hides the row's container, so no blank thumbnail appears.
        if (!TextUtils.isEmpty(photoUrl)) {
            holder.container.setVisibility(View.VISIBLE);
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.url(photoUrl);
            builder.into(holder.photoView);
            ImageRequest state = builder.build();
            ImageLoader.displayImage(context, state);

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dismiss listener is attached only when the dialog is first built,
                    // because the root layout stays with the dialog.
                    if (previewDialog == null) {
                        previewDialog = new Dialog(context, R.style.clfb_NoBackDialog);
                        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        previewDialog.setContentView(R.layout.clfb_dialog_show_photo);
                        LinearLayout root = (LinearLayout) previewDialog.findViewById(R.id.fb_feedback_photo_review_ll);
                        root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                previewDialog.dismiss();
                            }
                        });
                    }
                    // Looked up on each tap because the same ImageView shows whichever photo was
                    // tapped last.
                    ImageView imageView = (ImageView) previewDialog.findViewById(R.id.fb_feedback_photo_review_iv);
                    ImageRequest.Builder builder = new ImageRequest.Builder();
                    builder.url(photoUrl);
                    builder.into(imageView);
                    ImageRequest state = builder.build();
                    ImageLoader.displayImage(context, state);
                    previewDialog.show();
                }
            });
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.clfb_feedback_record_photo_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null URL list gives zero rows.
        return photoUrls == null ? 0 : photoUrls.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        LinearLayout container;

        PhotoViewHolder( View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.fb_feedback_record_photo_ll);
            photoView = (ImageView) itemView.findViewById(R.id.fb_feedback_record_photo_iv);
        }
    }
}
