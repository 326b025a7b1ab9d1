package ui;

import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * View helpers: rounded clipping, margins, fading edges, and dropping images of a closed view
 * tree. setRoundCorner/setCornerRadius/setRadius are the names callers use for the same clip.
 */
public class ViewUtil {

    /**
     * Clips the view (and what it draws) to a rounded rectangle of the given radius in px.
     */
    public static void setRoundCorner(View view, float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setCornerRadius(View view, float radius) {
        setRoundCorner(view, radius);
    }

    public static void setRadius(View view, float radius) {
        setRoundCorner(view, radius);
    }

    public static void setTopMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setFadingEdgeLength(View view, float length) {
        view.setVerticalFadingEdgeEnabled(true);
        view.setFadingEdgeLength((int) length);
    }

    /**
     * Drops the images shown under root, so a closed preview holds no bitmaps.
     */
    public static void release(View root) {
        if (root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            if (imageView.getDrawable() instanceof BitmapDrawable) {
                imageView.setImageDrawable(null);
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }
}
