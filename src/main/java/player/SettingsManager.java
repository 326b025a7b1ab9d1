package player;

import prefs.BasePreferences;

/**
 * The video player's settings, kept in the "player_sp" file: the seek step (seconds a double tap
 * or a rewind/forward press moves; also shown on those buttons), the display mode (fit, fill or
 * stretch, see {@link OverlayModeNames}), the subtitle colour, and the switches for auto-play,
 * hidden videos, repeat and resume.
 */
public class SettingsManager extends BasePreferences {
    private static final String KEY_DURATION = "seek_step_seconds";
    private static final String KEY_OVERLAY_MODE = "overlay_mode";
    private static final String KEY_OVERLAY_COLOR = "overlay_color_index";
    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_HIDDEN = "hidden_shown";
    private static final String KEY_REPEAT = "repeat";
    private static final String KEY_RESUME = "resume";

    private static volatile SettingsManager instance;

    private SettingsManager() {
        super("player_sp");
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    /** Seconds one seek step moves; 10 until chosen. */
    public int getDuration() {
        return getInt(KEY_DURATION, 10);
    }

    public void setDuration(int seconds) {
        putInt(KEY_DURATION, seconds);
    }

    public int getSeekStepSeconds() {
        return getDuration();
    }

    /** The seek step, as the settings row shows it. */
    public int getSizeValue() {
        return getDuration();
    }

    /** The seek step, as the rewind and forward buttons show it. */
    public int getSelectedCount() {
        return getDuration();
    }

    /** 0 fit, 1 fill, 2 stretch. */
    public int getOverlayMode() {
        return getInt(KEY_OVERLAY_MODE, 0);
    }

    public void setOverlayMode(int mode) {
        putInt(KEY_OVERLAY_MODE, mode);
    }

    public int getModeIndex() {
        return getOverlayMode();
    }

    /** Index into the subtitle colours. */
    public int getOverlayColorIndex() {
        return getInt(KEY_OVERLAY_COLOR, 0);
    }

    public void setOverlayColorIndex(int index) {
        putInt(KEY_OVERLAY_COLOR, index);
    }

    public int getOverlayIndex() {
        return getOverlayColorIndex();
    }

    public boolean isAutoPlay() {
        return getBoolean(KEY_AUTO_PLAY, true);
    }

    public void setAutoPlay(boolean autoPlay) {
        putBoolean(KEY_AUTO_PLAY, autoPlay);
    }

    public boolean isHiddenShown() {
        return getBoolean(KEY_HIDDEN, false);
    }

    public void setHiddenShown(boolean shown) {
        putBoolean(KEY_HIDDEN, shown);
    }

    public boolean isRepeatEnabled() {
        return getBoolean(KEY_REPEAT, false);
    }

    public void setRepeatEnabled(boolean enabled) {
        putBoolean(KEY_REPEAT, enabled);
    }

    public boolean isResumeEnabled() {
        return getBoolean(KEY_RESUME, true);
    }

    public void setResumeEnabled(boolean enabled) {
        putBoolean(KEY_RESUME, enabled);
    }
}
