package com.prisario.gallery;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's media player as the tests' host has it: a video or track given by its path or URI
 * plays for its real length, which the host's ffprobe reads (through HostMediaRetriever), where
 * Robolectric alone knows no media. Registered for every test and the start in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        hostMediaInfo(DataSource.toDataSource(path), retriever -> retriever.setDataSource(path));
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        hostMediaInfo(DataSource.toDataSource(context, uri), retriever -> retriever.setDataSource(context, uri));
        super.setDataSource(context, uri);
    }

    /**
     * A start while a seek is under way plays on from where the seek lands, as a phone's player
     * does; ShadowMediaPlayer would time the end from where the player stood before the seek (a
     * range preview started after a drag completed early or at once).
     */
    @Implementation
    @Override
    protected void start() {
        if (getPendingSeek() < 0) {
            super.start();
        } else {
            // The seek's completion starts playback at its position.
            setState(State.STARTED);
        }
    }

    /** Registers the source's real length, unless the host cannot read it (then it stays unknown). */
    private static void hostMediaInfo(DataSource source, java.util.function.Consumer<MediaMetadataRetriever> open) {
        if (getMediaInfo(source) != null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            open.accept(retriever);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                addMediaInfo(source, new MediaInfo(Integer.parseInt(duration), 0));
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
