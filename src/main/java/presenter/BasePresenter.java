package presenter;

/**
 * Base of the presenters a view binds to.
 */
public abstract class BasePresenter implements Presenter {
}
