package app.operation;

/**
 * A file going from one path to another.
 */
public interface Operation {

    String getPath();

    String getTarget();
}
