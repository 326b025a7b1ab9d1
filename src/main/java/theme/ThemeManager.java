/*
 * Process-wide holder of the active ThemeProvider, a set of change listeners, and a recursive
 * walker that applies a style to tagged views. The provider is created lazily as a
 * DefaultThemeProvider, under the lock, the first time getStyle or an internal call needs one;
 * setProvider replaces an existing provider only when forced. applyTheme visits a view tree
 * depth-first and hands each tagged view to the caller's handler, falling back to the provider's
 * handler. Style changes reach the provider through refreshOnMainThread, while listeners hear of
 * changes only through notifyListeners.
 */
package theme;

import android.view.View;
import android.view.ViewGroup;

import executor.BackgroundExecutor;

import util.MainThreadExecutor;

import java.util.HashSet;
import java.util.Set;

public class ThemeManager {
    /**
     * Plain HashSet, so adding the same listener twice keeps a single entry.
     */
    private final Set<ThemeChangeListener> listeners;
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private volatile static ThemeManager instance;
    /**
     * Zero-length array used only as the monitor for provider access.
     */
    private final byte[] lock;
    private ThemeProvider provider;

    private ThemeManager() {
        listeners = new HashSet<>();
        lock = new byte[0];
    }

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ThemeChangeListener listener) {
        listeners.add(listener);
    }

    // Views tagged "ignore" are skipped together with their children.
    public void applyTheme(final View rootView, final ThemeStyle theme, final ThemeTagHandler tagHandler) {
        if (rootView == null) {
            return;
        }
        Object tag = rootView.getTag();
        if ("ignore".equals(tag)) {
            return;
        }
        // Tagged views go to dispatchTag before their children are visited, so a parent is themed
        // before its descendants.
        if (tag != null) {
            dispatchTag(rootView, theme, tagHandler, tag);
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyTheme(viewGroup.getChildAt(i), theme, tagHandler);
            }
        }
    }

    public void applyThemeToView(View rootView, ThemeTagHandler tagHandler) {
        applyTheme(rootView, getStyle(), tagHandler);
    }

    public ThemeStyle getStyle() {
        // The fast path reads provider without the lock; the second check inside the lock stops
        // two threads from both creating a default provider.
        if (provider == null) {
            synchronized (lock) {
                if (provider == null) {
                    provider = new DefaultThemeProvider();
                }
            }
        }
        return provider.getStyle();
    }

    /**
     * Same as getStyle.
     */
    public ThemeStyle getCurrentTheme() {
        return getStyle();
    }

    /**
     * Same as getStyle.
     */
    public ThemeStyle getTheme() {
        return getStyle();
    }

    public ThemeProvider getProvider() {
        // Returns the raw field, which stays null until getStyle, setProvider or a call through
        // requireProvider has set it.
        return provider;
    }

    /**
     * Without force, a provider that is already set, including the lazily made default, is kept.
     * For example, setProvider(p, false) after any getStyle call leaves the default in place.
     */
    public void setProvider(ThemeProvider provider, boolean force) {
        synchronized (lock) {
            if (force || this.provider == null) {
                this.provider = provider;
            }
        }
    }

    public void notifyListeners(ThemeStyle theme) {
        for (ThemeChangeListener listener : listeners) {
            listener.onThemeChanged(theme);
        }
    }

    public void removeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Calls setStyle directly on the main thread and otherwise posts it to MainThreadExecutor.
     * Listeners are not notified here.
     */
    public void refreshOnMainThread(final ThemeStyle theme) {
        if (BackgroundExecutor.isMainThread()) {
            requireProvider().setStyle(theme);
        } else {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    requireProvider().setStyle(theme);
                }
            });
        }
    }

    // Falls back to the provider's handler when the given one does not handle the tag.
    private void dispatchTag(View view, ThemeStyle theme, ThemeTagHandler tagHandler, Object tag) {
        // The caller's handler gets the first try. The provider's handler runs only when that
        // handler is null or returns false, and its own result is ignored.
        if (tagHandler == null || !tagHandler.handleTag(theme, tag, view)) {
            ThemeTagHandler merged = requireProvider().getTagHandler();
            if (merged != null) {
                merged.handleTag(theme, tag, view);
            }
        }
    }

    /**
     * Same lazy default as getStyle, but always taken under the lock, and it returns the provider
     * itself rather than its style.
     */
    private ThemeProvider requireProvider() {
        synchronized (lock) {
            if (provider == null) {
                provider = new DefaultThemeProvider();
            }
            return provider;
        }
    }
}
