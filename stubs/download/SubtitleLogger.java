package download;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import subtitle.SubtitleListener;

/**
 * Stand-in for the online subtitle download service, which is not reachable here: the chosen
 * result of subtitle.SubtitleDownloader (a file in its folder) is copied beside the video, named
 * after the video with the subtitle's language and extension. The listener hears of it on the main
 * thread with the copy's path, or with null when the copy failed.
 */
public final class SubtitleLogger {
    private SubtitleLogger() {
    }

    public static void download(Activity activity, SubtitleRequest request, SubtitleInfo info, String directory, SubtitleListener listener) {
        new Thread(() -> {
            String path = null;
            try {
                File video = new File(request.getEntity().getPath());
                String base = video.getName().contains(".") ? video.getName().substring(0, video.getName().lastIndexOf('.')) : video.getName();
                String source = info.getDownloadUrl();
                File copy = new File(video.getParentFile(), base + "." + info.getLanguage() + source.substring(source.lastIndexOf('.')));
                Files.copy(new File(source).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                path = copy.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String result = path;
            new Handler(Looper.getMainLooper()).post(() -> listener.onDownloadFinished(request, info, result));
        }, "subtitle-download").start();
    }
}
