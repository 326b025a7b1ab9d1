package callback;

/**
 * Receives progress as a fraction from 0 to 1.
 */
public interface ProgressConsumer {
    void accept(float progress);
}
