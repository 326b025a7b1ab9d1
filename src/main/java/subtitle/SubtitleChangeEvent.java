package subtitle;

/** Posted when the playing video's subtitle is switched. */
public class SubtitleChangeEvent {
}
