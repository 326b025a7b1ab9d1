/*
 * An immutable event holding the request, chosen subtitle info and local file path of a finished
 * subtitle load; each getter returns the value the constructor stored.
 */
package subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

/** Posted once a downloaded subtitle file is attached to its video. */
public class SubtitleLoadedEvent {
    private final SubtitleRequest request;
    private final SubtitleInfo info;
    private final String path;

    /**
     * Checks nothing and copies nothing, so any null argument comes back unchanged from its
     * getter.
     */
    public SubtitleLoadedEvent(SubtitleRequest request, SubtitleInfo info, String path) {
        this.request = request;
        this.info = info;
        this.path = path;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public SubtitleInfo getInfo() {
        return info;
    }

    public String getPath() {
        return path;
    }
}
