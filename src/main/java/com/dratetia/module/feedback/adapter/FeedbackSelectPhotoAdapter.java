/*
 * Drives a fixed four-cell grid for attaching feedback photos. Cells holding a path show a rounded
 * thumbnail with a delete icon, the cell at index photoCount offers an add button, and any
 * remaining cell stays invisible. Tapping add hides the keyboard and opens a bottom popup. The
 * popup starts either a one-shot camera capture or an album pick sized to the free slots, both
 * through the hosting FeedbackPhotoActivity. Results arrive in onPhotosSelected, which uses
 * pickType to tell the two apart and reports the new paths to the PhotoChangeListener, while
 * setPhotos replaces the list and resets the count.
 */
package com.dratetia.module.feedback.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.feedback.FillFeedbackActivity;
import com.dratetia.module.feedback.utils.PermissionUtils;
import com.dratetia.module.feedback.R;
import com.dratetia.module.feedback.ui.FeedbackPhotoActivity;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.photomaster.CLPMCameraOptions;
import com.dratetia.support.photomaster.CLPMCompressOptions;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;

import java.util.ArrayList;
import java.util.List;

public class FeedbackSelectPhotoAdapter extends RecyclerView.Adapter<FeedbackSelectPhotoAdapter.PhotoViewHolder> {

    /**
     * the photo count user is allowed to pick
     */
    private static final int PHOTO_COUNT = 4;
    /**
     * the photo count user had picked
     */
    private int photoCount;

    /**
     * Used to inflate layouts and, cast to Activity, to find the focused view and request
     * permissions, so it must be an Activity; the camera and album actions also need it to be a
     * FeedbackPhotoActivity.
     */
    private Context context;

    /**
     * Supplied only through setPhotos and may be null before that, which onBindViewHolder
     * tolerates by treating every cell as empty.
     */
    private ArrayList<String> photoPaths;

    /**
     * Created on the first thumbnail tap and reused for every later preview; only its image is
     * reloaded on each tap.
     */
    private Dialog photoReviewDialog;

    /**
     * Anchor the select popup is shown against, so setRecyclerView has to be called before the add
     * cell is tapped.
     */
    private RecyclerView recyclerView;

    /**
     * Receives the add and remove events; every use is null-checked, so events are dropped while
     * no listener is set.
     */
    private FillFeedbackActivity.PhotoChangeListener callback;

    /**
     * Built on the first add tap and reused afterwards, so its click listeners are wired only
     * once.
     */
    private PopupWindow selectPopup;
    /**
     * Set to "camera" or "pick" just before the matching picker starts, so onPhotosSelected knows
     * whether to report one path or the whole list; it stays null until a picker has been started.
     */
    private String pickType;

