package com.dratetia.support.ad.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratetia.support.ad.AdManager;
import com.dratetia.support.ad.business.utils.FullScreenAdRegistry;
import com.dratetia.support.ad.data.CLAdData;
import com.dratetia.support.ad.view.AdContainer;
import com.dratetia.support.ad.view.AdEventListener;

/**
 * Plays the ad server's own video ad full screen. The ad and its listener are looked up in
 * FullScreenAdRegistry by the hash the launcher passes: the listener hears onShow when the video
 * starts, onComplete and onSuccess (reward earned) when it ends, onAdFail when it is closed before
 * the end, onAdEmpty when there is nothing to play, onClick for a tap on the video and onClose when
 * the screen goes away.
 */
public class FullScreenVideoActivity extends Activity implements AdContainer {
    static final String EXTRA_HASH = "ad_hash";

    private int hash;
    private CLAdData adData;
    private AdEventListener listener;
    private VideoView videoView;
    private TextView closeView;
    private boolean completed;
    private boolean shown;

    public static final class Launcher {
        private Launcher() {
        }

        public static void start(Activity activity, CLAdData adData, int hash, int requestCode) {
            Intent intent = new Intent(activity, FullScreenVideoActivity.class);
            intent.putExtra(EXTRA_HASH, hash);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hash = getIntent().getIntExtra(EXTRA_HASH, 0);
        adData = FullScreenAdRegistry.INSTANCE.getAdData(hash);
        listener = adData == null ? null : FullScreenAdRegistry.INSTANCE.getListener(adData);
        if (adData == null || TextUtils.isEmpty(adData.getVideoUrl())) {
            if (listener != null) {
                listener.onAdEmpty();
            }
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeView = new TextView(this);
        closeView.setText("✕");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(20);
        closeView.setPadding(32, 32, 32, 32);
        root.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        closeView.setOnClickListener(v -> close());
        videoView.setOnClickListener(v -> {
            adData.clickContainer(this);
            if (listener != null) {
                listener.onClick();
            }
            AdManager.getConfig().getClickAdView().invoke(this, adData);
        });
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            if (shown) {
                return;
            }
            shown = true;
            adData.exposeContainer(this);
            if (listener != null) {
                listener.onShow();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            completed = true;
            if (listener != null) {
                listener.onComplete();
                listener.onSuccess();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) {
                listener.onAdEmpty();
            }
            finish();
            return true;
        });
        videoView.setVideoURI(Uri.parse(adData.getVideoUrl()));
    }

    /** Closing before the video ends skips it: no reward. */
    private void close() {
        if (!completed && listener != null) {
            listener.onAdFail();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adData != null) {
            if (listener != null) {
                listener.onClose(adData);
            }
            FullScreenAdRegistry.INSTANCE.removeAdData(hash);
            FullScreenAdRegistry.INSTANCE.removeListener(adData);
        }
    }
}
