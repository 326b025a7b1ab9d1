package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list. Besides a RecyclerView it
 * <ul>
 * <li>shows an empty view while its adapter has no items;</li>
 * <li>draws a fast-scroll thumb on its end edge while it scrolls, which can be dragged, with a
 * bubble naming the section under it (from a {@link FastScrollCallback},
 * {@link SectionTextProvider}, {@link SectionCallback} or {@link SectionAdapter} adapter);
 * the thumb's track leaves room for a header above and bars below;</li>
 * <li>tells the holder under a finger when it is pressed ({@link PressListener},
 * {@link PressAnimatable}, {@link TouchScaleListener});</li>
 * <li>can stop scrolling, and keeps extra room below its last item.</li>
 * </ul>
 */
public class GalleryRecyclerView extends RecyclerView {
    private static final long THUMB_HIDE_DELAY = 1500;

    private View emptyView;
    private boolean emptyViewEnabled = true;
    private boolean scrollEnabled = true;
    private boolean fastScrollEnabled = true;
    private boolean scrollbarEnabled = true;
    private boolean slidingEnabled = true;
    private boolean spanEnabled = true;
    private int topOffset;
    private int bottomOffset;
    private int fastScrollOffset;
    private int headerVisibleHeight;
    private boolean headerHidden;
    private View fastScrollSpace;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF thumbRect = new RectF();
    private final float density;
    private boolean thumbVisible;
    private boolean thumbPress;
    private float thumbGrabOffset;

    private ViewHolder pressedHolder;
    private float pressX;
    private float pressY;
    private final int touchSlop;

