/*
 * Keeps one host file path as the retriever's source and answers every query by running the host's
 * ffprobe or ffmpeg on that path. Each setDataSource variant turns its source into a path, and
 * extractMetadata and the frame methods read it, so a source must be set before any query. A frame
 * call with no source throws IllegalStateException. Both kinds of query go through run, which
 * returns the tool's standard output as bytes.
 */
package com.prisario.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The phone's video decoder as the tests' host has it: MediaMetadataRetriever reads a video's
 * metadata with the host's ffprobe and decodes its frames with ffmpeg, where Robolectric alone
 * knows no video. Registered for every test and the start in robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaRetriever extends ShadowMediaMetadataRetriever {
    /**
     * Host path every query reads; a later setDataSource replaces it.
     */
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        // A file URI names a host file already; other schemes, such as content URIs, are copied to
        // a temporary file because the host tools need a real path.
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File copy = File.createTempFile("retriever", ".mp4");
            // The copy is removed only when the JVM exits, not on release.
            copy.deleteOnExit();
            // createTempFile has already made the empty file, so without REPLACE_EXISTING the copy
            // would fail with FileAlreadyExistsException.
            Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            path = copy.getPath();
        } catch (Exception e) {
            // Any failure to open or copy the source, including a null stream, surfaces as
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            // Reads the descriptor's private int through Unsafe's field offset, then resolves
            // /proc/self/fd/<number>, a Linux link to the open file, into its path.
            Field field = FileDescriptor.class.getDeclaredField("fd");
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            int number = unsafe.getInt(fd, unsafe.objectFieldOffset(field));
            path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        // The audio-presence key looks at the first audio stream; every other key looks at the
        // first video stream.
        String stream = key == MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO ? "a:0" : "v:0";
        String entry;
        switch (key) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                entry = "format=duration";
                break;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                entry = "stream=width";
                break;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                entry = "stream=height";
                break;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                entry = "stream_side_data=rotation";
                break;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                entry = "stream=codec_type";
                break;
            default:
                return null;
        }
        // "-of default=nw=1:nk=1" prints bare values one per line, with no section wrappers or key
        // names.
        String value = new String(run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", entry,
                "-of", "default=nw=1:nk=1", path)).trim();
        if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) {
            // Only the first line counts: "-90" gives (360 + 90) % 360 = 90, "90" gives 270, and
            // no side data gives 0.
            return String.valueOf(value.isEmpty() ? 0 : (360 - Math.round(Float.parseFloat(value.split("\n")[0]))) % 360);
        }
        if (key == MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO || key == MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) {
            // Any codec_type output means the stream exists; absence gives null, as the platform
            // does for a missing key.
            return value.isEmpty() ? null : "yes";
        }
        // ffprobe prints "N/A" for a value it cannot determine; that case and empty output both
        // become null.
        if (value.isEmpty() || value.equals("N/A")) {
            return null;
        }
        // Seconds become rounded milliseconds: "12.3456" gives 12346.
        return key == MediaMetadataRetriever.METADATA_KEY_DURATION
                ? String.valueOf(Math.round(Double.parseDouble(value) * 1000)) : value;
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        return frame(timeUs, -1, -1);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        return frame(timeUs, -1, -1);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        // A time of -1 skips the seek, so the first frame is decoded.
        return frame(-1, -1, -1);
    }

    @Implementation
    @Override
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        return frame(timeUs, width, height);
    }

    /** The frame at timeUs (the first one for a negative time), as the host's ffmpeg decodes it. */
    private Bitmap frame(long timeUs, int width, int height) {
        if (path == null) {
            throw new IllegalStateException("no data source");
        }
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error"));
        // Only a positive time seeks; 0 and negative times both start at the first frame.
        // Locale.ROOT keeps a decimal point, so 1500000 becomes "1.500".
        if (timeUs > 0) {
            command.addAll(Arrays.asList("-ss", String.format(Locale.ROOT, "%.3f", timeUs / 1e6)));
        }
        command.addAll(Arrays.asList("-i", path, "-frames:v", "1"));
        if (width > 0 && height > 0) {
            // Fits the frame inside width by height while keeping its aspect, so 1920x1080 into
            // 320x320 gives 320x180.
            command.addAll(Arrays.asList("-vf", "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease"));
        }
        command.addAll(Arrays.asList("-f", "image2pipe", "-vcodec", "png", "-"));
        byte[] png = run(command.toArray(new String[0]));
        // Empty output, which is what a failed decode produces here with stderr discarded, yields
        // null instead of a bitmap.
        return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static byte[] run(String... command) {
        try {
            // Discarding stderr means only stdout is collected and an unread error pipe cannot
            // stall the tool.
            Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads stdout to the end before waiting, so large output cannot fill the pipe and
            // block the process. The exit status is not examined.
            process.getInputStream().transferTo(out);
            process.waitFor();
            return out.toByteArray();
        } catch (Exception e) {
            // Failing to start the tool or an interrupted wait becomes IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
