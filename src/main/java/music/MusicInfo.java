package music;

/**
 * The background track resolved for a memory: the path the player uses (a bundled asset such as
 * "music/Acoustic_Summer.mp3", or a file), and the file the resolver wrote for it (null when it
 * wrote none), which the caller hands to the media scanner.
 */
public class MusicInfo {
    private final String path;
    private final String filePath;

    public MusicInfo(String path, String filePath) {
        this.path = path;
        this.filePath = filePath;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }
}
