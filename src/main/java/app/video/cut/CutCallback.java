/*
 * Callback for a video cut: progress as a float, then the destination path when the cut ends.
 */
package app.video.cut;

public interface CutCallback{
    void onProgress(float progress);
    void onCutFinished(String dstPath);
}
