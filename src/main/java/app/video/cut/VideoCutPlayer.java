package app.video.cut;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Plays one video between a start and an end position on a surface, for the cut and cover
 * screens. setVideo reads the video's size and length first (onVideoReady); prepare then opens
 * it for playback. While playing, the position is reported every 50 ms and playback stops at the
 * end position.
 */
public class VideoCutPlayer {
    private static final long POSITION_INTERVAL = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private ImageEntity video;
    private VideoCutPlayerListener listener;
    private boolean prepared;
    private boolean released;
    private int startPosition;
    private int endPosition;
    private int lastPosition;
    private int pendingPlay = -1;

    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared || !mediaPlayer.isPlaying()) {
                return;
            }
            lastPosition = mediaPlayer.getCurrentPosition();
            if (endPosition > 0 && lastPosition >= endPosition) {
                pause();
                lastPosition = endPosition;
            }
            if (listener != null) {
                listener.onSeekPosition(lastPosition);
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                handler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    public void setListener(VideoCutPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the size, rotation and length of video on a worker thread (they are written into the
     * entity when it lacks them), then reports onVideoReady on the UI thread.
     */
    public void setVideo(ImageEntity video) {
        this.video = video;
        prepared = false;
        releasePlayer();
        new Thread(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(video.getPath());
                int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                if (rotation == 90 || rotation == 270) {
                    int swap = width;
                    width = height;
                    height = swap;
                }
                if (width > 0 && height > 0) {
                    video.setWidth(width);
                    video.setHeight(height);
                }
                if (duration > 0) {
                    video.setDuration(duration);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            handler.post(() -> {
                if (released || this.video != video) {
                    return;
                }
                startPosition = 0;
                endPosition = (int) video.getDuration();
                if (listener != null) {
                    listener.onVideoReady(video);
                }
            });
        }, "video-cut-info").start();
    }

    /** The same as setVideo. */
    public void setDataSource(ImageEntity video) {
        setVideo(video);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Opens the video for playback; a play asked for before it is ready starts once it is. */
    public void prepare() {
        if (video == null || released || mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(video.getPath());
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.seekTo(Math.max(lastPosition, startPosition));
                if (pendingPlay >= 0) {
                    int position = pendingPlay;
                    pendingPlay = -1;
                    play(position);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                notifyPlaying(false);
                handler.removeCallbacks(positionTask);
            });
            mediaPlayer.setOnSeekCompleteListener(mp -> {
                if (listener != null && !mp.isPlaying()) {
                    listener.onSeekPosition(mp.getCurrentPosition());
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Plays from position (clamped to the start..end range). */
    public void play(int position) {
        int from = Math.max(startPosition, endPosition > 0 ? Math.min(position, endPosition) : position);
        if (endPosition > 0 && from >= endPosition) {
            from = startPosition;
        }
        if (!prepared) {
            pendingPlay = from;
            prepare();
            return;
        }
        mediaPlayer.seekTo(from);
        mediaPlayer.start();
        notifyPlaying(true);
        handler.removeCallbacks(positionTask);
        handler.postDelayed(positionTask, POSITION_INTERVAL);
    }

    public void pause() {
        pendingPlay = -1;
        handler.removeCallbacks(positionTask);
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            lastPosition = mediaPlayer.getCurrentPosition();
        }
        notifyPlaying(false);
    }

    /** Stops playback and goes back to the start of the range. */
    public void stop() {
        pause();
        lastPosition = startPosition;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(startPosition);
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /**
     * Shows position without playing. With play the video plays on from there; exact asks for
     * the exact frame rather than the nearest key frame.
     */
    public void seekTo(int position, boolean play, boolean exact) {
        lastPosition = position;
        if (play) {
            play(position);
            return;
        }
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                pause();
                lastPosition = position;
            }
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                mediaPlayer.seekTo(position, exact ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
            } else {
                mediaPlayer.seekTo(position);
            }
        }
    }

    public void seekTo(int position, boolean play) {
        seekTo(position, play, true);
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /** Draws on holder; with restore the frame at the last position is shown again. */
    public void setSurface(SurfaceHolder holder, boolean restore) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
            if (restore && prepared) {
                seekTo(lastPosition, false, true);
            }
        }
    }

    public void setSurface(SurfaceHolder holder) {
        setSurface(holder, false);
    }

    public void setSurfaceAndSeek(SurfaceHolder holder, int position) {
        lastPosition = position;
        setSurface(holder, true);
    }

    /** The surface is gone; playback pauses. */
    public void releaseSurface() {
        pause();
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    public void clearSurface() {
        releaseSurface();
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        listener = null;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void notifyPlaying(boolean playing) {
        if (listener != null) {
            listener.setSeekButtonVisible(playing);
        }
    }

    public interface VideoCutPlayerListener {
        /** Size and length of the video are known. */
        void onVideoReady(ImageEntity video);

        /** The shown position, in milliseconds. */
        void onSeekPosition(int time);

        /** Called with true while the video plays (the seek button hides), false when it stops. */
        void setSeekButtonVisible(boolean visible);
    }
}
