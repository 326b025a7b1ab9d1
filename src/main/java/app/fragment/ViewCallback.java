/*
 * Callbacks a view exposes to its presenter: binding, loading state, showing a result, and
 * refreshing.
 */
package app.fragment;

import presenter.BasePresenter;
import presenter.Presenter;

public interface ViewCallback {
    void bindPresenter(BasePresenter presenter);
    Presenter getPresenter();
    void setLoading(boolean loading);
    void showResult(Object result);
    void refresh();
}
