package subtitle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lb.country.Language;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for the online subtitle search service, which is not reachable here: it searches a
 * folder of subtitle files on this machine (system property "subtitles", default
 * "gallery-subtitles" in the temporary folder). A file named NAME.LANG.EXT (EXT srt, vtt, ass or
 * ssa; LANG a two- or three-letter language code) is found when NAME holds every word of the
 * request's file name (its extension left out), whatever the case, and LANG is one of the
 * request's languages. The results
 * reach the listener on the main thread, sorted by file name; each one's download address is the
 * file's path.
 */
public final class SubtitleDownloader {
    private static final String[] EXTENSIONS = {"srt", "vtt", "ass", "ssa"};

    private SubtitleDownloader() {
    }

    /** The folder searched. */
    public static File getFolder() {
        String folder = System.getProperty("subtitles");
        return TextUtils.isEmpty(folder) ? new File(System.getProperty("java.io.tmpdir"), "gallery-subtitles") : new File(folder);
    }

    public static void download(Activity activity, SubtitleRequest request, SubtitleListener listener) {
        new Thread(() -> {
            ArrayList results = search(request);
            new Handler(Looper.getMainLooper()).post(() -> listener.onSearchFinished(request, results));
        }, "subtitle-search").start();
    }

    static ArrayList search(SubtitleRequest request) {
        ArrayList<SubtitleInfo> results = new ArrayList<>();
        File[] files = getFolder().listFiles();
        if (files == null || TextUtils.isEmpty(request.getFileName())) {
            return results;
        }
        Arrays.sort(files);
        String query = request.getFileName().trim();
        if (query.lastIndexOf('.') > 0) {
            query = query.substring(0, query.lastIndexOf('.'));
        }
        String[] words = query.toLowerCase(Locale.ROOT).split("[\\s._-]+");
        for (File file : files) {
            String[] parts = file.getName().split("\\.");
            if (!file.isFile() || parts.length < 3 || !Arrays.asList(EXTENSIONS).contains(parts[parts.length - 1].toLowerCase(Locale.ROOT))) {
                continue;
            }
            String language = parts[parts.length - 2];
            String name = file.getName().substring(0, file.getName().length() - language.length() - parts[parts.length - 1].length() - 2);
            if (containsAll(name.toLowerCase(Locale.ROOT), words) && isWanted(language, request.getLanguages())) {
                results.add(new SubtitleInfo(file.getName(), name, language, file.length(), file.getAbsolutePath()));
            }
        }
        return results;
    }

    private static boolean containsAll(String name, String[] words) {
        for (String word : words) {
            if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isWanted(String language, java.util.List languages) {
        String code;
        try {
            code = new Locale(language).getISO3Language();
        } catch (RuntimeException e) {
            return false;
        }
        for (Object wanted : languages) {
            if (wanted instanceof Language && ((Language) wanted).getCode().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }
}
