package player;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.text.TextRenderer;

import com.lb.library.AppHelper;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The one video player of the app: a playlist of videos played by a media3 ExoPlayer that the
 * player screen shows. Play mode 0 plays on the player screen; mode 2 plays in the background,
 * without the screen. With auto-play the next video follows at the end of one; with repeat the
 * video starts over; with resume a video goes on from where it was left.
 */
public final class PlayerManager {
    public static final int MODE_SCREEN = 0;
    public static final int MODE_BACKGROUND = 2;

    private static final PlayerManager INSTANCE = new PlayerManager();

    private final List<ImageEntity> playlist = new ArrayList<>();
    private final Map<String, Long> resumePositions = new HashMap<>();
    private final MutableLiveData<Integer> playMode = new MutableLiveData<>(MODE_SCREEN);
    private final PlayConfig playConfig = new PlayConfig();
    private ExoPlayer player;
    private boolean autoPlay = SettingsManager.getInstance().isAutoPlay();
    private float speed = 1f;

    /** How a video asked for from the gallery is played: mode 0 on the screen, 2 in the background. */
    public static final class PlayConfig {
        private int mode = MODE_SCREEN;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public ExoPlayer getPlayer() {
        if (player == null) {
            Context context = AppHelper.getInstance().getContext();
            // A subtitle file is decoded while playing: parsed during extraction, its source takes
            // its length as 10 ms past its last cue's start and loads nothing after a later seek.
            player = new ExoPlayer.Builder(context, new DefaultRenderersFactory(context) {
                @Override
                protected void buildTextRenderers(Context c, TextOutput output, Looper looper, int mode, ArrayList<Renderer> out) {
                    super.buildTextRenderers(c, output, looper, mode, out);
                    ((TextRenderer) out.get(out.size() - 1)).experimentalSetLegacyDecodingEnabled(true);
                }
            }, new DefaultMediaSourceFactory(context).experimentalParseSubtitlesDuringExtraction(false)).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO && !autoPlay) {
                        player.pause();
                    }
                }
            });
        }
        return player;
    }

    public MutableLiveData<Integer> getPlayMode() {
        return playMode;
    }

    public PlayConfig getPlayConfig() {
        return playConfig;
    }

    /**
     * Loads the videos of entities (or only start, when filter is 1) and gets ready at start,
     * without playing yet.
     */
    public void setPlaylist(List entities, ImageEntity start, int filter) {
        rememberPosition();
        playlist.clear();
        if (filter == 1 || entities == null) {
            if (start != null) {
                playlist.add(start);
            }
        } else {
            for (Object item : entities) {
                if (item instanceof ImageEntity && !((ImageEntity) item).isImage()) {
                    playlist.add((ImageEntity) item);
                }
            }
            if (start != null && !playlist.contains(start)) {
                playlist.add(0, start);
            }
        }
        playMode.setValue(filter == 1 ? MODE_BACKGROUND : MODE_SCREEN);
        int index = Math.max(0, playlist.indexOf(start));
        load(index);
    }

    /** Loads the list as setPlaylist does and starts playing. */
    public void play(List entities, ImageEntity start, int filter) {
        setPlaylist(entities, start, filter);
        resume();
    }

    /** Plays one video on its own. */
    public void play(ImageEntity video) {
        play(Collections.singletonList(video), video, 0);
    }

    /** Goes on playing the current video. */
    public void play() {
        resume();
    }

    private void load(int index) {
        ExoPlayer exo = getPlayer();
        List<MediaItem> items = new ArrayList<>(playlist.size());
        for (ImageEntity entity : playlist) {
            items.add(toMediaItem(entity));
        }
        long start = 0;
        if (index < playlist.size() && SettingsManager.getInstance().isResumeEnabled()) {
            Long saved = resumePositions.get(playlist.get(index).getPath());
            start = saved == null ? 0 : saved;
        }
        exo.setMediaItems(items, index, start);
        exo.setRepeatMode(SettingsManager.getInstance().isRepeatEnabled() ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        exo.setPlaybackParameters(new PlaybackParameters(speed));
        exo.prepare();
    }

    private static MediaItem toMediaItem(ImageEntity entity) {
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(Uri.fromFile(new File(entity.getPath())))
                .setMediaId(entity.getPath());
        String subtitle = entity.getSubtitlePath();
        if (!TextUtils.isEmpty(subtitle) && new File(subtitle).exists()) {
            builder.setSubtitleConfigurations(Collections.singletonList(
                    new MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(new File(subtitle)))
                            .setMimeType(subtitleMimeType(subtitle))
                            .setSelectionFlags(androidx.media3.common.C.SELECTION_FLAG_DEFAULT)
                            .build()));
        }
        return builder.build();
    }

    private static String subtitleMimeType(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".vtt")) {
            return MimeTypes.TEXT_VTT;
        }
        if (lower.endsWith(".ass") || lower.endsWith(".ssa")) {
            return MimeTypes.TEXT_SSA;
        }
        return MimeTypes.APPLICATION_SUBRIP;
    }

    private void rememberPosition() {
        ImageEntity current = getCurrentItem();
        if (current != null && player != null) {
            resumePositions.put(current.getPath(), player.getCurrentPosition());
        }
    }

    public void resume() {
        if (!playlist.isEmpty()) {
            getPlayer().play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
            rememberPosition();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /** The video playing, or null with an empty playlist. */
    public ImageEntity getCurrentItem() {
        if (playlist.isEmpty()) {
            return null;
        }
        int index = player == null ? 0 : player.getCurrentMediaItemIndex();
        return index >= 0 && index < playlist.size() ? playlist.get(index) : playlist.get(0);
    }

    public ImageEntity getCurrentEntity() {
        return getCurrentItem();
    }

    /** Moves to video if it is in the playlist. */
    public void setCurrentEntity(ImageEntity video) {
        int index = playlist.indexOf(video);
        if (index >= 0 && player != null && index != player.getCurrentMediaItemIndex()) {
            rememberPosition();
            Long saved = SettingsManager.getInstance().isResumeEnabled() ? resumePositions.get(playlist.get(index).getPath()) : null;
            player.seekTo(index, saved == null ? 0 : saved);
        }
    }

    /** Takes in a changed copy of a video in the list (e.g. a new subtitle), keeping the position. */
    public void update(ImageEntity video) {
        int index = playlist.indexOf(video);
        if (index < 0 || player == null) {
            return;
        }
        playlist.set(index, video);
        // An item's source keeps its old subtitles when the item is replaced: it is built anew.
        boolean current = index == player.getCurrentMediaItemIndex();
        long position = player.getCurrentPosition();
        player.removeMediaItem(index);
        player.addMediaItem(index, toMediaItem(video));
        if (current) {
            player.seekTo(index, position);
        }
    }

    /** Drops a deleted or hidden video from the playlist. */
    public void onMediaRemoved(long id, ImageEntity video) {
        int index = -1;
        for (int i = 0; i < playlist.size(); i++) {
            ImageEntity item = playlist.get(i);
            if (item.getId() == id || item.equals(video)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        playlist.remove(index);
        resumePositions.remove(video.getPath());
        if (player != null && index < player.getMediaItemCount()) {
            player.removeMediaItem(index);
        }
    }

    /** Whether the next video follows at the end of one. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }
}
