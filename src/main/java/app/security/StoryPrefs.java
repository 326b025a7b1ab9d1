/*
 * Stores story settings in the "story_sp" preference store behind one shared instance: the last
 * applied and last downloaded music, a scan time per pack, and a first-run flag for the memory
 * manager.
 */
package app.security;

import prefs.BasePreferences;

public class StoryPrefs extends BasePreferences {

    private static volatile StoryPrefs instance;

    private StoryPrefs() {
        super("story_sp");
    }

    public static StoryPrefs getInstance() {
        if (instance == null) {
            synchronized (StoryPrefs.class) {
                if (instance == null) {
                    instance = new StoryPrefs();
                }
            }
        }
        return instance;
    }

    public String getLastApplyMusic() {
        return getString("key_last_apply_music", "");
    }

    public String getLastDownloadMusic() {
        return getString("key_last_download_music", "");
    }

    public long getScanStoryTime(String packId) {
        // The pack id is appended to the key, so each pack has its own entry; pack "7" uses
        // "key_scan_story_time7". A pack with no stored time reads 0.
        return getLong("key_scan_story_time" + packId, 0L);
    }

    public boolean isFirstMemoryManager() {
        // Reads true until setFirstMemoryManager stores a value.
        return getBoolean("key_first_memory_manager", true);
    }

    public void setFirstMemoryManager(boolean value) {
        putBoolean("key_first_memory_manager", value);
    }

    public void setLastApplyMusic(String music) {
        putString("key_last_apply_music", music);
    }

    public void setLastDownloadMusic(String music) {
        putString("key_last_download_music", music);
    }

    public void setScanStoryTime(String packId, long time) {
        putLong("key_scan_story_time" + packId, time);
    }
}
