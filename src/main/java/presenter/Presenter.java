package presenter;

/**
 * The logic behind a view (ViewCallback).
 */
public interface Presenter {
}
