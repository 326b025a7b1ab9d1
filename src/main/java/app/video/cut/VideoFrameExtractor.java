/*
 * Reads frames and basic metadata from video files through one cached MediaMetadataRetriever.
 * openRetriever reuses the retriever while calls refer to the same path, as judged by
 * MetaUtils.isSame, and releases and reopens it when the path changes. Every public method locks
 * on lock; Java monitors are reentrant, so the nested openRetriever and release calls take the
 * same lock without blocking. release frees the retriever once the caller is done with it.
 */
package app.video.cut;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import util.AppLog;
import util.MetaUtils;

import com.prisario.gallery.entity.ImageEntity;

public class VideoFrameExtractor {

    /**
     * Retriever for dataPath; null before first use and after release.
     */
    private MediaMetadataRetriever retriever;
    private  final Object lock = new Object();
    private  String dataPath;

    private MediaMetadataRetriever openRetriever(ImageEntity entity) {
        synchronized (lock) {
            // A new retriever is opened when none exists or the entity's path differs from the one
            // last opened.
            if (this.retriever == null || !MetaUtils.isSame(entity.getPath(), dataPath)) {
                release();
                try {
                    this.dataPath = entity.getPath();
                    this.retriever = new MediaMetadataRetriever();
                    // Errors, including OutOfMemoryError, are only logged. Callers get whatever
                    // the field then holds, which may be null.
                    this.retriever.setDataSource(this.dataPath);
                } catch (Exception e) {
                    AppLog.d( "VideoFrameParser", e);
                }catch (OutOfMemoryError e){
                    AppLog.d( "VideoFrameParser", e);
                }
            }
            return this.retriever;
        }
    }

    public Bitmap getFrame(ImageEntity entity, int timeMs) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = this.openRetriever(entity);
            if (retriever != null) {
                // Widened to long before multiplying: 3,000,000 ms times 1000 is 3,000,000,000,
                // which is past the int range.
                long timeUs = (long) timeMs * 1000;
                try {
                    // One microsecond is added to the requested time. Any error or
                    // OutOfMemoryError makes the method return null.
                    return retriever.getFrameAtTime(timeUs + 1, 2);
                } catch (Exception e) {
                    AppLog.d( "VideoFrameParser", e);
                }catch (OutOfMemoryError e){
                    AppLog.d( "VideoFrameParser", e);
                }
            }
            return null;
        }
    }
    public Bitmap getScaledFrame(ImageEntity entity, int timeMs, int scaledW, int scaledH) {
        synchronized (lock) {
            MediaMetadataRetriever retriever = this.openRetriever(entity);
            if (retriever != null) {
                try {
                    // getScaledFrameAtTime needs API 27. Older devices get the full-size frame,
                    // and scaledW and scaledH are ignored.
                    if (Build.VERSION.SDK_INT < 27) {
                        return retriever.getFrameAtTime((long) timeMs * 1000 + 1, 2);
                    } else {
                        return retriever.getScaledFrameAtTime((long) timeMs * 1000 + 1, 2, scaledW, scaledH);
                    }
                } catch (Exception e) {
                    AppLog.d( "VideoFrameParser", e);
                }catch (OutOfMemoryError e){
                    AppLog.d( "VideoFrameParser", e);
                }
            }
            return null;
        }
    }

    /**
     * Returns width, height, duration and rotation in that order. Each is 0 when missing,
     * unreadable, or when no retriever could be opened.
     */
    public int[] getVideoMetadata(ImageEntity entity) {
        String WIDTH= null;
        String HEIGHT= null;
        String DURATION= null;
        String ROTATION= null;
        synchronized (lock) {
            MediaMetadataRetriever retriever = openRetriever(entity);
            if (retriever != null) {
                try {
                    WIDTH = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    HEIGHT = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    DURATION = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    ROTATION = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                } catch (Exception e) {
                    AppLog.d( "VideoFrameParser", e);
                }
            }
           // Built from local copies that start as null, so a failed read still yields 0 for every
           // value it did not get.
           return new int[]{
                    MetaUtils.parseInt(WIDTH, 0),
                    MetaUtils.parseInt(HEIGHT, 0),
                    MetaUtils.parseInt(DURATION, 0),
                    MetaUtils.parseInt(ROTATION, 0),
            };
        }
    }

    /**
     * The field is cleared in finally, so the next call opens a fresh retriever even if releasing
     * the old one threw.
     */
    public void release() {
        synchronized (lock) {
            try {
                if (this.retriever != null) {
                    this.retriever.release();
                }
            } catch (Exception e) {
                AppLog.d( "VideoFrameParser", e);
            } finally {
                this.retriever = null;
            }
        }
    }
}
