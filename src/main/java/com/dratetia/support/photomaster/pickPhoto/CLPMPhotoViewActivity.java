package com.dratetia.support.photomaster.pickPhoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clui.NoStatusBarActivity;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.photomaster.R;
import com.dratetia.support.photomaster.pickPhoto.adapter.CLPMPhotoViewSelectedPhotosAdapter;
import com.dratetia.support.photomaster.pickPhoto.model.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over the chosen photos with a thumbnail strip that marks the one shown.
 */
public class CLPMPhotoViewActivity extends NoStatusBarActivity {

    private static final String EXTRA_URIS = "clpm_uris";
    private static final String EXTRA_POSITION = "clpm_position";

    private ArrayList<Uri> uris;
    private CLPMPhotoViewSelectedPhotosAdapter thumbnailsAdapter;

    public static void start(Activity activity, ArrayList<Uri> uris, int position,
                             CLPMPickPhotoOptions options, int requestCode) {
        Intent intent = new Intent(activity, CLPMPhotoViewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_URIS, uris);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clpm_activity_photo_view);
        uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);

        ViewPager pager = findViewById(R.id.clpm_photo_pager);
        pager.setAdapter(new PhotoPagerAdapter());
        RecyclerView thumbnailsView = findViewById(R.id.clpm_selected_rv);
        thumbnailsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailsAdapter = new CLPMPhotoViewSelectedPhotosAdapter(this, pager);
        thumbnailsView.setAdapter(thumbnailsAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showThumbnails(position);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        pager.setCurrentItem(position);
        showThumbnails(position);
    }

    private void showThumbnails(int current) {
        List<PhotoItem> items = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            PhotoItem item = new PhotoItem();
            item.setUri(uris.get(i));
            item.setSelected(i == current);
            items.add(item);
        }
        thumbnailsAdapter.setData(items);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return uris.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.displayImage(container.getContext(), new ImageRequest.Builder()
                    .url(uris.get(position).toString()).into(imageView).build());
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
