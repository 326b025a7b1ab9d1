/*
 * Asks a list of ImageHeaderParser objects, in list order, for an image's orientation or its
 * ImageType, reading from a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. Each
 * public method wraps its source in a small callback (g_2 for orientation, h_2 for type). That
 * callback runs one parser and then restores the source to its start, so the next parser sees the
 * same bytes. d and h loop over the list and stop at the first answer other than -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;

public abstract class a_2 {

    /**
     * Runs one parser against a fixed source and returns its orientation, with -1 meaning that
     * parser found none.
     */
    private interface g_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    public static int a(final List list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool arrayPool) throws IOException {
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                RecyclableBufferedInputStream bufferedInputStream = null;
                try {
                    // Opens a fresh buffered stream on the rewound descriptor for each parser; the
                    // finally releases its buffer to arrayPool and rewinds the descriptor again,
                    // so the next parser, or a later reader, starts at offset zero.
                    bufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return parser.getOrientation(bufferedInputStream, arrayPool);
                } finally {
                    if (bufferedInputStream != null) {
                        bufferedInputStream.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * Returns -1 without asking any parser when the stream is null; streams without mark support
     * are wrapped so that reset works between parsers.
     */
    public static int b(List list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // Allows 5,242,880 bytes (5 MiB) of reading before reset; a parser that reads past this
        // may leave the mark invalid, so reset could then throw.
        inputStream.mark(5242880);
        final InputStream is = inputStream;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(is, arrayPool);
                } finally {
                    is.reset();
                }
            }
        });
    }

    public static int c(List list, ByteBuffer byteBuffer, ArrayPool arrayPool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        final ByteBuffer bb = byteBuffer;
        return d(list, new g_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(bb, arrayPool);
                } finally {
                    // Rewinds the buffer after each parser so the next one reads from its start.
                    ByteBufferUtil.rewind(bb);
                }
            }
        });
    }

    /**
     * Example: if the first parser returns -1 and the second returns 6, the result is 6 and the
     * third is never called; an empty list, or every parser returning -1, gives -1.
     */
    private static int d(List list, g_2 parsers) throws IOException {
        int len = list.size();
        for (int i = 0; i < len; i++) {
            int orientation = parsers.a((ImageHeaderParser)list.get(i));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Same shape as g_2 but yields an ImageType, with UNKNOWN meaning no match.
     */
    private interface h_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    public static ImageHeaderParser.ImageType e(final List list, final ParcelFileDescriptorRewinder rewinder, final ArrayPool arrayPool) throws IOException {
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    return imageHeaderParser.getType(is);
                } finally {
                    if (is != null) {
                        is.release();
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    /**
     * A null stream gives UNKNOWN; otherwise the stream is made markable and marked as in b, so
     * each parser can reset to the start.
     */
    public static ImageHeaderParser.ImageType f(List list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        final InputStream is = inputStream;
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(is);
                } finally {
                    is.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType g(List list, ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final ByteBuffer bb = byteBuffer;
        return h(list, new h_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(bb);
                } finally {
                    ByteBufferUtil.rewind(bb);
                }
            }
        });
    }

    /**
     * Returns the first type other than UNKNOWN, so list order decides which parser wins; with no
     * match or an empty list it returns UNKNOWN.
     */
    private static ImageHeaderParser.ImageType h(List list, h_2 parsers) throws IOException {
        int len = list.size();
        for (int i = 0; i < len; i++) {
            ImageHeaderParser.ImageType imageType = parsers.a((ImageHeaderParser)list.get(i));
            if (imageType != ImageHeaderParser.ImageType.UNKNOWN) {
                return imageType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

}
