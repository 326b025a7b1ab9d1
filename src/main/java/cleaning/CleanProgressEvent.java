package cleaning;

/**
 * Posted while large photos are being compressed: percent of the photos done, 0..100.
 */
public class CleanProgressEvent {
    private final int percent;

    public CleanProgressEvent(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
