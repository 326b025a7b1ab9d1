package util;

import android.text.TextUtils;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;

/**
 * Subtitle comparison: two entries are the same subtitle when they download from the same address.
 */
public class SubtitleUtils {

    public static boolean isEqual(SubtitleInfo a, SubtitleInfo b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return TextUtils.equals(a.getDownloadUrl(), b.getDownloadUrl());
    }
}
