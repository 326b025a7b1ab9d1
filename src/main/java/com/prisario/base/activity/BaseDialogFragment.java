/*
 * Turns a dialog fragment into a styled window in fixed stages. onAttach keeps the host, onCreate
 * calls onPrepare, onCreateDialog removes the title and sets outside-tap cancelling, onCreateView
 * delegates the content, and onStart configures the window. Each value is read through chains of
 * one-line methods. The only state kept across calls is the host references and one dismiss
 * listener.
 */
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import theme.ThemeManager;
import util.StatusBarUtil;

/**
 * Base of the dialog fragments shown over a BActivity (field activity). On start the window gets
 * its background, dim, size and parameters, then the window hook runs.
 * <p>
 * The dialogs name the same steps in several ways; each step is a chain whose links default to
 * the next one, so overriding any link works:
 * <ul>
 * <li>content: onCreateView -> createContentView(inflater, container, state)</li>
 * <li>background: getWindowBackground -> getBackgroundDrawable -> createBackground
 * (default: a plain colour, getWindowBackgroundColor -> getBackgroundColor)</li>
 * <li>size: getWindowWidth(Configuration) -> getDialogWidth(Configuration) -> getWindowWidth();
 * getWindowHeight(Configuration) -> getDialogHeight(Configuration) (default wrap content)</li>
 * <li>parameters: onApplyWindowParams -> setupLayoutParams -> applyLayoutParams ->
 * onInitWindowAttributes -> onSetWindowParams -> adjustWindowParams -> setupWindowParams</li>
 * <li>window: onWindowCreated -> configureWindow -> onInitWindow (default: the bar style when
 * isStatusBarEnabled/shouldApplyWindowStyle, hidden bars when full screen)</li>
 * <li>flags: isFullScreen -> isFullscreen -> isImmersive; isStatusBarEnabled ->
 * shouldApplyWindowStyle; isTransparentStatus -> isTransparentWindow -> isStatusBarTranslucent;
 * isLightStatusBar -> isStatusBarLight -> !isDarkTheme; getWindowStyle -> isLightStatusBar;
 * getStatusBarStyle -> getStatusBarColor; getNavigationBarStyle -> getNavigationBarColor</li>
 * <li>moments: onPrepare (created), onResumeDialog (resumed)</li>
 * </ul>
 */
