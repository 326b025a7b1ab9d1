/*
 * Binds the per-session arguments of VideoTransformer.transform so it can be called as a
 * VideoTransformer.SampleHandler with only a start time, a start value and an end. Each call
 * forwards all stored fields unchanged along with those three values. Repeated calls therefore
 * share the same extractor, buffer, buffer info, muxer, params and flags array.
 */
package app.video.cut;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

import callback.ProgressConsumer;

public final class TransformSession implements VideoTransformer.SampleHandler {
    public final MediaExtractor extractor;
    public final ByteBuffer buffer;
    public final MediaCodec.BufferInfo bufferInfo;
    public final MediaMuxer muxer;
    public final MuxerParams params;
    /**
     * This is an array reference, so writes made to it during transform are seen by every holder
     * of this session.
     */
    public final boolean[] flags;
    public final ProgressConsumer listener;
    /**
     * Passed on as the fixed timeUs argument, separate from the per-call startTime.
     */
    public final long timeUs;

    public TransformSession(MediaExtractor extractor,
                     ByteBuffer buffer,
                     MediaCodec.BufferInfo bufferInfo,
                     MediaMuxer muxer,
                     MuxerParams params,
                     boolean[] flags,
                     ProgressConsumer listener,
                     long timeUs) {
        this.extractor = extractor;
        this.buffer = buffer;
        this.bufferInfo = bufferInfo;
        this.muxer = muxer;
        this.params = params;
        this.flags = flags;
        this.listener = listener;
        this.timeUs = timeUs;
    }

    @Override
    public final boolean transform(long startTime,
                                   int start,
                                   long end) {
        return VideoTransformer.transform(
                extractor,
                buffer,
                bufferInfo,
                muxer,
                params,
                flags,
                listener,
                timeUs,
                startTime,
                start,
                end
        );
    }
}