    public FeedbackSelectPhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * The photo permissions the running SDK grants: READ_MEDIA_IMAGES from 33, READ_EXTERNAL_STORAGE
     * below, and WRITE_EXTERNAL_STORAGE only up to 28.
     */
    private static String[] storagePermissions() {
        // For example SDK 30 fails this test, passes the SDK > 28 test and returns
        // READ_EXTERNAL_STORAGE alone, while SDK 28 falls through to both read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * check whether have storage permission
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean hasStoragePermission() {
        String[] permissions;
        // Uses the same list that requestStoragePermission asks for, so the check and the request
        // stay in step.
        permissions = storagePermissions();
        return PermissionUtils.hasPermissions(context, permissions);
    }

    private void hideKeyboard() {
        // Without a focused view there is no window token to close the keyboard against, so
        // nothing is done.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * request storage permission
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void requestStoragePermission() {
        // Request code 201 tags this request in the activity's permission result; the album pick
        // is not retried from here.
        PermissionUtils.requestPermissions((Activity) context, 201, storagePermissions());

    }

    private void showSelectPopup() {
        if (selectPopup == null) {
            View view = View.inflate(context, R.layout.clfb_select_picture_dialog, null);
            TextView takePhoto = (TextView) view.findViewById(R.id.take_photo_tv);
            TextView selectAlbum = (TextView) view.findViewById(R.id.select_picture_tv);
            TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);
            takePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a FeedbackPhotoActivity exposes the photo options, so any other host
                    // just gets the popup closed.
                    if (context instanceof FeedbackPhotoActivity) {
                        // pickType is recorded before the capture starts so the later result is
                        // handled as a single camera photo.
                        pickType = "camera";
                        CLPMCameraOptions.Builder cameraOptionsBuilder = ((FeedbackPhotoActivity) context)
                                .getTakePhotoOptions().takePhoto();
                        // Capture is limited to one shot; whether a slot is free is checked when
                        // the result arrives.
                        cameraOptionsBuilder.setCount(1);
                        CLPMCompressOptions.Builder compressOptionsBuilder = cameraOptionsBuilder.build().compressOptions();
                        // Results are compressed with the same setMaxSize(200) cap that the album
                        // path applies.
                        compressOptionsBuilder.setMaxSize(200);
                        compressOptionsBuilder.start();
                    }
                    selectPopup.dismiss();
                }
            });
            selectAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission the popup closes and the system request starts,
                    // but the picker is not opened in this tap, so the user must choose the album
                    // again once access is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                            && !hasStoragePermission()) {
                        selectPopup.dismiss();
                        requestStoragePermission();
                        return;
                    } else {
                        if (context instanceof FeedbackPhotoActivity) {
                            pickType = "pick";
                            CLPMPickPhotoOptions.Builder pickPhotoOptionsBuilder = ((FeedbackPhotoActivity) context)
                                    .getTakePhotoOptions().pickPhoto();
                            // The upper bound is the number of free cells; for example, with one
                            // photo already attached, up to 4 - 1 = 3 may be picked.
                            pickPhotoOptionsBuilder.setCount(0, PHOTO_COUNT - photoCount);
                            CLPMCompressOptions.Builder builder = pickPhotoOptionsBuilder.build().compressOptions();
                            builder.setMaxSize(200);
                            builder.start();
                        }
                    }
                    selectPopup.dismiss();
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPopup.dismiss();
                }
            });
            selectPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches are enabled together with a transparent background drawable so the
            // popup can be dismissed by tapping elsewhere without drawing a visible backdrop.
            selectPopup.setOutsideTouchable(true);
            selectPopup.setTouchable(true);
            selectPopup.setAnimationStyle(R.style.clfb_SelectPhotoMenu);
            selectPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            selectPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Shown at the bottom of the window that holds recyclerView, with zero offsets.
        selectPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
    }

    public String getPhoto(int position) {
        // No bounds check is made, so callers must pass a position below the list size.
        return photoPaths.get(position);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.clfb_feedback_photos_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        String photoPath = null;
        // Cells beyond the list, and every cell while no list is set, continue with a null path.
        if (photoPaths != null && !photoPaths.isEmpty() && photoPaths.size() > position) {
            photoPath = getPhoto(position);
        }
        // With two paths, positions 0 and 1 show thumbnails, position 2 equals photoCount and
        // becomes the add cell, and position 3 is invisible; with four paths no position equals 4,
        // so no add cell appears.
        if (!TextUtils.isEmpty(photoPath)) {
            holder.photoItemLayout.setVisibility(View.VISIBLE);
            holder.photoViewLayout.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);
            // The thumbnail is loaded into the cell's image view with radius 8 on all corners.
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.url(photoPath);
            builder.radius(8);
            builder.cornerType(ImageRequest.CropPosition.ALL);
            builder.into(holder.photoView);
            ImageLoader.displayImage(context, builder.build());

            // Copied into a final local so the click listeners below can capture it.
            final String finalPhotoPath = photoPath;
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoReviewDialog == null) {
                        photoReviewDialog = new Dialog(context,
                                R.style.clfb_NoBackDialog);
                        photoReviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        photoReviewDialog.setContentView(R.layout.clfb_dialog_show_photo);
                        LinearLayout photoReview = (LinearLayout)
                                photoReviewDialog.findViewById(R.id.fb_feedback_photo_review_ll);
                        photoReview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                photoReviewDialog.dismiss();
                            }
                        });
                    }
                    // The view is looked up on every tap because the one dialog is shared by all
                    // cells.
                    ImageView photoReviewView = (ImageView) photoReviewDialog.findViewById(R.id.fb_feedback_photo_review_iv);
                    ImageRequest.Builder reviewBuilder = new ImageRequest.Builder();
                    reviewBuilder.url(finalPhotoPath);
                    reviewBuilder.into(photoReviewView);
                    ImageLoader.displayImage(context, reviewBuilder.build());
                    photoReviewDialog.show();
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the count and the listener are updated here; the list shown stays as it
                    // is until setPhotos supplies a new one.
                    photoCount--;
                    if (callback != null) {
                        callback.onPhotoRemoved(finalPhotoPath);
                    }
                }
            });
        } else if (position == photoCount) {
            holder.photoItemLayout.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.photoViewLayout.setVisibility(View.GONE);
            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    showSelectPopup();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the grid.
            holder.photoItemLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void onPhotoClear() {

    }

    public void onPhotoError(@Nullable Throwable e) {

    }

    public void onPhotosSelected(@NonNull List<String> photos) {
        // TextUtils.equals accepts a null pickType, and in that case neither branch runs and the
        // result is ignored.
        if (TextUtils.equals(pickType, "camera")) {
            // A camera photo is counted and reported only while a slot remains, and only the first
            // path in the list is used.
            if (photoCount < PHOTO_COUNT) {
                photoCount++;
                if (callback != null) {
                    callback.onPhotoAdded(photos.get(0));
                }
            }
        } else if (TextUtils.equals(pickType, "pick")) {
            // Album results are counted without a cap here, because the picker was already limited
            // to the free slots.
            photoCount += photos.size();
            if (callback != null) {
                callback.onPhotosAdded(photos);
            }
        }
    }

    public void setPhotos(ArrayList<String> photoPaths) {
        // The count is reset to the list size, overriding any increments or decrements made since
        // the last call; passing null fails at size().
        this.photoPaths = photoPaths;
        this.photoCount = photoPaths.size();
        notifyDataSetChanged();
    }

    public void setCallback(FillFeedbackActivity.PhotoChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // Always four cells whatever the number of photos; onBindViewHolder decides what each cell
        // shows.
        return PHOTO_COUNT;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Holds the cell's outer container, the add-button layout, and the thumbnail layout with its
     * image and delete icon.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private RelativeLayout photoItemLayout;
        private RelativeLayout addLayout;
        private ImageView deleteView;
        private RelativeLayout photoViewLayout;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoItemLayout = (RelativeLayout) itemView.findViewById(R.id.fb_feedback_photo_item_rl);
            addLayout = (RelativeLayout) itemView.findViewById(R.id.fb_feedback_photo_item_add_rl);
            photoView = (ImageView) itemView.findViewById(R.id.fb_feedback_photo_view_iv);
            deleteView = (ImageView) itemView.findViewById(R.id.fb_feedback_photo_item_delete);
            photoViewLayout = (RelativeLayout) itemView.findViewById(R.id.fb_feedback_photo_view_rl);
        }
    }
}
