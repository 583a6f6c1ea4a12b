/*
 * Starts its player only once a seek completes, so playback resumes from the sought position and
 * not before it.
 */
package com.dratetia.support.ad.view.splash;

import android.media.MediaPlayer;

final class SeekStartListener implements MediaPlayer.OnSeekCompleteListener {
    final MediaPlayer player;

    @Override
    public final void onSeekComplete(MediaPlayer mediaPlayer) {
        player.start();
    }

    SeekStartListener(MediaPlayer player) {
        this.player = player;
    }
}
