/*
 * Collects the settings for copying extracted tracks into a muxer: track indexes on both sides, a
 * MediaFormat, an optional MediaCodec, a buffer size and two boolean switches. Index fields use -1
 * to mean not set, and hasAudioMuxerIndex and hasVideoExtractorIndex test against it. The buffer
 * size can only grow from its initial 1024.
 */
package app.video.cut;

import android.media.MediaCodec;
import android.media.MediaFormat;

public class MuxerParams {
    /**
     * -1 means no track has been chosen; set indexes are 0 or more.
     */
    private int audioExtractorIndex = -1;
    private int videoExtractorIndex = -1;
    private int audioMuxerIndex = -1;
    private int videoMuxerIndex = -1;
    private MediaFormat format;
    /**
     * Starting value and floor for setBufferSize.
     */
    private int bufferSize = 1024;
    private MediaCodec codec;
    private boolean stripAdts;
    private boolean transcodeAudio;

    public MediaCodec getCodec() {
        return codec;
    }

    public int getAudioExtractorIndex() {
        return audioExtractorIndex;
    }

    public int getAudioMuxerIndex() {
        return audioMuxerIndex;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getVideoExtractorIndex() {
        return videoExtractorIndex;
    }

    public int getVideoMuxerIndex() {
        return videoMuxerIndex;
    }

    public boolean hasAudioMuxerIndex() {
        return this.audioMuxerIndex != -1;
    }

    public boolean isStripAdts() {
        return stripAdts;
    }

    public boolean isTranscodeAudio() {
        return transcodeAudio;
    }

    public boolean hasVideoExtractorIndex() {
        return videoExtractorIndex != -1;
    }

    public void setCodec(MediaCodec codec) {
        this.codec = codec;
    }

    public void setAudioExtractorIndex(int audioExtractorIndex) {
        this.audioExtractorIndex = audioExtractorIndex;
    }

    public void setAudioMuxerIndex(int audioMuxerIndex) {
        this.audioMuxerIndex = audioMuxerIndex;
    }

    public void setFormat(MediaFormat format) {
        this.format = format;
    }

    public void setBufferSize(int bufferSize) {
        // Only a larger positive value is taken. Starting from 1024, a request of 4096 sets 4096,
        // while 512, 0 or -1 leave 1024 in place. The field therefore holds the largest size ever
        // requested, and never less than 1024.
        if (bufferSize > 0 && bufferSize > this.bufferSize)
            this.bufferSize = bufferSize;
    }

    public void setStripAdts(boolean stripAdts) {
        this.stripAdts = stripAdts;
    }

    public void setTranscodeAudio(boolean transcodeAudio) {
        this.transcodeAudio = transcodeAudio;
    }

    public void setVideoExtractorIndex(int videoExtractorIndex) {
        this.videoExtractorIndex = videoExtractorIndex;
    }

    public void setVideoMuxerIndex(int videoMuxerIndex) {
        this.videoMuxerIndex = videoMuxerIndex;
    }

    @Override
    public String toString() {
        // Prints only the plain values; format and codec are left out.
        return "MuxerParams{" +
                "audioExtractorIndex=" + audioExtractorIndex +
                ", videoExtractorIndex=" + videoExtractorIndex +
                ", audioMuxerIndex=" + audioMuxerIndex +
                ", videoMuxerIndex=" + videoMuxerIndex +
                ", bufferSize=" + bufferSize +
                ", stripAdts=" + stripAdts +
                ", transcodeAudio=" + transcodeAudio +
                '}';
    }
}