    private final Runnable hideThumb = () -> {
        if (!thumbPress) {
            thumbVisible = false;
            invalidate();
        }
    };

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        thumbPaint.setColor(0x99000000);
        bubblePaint.setColor(0xCC333333);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(14 * density);
        setWillNotDraw(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0 && canFastScroll()) {
                    thumbVisible = true;
                    removeCallbacks(hideThumb);
                    postDelayed(hideThumb, THUMB_HIDE_DELAY);
                }
            }
        });
    }

    // ---- empty view ----

    /**
     * Shows view while the adapter is empty, now and after every change; a list hidden until its
     * first data shows once it has items.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }

    public void showEmptyView(View view) {
        setEmptyView(view);
    }

    public void setEmptyViewEnabled(boolean enabled) {
        this.emptyViewEnabled = enabled;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        Adapter adapter = getAdapter();
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(emptyViewEnabled && empty ? VISIBLE : GONE);
        if (!empty) {
            setVisibility(VISIBLE);
        }
    }

    // ---- room around the content ----

    /** Keeps space below the last item, and lets items scroll through it. */
    public void setBottomPadding(int padding) {
        setClipToPadding(false);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
    }

    public void setExtraSpace(int space) {
        setBottomPadding(space);
    }

    public void setBottomInset(int inset) {
        setBottomPadding(inset);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    /** Whether a pinch may change the grid's column count (see gallery.zoom). */
    public void setSpanEnabled(boolean enabled) {
        this.spanEnabled = enabled;
    }

    public boolean isSpanEnabled() {
        return spanEnabled;
    }

    // ---- fast scroll ----

    public void setFastScrollEnabled(boolean enabled) {
        this.fastScrollEnabled = enabled;
        if (!enabled) {
            thumbVisible = false;
        }
        invalidate();
    }

    public void setScrollbarEnabled(boolean enabled) {
        setFastScrollEnabled(enabled);
    }

    /** Whether the thumb can be dragged; it is still drawn while scrolling when not. */
    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }

    public boolean isThumbPress() {
        return thumbPress;
    }

    /** Space above the thumb's track, e.g. for a header drawn over the list. */
    public void setTopOffset(int offset) {
        this.topOffset = offset;
        invalidate();
    }

    /** Space below the thumb's track, e.g. for a bar drawn over the list. */
    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
        invalidate();
    }

    public void setFastScrollOffset(int offset) {
        this.fastScrollOffset = offset;
        invalidate();
    }

    /** A view over the bottom of the list; the track ends above it. */
    public void setFastScrollSpace(View view) {
        this.fastScrollSpace = view;
        invalidate();
    }

    public void setHeaderHidden(boolean hidden) {
        this.headerHidden = hidden;
        invalidate();
    }

    public void setHeaderCollapsed(boolean collapsed) {
        setHeaderHidden(collapsed);
    }

    /** Height of the header still on screen; the track starts below it. */
    public void setHeaderVisibleHeight(int height) {
        this.headerVisibleHeight = height;
        invalidate();
    }

    private boolean canFastScroll() {
        return fastScrollEnabled && scrollbarEnabled && computeVerticalScrollRange() > getHeight() * 2;
    }

    private float trackTop() {
        return (headerHidden ? 0 : Math.max(topOffset, headerVisibleHeight)) + fastScrollOffset;
    }

    private float trackBottom() {
        float bottom = getHeight() - bottomOffset;
        if (fastScrollSpace != null && fastScrollSpace.getVisibility() == VISIBLE) {
            bottom -= fastScrollSpace.getHeight();
        }
        return bottom;
    }

    private void layoutThumb() {
        float width = 6 * density;
        float height = 48 * density;
        float top = trackTop();
        float bottom = trackBottom() - height;
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        float fraction = range <= 0 ? 0 : computeVerticalScrollOffset() / (float) range;
        float y = top + Math.max(0, bottom - top) * Math.min(1f, Math.max(0f, fraction));
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float left = rtl ? 2 * density : getWidth() - width - 2 * density;
        thumbRect.set(left, y, left + width, y + height);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!thumbVisible || !canFastScroll()) {
            return;
        }
        layoutThumb();
        float radius = thumbRect.width() / 2;
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
        if (thumbPress) {
            drawBubble(canvas);
        }
    }

    private void drawBubble(Canvas canvas) {
        String text = sectionText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float padding = 12 * density;
        float textWidth = textPaint.measureText(text);
        float height = 36 * density;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float left = rtl ? thumbRect.right + padding : thumbRect.left - padding - textWidth - 2 * padding;
        float top = thumbRect.centerY() - height / 2;
        RectF bubble = new RectF(left, top, left + textWidth + 2 * padding, top + height);
        canvas.drawRoundRect(bubble, height / 2, height / 2, bubblePaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(text, left + padding, bubble.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    private String sectionText() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        int position = first == null ? NO_POSITION : getChildAdapterPosition(first);
        Adapter adapter = getAdapter();
        if (position == NO_POSITION || adapter == null) {
            return null;
        }
        if (adapter instanceof FastScrollCallback) {
            return ((FastScrollCallback) adapter).getSlideText(position);
        }
        if (adapter instanceof SectionTextProvider) {
            return ((SectionTextProvider) adapter).getItemText(position);
        }
        if (adapter instanceof SectionCallback) {
            return ((SectionCallback) adapter).getSectionTitle(position);
        }
        if (adapter instanceof SectionAdapter) {
            return ((SectionAdapter) adapter).getSectionTitle(position);
        }
        return null;
    }

    private boolean hitsThumb(float x, float y) {
        if (!thumbVisible || !slidingEnabled || !canFastScroll()) {
            return false;
        }
        layoutThumb();
        float slop = 16 * density;
        return x >= thumbRect.left - slop && x <= thumbRect.right + slop
                && y >= thumbRect.top && y <= thumbRect.bottom;
    }

    private void dragThumbTo(float y) {
        float height = thumbRect.height();
        float top = trackTop();
        float span = trackBottom() - height - top;
        if (span <= 0) {
            return;
        }
        float fraction = Math.min(1f, Math.max(0f, (y - thumbGrabOffset - top) / span));
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        scrollBy(0, (int) (fraction * range) - computeVerticalScrollOffset());
        invalidate();
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && hitsThumb(event.getX(), event.getY())) {
            thumbPress = true;
            thumbGrabOffset = event.getY() - thumbRect.top;
            removeCallbacks(hideThumb);
            stopScroll();
            return true;
        }
        if (!scrollEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (thumbPress) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    dragThumbTo(event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    thumbPress = false;
                    postDelayed(hideThumb, THUMB_HIDE_DELAY);
                    invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                releasePress();
                View child = findChildViewUnder(event.getX(), event.getY());
                if (child != null && !hitsThumb(event.getX(), event.getY())) {
                    pressedHolder = getChildViewHolder(child);
                    pressX = event.getX();
                    pressY = event.getY();
                    if (pressedHolder instanceof PressListener) {
                        ((PressListener) pressedHolder).onPressStart();
                    }
                    if (pressedHolder instanceof PressAnimatable) {
                        ((PressAnimatable) pressedHolder).startPressAnimation();
                    }
                    if (pressedHolder instanceof TouchScaleListener) {
                        ((TouchScaleListener) pressedHolder).onTouchDown();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedHolder != null && (Math.abs(event.getX() - pressX) > touchSlop
                        || Math.abs(event.getY() - pressY) > touchSlop)) {
                    releasePress();
                }
                break;
            case MotionEvent.ACTION_UP:
                releasePress();
                break;
            case MotionEvent.ACTION_CANCEL:
                releasePress();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void releasePress() {
        ViewHolder holder = pressedHolder;
        pressedHolder = null;
        if (holder == null) {
            return;
        }
        if (holder instanceof PressListener) {
            ((PressListener) holder).onPressRelease();
            ((PressListener) holder).onPressCancel();
        }
        if (holder instanceof PressAnimatable) {
            ((PressAnimatable) holder).stopPressAnimation();
        }
        if (holder instanceof TouchScaleListener) {
            ((TouchScaleListener) holder).onTouchUp();
        }
    }
}
