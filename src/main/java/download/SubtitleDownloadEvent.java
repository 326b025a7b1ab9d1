package download;

/** Posted when a subtitle download for the playing video has ended. */
public class SubtitleDownloadEvent {
}
