/*
 * Mutable holder for video and audio muxer and extractor track indexes plus a position value; its
 * setters store values without checks. Every field starts at 0, unlike MuxerParams, which marks
 * unset indexes with -1.
 */
package app.video.cut;

public class MuxerIndexes {
    private int videoMuxerIndex = 0;
    /**
     * Kept as a long, while the track indexes are ints.
     */
    private long positionUs;
    private int videoExtractorIndex;
    private int audioMuxerIndex;
    private int audioExtractorIndex;

    public int getVideoMuxerIndex() {
        return videoMuxerIndex;
    }

    public long getPositionUs() {
        return positionUs;
    }

    public int getVideoExtractorIndex() {
        return videoExtractorIndex;
    }

    public int getAudioMuxerIndex() {
        return audioMuxerIndex;
    }

    public int getAudioExtractorIndex() {
        return audioExtractorIndex;
    }

    public void setVideoMuxerIndex(int videoMuxerIndex) {
        this.videoMuxerIndex = videoMuxerIndex;
    }

    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    public void setVideoExtractorIndex(int videoExtractorIndex) {
        this.videoExtractorIndex = videoExtractorIndex;
    }

    public void setAudioMuxerIndex(int audioMuxerIndex) {
        this.audioMuxerIndex = audioMuxerIndex;
    }

    public void setAudioExtractorIndex(int audioExtractorIndex) {
        this.audioExtractorIndex = audioExtractorIndex;
    }
}
