/*
 * Base for overlay panels placed in the activity's overlay container. Subclasses supply the
 * content through createView and can change size, background and touch handling through the
 * protected hooks. show() builds the view once, on first use, and adds it to the container
 * whenever it has no parent. hide() removes it but keeps the view for reuse, so later shows skip
 * creation.
 */
package overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import util.DensityUtils;
import util.ViewUtils;

import com.prisario.gallery.activity.VideoPlayActivity;

public abstract class ViewOverlay {
    protected VideoPlayActivity activity;
    /**
     * Null until the first show(), then reused for the rest of the overlay's life.
     */
    protected View view;

    public ViewOverlay(VideoPlayActivity activity) {
        this.activity = activity;
    }

    protected void attachView() {
        // The container must be a FrameLayout; the view is added at the last index so it draws
        // above earlier children, centered, with the size from getWidth and getHeight.
        FrameLayout parent = (FrameLayout) activity.getOverlayContainer();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(), getHeight());
        params.gravity = Gravity.CENTER;
        parent.addView(view, parent.getChildCount(), params);
    }

    protected abstract View createView();

    public void show() {
        if (view == null) {
            view = createView();
            // A listener that returns true swallows every touch on the overlay, so views below get
            // none.
            if (consumesTouch()) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            if (shouldSetBackground()) {
                ViewUtils.setBackground(view, createBackground());
            }
        }
        // Calling show() again while attached does nothing further.
        if (view.getParent() == null) {
            attachView();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void hide() {
        // Guards against a view that was never created or is already detached.
        if (isAttached()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected Drawable createBackground() {
        // Default rounded fill with a 4 dp corner radius; subclasses override or disable it.
        int round = DensityUtils.dpToPx(activity, 4);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0x66000000);
        drawable.setCornerRadius(round);
        return drawable;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected boolean consumesTouch() {
        return false;
    }

    public boolean isAttached() {
        // Attached means the view exists and currently has a parent.
        return view != null && view.getParent() != null;
    }

    protected boolean shouldSetBackground() {
        return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }
}
