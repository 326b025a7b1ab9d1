package classify;

/**
 * How long the gift wall waits before it shows gifts of one class again.
 */
public class ClassifyInterval {
    private final int classify;
    private final long interval;

    public ClassifyInterval(int classify, long interval) {
        this.classify = classify;
        this.interval = interval;
    }

    @Override
    public String toString() {
        return "ClassifyInterval{classify=" + classify + ", interval=" + interval + '}';
    }
}
