/*
 * Rotates a combined photo-and-video file in place. rotateVideo marks the path as busy and works
 * through four fixed temp files in a Rotate cache folder. Its finally block always unmarks the
 * path and deletes those files, and any failure returns false. The video is not re-encoded:
 * remuxWithRotation copies compressed samples into a new MP4 and records the new angle as the
 * container's orientation hint.
 */
package app.gallery.album;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.gallery.MotionPhotoXmp;
import app.gallery.StorageUtils;

import analytics.AnalyticsHelper;

public abstract class VideoRotator {
    /**
     * Holds the paths being rotated, as a synchronized set so isProcessing can be called from
     * other threads; null paths are never stored.
     */
    private static final Set processingPaths =
            Collections.synchronizedSet(new HashSet<>());

    public static void unmarkProcessing(String path) {
        if (path != null) {
            processingPaths.remove(path);
        }
    }

    public static boolean isProcessing(String path) {
        return path != null && processingPaths.contains(path);
    }

    public static void markProcessing(String path) {
        if (path != null) {
            processingPaths.add(path);
        }
    }

    public static boolean rotateVideo(ImageEntity item, int rotation) {
        String path = item.getPath();
        // The path is marked before any work, so isProcessing is true for the whole operation.
        markProcessing(path);
        String tempDir = StorageUtils.getExternalCacheDirPath("Rotate");
        new File(tempDir).mkdirs();
        String coverTemp = tempDir + "temp_cover.jpg";
        String videoTemp = tempDir + "temp_video.mp4";
        String rotatedTemp = tempDir + "temp_video_rotated.mp4";
        String finalTemp = tempDir + "temp_final.jpg";

        // The file is a cover image followed by an embedded video: split it, rotate both parts and join them again.
        try {
            long cmareStart = MotionPhotoXmp.findMp4Offset(path);
            // An offset of 0 or less counts as no split point, and the method returns false before
            // any file is written.
            if (cmareStart <= 0) return false;

            // This is the embedded part's size before rotation; for example, a 5,000,000-byte file
            // with the video at 3,000,000 gives 2,000,000. It is passed with the new size so the
            // offsets in the cover can be rewritten.
            long originalCmareLength = new File(path).length() - cmareStart;
            MotionPhotoXmp.splitVideo(path, coverTemp, videoTemp, cmareStart);
            AnalyticsHelper.rotateImage(coverTemp, rotation);
            if (!remuxWithRotation(videoTemp, rotatedTemp, rotation)) return false;
            MotionPhotoXmp.rewriteVideoOffsets(coverTemp, originalCmareLength, new File(rotatedTemp).length());
            MotionPhotoXmp.concatFiles(coverTemp, rotatedTemp, finalTemp);
            // Only this step writes over the original, so any earlier failure leaves the file as
            // it was.
            MotionPhotoXmp.copyFile(finalTemp, path);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            unmarkProcessing(path);
            new File(coverTemp).delete();
            new File(videoTemp).delete();
            new File(rotatedTemp).delete();
            new File(finalTemp).delete();
        }
    }

    private static boolean remuxWithRotation(String inputPath, String outputPath, int rotation) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inputPath);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // If the existing rotation cannot be read it stays 0, and only the requested turn is
            // applied.
            int originalRotation = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(inputPath);
                String rot = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rot != null) originalRotation = Integer.parseInt(rot);
            } catch (Exception ignore) {
            } finally {
                retriever.release();
            }

            // Adds the requested turn to the existing rotation and wraps it into 0..359. For
            // example, 270 plus 180 gives 90, and 0 plus -90 gives -90, which becomes 270.
            int totalRotation = (originalRotation + rotation) % 360;
            if (totalRotation < 0) totalRotation += 360;
            // The orientation hint and every addTrack call must come before muxer.start.
            muxer.setOrientationHint(totalRotation);

            int trackCount = extractor.getTrackCount();
            // Muxer track numbers can differ from the extractor's, so each sample's source track
            // is mapped through this table.
            int[] trackMap = new int[trackCount];
            int maxSampleSize = 0;

            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                trackMap[i] = muxer.addTrack(trackFormat);
                if (trackFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    int sampleSize = trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    if (sampleSize > maxSampleSize) maxSampleSize = sampleSize;
                }
            }

            // The buffer must hold the largest sample, and 2 MiB is assumed when no track declares
            // a maximum input size.
            if (maxSampleSize == 0) maxSampleSize = 2 * 1024 * 1024;

            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxSampleSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // Selecting every track makes the extractor yield samples from all of them interleaved
            // in file order, until getSampleTrackIndex returns -1.
            for (int i = 0; i < trackCount; i++) {
                extractor.selectTrack(i);
            }

            int sampleTrackIndex;
            while ((sampleTrackIndex = extractor.getSampleTrackIndex()) >= 0) {
                bufferInfo.offset = 0;
                bufferInfo.size = extractor.readSampleData(buffer, 0);
                bufferInfo.flags = extractor.getSampleFlags();
                bufferInfo.presentationTimeUs = extractor.getSampleTime();
                muxer.writeSampleData(trackMap[sampleTrackIndex], buffer, bufferInfo);
                extractor.advance();
            }
            // The stop writes the file's index, so a failed stop is a failed copy.
            muxer.stop();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Release errors are swallowed; a muxer that did not reach the stop is stopped by it.
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignore) {
                }
            }
            extractor.release();
        }
    }
}
