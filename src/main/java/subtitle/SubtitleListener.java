package subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/** Told when a subtitle search ends (with its results) and when a download ends (null path: failed). */
public interface SubtitleListener {
    void onSearchFinished(SubtitleRequest request, ArrayList results);

    void onDownloadFinished(SubtitleRequest request, SubtitleInfo info, String path);
}
