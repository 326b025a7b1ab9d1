package base;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import config.DialogConfig;

/**
 * A bottom sheet with rounded top corners in getBackgroundColor. It can also be made for an
 * activity and shown with show(), like the app's other dialogs; a secure config keeps the system
 * bars hidden.
 */
public abstract class BottomDialog extends BaseBottomSheetFragment {
    private FragmentActivity host;
    private DialogConfig config;

    public BottomDialog() {
    }

    protected BottomDialog(FragmentActivity host) {
        this.host = host;
    }

    /**
     * The sheet's content; a subclass supplies it here or overrides onCreateContentView.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public int getBackgroundColor() {
        return 0xFFFFFFFF;
    }

    /**
     * Window width; -1 (MATCH_PARENT) by default.
     */
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    /**
     * True keeps the status bar hidden while the sheet shows, for full-screen activities.
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * False opens the sheet at its peek height instead of fully expanded.
     */
    public boolean isExpanded() {
        return true;
    }

    public void setConfigs(DialogConfig... configs) {
        config = configs != null && configs.length > 0 ? configs[0] : null;
    }

    public void show() {
        show(host.getSupportFragmentManager(), getClass().getName());
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        float radius = 16 * getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getBackgroundColor());
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(getWindowWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(getSoftInputMode());
            if (isFullScreen()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (config != null && config.isSecure()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
        if (!isExpanded() && dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }
}
