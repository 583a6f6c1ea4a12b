/*
 * Renders video-type ads in a topic list. It sizes the image wrapper to the screen width minus a
 * margin, fills the title and a poster image, and attaches a TextureView listener when a video URL
 * exists. That listener plays the video muted and looped, and the poster covers the surface until
 * the player is prepared. The poster shows again when the surface is destroyed or setup fails,
 * while a playback error hides the whole ad view.
 */
package com.dratetia.support.ad.business.topic.provider.ad;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.ad.business.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.ShowType;
import com.dratetia.support.ad.view.AdImageWrapperView;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.AdItem;
import com.dratetia.support.clutils.utils.DpUtils;
import com.dratetia.support.clutils.utils.SystemUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoAdProvider extends AdItem {

    private final int layoutResId = R.layout.clad_provider_topic_video_ad;

    @Override
    public int getLayoutId() {
        return layoutResId;
    }

    @Override
    public boolean accepts(@NotNull AdData data) {
        // Only ads whose show type is ShowType.Video are handled by this provider.
        return Intrinsics.areEqual(data.getShowType(), ShowType.Video.INSTANCE);
    }

    @Override
    public void bind(@NotNull final BaseAdView view, @NotNull final AdData data) {
        @NotNull final TextureView textureView = view.findViewById(R.id.video_ad_video);
        @NotNull final AdImageWrapperView imageWrapperView = view.findViewById(R.id.video_ad_image_wrapper);
        @NotNull final TextView titleTextView = view.findViewById(R.id.video_ad_title);
        @NotNull final ImageView imageView = view.findViewById(R.id.video_ad_image);
        Integer videoWidth = data.getImageWidth();
        Integer videoHeight = data.getImageHeight();
        ViewGroup.LayoutParams params = imageWrapperView.getLayoutParams();
        // For example, a 1080px screen where dp2px(30) is 90 gives a width of 990 and a fallback
        // height of 270*990/480 = 556 after integer truncation.
        int width = SystemUtils.getScreenWidth(view.getContext()) - DpUtils.dp2px(30);
        // Fall back to a 480:270 ratio when the ad has no size
        int height = 270 * width / 480;

        if (videoWidth != null && videoHeight != null && videoWidth != 0) {
            // Height comes from videoHeight * width / videoWidth (the poster's size); a zero
            // videoWidth keeps the fallback height.
            height = videoHeight * width / videoWidth;
        }
        // The computed size goes to the image wrapper, not to the TextureView directly.
        params.width = width;
        params.height = height;
        imageWrapperView.setLayoutParams(params);
        imageWrapperView.bind(3, data, null);
        if (data.getName() == null || StringsKt.isBlank(data.getName())) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(data.getName());
            titleTextView.setVisibility(View.VISIBLE);
        }
        // The poster stays visible over the video surface until playback begins. With no image URL
        // it is hidden from the start.
        if (data.getImageUrl() == null || StringsKt.isBlank(data.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Context context = view.getContext();
            ImageRequest.Builder builder = new ImageRequest.Builder();
            builder.url(data.getImageUrl());
            builder.centerCrop();
            builder.into(imageView);
            com.dratetia.support.image.ImageLoader.displayImage(context, builder.build());
        }
        // Without a video URL no listener is set, so the item shows only the poster and title.
        if (!(data.getVideoUrl() == null || StringsKt.isBlank(data.getVideoUrl()))) {
            textureView.setSurfaceTextureListener(new VideoSurfaceListener(this, imageView, data, view));
        }
    }

    /**
     * Owns at most one MediaPlayer and one Surface at a time. Both are null when nothing is
     * playing, and every failure or destroy path clears them, so a later available surface can
     * start over.
     */
    public final class VideoSurfaceListener implements TextureView.SurfaceTextureListener {
        final VideoAdProvider provider;
        final ImageView imageView;
        final AdData data;
        final BaseAdView adView;
        @Nullable
        private MediaPlayer player;
        @Nullable
        private Surface videoSurface;

        VideoSurfaceListener(VideoAdProvider provider, ImageView imageView, AdData data, BaseAdView adView) {
            this.provider = provider;
            this.imageView = imageView;
            this.data = data;
            this.adView = adView;
        }

        @Override
        public void onSurfaceTextureAvailable(@NotNull SurfaceTexture surface, int width, int height) {
            try {
                // The null check keeps a repeated availability callback from creating a second
                // player while one already exists.
                if (player == null) {
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    player = mediaPlayer;
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(data.getVideoUrl());
                    Surface surface1 = new Surface(surface);
                    videoSurface = surface1;
                    mediaPlayer.setSurface(surface1);
                    // prepareAsync returns at once and playback waits for PreparedListener, so the
                    // poster keeps covering the surface meanwhile; the following calls make
                    // playback silent, scaled to fit and looping.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setVolume(0.0F, 0.0F);
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setOnErrorListener(new ErrorListener(surface));
                    mediaPlayer.setOnPreparedListener(new PreparedListener(mediaPlayer, surface));
                }
            } catch (Exception e) {
                if (player != null) {
                    player.release();
                }
                player = null;
                releaseSurface();
                imageView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The null guard lets this run from both the failure and destroy paths, and clearing the
         * field prevents a second release.
         */
        private void releaseSurface() {
            if (videoSurface != null) {
                videoSurface.release();
                videoSurface = null;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NotNull SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NotNull SurfaceTexture surface) {
            // The finally block still releases the player and Surface when stop throws, so they do
            // not outlive the surface.
            try {
                if (player != null) {
                    player.stop();
                }
                imageView.setVisibility(View.VISIBLE);
            } finally {
                if (player != null) {
                    player.release();
                }
                player = null;
                releaseSurface();
            }
            // Returning true leaves the SurfaceTexture for the TextureView to release, and no
            // further frames should be drawn into it.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NotNull SurfaceTexture surface) {
        }

        final class ErrorListener implements MediaPlayer.OnErrorListener {

            ErrorListener(SurfaceTexture surface) {
            }

            @Override
            public final boolean onError(MediaPlayer mp, int what, int extra) {
                // Any playback error hides the whole ad item rather than only the video. Returning
                // true marks the error handled, so MediaPlayer does not go on to call a completion
                // listener.
                adView.setVisibility(View.GONE);
                return true;
            }
        }

        final class PreparedListener implements MediaPlayer.OnPreparedListener {
            final MediaPlayer player;

            PreparedListener(MediaPlayer player, SurfaceTexture surface) {
                this.player = player;
            }

            @Override
            public final void onPrepared(MediaPlayer mp) {
                // The stored player is the same instance this listener was registered on, and
                // hiding the poster after starting it reveals the looping video.
                player.start();
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
