package com.prisario.base.activity;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.lb.library.AppHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lifecycle template of every screen. onCreate runs, in this order:
 * <pre>
 *   initApplication(Application)        once per process, before the first screen is created
 *   onCreateInit(Bundle)                the steps below (BaseActivity adds locale, window, bus)
 *     boolean finishIfNotRoot(Bundle)   true: handled, the screen closes (default false)
 *     boolean onPreCreate(Bundle)       read intent/cache, window flags; true: stop, the screen closes
 *     boolean needsToolbar()            false (default): the window gets no title/action bar
 *     int getLayoutId()                 layout of the content
 *     View createContentView()          builds the content from getLayoutId(); kept in rootView
 *     void onInitView(View, Bundle)     the screen binds its views (rootView is set)
 *     void initView()                   base set-up once the views are bound (bars, theme, permissions)
 * </pre>
 * Other hooks: isChildActivity() (opened above the task's root), isThemeEnabled() (the screen's
 * bars follow the theme, default true).
 * Background load ("extra"): onExtraChanged(extra) runs getDefaultExtra(extra) on a worker thread
 * (executeAsync(Executor, extra) picks the executor), then onExtraUpdated(extra, result) on the UI
 * thread. reloadData() is onExtraChanged(null).
 */
public abstract class BActivity extends AppCompatActivity {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static boolean applicationInitialized;

    /**
     * The content view built by createContentView, null until onCreateInit has set it.
     */
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!applicationInitialized) {
            applicationInitialized = true;
            initApplication(getApplication());
        }
        super.onCreate(savedInstanceState);
        AppHelper.getInstance().onActivityCreated(this);
        onCreateInit(savedInstanceState);
    }

    /**
     * Runs once per process, with the first screen.
     */
    public void initApplication(Application application) {
        AppHelper.getInstance().init(application);
    }

    protected void onCreateInit(Bundle savedInstanceState) {
        if (finishIfNotRoot(savedInstanceState) || onPreCreate(savedInstanceState)) {
            if (!isFinishing()) {
                finish();
            }
            return;
        }
        if (!needsToolbar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = createContentView();
        setContentView(rootView);
        onInitView(rootView, savedInstanceState);
        initView();
    }

    protected boolean finishIfNotRoot(Bundle savedInstanceState) {
        return false;
    }

    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    protected boolean needsToolbar() {
        return false;
    }

    protected abstract int getLayoutId();

    protected View createContentView() {
        return getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(android.R.id.content), false);
    }

    protected void initView() {
    }

    protected void onInitView(View rootView, Bundle savedInstanceState) {
    }

    protected boolean isChildActivity() {
        return !isTaskRoot();
    }

    protected boolean isThemeEnabled() {
        return true;
    }

    public void reloadData() {
        onExtraChanged(null);
    }

    protected void onExtraChanged(Object extra) {
        executeAsync(EXECUTOR, extra);
    }

    protected void executeAsync(Executor executor, Object extra) {
        executor.execute(() -> {
            Object result = getDefaultExtra(extra);
            runOnUiThread(() -> {
                if (!isFinishing() && !isDestroyed()) {
                    onExtraUpdated(extra, result);
                }
            });
        });
    }

    /**
     * Worker thread: loads what belongs to extra.
     */
    protected Object getDefaultExtra(Object extra) {
        return null;
    }

    /**
     * UI thread: shows result, loaded for extra.
     */
    protected void onExtraUpdated(Object extra, Object result) {
    }

    /**
     * The fragment manager dialog fragments are shown with.
     */
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onDestroy() {
        AppHelper.getInstance().onActivityDestroyed(this);
        super.onDestroy();
    }
}