public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {
    /**
     * The host cast to T, set in onAttach; null until the fragment is attached.
     */
    protected T activity;
    /**
     * The same host, as a Context.
     */
    protected Context context;
    /**
     * At most one listener; setOnDismissListener replaces it, and null removes it.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        // T erases to its bound BActivity, so a host that is not a BActivity throws
        // ClassCastException here; a mismatch between two BActivity subclasses surfaces only where
        // activity is used as T.
        this.activity = (T) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onPrepare runs before onCreateDialog and onCreateView, so neither the dialog, its window
        // nor the content view exist yet.
        onPrepare();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog gets any content, which happens
        // later, so the dialog shows no title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With the default false, a tap outside the window leaves the dialog open.
        dialog.setCanceledOnTouchOutside(isCancelableOutside());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null view, the default, gives the dialog no content of the fragment's own.
        return createContentView(inflater, container, savedInstanceState);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then no window styling
        // happens at all.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        // onStart runs each time the fragment starts again, for example when the host returns from
        // the background, so every field set below is reapplied each time.
        window.setBackgroundDrawable(getWindowBackground());
        window.setDimAmount(getDimAmount());
        Configuration configuration = getResources().getConfiguration();
        WindowManager.LayoutParams params = window.getAttributes();
        // The defaults go in first, so the parameter chain run next can override the width,
        // height, gravity or soft input mode before setAttributes commits them together.
        params.width = getWindowWidth(configuration);
        params.height = getWindowHeight(configuration);
        params.gravity = Gravity.CENTER;
        params.softInputMode = getSoftInputMode();
        onApplyWindowParams(params);
        window.setAttributes(params);
        // The window hook runs only after setAttributes has committed the parameters.
        onWindowCreated(dialog, window);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void onPrepare() {
    }

    public void onResumeDialog() {
    }

    public boolean isCancelableOutside() {
        return false;
    }

    protected int getSoftInputMode() {
        // Adjust pan shifts the window so the focused field stays above the soft keyboard, instead
        // of resizing the dialog.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    protected float getDimAmount() {
        // Half-strength dim behind the window; 0 leaves the host undimmed, and 1 makes it fully
        // black.
        return 0.5f;
    }

    // ---- background

    protected Drawable getWindowBackground() {
        return getBackgroundDrawable();
    }

    protected Drawable getBackgroundDrawable() {
        return createBackground();
    }

    protected Drawable createBackground() {
        // This colour replaces the window's default background; with the default transparent
        // colour, only the content view's own background shows.
        return new ColorDrawable(getWindowBackgroundColor());
    }

    protected int getWindowBackgroundColor() {
        return getBackgroundColor();
    }

    /**
     * Transparent; full-screen dialogs use it behind their content.
     */
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    // ---- size

    protected int getWindowWidth(Configuration configuration) {
        return getDialogWidth(configuration);
    }

    protected int getDialogWidth(Configuration configuration) {
        return getWindowWidth();
    }

    /**
     * 85% of the screen width in portrait, 60% in landscape.
     */
    public int getWindowWidth() {
        // Portrait example: a width of 1080 px gives (int)(1080 × 0.85) = 918 px. Landscape
        // example: a width of 2400 px gives (int)(2400 × 0.6) = 1440 px. The cast truncates.
        int width = getResources().getDisplayMetrics().widthPixels;
        // Orientation comes from the current resources, not from the Configuration passed to the
        // sized overloads.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return (int) (width * (landscape ? 0.6f : 0.85f));
    }

    protected int getWindowHeight(Configuration configuration) {
        return getDialogHeight(configuration);
    }

    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    // ---- window parameters

    protected void onApplyWindowParams(WindowManager.LayoutParams params) {
        setupLayoutParams(params);
    }

    protected void setupLayoutParams(WindowManager.LayoutParams params) {
        applyLayoutParams(params);
    }

    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        onInitWindowAttributes(params);
    }

    protected void onInitWindowAttributes(WindowManager.LayoutParams params) {
        onSetWindowParams(params);
    }

    protected void onSetWindowParams(WindowManager.LayoutParams params) {
        adjustWindowParams(params);
    }

    protected void adjustWindowParams(WindowManager.LayoutParams params) {
        setupWindowParams(params);
    }

    /**
     * This is the last link of the chain and is empty by default. It receives params with the
     * onStart defaults already in, and it must change them in place, because onStart commits that
     * same object.
     */
    protected void setupWindowParams(WindowManager.LayoutParams params) {
    }

    // ---- window

    protected void onWindowCreated(Dialog dialog, Window window) {
        configureWindow(dialog, window);
    }

    protected void configureWindow(Dialog dialog, Window window) {
        onInitWindow(dialog, window);
    }

    protected void onInitWindow(Dialog dialog, Window window) {
        if (isStatusBarEnabled()) {
            // Called only when the bar-style flag holds. It receives the bar colours, the
            // light-bar flag from getWindowStyle, the translucency flag and the window's own
            // background colour.
            StatusBarUtil.setupWindow(window, getStatusBarStyle(), getNavigationBarStyle(), getWindowStyle(), isTransparentStatus(), getWindowBackgroundColor());
        }
        if (isFullScreen()) {
            // Sticky immersive mode hides both bars; an edge swipe shows them briefly before they
            // hide again. This is independent of the styling above, so both can apply.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    // ---- flags and colours

    public boolean isFullScreen() {
        return isFullscreen();
    }

    public boolean isFullscreen() {
        return isImmersive();
    }

    protected boolean isImmersive() {
        return false;
    }

    protected boolean isStatusBarEnabled() {
        return shouldApplyWindowStyle();
    }

    protected boolean shouldApplyWindowStyle() {
        return false;
    }

    public boolean isTransparentStatus() {
        return isTransparentWindow();
    }

    protected boolean isTransparentWindow() {
        return isStatusBarTranslucent();
    }

    protected boolean isStatusBarTranslucent() {
        return false;
    }

    public boolean isLightStatusBar() {
        return isStatusBarLight();
    }

    public boolean isStatusBarLight() {
        return !isDarkTheme();
    }

    public boolean isDarkTheme() {
        // Read on each call, so the light-bar choice follows the theme in force when onStart runs.
        return ThemeManager.getInstance().getStyle().isDark();
    }

    protected boolean getWindowStyle() {
        return isLightStatusBar();
    }

    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    protected int getNavigationBarColor() {
        return Color.TRANSPARENT;
    }

    protected int getStatusBarStyle() {
        return getStatusBarColor();
    }

    protected int getNavigationBarStyle() {
        return getNavigationBarColor();
    }
}
