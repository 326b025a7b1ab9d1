package base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.prisario.gallery.base.BaseActivity;

import config.DialogConfig;
import dialog.DialogUtils;
import theme.ThemeManager;

/**
 * Base of the app's dialogs. A subclass builds its content in createView (or createContentView)
 * and tunes the window through the hooks below. A showing dialog is tracked by its BaseActivity,
 * which closes it with the screen. A secure config (a dialog over a full-screen or private screen)
 * keeps the system bars hidden.
 */
public abstract class BaseDialog extends Dialog {
    protected final Context context;
    protected View rootView;
    protected DialogConfig config;
    protected DialogConfig[] configs;
    private Boolean backCancelable;
    private Boolean outsideCancelable;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        // A dialog with a layout resource is built at once, so it can be filled before show().
        int layoutRes = getLayoutRes();
        if (layoutRes != 0) {
            rootView = LayoutInflater.from(context).inflate(layoutRes, null);
            onInitView(rootView);
        }
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected void onInitView(View rootView) {
    }

    protected View createView() {
        return createContentView();
    }

    protected View createContentView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ensureContent();
    }

    private void ensureContent() {
        if (rootView == null) {
            rootView = createView();
        }
        if (rootView.getParent() == null) {
            setContentView(rootView);
            int marginTop = getMarginTop();
            if (marginTop != 0) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
                params.topMargin = marginTop;
                rootView.setLayoutParams(params);
            }
        }
    }

    /**
     * The window background: createBackground by default. With hasCustomBackground the drawable
     * goes on the content instead, over a transparent window.
     */
    protected Drawable getBackgroundDrawable() {
        return createBackground();
    }

    protected Drawable createBackground() {
        return DialogUtils.getDefaultBackground();
    }

    protected boolean hasCustomBackground() {
        return false;
    }

    protected boolean isFullscreen() {
        return false;
    }

    protected boolean isFullWidth() {
        return false;
    }

    protected boolean needsSoftInput() {
        return false;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * The window width: the whole screen for a full-screen or full-width dialog, else 80% of it.
     */
    protected int getWidth() {
        return isFullscreen() || isFullWidth() ? ViewGroup.LayoutParams.MATCH_PARENT : DialogUtils.getDialogMaxWidth();
    }

    protected int getHeight() {
        return isFullscreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Space between the top of the window and the content.
     */
    protected int getMarginTop() {
        return 0;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected boolean isCancelable() {
        return true;
    }

    protected boolean isBackCancelable() {
        return backCancelable != null ? backCancelable : isCancelable();
    }

    protected boolean isCanceledOnTouchOutside() {
        return isCancelable();
    }

    protected boolean isCancelOnTouchOutside() {
        return isCanceledOnTouchOutside();
    }

    protected boolean isOutsideCancelable() {
        return outsideCancelable != null ? outsideCancelable : isCancelOnTouchOutside();
    }

    public void setBackCancelable(boolean cancelable) {
        this.backCancelable = cancelable;
    }

    public void setOutsideCancelable(boolean cancelable) {
        this.outsideCancelable = cancelable;
    }

    public void setConfig(DialogConfig... configs) {
        setConfigs(configs);
    }

    /**
     * Keeps the configs; the first one is the dialog's config. Null or empty keeps the previous
     * one.
     */
    public void setConfigs(DialogConfig... configs) {
        this.configs = configs;
        if (configs != null && configs.length > 0) {
            this.config = configs[0];
        }
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        create();
        ensureContent();
        ThemeManager.getInstance().applyThemeToView(rootView, null);
        setupWindow();
        super.show();
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addDialog(this);
        }
    }

    private void setupWindow() {
        // Outside touch is set first: enabling it also turns cancelable on.
        setCanceledOnTouchOutside(isOutsideCancelable());
        setCancelable(isBackCancelable());
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (hasCustomBackground()) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (rootView != null) {
                rootView.setBackground(createBackground());
            }
        } else {
            Drawable background = getBackgroundDrawable();
            window.setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWidth();
        params.height = getHeight();
        params.gravity = getGravity();
        params.dimAmount = getDimAmount();
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (needsSoftInput()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (config != null && config.isSecure()) {
            // Over a full-screen screen the dialog keeps the system bars hidden.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void dismiss() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).removeDialog(this);
        }
        super.dismiss();
    }
}
