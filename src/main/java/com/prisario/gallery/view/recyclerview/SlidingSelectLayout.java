package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an image list and selects a range by sliding a finger over it. A cell's long press arms
 * the layout (any of the set...Enabled calls); from then on, while that finger stays down, the
 * layout takes the touch from the list, reports each cell the finger passes as a range from the
 * previous cell to the new one, scrolls the list when the finger nears its top or bottom edge,
 * and reports the end when the finger lifts. The next finger down disarms it again.
 * <p>
 * The adapters name the same callbacks in several ways; each listener interface below is the
 * same set of steps, and an adapter overrides the names it uses.
 */
public class SlidingSelectLayout extends FrameLayout {
    private static final int NONE = RecyclerView.NO_POSITION;

    private Base listener;
    private RecyclerView recyclerView;
    private boolean armed;
    private boolean sliding;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private int anchorPosition = NONE;
    private int lastPosition = NONE;
    private int scrollStep;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!sliding || scrollStep == 0 || recyclerView == null) {
                return;
            }
            recyclerView.scrollBy(0, scrollStep);
            moveTo(lastX, lastY);
            postOnAnimation(this);
        }
    };

    public SlidingSelectLayout(Context context) {
        super(context);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The steps of a sliding selection, under every name the adapters use. */
    public interface Base {
        // start: the finger's cell is the anchor
        default void onSelectStart(int position) {
        }

        default void onSelectStart() {
        }

        default void onSlideStart() {
        }

        default void onSlideDown(int position) {
        }

        default void onPressStart(int position) {
        }

        default void onPressDown(int position) {
        }

        default void onSelectStarted(int position) {
        }

        default void onDragStart(int position) {
        }

        default void onDragStart() {
        }

        default void onScrollStart(int position) {
        }

        default void startRangeSelect(int position) {
        }

        // range: from the previous cell to the cell now under the finger
        default void onSelectMove(int from, int to) {
        }

        default void onSlideSelect(int from, int to) {
        }

        default void onRangeSelect(int from, int to) {
        }

        default void onSelectRange(int from, int to) {
        }

        default void onSelectChanged(int from, int to) {
        }

        default void selectRange(int from, int to) {
        }

        default void onDragSelect(int from, int to) {
        }

        // the cell now under the finger
        default void onSelectItem(int position) {
        }

        default void onSelectMoved(int position) {
        }

        // end: the finger lifted over position
        default void onSelectEnd() {
        }

        default void onSlideEnd(int position) {
        }

        default void onPressUp(int position) {
        }

        default void onSelectFinished() {
        }

        default void onDragEnd(int position) {
        }

        default void onSelectionEnd() {
        }

        default void onItemClear(int position) {
        }

        default void onItemIdle(int position) {
        }

        // height of a row of the given view type, to pace the scroll near the edges; 0 when unknown
        default int measureItemSize(RecyclerView recyclerView, int viewType) {
            return 0;
        }

        default int getItemSize(RecyclerView recyclerView, int viewType) {
            return 0;
        }

        default int getSlideSize(RecyclerView recyclerView, int viewType) {
            return 0;
        }

        default int getItemHeight(RecyclerView recyclerView, int viewType) {
            return 0;
        }

        default int getItemSpanHeight(RecyclerView recyclerView, int viewType) {
            return 0;
        }

        default int getItemSpan(RecyclerView recyclerView, int viewType) {
            return 0;
        }
    }

    public interface Callback extends Base {
    }

    public interface SelectCallback extends Base {
    }

    public interface SelectListener extends Base {
    }

    public interface Listener extends Base {
    }

    public interface OnSlideListener extends Base {
    }

    public interface SlidingListener extends Base {
    }

    public interface OnDragSelectListener extends Base {
    }

    public void setCallback(Base callback) {
        this.listener = callback;
    }

    public void setSelectListener(Base listener) {
        this.listener = listener;
    }

    public void setListener(Base listener) {
        this.listener = listener;
    }

    public void setOnSlideListener(Base listener) {
        this.listener = listener;
    }

    public void setSlidingListener(Base listener) {
        this.listener = listener;
    }

    /** Arms (true) or disarms the slide for the finger that is down now. */
    public void setSlidingEnabled(boolean enabled) {
        if (enabled) {
            arm();
        } else {
            armed = false;
        }
    }

    public void setSlideSelectEnabled(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    public void setSlideEnabled(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    public void setTouchEnabled(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    public void setSelectEnabled(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    public void setEnableSliding(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    public void setDragSelectEnabled(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    public void setSelectMode(boolean enabled) {
        setSlidingEnabled(enabled);
    }

    private void arm() {
        armed = true;
        sliding = false;
    }

    private RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Adapter position of the list cell under a point of this layout, or NONE. */
    private int positionAt(float x, float y) {
        if (recyclerView == null) {
            return NONE;
        }
        int[] own = new int[2];
        int[] list = new int[2];
        getLocationInWindow(own);
        recyclerView.getLocationInWindow(list);
        float listX = x + own[0] - list[0];
        float listY = y + own[1] - list[1];
        View child = recyclerView.findChildViewUnder(listX, listY);
        return child == null ? NONE : recyclerView.getChildAdapterPosition(child);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            armed = false;
            sliding = false;
            downX = event.getX();
            downY = event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (armed && listener != null && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startSlide();
            return sliding;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void startSlide() {
        if (recyclerView == null) {
            recyclerView = findRecyclerView(this);
        }
        anchorPosition = positionAt(downX, downY);
        if (anchorPosition == NONE) {
            armed = false;
            return;
        }
        sliding = true;
        lastPosition = anchorPosition;
        lastX = downX;
        lastY = downY;
        Base l = listener;
        l.onSelectStart(anchorPosition);
        l.onSelectStart();
        l.onSlideStart();
        l.onSlideDown(anchorPosition);
        l.onPressStart(anchorPosition);
        l.onPressDown(anchorPosition);
        l.onSelectStarted(anchorPosition);
        l.onDragStart(anchorPosition);
        l.onDragStart();
        l.onScrollStart(anchorPosition);
        l.startRangeSelect(anchorPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!sliding) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastX = event.getX();
                lastY = event.getY();
                moveTo(lastX, lastY);
                updateAutoScroll(lastY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishSlide();
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x, float y) {
        int position = positionAt(x, y);
        if (position == NONE || position == lastPosition) {
            return;
        }
        int from = lastPosition;
        lastPosition = position;
        Base l = listener;
        l.onSelectMove(from, position);
        l.onSlideSelect(from, position);
        l.onRangeSelect(from, position);
        l.onSelectRange(from, position);
        l.onSelectChanged(from, position);
        l.selectRange(from, position);
        l.onDragSelect(from, position);
        l.onSelectItem(position);
        l.onSelectMoved(position);
    }

    /** The adapters measure a row by its view type. */
    private int rowSize(int position) {
        Base l = listener;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || position == NONE) {
            return (int) (96 * getResources().getDisplayMetrics().density);
        }
        position = adapter.getItemViewType(position);
        int[] sizes = {
                l.measureItemSize(recyclerView, position),
                l.getItemSize(recyclerView, position),
                l.getSlideSize(recyclerView, position),
                l.getItemHeight(recyclerView, position),
                l.getItemSpanHeight(recyclerView, position),
                l.getItemSpan(recyclerView, position)};
        for (int size : sizes) {
            if (size > 0) {
                return size;
            }
        }
        return (int) (96 * getResources().getDisplayMetrics().density);
    }

    /** Near the top or bottom fifth of the layout the list scrolls, faster the nearer the edge. */
    private void updateAutoScroll(float y) {
        int height = getHeight();
        float edge = height / 5f;
        int step = 0;
        if (height > 0 && (y < edge || y > height - edge)) {
            float depth = y < edge ? (edge - y) / edge : (y - (height - edge)) / edge;
            int max = Math.max(1, rowSize(lastPosition) / 8);
            step = (int) Math.ceil(Math.min(1f, depth) * max);
            if (y < edge) {
                step = -step;
            }
        }
        boolean wasScrolling = scrollStep != 0;
        scrollStep = step;
        if (step != 0 && !wasScrolling) {
            postOnAnimation(autoScroll);
        }
    }

    private void finishSlide() {
        removeCallbacks(autoScroll);
        scrollStep = 0;
        sliding = false;
        armed = false;
        int position = lastPosition;
        Base l = listener;
        l.onSelectEnd();
        l.onSlideEnd(position);
        l.onPressUp(position);
        l.onSelectFinished();
        l.onDragEnd(position);
        l.onSelectionEnd();
        l.onItemClear(position);
        l.onItemIdle(position);
    }
}
