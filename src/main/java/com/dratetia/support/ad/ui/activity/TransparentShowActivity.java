package com.dratetia.support.ad.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdContainerView2;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * Shows a transparent ad (extra "id": the zone of a loaded ad) over the screen that opened it, its picture
 * being the shared element "fakeTransparent"; a tap on the picture is the ad's click.
 */
public class TransparentShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdData ad = AdManager.INSTANCE.getCachedAd(String.valueOf(getIntent().getStringExtra("id")));
        if (ad == null) {
            finish();
            return;
        }
        setContentView(R.layout.clad_transparent_show);
        AdContainerView2 container = findViewById(R.id.clad_transparent_container);
        ImageView image = findViewById(R.id.clad_transparent_image);
        ImageLoader.displayImage(this, new ImageRequest.Builder().url(ad.getImageUrl()).into(image).build());
        image.setOnClickListener(v -> container.performAdClick(ad));
    }
}
