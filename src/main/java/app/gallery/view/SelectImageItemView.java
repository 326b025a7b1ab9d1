package app.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import widget.ImageItemView;

/**
 * The image cell of the memory picker. Besides the usual cell it can be marked as already part of
 * the memory (drawn dimmed), and it shows its check circle exactly while it is checkable.
 */
public class SelectImageItemView extends ImageItemView {
    private static final int STORY_MARK_COLOR = 0x99FFFFFF;

    private boolean storyMark;

    public interface CheckListener extends ImageItemView.CheckListener {
    }

    public SelectImageItemView(Context context) {
        super(context);
    }

    public SelectImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(CheckListener listener) {
        setCheckListener(listener);
    }

    /**
     * In select mode the cell can be checked and shows its check circle; outside it shows none.
     */
    @Override
    public void setCheckable(boolean checkable) {
        super.setCheckable(checkable);
        setCheckVisible(checkable);
    }

    /**
     * Marks an image that already belongs to the memory; it is drawn washed out.
     */
    public void setStoryMark(boolean mark) {
        if (storyMark != mark) {
            storyMark = mark;
            invalidate();
        }
    }

    /**
     * Called just before the check state flips: the check circle pops.
     */
    public void updateCheckState() {
        animateCheck();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (storyMark) {
            canvas.drawColor(STORY_MARK_COLOR);
        }
    }
}
