package fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dialog.ChoiceDialog;
import app.dialog.ChoiceListener;
import app.events.MainThreadBus;
import app.listener.BackInterceptor;
import executor.ThreadPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's fragments: the content is inflated from getLayoutId() and handed to
 * onContentCreated; the fragment receives bus events (@h_2 methods) while its view exists.
 * Background load: reloadData() runs createSharedData(param) on a worker thread and then
 * onDataLoaded(param, result) on the UI thread; with isCacheEnabled() the last result of the
 * fragment's class is shown at once while a new one loads.
 * Back: the host asks handleBack() first (true: consumed) and otherwise closes the fragment.
 */
public abstract class BaseFragment extends Fragment implements BackInterceptor {
    private static final Map<Class<?>, Object> CACHE = new HashMap<>();

    protected Activity activity;
    /** Set once the fragment is on its way out (discarded or saving), so back no longer asks. */
    protected boolean exiting;

    protected abstract int getLayoutId();

    protected abstract void onContentCreated(View root, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        onContentCreated(root, inflater, savedInstanceState);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onDestroyView() {
        MainThreadBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    public void reloadData() {
        reloadData(null);
    }

    protected void reloadData(Object param) {
        if (isCacheEnabled()) {
            Object cached;
            synchronized (CACHE) {
                cached = CACHE.get(getClass());
            }
            if (cached != null) {
                onDataLoaded(param, cached);
            }
        }
        ThreadPool.getExecutor().execute(() -> {
            Object result = createSharedData(param);
            if (isCacheEnabled() && result != null) {
                synchronized (CACHE) {
                    CACHE.put(getClass(), result);
                }
            }
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    if (isAdded() && getView() != null) {
                        onDataLoaded(param, result);
                    }
                });
            }
        });
    }

    /**
     * Worker thread: loads the data of param.
     */
    protected Object createSharedData(Object param) {
        return null;
    }

    /**
     * UI thread: shows result, loaded for param.
     */
    protected void onDataLoaded(Object param, Object result) {
    }

    protected boolean isCacheEnabled() {
        return false;
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    /**
     * Removes this fragment from its host.
     */
    public void closeFragment() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Asks whether the unsaved changes are to be thrown away; listener.onChoiceA() on yes.
     */
    protected void showDiscardDialog(ChoiceListener listener) {
        ChoiceDialog dialog = ChoiceDialog.newInstance();
        dialog.setListener(listener);
        dialog.show(getParentFragmentManager(), "discard");
    }
}
