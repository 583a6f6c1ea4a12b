package com.dratetia.support.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

/**
 * Shows a transparent ad's picture in the list; a click opens it on TransparentShowActivity with
 * this view as the shared element "fakeTransparent".
 */
public class FakeTransparentView extends AppCompatImageView {
    private String source;
    private String adId;

    public FakeTransparentView(Context context) {
        this(context, null);
    }

    public FakeTransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setTransitionName(this, "fakeTransparent");
        setOnClickListener(new TransparentClickListener(this));
    }

    public void setImage(String url) {
        source = url;
        ImageLoader.displayImage(getContext(), new ImageRequest.Builder().url(url).into(this).build());
    }

    public String getSource() {
        return source;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
