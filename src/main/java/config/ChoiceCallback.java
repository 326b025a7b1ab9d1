package config;

/**
 * The collage choices; each returns true when its screen opened.
 */
public interface ChoiceCallback {
    boolean onFreestyle();

    boolean onCollage();

    boolean onStitch();

    boolean onMultiFit();
}
