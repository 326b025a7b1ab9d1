/*
 * Wraps a video view: a VideoView is given the Uri and started at once, while a plain SurfaceView
 * gets a MediaPlayer created when its surface appears and released when it goes. The player's
 * position is saved on release and sought to after the next prepare, so playback continues where
 * it stopped when the surface comes back. Pause and resume act on whichever of the two is in use,
 * and errors are absorbed by hiding the shared controls.
 */
package com.prisario.gallery.module.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.VideoView;

/**
 * Plays one video in the given view (a VideoView, or any SurfaceView through a MediaPlayer of its
 * own) from the start, and says when it has finished. A tap on the picture toggles the controls.
 */
public class VideoPlayerController implements MediaPlayer.OnErrorListener {
    private final View videoView;
    private final Context context;
    private final Uri uri;
    private final MyController controller = new MyController();
    /**
     * Used only on the SurfaceView path; null before the surface exists and after it is destroyed.
     */
    private MediaPlayer player;
    /**
     * Milliseconds reached when the last player was released; starts at 0, so the first play
     * begins at the start.
     */
    private int position;

    public VideoPlayerController(View videoView, Context context, Uri uri) {
        this.videoView = videoView;
        this.context = context;
        this.uri = uri;
        videoView.setOnClickListener(v -> controller.toggle());
        if (videoView instanceof VideoView) {
            VideoView view = (VideoView) videoView;
            view.setVideoURI(uri);
            view.setOnCompletionListener(mp -> onFinished());
            view.setOnErrorListener(this);
            view.start();
        } else if (videoView instanceof SurfaceView) {
            ((SurfaceView) videoView).getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Runs each time the surface is created, including after it was destroyed,
                    // which starts a fresh player at the saved position.
                    startPlayer(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Releasing here stores the position and drops the player, because it cannot
                    // draw once its surface is gone.
                    releasePlayer();
                }
            });
        }
    }

    private void startPlayer(SurfaceHolder holder) {
        // Releasing first stops an earlier player from living on beside the new one, and it also
        // saves its position.
        releasePlayer();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> onFinished());
        player.setOnErrorListener(this);
        try {
            player.setDataSource(context, uri);
            player.setDisplay(holder);
            // Playback starts only after the asynchronous prepare; for example, a saved position
            // of 12500 seeks to 12.5 s before start.
            player.setOnPreparedListener(mp -> {
                mp.seekTo(position);
                mp.start();
            });
            player.prepareAsync();
        } catch (Exception e) {
            // A failed setup is sent through the same path as a playback error, which hides the
            // controls.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Read before release, since the player can no longer be queried afterwards.
            position = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    public MyController getController() {
        return controller;
    }

    public void pause() {
        // On the SurfaceView path nothing happens while no player exists yet, for example before
        // the surface is created.
        if (videoView instanceof VideoView) {
            ((VideoView) videoView).pause();
        } else if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (videoView instanceof VideoView) {
            ((VideoView) videoView).start();
        } else if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /** The video played to its end. */
    public void onFinished() {
    }

    /** Playback failed; the controller stops. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener, and onFinished is not reached from a failure.
        controller.hide();
        return true;
    }
}
