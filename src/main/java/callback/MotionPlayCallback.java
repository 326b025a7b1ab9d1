package callback;

/**
 * Starts and stops the motion part of a live photo in the viewer.
 */
public interface MotionPlayCallback {
    void onStart(int position);

    void onStop();
}
