package control;

import java.util.HashSet;
import java.util.Set;

/**
 * Which motion photos are playing their moving part now, by path.
 */
public abstract class MotionPlayState {
    private static final Set<String> playing = new HashSet<>();

    public static synchronized void markStarted(String path) {
        playing.add(path);
    }

    public static synchronized void markStopped(String path) {
        playing.remove(path);
    }

    public static synchronized boolean isPlaying(String path) {
        return playing.contains(path);
    }
}
