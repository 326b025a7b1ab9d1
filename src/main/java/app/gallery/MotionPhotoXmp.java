package app.gallery;

import android.app.Application;
import android.os.Build;

import androidx.exifinterface.media.ExifInterface;

import com.lb.library.AppHelper;

import storage.DocumentFileHelper;
import util.FileUtils;
import util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class MotionPhotoXmp {

    private static final String XMP_NAMESPACE = "http://ns.adobe.com/xap/1.0/";

    private static boolean hasMotionPhotoXmp(String xml) {
        return xml.contains("GCamera:MicroVideo")
                || xml.contains("GCamera:MotionPhoto")
                || xml.contains("Camera:MotionPhoto")
                || xml.contains("MotionPhotoVersion")
                || xml.contains("MicroVideoOffset")
                || xml.contains("Container:Directory");
    }

    public static boolean updateVideoOffset(String path, long videoOffset) {
        try {
            byte[] data = readFileBytes(path);
            String xmp = extractXmp(data);
            if (xmp == null) return false;
            String updated = replaceVideoOffset(xmp, videoOffset);
            if (updated.equals(xmp)) return true;
            byte[] stripped = stripXmpOnly(data);
            byte[] fixed = insertXmpSegment(stripped, updated);
            try (FileOutputStream fos = new FileOutputStream(path)) {
                fos.write(fixed);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * After a cover change joins a new photo and the video, the XMP's video length (offset from
     * the end) is set to the joined video's size, so players find the video again.
     */
    public static boolean updatePresentationTimestamp(String path, long videoLength) {
        return updateVideoOffset(path, videoLength);
    }

    /** Whether the file is a motion photo: a JPEG whose XMP says so, with the video after it. */
    public static boolean isMotionPhoto(String path) {
        try {
            String xmp = extractXmp(readFileBytes(path));
            return xmp != null && hasMotionPhotoXmp(xmp) && findMp4Offset(path) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static long readPresentationTimestamp(String path) {
        try {
            byte[] data = readFileBytes(path);
            String xmp = extractXmp(data);
            if (xmp == null) return -1;
            return parseTimestampUs(xmp);
        } catch (Exception e) {
            return -1;
        }
    }

    private static byte[] readFileBytes(String path) throws IOException {
        File file = new File(path);
        int size = (int) file.length();
        byte[] buffer = new byte[size];
        try (FileInputStream fis = new FileInputStream(file)) {
            int total = 0;
            while (total < size) {
                int read = fis.read(buffer, total, size - total);
                if (read == -1) break;
                total += read;
            }
        }
        return buffer;
    }

    private static long parseTimestampUs(String xmp) {
        String[] patterns = {
                "MotionPhotoPresentationTimestampUs=\"(-?\\d+)\"",
                "MicroVideoPresentationTimestampUs=\"(-?\\d+)\"",
                "<[^:]+:MotionPhotoPresentationTimestampUs>(-?\\d+)</",
                "<[^:]+:MicroVideoPresentationTimestampUs>(-?\\d+)</"
        };
        for (String pattern : patterns) {
            Matcher matcher = Pattern.compile(pattern).matcher(xmp);
            if (matcher.find()) {
                try {
                    return Long.parseLong(matcher.group(1));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return -1;
    }

    public static boolean rewriteVideoOffsets(String path, long oldOffset, long newOffset) {
        if (oldOffset == newOffset) {
            return true;
        }

        try {
            File file = new File(path);
            int size = (int) file.length();
            byte[] data = new byte[size];
            try (FileInputStream fis = new FileInputStream(file)) {
                int total = 0;
                while (total < size) {
                    int read = fis.read(data, total, size - total);
                    if (read == -1) break;
                    total += read;
                }
            }
            if (data.length < 2 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) {
                return false;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(data, 0, 2);
            boolean changed = false;
            int offset = 2;
            while (offset < data.length - 1 && (data[offset] & 0xFF) == 0xFF) {
                int marker = data[offset + 1] & 0xFF;
                if (marker == 0xDA || marker == 0xD9) {
                    out.write(data, offset, data.length - offset);
                    break;
                }
                int segLen = ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
                if (marker == 0xE1 && offset + 33 <= data.length) {
                    String ns = new String(data, offset + 4, 29, StandardCharsets.US_ASCII);
                    if (ns.startsWith(XMP_NAMESPACE)) {
                        String xmp = new String(data, offset + 4, segLen - 2, StandardCharsets.UTF_8);
                        String newXmp = xmp;
                        String[] patterns = {
                                "(MicroVideoOffset=\")(" + oldOffset + ")(\")",
                                "(<[^:]+:MicroVideoOffset>)(" + oldOffset + ")(</[^:]+:MicroVideoOffset>)",
                                "(Item:Length=\")(" + oldOffset + ")(\")",
                                "(<[^:]+:Length>)(" + oldOffset + ")(</[^:]+:Length>)"
                        };
                        for (String pattern : patterns) {
                            Matcher matcher = Pattern.compile(pattern).matcher(newXmp);
                            if (matcher.find()) {
                                newXmp = matcher.replaceAll("$1" + newOffset + "$3");
                                changed = true;
                            }
                        }
                        if (changed) {
                            // Rewritten XMP keeps its bytes as-is, so the segment length is recomputed
                            byte[] utf8 = newXmp.getBytes(StandardCharsets.UTF_8);
                            int newSegLen = utf8.length + 2;
                            out.write(0xFF);
                            out.write(0xE1);
                            out.write((newSegLen >> 8) & 0xFF);
                            out.write(newSegLen & 0xFF);
                            out.write(utf8);
                            offset += 2 + segLen;
                            continue;
                        }
                    }
                }
                out.write(data, offset, 2 + segLen);
                offset += 2 + segLen;
            }

            if (!changed) return false;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                out.writeTo(fos);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static String extractXmp(byte[] data) {
        if (data.length < 4 || (data[0] & 0xFF) != 0xFF || (data[1] & 0xFF) != 0xD8) return null;

        int offset = 2;
        while (offset < data.length - 1 && (data[offset] & 0xFF) == 0xFF) {
            int marker = data[offset + 1] & 0xFF;
            if (marker == 0xDA || marker == 0xD9) return null;

            int segLen = ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
            if (marker == 0xE1 && isXmpSegment(data, offset, segLen)) {
                return new String(data, offset + 4, segLen - 2, StandardCharsets.UTF_8);
            }
            offset += 2 + segLen;
        }
        return null;
    }

    private static boolean isXmpSegment(byte[] data, int offset, int segLen) {
        return segLen >= 31
                && offset + 33 <= data.length
                && new String(data, offset + 4, 29, StandardCharsets.US_ASCII).startsWith(XMP_NAMESPACE);
    }

    private static byte[] stripXmpSegments(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 2;
        out.write(data, 0, offset);
        while (offset < data.length - 1 && (data[offset] & 0xFF) == 0xFF) {
            int marker = data[offset + 1] & 0xFF;
            if (marker == 0xDA || marker == 0xD9) {
                out.write(data, offset, data.length - offset);
                break;
            }
            int segLen = ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
            if (marker == 0xE1 && (isXmpSegment(data, offset, segLen) || isExifSegment(data, offset, segLen))) {
                offset += 2 + segLen;
                continue;
            }
            out.write(data, offset, 2 + segLen);
            offset += 2 + segLen;
        }
        return out.toByteArray();
    }

    private static byte[] stripXmpOnly(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 2;
        out.write(data, 0, offset);
        while (offset < data.length - 1 && (data[offset] & 0xFF) == 0xFF) {
            int marker = data[offset + 1] & 0xFF;
            if (marker == 0xDA || marker == 0xD9) {
                out.write(data, offset, data.length - offset);
                break;
            }
            int segLen = ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
            if (marker == 0xE1 && isXmpSegment(data, offset, segLen)) {
                offset += 2 + segLen;
                continue;
            }
            out.write(data, offset, 2 + segLen);
            offset += 2 + segLen;
        }
        return out.toByteArray();
    }

    private static String replaceVideoOffset(String xmp, long newOffset) {
        String value = String.valueOf(newOffset);
        String result = xmp.replaceAll("(MicroVideoOffset=\")\\d+(\")", "$1" + value + "$2");
        result = result.replaceAll("(<[^:]+:MicroVideoOffset>)\\d+(</)", "$1" + value + "$2");
        Matcher matcher = Pattern.compile("(Item:Mime=\"video/mp4\"[^>]*Item:Length=\")\\d+(\")").matcher(result);
        if (matcher.find()) {
            return matcher.replaceFirst("$1" + value + "$2");
        }
        matcher = Pattern.compile("(Item:Length=\")\\d+(\"[^>]*Item:Mime=\"video/mp4\")").matcher(result);
        if (matcher.find()) {
            return matcher.replaceFirst("$1" + value + "$2");
        }
        result = result.replaceAll("(<Container:Item[^>]*Item:Semantic=\"MotionPhoto\"[^>]*Item:Length=\")\\d+(\")", "$1" + value + "$2");
        return result.replaceAll("(Item:Semantic=\"MotionPhoto\"[^>]*Item:Length=\")\\d+(\")", "$1" + value + "$2");
    }

    private static String replaceTimestamps(String xmp, long timestampUs) {
        String value = String.valueOf(timestampUs);
        String result = xmp.replaceAll("(MotionPhotoPresentationTimestampUs=\")(-?\\d+)(\")", "$1" + value + "$3");
        result = result.replaceAll("(MicroVideoPresentationTimestampUs=\")(-?\\d+)(\")", "$1" + value + "$3");
        result = result.replaceAll("(<[^:]+:MotionPhotoPresentationTimestampUs>)(-?\\d+)(</)", "$1" + value + "$3");
        result = result.replaceAll("(<[^:]+:MicroVideoPresentationTimestampUs>)(-?\\d+)(</)", "$1" + value + "$3");
        if (result.equals(xmp)) {
            result = addPresentationTimestamp(xmp, timestampUs);
        }
        return result;
    }

    private static String updateImageLength(String xmp, long length) {
        String value = String.valueOf(length);
        Matcher matcher = Pattern.compile("(Item:Mime=\"image/jpeg\"[^>]*Item:Length=\")\\d+(\")").matcher(xmp);
        if (matcher.find()) {
            return matcher.replaceFirst("$1" + value + "$2");
        }
        matcher = Pattern.compile("(Item:Length=\")\\d+(\"[^>]*Item:Mime=\"image/jpeg\")").matcher(xmp);
        if (matcher.find()) {
            return matcher.replaceFirst("$1" + value + "$2");
        }
        matcher = Pattern.compile("(Item:Semantic=\"Primary\"[^>]*Item:Length=\")\\d+(\")").matcher(xmp);
        if (matcher.find()) {
            return matcher.replaceFirst("$1" + value + "$2");
        }
        return xmp;
    }

    private static String addPresentationTimestamp(String xmp, long timestampUs) {
        String value = String.valueOf(timestampUs);
        Matcher matcher = Pattern.compile("(\\w+):MotionPhotoVersion").matcher(xmp);
        String namespace = matcher.find() ? matcher.group(1) : "GCamera";
        matcher = Pattern.compile("((?:\\w+:)?MotionPhotoVersion=\")\\d+(\"\\s?)").matcher(xmp);
        if (matcher.find()) {
            return matcher.replaceFirst(
                    "$0 " + namespace + ":MotionPhotoPresentationTimestampUs=\"" + value + "\" " +
                            namespace + ":MicroVideoPresentationTimestampUs=\"" + value + "\""
            );
        }
        matcher = Pattern.compile("(<(?:\\w+:)?MotionPhotoVersion>\\d+</(?:\\w+:)?MotionPhotoVersion>)").matcher(xmp);
        if (matcher.find()) {
            return matcher.replaceFirst(
                    "$1<" + namespace + ":MotionPhotoPresentationTimestampUs>" + value +
                            "</" + namespace + ":MotionPhotoPresentationTimestampUs>" +
                            "<" + namespace + ":MicroVideoPresentationTimestampUs>" + value +
                            "</" + namespace + ":MicroVideoPresentationTimestampUs>"
            );
        }
        matcher = Pattern.compile("((?:\\w+:)?MotionPhoto=\")\\d+(\"\\s?)").matcher(xmp);
        if (matcher.find()) {
            return matcher.replaceFirst(
                    "$0 " + namespace + ":MotionPhotoPresentationTimestampUs=\"" + value + "\" " +
                            namespace + ":MicroVideoPresentationTimestampUs=\"" + value + "\""
            );
        }
        return xmp;
    }

    private static byte[] buildXmpNamespaceBytes(String xmpBody) {
        String body = xmpBody;
        if (body.startsWith(XMP_NAMESPACE)) {
            int start = XMP_NAMESPACE.length();
            if (start < body.length() && body.charAt(start) == '\u0000') {
                start++;
            }
            body = body.substring(start);
        }
        byte[] header = XMP_NAMESPACE.getBytes(StandardCharsets.US_ASCII);
        byte[] payload = body.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[header.length + 1 + payload.length];
        System.arraycopy(header, 0, result, 0, header.length);
        result[header.length] = 0;
        System.arraycopy(payload, 0, result, header.length + 1, payload.length);
        return result;
    }

    private static byte[] insertXmpSegment(byte[] sourceJpeg, String xmp) throws IOException {
        byte[] payload = buildXmpNamespaceBytes(xmp);
        int segLen = payload.length + 2;
        if (segLen > 0xFFFF) {
            throw new IOException("XMP APP1 segment too large: " + segLen);
        }
        byte[] segment = new byte[payload.length + 4];
        segment[0] = (byte) 0xFF;
        segment[1] = (byte) 0xE1;
        segment[2] = (byte) ((segLen >> 8) & 0xFF);
        segment[3] = (byte) (segLen & 0xFF);
        System.arraycopy(payload, 0, segment, 4, payload.length);
        return insertSegment(sourceJpeg, segment);
    }

    // Position right after a leading APP0 (JFIF) and a following Exif APP1 segment, if present
    private static int findXmpInsertIndex(byte[] data) {
        int offset = 2;
        if (data.length > 4 && (data[2] & 0xFF) == 0xFF && (data[3] & 0xFF) == 0xE0) {
            offset += 2 + (((data[4] & 0xFF) << 8) | (data[5] & 0xFF));
        }
        if (offset + 4 < data.length && (data[offset] & 0xFF) == 0xFF && (data[offset + 1] & 0xFF) == 0xE1) {
            int segLen = ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
            if (isExifSegment(data, offset, segLen)) {
                offset += 2 + segLen;
            }
        }
        return offset;
    }

    private static boolean isExifSegment(byte[] data, int offset, int segLen) {
        return segLen >= 8
                && offset + 8 < data.length
                && data[offset + 4] == 'E'
                && data[offset + 5] == 'x'
                && data[offset + 6] == 'i'
                && data[offset + 7] == 'f';
    }

    private static byte[] insertSegment(byte[] sourceJpeg, byte[] segment) throws IOException {
        int insertIndex = findXmpInsertIndex(sourceJpeg);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(sourceJpeg, 0, insertIndex);
        out.write(segment);
        out.write(sourceJpeg, insertIndex, sourceJpeg.length - insertIndex);
        return out.toByteArray();
    }

    public static long findMp4Offset(String path) {
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            byte[] ftyp = {'f', 't', 'y', 'p'};
            long offset = 0;
            int length;
            byte[] buffer = new byte[1024 * 1024];
            while ((length = raf.read(buffer)) != -1) {
                for (int i = 4; i < length - 4; i++) {
                    if (buffer[i] == ftyp[0] && buffer[i + 1] == ftyp[1] && buffer[i + 2] == ftyp[2] && buffer[i + 3] == ftyp[3]) {
                        int boxSize = ((buffer[i - 4] & 0xFF) << 24) | ((buffer[i - 3] & 0xFF) << 16) | ((buffer[i - 2] & 0xFF) << 8) | (buffer[i - 1] & 0xFF);
                        if (boxSize >= 8 && boxSize < 1024) {
                            return offset + i - 4;
                        }
                    }
                }
                offset += length;
                if (length == buffer.length) {
                    // Step back so a box header split across two reads is still found
                    offset -= 8;
                    raf.seek(offset);
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    public static void splitVideo(String sourcePath, String videoDest, String photoDest, long videoLength) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(sourcePath, "r");
             FileOutputStream videoOut = new FileOutputStream(videoDest);
             FileOutputStream photoOut = new FileOutputStream(photoDest)) {
            byte[] buffer = new byte[1024 * 1024];
            int length;
            long remaining = videoLength;
            while (remaining > 0 && (length = raf.read(buffer, 0, (int) Math.min(remaining, buffer.length))) != -1) {
                videoOut.write(buffer, 0, length);
                remaining -= length;
            }
            while ((length = raf.read(buffer)) != -1) {
                photoOut.write(buffer, 0, length);
            }
        }
    }

    public static void copyFile(String sourcePath, String destPath) throws IOException {
        File dest = new File(destPath);
        Application app = AppHelper.getInstance().getApplication();
        OutputStream fos = null;
        try (FileInputStream fis = new FileInputStream(sourcePath)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && DocumentFileHelper.isDocumentFile(app, dest)) {
                DocumentFileHelper.createFile(app, dest);
                fos = DocumentFileHelper.openOutputStream(app, dest);
            } else {
                FileUtils.prepareFile(destPath, true);
                fos = new FileOutputStream(destPath);
            }
            if (fos == null) {
                throw new IOException("无法打开目标输出流: " + destPath);
            }
            byte[] buffer = new byte[1024 * 1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    public static void makeMotionPhoto(String photo, String video, long photoLen, long videoLen, long timestampUs) throws IOException {
        buildMotionPhoto(photo, video, photoLen, videoLen, timestampUs, 1);
    }

    public static void buildMotionPhoto(String photo, String video, long photoLen, long videoLen, long timestampUs, int orientation) throws IOException {
        String templateXmp = extractXmp(readFileBytes(photo));
        if (templateXmp == null || !hasMotionPhotoXmp(templateXmp)) {
            throw new IOException("source cover missing Motion Photo XMP: " + photo);
        }

        String muxerXmp = replaceVideoOffset(replaceTimestamps(templateXmp, timestampUs), videoLen);
        muxerXmp = updateImageLength(muxerXmp, 0);

        byte[] stripped = stripXmpSegments(readFileBytes(video));
        try (FileOutputStream fos = new FileOutputStream(video)) {
            fos.write(stripped);
        }

        setExifOrientation(video, orientation);

        byte[] strippedAfterExif = stripXmpOnly(readFileBytes(video));
        byte[] fixed = insertXmpSegment(strippedAfterExif, muxerXmp);
        try (FileOutputStream fos = new FileOutputStream(video)) {
            fos.write(fixed);
        }
    }

    private static void setExifOrientation(String jpegPath, int orientation) throws IOException {
        ExifInterface exif = new ExifInterface(jpegPath);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }

    public static void concatFiles(String source1, String source2, String dest) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(dest);
             FileInputStream fis1 = new FileInputStream(source1);
             FileInputStream fis2 = new FileInputStream(source2)) {
            byte[] buffer = new byte[1024 * 1024];
            int length;
            while ((length = fis1.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            while ((length = fis2.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
        }
    }
}
