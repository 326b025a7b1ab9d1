package gallery.zoom;

import android.graphics.Bitmap;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * One grid item as captured for a transition: its adapter position as id (-1 for none), its
 * type (1 a cell, 2 a row across the whole grid), where it was drawn and the bitmap it showed.
 * An item with no bitmap is a placeholder.
 */
public final class ItemInfo {
    public static final int TYPE_CELL = 1;
    public static final int TYPE_ROW = 2;

    private final int id;
    private final int type;
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final Bitmap bitmap;
    private final boolean canRecycle;
    private final WeakReference<View> view;

    ItemInfo(int id, int type, int left, int top, int width, int height, CapturedResult captured, View view) {
        this.id = id;
        this.type = type;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.bitmap = captured == null ? null : captured.getBitmap();
        this.canRecycle = captured != null && captured.getCanRecycle();
        this.view = new WeakReference<>(view);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRight() {
        return left + width;
    }

    public int getBottom() {
        return top + height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public View getView() {
        return view.get();
    }

    public boolean isPlaceholder() {
        return bitmap == null;
    }

    /** Frees the bitmap when it was made for the capture and is not the one a view shows. */
    void release() {
        if (canRecycle && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
