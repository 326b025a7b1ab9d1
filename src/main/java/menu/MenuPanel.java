package menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A panel of the editor's bottom menu. Its view is inflated from getLayoutId() when the panel is
 * made; the editor shows it at getPanelHeight() and tells it when its data or selection changes
 * and when it is hidden.
 */
public abstract class MenuPanel {
    protected final View rootView;

    protected MenuPanel(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
    }

    protected abstract int getLayoutId();

    public View getView() {
        return rootView;
    }

    public abstract void reloadData();

    public abstract void refreshSelection();

    public abstract void onHide();

    public abstract int getPanelHeight();
}
