package popup;

import androidx.fragment.app.FragmentActivity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prisario.gallery.base.BaseActivity;

import menu.Dismissible;
import menu.MenuBase;

/**
 * A popup window over an activity. The content is inflated from getLayoutId() when the popup is
 * created; popups that build their content later (menus) return 0 and call setContentView.
 * A showing popup is tracked by its BaseActivity, which closes it when the screen goes.
 */
public abstract class BasePopup implements Dismissible {
    protected final FragmentActivity context;
    protected final PopupWindow popupWindow;
    protected View contentView;
    private Runnable dismissCallback;

    public BasePopup(Context context) {
        this.context = (FragmentActivity) context;
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            initViews(view);
            setContentView(view);
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void initViews(View view) {
    }

    protected void setContentView(View view) {
        contentView = view;
        int padding = getHorizontalPadding();
        if (padding != 0) {
            view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
        }
        popupWindow.setContentView(view);
    }

    /**
     * The popup window's width: MATCH_PARENT, WRAP_CONTENT or a size in pixels.
     */
    public int getWidthMode() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Width of the content inside a full-width popup; WRAP_CONTENT keeps the layout's own width.
     */
    protected int getContentWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getHorizontalPadding() {
        return 0;
    }

    public boolean isCancelableOutside() {
        return true;
    }

    private boolean prepare() {
        if (context.isFinishing() || contentView == null) {
            return false;
        }
        popupWindow.setWidth(getWidthMode());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(isCancelableOutside());
        popupWindow.setFocusable(isCancelableOutside());
        int contentWidth = getContentWidth();
        if (contentWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = contentWidth;
            }
            contentView.setLayoutParams(params);
        }
        return true;
    }

    /**
     * Shows the popup at the bottom centre of the activity's window.
     */
    public void show() {
        if (!prepare()) {
            return;
        }
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        onShown();
    }

    /**
     * Shows the popup below the anchor, aligned to its end.
     */
    public void show(View anchor) {
        if (!prepare()) {
            return;
        }
        popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight(), Gravity.END);
        onShown();
    }

    private void onShown() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addPopup(this);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Closes the popup when it is showing (the Dismissible request).
     */
    @Override
    public void onDismiss() {
        dismiss();
    }

    /**
     * Runs once each time the popup closes, however it was closed.
     */
    public void setOnDismissCallback(Runnable callback) {
        this.dismissCallback = callback;
    }

    protected void onPopupDismissed() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).removePopup(this);
        }
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    /**
     * A screen that opens popup menus and handles their items.
     */
    public interface PopupStateListener extends MenuBase.MenuListener {
    }
}
