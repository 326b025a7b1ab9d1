/*
 * Requests lasting audio focus for music playback through the system AudioManager. It uses an
 * AudioFocusRequest on API 26 and later and the older stream-based call before that. It returns
 * whether focus was granted, and false when there is no application context or audio service.
 */
package service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.lb.library.AppHelper;

/**
 * Takes the audio focus for the app's music, so other apps' playback pauses or ducks.
 */
public final class AudioFocusManager {
    private static final AudioFocusManager INSTANCE = new AudioFocusManager();

    /**
     * Built on the first request on API 26 and later, then reused by every later call instead of
     * being rebuilt.
     */
    private AudioFocusRequest request;

    private AudioFocusManager() {
    }

    public static AudioFocusManager getInstance() {
        return INSTANCE;
    }

    public boolean requestFocus() {
        Context context = AppHelper.getInstance().getApplication();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            if (request == null) {
                request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .build();
            }
            // Only AUDIOFOCUS_REQUEST_GRANTED counts as success; a delayed or failed request
            // returns false.
            return audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        // This path passes a null focus listener, so focus-change events are not delivered here.
        return audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
