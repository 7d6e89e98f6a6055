/*
 * Stand-in for the exoplayerhelper library (a renderer): plays the given URL through android.media.MediaPlayer
 * in a SimpleExoPlayerView and reports its states to the ExoPlayerListener.
 */
package net.alexandroid.utils.exoplayerhelper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public class ExoPlayerHelper {
    private final Context context;
    private final SimpleExoPlayerView view;
    private final String url;
    private final boolean autoPlay;
    private final boolean repeat;
    private MediaPlayer player;
    private ExoPlayerListener listener;
    private boolean prepared;
    private boolean playWhenReady;

    private ExoPlayerHelper(Builder b) {
        context = b.context;
        view = b.view;
        url = b.url;
        autoPlay = b.autoPlay;
        repeat = b.repeat;
    }

    private void create() {
        player = new MediaPlayer();
        view.setPlayer(new SimpleExoPlayerView.Player(player));
        player.setLooping(repeat);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // In this stub every window index sent to the listener is 0, and this helper never
            // calls onLoadingStatusChanged, onPlayerBuffering or onPlayerStateIdle.
            if (listener != null) listener.onTracksChanged(0, 0, true);
            if (playWhenReady) playerPlay();
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) listener.onPlayerStateEnded(0);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) listener.onPlayerError("error " + what);
            return true;
        });
        try {
            player.setDataSource(context, Uri.parse(url));
            if (listener != null) listener.createExoPlayerCalled(true);
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) listener.onPlayerError(String.valueOf(e.getMessage()));
        }
        playWhenReady = autoPlay;
    }

    public void setExoPlayerEventsListener(ExoPlayerListener listener) {
        this.listener = listener;
    }

    public void playerPlay() {
        playWhenReady = true;
        if (player == null) create();
        if (prepared && !player.isPlaying()) {
            player.start();
            if (listener != null) listener.onPlayerPlaying(0);
        }
    }

    public void playerPause() {
        playWhenReady = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            if (listener != null) listener.onPlayerPaused(0);
        }
    }

    public void onActivityStop() {
        release();
    }

    public void onActivityPause() {
        playerPause();
    }

    public void onActivityResume() {
        if (player == null) create();
        else if (playWhenReady) playerPlay();
    }

    public void onActivityDestroy() {
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
            if (listener != null) listener.releaseExoPlayerCalled();
        }
    }

    public static class Builder {
        private final Context context;
        private final SimpleExoPlayerView view;
        private String url;
        private boolean autoPlay;
        private boolean repeat;

        public Builder(Context context, SimpleExoPlayerView view) {
            this.context = context;
            this.view = view;
        }

        /**
         * This and the four other options that take no value here only return the builder, so the
         * mute button, controller visibility, resume state, live-stream support and progress bar
         * of the library are not provided.
         */
        public Builder addMuteButton(boolean isMuted, boolean isVisible) {
            return this;
        }

        public Builder setUiControllersVisibility(boolean visible) {
            return this;
        }

        public Builder setAutoPlayOn(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setRepeatModeOn(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        /**
         * Only the first URL is kept, and an empty call throws ArrayIndexOutOfBoundsException,
         * whereas the library plays all the given URLs one after another.
         */
        public Builder setVideoUrls(String... urls) {
            url = urls[0];
            return this;
        }

        public Builder addSavedInstanceState(Bundle savedInstanceState) {
            return this;
        }

        public Builder enableLiveStreamSupport() {
            return this;
        }

        public Builder addProgressBarWithColor(int color) {
            return this;
        }

        public ExoPlayerHelper createAndPrepare() {
            ExoPlayerHelper helper = new ExoPlayerHelper(this);
            helper.create();
            return helper;
        }
    }
}
