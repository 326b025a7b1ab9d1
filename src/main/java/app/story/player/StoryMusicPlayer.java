/*
 * Plays a story's background music on a looping MediaPlayer. prepare releases any earlier player,
 * creates a new one and hands loading and preparing to a TaskExecutor. play and pause go to the
 * same executor and act only once the prepared flag is set. Any exception is logged and followed
 * by reset, which frees the player and reports "not playing". Listener calls are delivered on the
 * main thread: each notify method re-posts itself through MainHandler when it is called from
 * another thread.
 */
package app.story.player;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import concurrent.TaskExecutor;

import util.AppLog;
import task.MainHandler;

import com.prisario.gallery.module.story.entity.Story;
import com.lb.library.AppHelper;

public class StoryMusicPlayer implements MediaPlayer.OnCompletionListener {

    public interface PlaybackListener {

        void onPlayingChanged(boolean playing);

        void onPlaybackEnded();
    }

    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    /**
     * Set only after prepare() on the player returns and cleared by release. isPlaying and play
     * test this flag, not whether mediaPlayer is null.
     */
    private boolean prepared;
    private final TaskExecutor executor = new TaskExecutor();

    /**
     * Releases the player, clears the prepared flag and reports "not playing".
     */
    private void reset() {
        release();
        notifyPlayingChanged(false);
    }

    private void notifyPlaybackEnded() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (listener != null) {
                listener.onPlaybackEnded();
            }
        } else {
            MainHandler.getInstance().post(this::notifyPlaybackEnded);
        }
    }

    private void notifyPlayingChanged(boolean playing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (listener != null) {
                listener.onPlayingChanged(playing);
            }
        } else {
            MainHandler.getInstance().post(() -> notifyPlayingChanged(playing));
        }
    }

    public boolean isPlaying() {
        try {
            if (isPrepared()) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            AppLog.d("VideoPlayer", e);
            reset();
        }
        return false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void pause() {
        executor.execute(new TaskExecutor.Task(2, () -> {
            try {
                if (isPlaying()) {
                    mediaPlayer.pause();
                }
                // "Not playing" is reported even when nothing was playing, so the listener hears
                // about every pause request.
                notifyPlayingChanged(false);
            } catch (Exception e) {
                AppLog.d("VideoPlayer", e);
                reset();
            }
        }));
    }

    public void play() {
        executor.execute(new TaskExecutor.Task(2, () -> {
            try {
                if (isPrepared()) {
                    mediaPlayer.start();
                    notifyPlayingChanged(true);
                }
            } catch (Exception e) {
                AppLog.d("VideoPlayer", e);
                reset();
            }
        }));
    }

    /**
     * Synchronized, so a second concurrent call waits and then finds the field already null.
     * Listeners are detached before the player is released so no late callback reaches this
     * object. Each step has its own try, so a failure still ends with release attempted and the
     * field null.
     */
    public synchronized void release() {
        prepared = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnBufferingUpdateListener(null);
            } catch (Exception ignored) {
            } finally {
                try {
                    mediaPlayer.release();
                } catch (Exception ignored) {
                }
                mediaPlayer = null;
            }
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void prepare(Story story) {
        release();
        // release has just set mediaPlayer to null, so a new player is built here.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
        }

        executor.execute(new TaskExecutor.Task(3, () -> {
            try {
                String path = story.getMusicPath();
                // The bundled tracks are read from the app's assets
                if (path.equals("music/Acoustic_Summer.mp3") || path.equals("music/Connect The Dots.mp3")) {
                    AssetFileDescriptor afd = AppHelper.getInstance().getApplication().getApplicationContext().getAssets().openFd(path);
                    // An asset lies inside the package file, so the descriptor's start offset and
                    // length mark where the track sits. The descriptor is closed once the data
                    // source is set.
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                } else {
                    mediaPlayer.setDataSource(path);
                }
                // prepare() is the blocking MediaPlayer call; prepared is set only after it
                // returns without an exception.
                mediaPlayer.prepare();
                prepared = true;
                notifyPlaybackEnded();
            } catch (Exception e) {
                AppLog.d("VideoPlayer", e);
                reset();
            }
        }));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
