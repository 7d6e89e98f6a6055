/*
 * Stand-in for ExoPlayer's player view (a renderer): a frame that holds an android.media.MediaPlayer
 * driven by net.alexandroid.utils.exoplayerhelper.ExoPlayerHelper.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimpleExoPlayerView extends FrameLayout {
    private Player player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /** The player bound to this view. */
    public static class Player {
        public final MediaPlayer mediaPlayer;

        public Player(MediaPlayer mediaPlayer) {
            this.mediaPlayer = mediaPlayer;
        }

        public void stop() {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }
}
