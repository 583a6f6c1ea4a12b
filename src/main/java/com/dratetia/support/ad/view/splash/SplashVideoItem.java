/*
 * Ad item that plays a splash video on a SurfaceView in the container. bind registers surface
 * callbacks: each surface creation builds, prepares and starts a muted player when none exists,
 * resuming from the position saved on the last surface destruction. Each destruction records that
 * position, then stops and releases the player. Completion and errors go to the optional
 * VideoListener. The container's state listener is told the ad was shown as soon as the callbacks
 * are registered, before any frame plays.
 */
package com.dratetia.support.ad.view.splash;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dratetia.support.ad.R;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.data.ShowType;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.BaseAdView;
import com.dratetia.support.ad.view.item.ActionAdItem;

public final class SplashVideoItem extends ActionAdItem {
    private final VideoListener listener;
    private final int layoutId;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    /**
     * Playback position in milliseconds saved in surfaceDestroyed; zero means start from the
     * beginning.
     */
    private int seekPosition;

    public SplashVideoItem(VideoListener listener) {
        this.listener = listener;
        this.layoutId = R.layout.clad_splash_video;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public boolean accepts(AdData data) {
        Intrinsics.checkNotNullParameter(data, "data");
        // Requires the splash video show type and a non-blank video URL, so for example a URL of
        // only spaces is rejected.
        boolean availableMediaLink = true;
        if (!Intrinsics.areEqual(data.getShowType(), ShowType.SplashVideo.INSTANCE)) {
            return false;
        }
        String mediaLink = data.getVideoUrl();
        availableMediaLink = (mediaLink != null && !StringsKt.isBlank(mediaLink)) ? true : false;
        return availableMediaLink;
    }

    @Override
    public void bindContent(BaseAdView container, AdData data) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(data, "data");
        // Content binding is delegated to the ad data itself.
        data.bindContainer(container);
    }

    @Override
    public void bindOverlay(BaseAdView container, AdData data) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(data, "data");
        // The ad has no overlay of its own: bindContent has already bound it to the container.
    }

    @Override
    public void bind(BaseAdView container, final AdData data) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(data, "data");
        View findViewById = container.findViewById(R.id.clad_splash_surface);
        // Throws when the layout has no view with this id, so the item's layout must contain the
        // surface.
        Intrinsics.checkNotNullExpressionValue(findViewById, "container.findViewById(R.id.clad_splash_surface)");
        this.surfaceView = (SurfaceView) findViewById;
        if (surfaceView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("surfaceView");
            throw null;
        }
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Intrinsics.checkNotNullParameter(holder, "holder");
                MediaPlayer player = null;
                try {
                    // Skipped when a player already exists, so a repeated creation callback never
                    // makes a second one.
                    if (mediaPlayer == null) {
                        player = new MediaPlayer();
                        player.reset();
                        player.setDataSource(data.getVideoUrl());
                        player.setDisplay(surfaceView.getHolder());
                        // prepare is synchronous and blocks until the source is ready, so the seek
                        // and start below act on a prepared player.
                        player.prepare();
                        player.setVolume(0f, 0f);
                        player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public final void onCompletion(MediaPlayer mediaPlayer) {
                                if (listener != null) {
                                    listener.onComplete();
                                }
                            }
                        });
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                if (listener != null) {
                                    listener.onError();
                                }
                                // Returning true marks the error handled, so MediaPlayer does not
                                // then call the completion listener as well.
                                return true;
                            }
                        });
                        // resume from the position saved when the surface was destroyed
                        if (seekPosition != 0) {
                            // For example, a surface destroyed at 3200 ms seeks to 3200 here, and
                            // SeekStartListener starts playback once the seek lands.
                            player.setOnSeekCompleteListener(new SeekStartListener(player));
                            player.seekTo(seekPosition);
                        } else {
                            player.start();
                        }
                        // Assigned only after setup succeeds, so a failure midway leaves the field
                        // null; the local player created before the failure is released by the
                        // catch block.
                        mediaPlayer = player;
                    }
                } catch (Exception v) {
                    v.printStackTrace();
                    if (listener != null) {
                        listener.onError();
                    }
                    if (player != null) {
                        player.release();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    // Clearing the field lets the next surface creation try again from scratch.
                    mediaPlayer = null;
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                try {
                    // The position is read before stop so it reflects where playback was; if the
                    // read throws, the previous seekPosition stays.
                    seekPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Release and clearing happen in finally, so even a failed stop leaves no
                    // player behind and the next surface creation builds a new one.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    mediaPlayer = null;
                }
            }
        });

        AdStateListener stateListener = container.getStateListener();
        if (stateListener != null) {
            stateListener.onShown(data);
        }
    }

    /**
     * Told when playback ends and when setup or playback fails.
     */
    public interface VideoListener {
        void onComplete();

        void onError();
    }
}
