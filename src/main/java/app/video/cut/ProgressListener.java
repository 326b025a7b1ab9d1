package app.video.cut;

/**
 * Percent-based progress; onDone reports completion apart from reaching 100.
 */
public interface ProgressListener {
    void onProgress(int percent);
    void onDone();
}
