/*
 * Draws one square grid cell over its thumbnail and turns touches into listener calls.
 * onTouchEvent feeds every event to a gesture detector that shrinks the cell on down; on a tap or
 * long press it asks hitsCheck whether the check corner was hit and calls each matching
 * CheckListener method in turn. The setters store flags and the label and ask for a redraw. onDraw
 * reads them, with isSelected and checkScale, to paint the dimming, GIF badge, label and check
 * circle, mirrored under right-to-left layout.
 */
package widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square cell of an image grid: the thumbnail (loaded into this view), with drawn on top a
 * check circle in select mode, a dimmed look when selected, a GIF badge and a line of text
 * (date, time or duration) in the bottom corner. It reports taps and long presses, saying whether
 * the finger hit the check circle's corner. The adapters listen under several names; each
 * {@link CheckListener} method is one of them.
 */
public class ImageItemView extends AppCompatImageView {
    /**
     * Pixels per dp, read once; every size here is a dp value times this, e.g. 6 dp padding is 12
     * px at density 2.
     */
    private final float density;
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final GestureDetector gestures;
    /**
     * Null means touches still animate but report nothing, and long presses give no haptic
     * feedback.
     */
    private CheckListener listener;
    /**
     * When false, hitsCheck always answers false, so every tap counts as a tap on the picture even
     * while the circle is drawn.
     */
    private boolean checkable;
    private boolean checkVisible;
    private boolean gifVisible;
    private boolean labelVisible = true;
    /**
     * Never null: setLabelText turns null into empty, and onDraw draws nothing for empty text.
     */
    private String label = "";
    /**
     * Multiplies the check circle's drawn radius; 1 at rest, animated by animateCheck.
     */
    private float checkScale = 1f;

    /** Tap and long-press callbacks; checkHit tells whether the check corner was hit. */
    public interface CheckListener {
        // taps
        default void onClick(boolean checkHit) {
        }

        default void onItemClick(boolean checkHit) {
        }

        default void onPreviewClick(boolean checkHit) {
        }

        default void onImageClick(boolean checkHit) {
        }

        default void onClickItem(boolean checkHit) {
        }

        default void onTap(boolean checkHit) {
        }

        // long presses
        default void onLongPress(boolean checkHit) {
        }

        default void onItemLongClick(boolean checkHit) {
        }

        default void onCheckClick(boolean checkHit) {
        }

        default void onSelectChanged(boolean checkHit) {
        }
    }

    public interface Listener extends CheckListener {
    }

    public ImageItemView(Context context) {
        this(context, null);
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setShadowLayer(2 * density, 0, 0, 0x80000000);
        badgePaint.setColor(0x99000000);
        checkPaint.setStrokeWidth(1.5f * density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Shrinks to 96% while the finger is down; returning true makes the detector take
                // the gesture, so it goes on to report tap-up and long press.
                animate().scaleX(0.96f).scaleY(0.96f).setDuration(100).start();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clearPressState();
                if (listener != null) {
                    // The hit is worked out once and every tap method gets the same value, so a
                    // listener overriding several of them is called once for each.
                    boolean hit = hitsCheck(e);
                    listener.onClick(hit);
                    listener.onItemClick(hit);
                    listener.onPreviewClick(hit);
                    listener.onImageClick(hit);
                    listener.onClickItem(hit);
                    listener.onTap(hit);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    // The shrunk size is not restored here but by the ACTION_UP that ends the
                    // press in onTouchEvent.
                    performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                    boolean hit = hitsCheck(e);
                    listener.onLongPress(hit);
                    listener.onItemLongClick(hit);
                    listener.onCheckClick(hit);
                    listener.onSelectChanged(hit);
                }
            }
        });
    }

    public void setCheckListener(CheckListener listener) {
        this.listener = listener;
    }

    /** Whether the check corner counts as its own target. */
    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setCheckEnabled(boolean enabled) {
        setCheckable(enabled);
    }

    public void setSelectable(boolean selectable) {
        setCheckable(selectable);
    }

    /** Shows the check circle (select mode) or hides it. */
    public void setCheckVisible(boolean visible) {
        if (checkVisible != visible) {
            checkVisible = visible;
            invalidate();
        }
    }

    public void setCheckMode(boolean checkMode) {
        setCheckVisible(checkMode);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection decides the dimming and the circle's fill, which onDraw paints itself, so a
        // redraw is asked for on every call.
        super.setSelected(selected);
        invalidate();
    }

    public void setGifVisible(boolean visible) {
        if (gifVisible != visible) {
            gifVisible = visible;
            invalidate();
        }
    }

    public void setGifMark(boolean visible) {
        setGifVisible(visible);
    }

    /** The line of text in the bottom corner. */
    public void setLabelText(String text) {
        label = text == null ? "" : text;
        invalidate();
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
        invalidate();
    }

    public void setLabel(String text) {
        setLabelText(text);
    }

    public void setDateText(String text) {
        setLabelText(text);
    }

    public void setDateVisible(boolean visible) {
        setLabelVisible(visible);
    }

    public void setTimeText(String text) {
        setLabelText(text);
    }

    public void setTimeVisible(boolean visible) {
        setLabelVisible(visible);
    }

    public void setDurationText(String text) {
        setLabelText(text);
    }

    public void setDurationVisible(boolean visible) {
        setLabelVisible(visible);
    }

    public void setInfoVisible(boolean visible) {
        setLabelVisible(visible);
    }

    // ---- feedback ----

    /** Brings the cell back from its pressed size. */
    public void clearPressState() {
        // Cancelling first drops any running shrink, and its pending end action, before the 100 ms
        // return to full size.
        animate().cancel();
        animate().scaleX(1f).scaleY(1f).setDuration(100).start();
    }

    public void resetState() {
        clearPressState();
    }

    /** A short shrink-and-return of the whole cell. */
    public void animateClick() {
        animate().cancel();
        // 0.92 over 90 ms, then the end action returns to 1 over another 90 ms, 180 ms in all.
        animate().scaleX(0.92f).scaleY(0.92f).setDuration(90)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(90).start()).start();
    }

    public void performClickFeedback() {
        animateClick();
    }

    public void startClickAnimation() {
        animateClick();
    }

    /** The check circle pops when it changes. */
    public void animateCheck() {
        // The cell's own scale is reset first; checkScale then runs 0.6, 1.15, 1 over 220 ms, so
        // the circle overshoots by 15% and rests at normal size.
        clearPressState();
        ValueAnimator pop = ValueAnimator.ofFloat(0.6f, 1.15f, 1f);
        pop.setDuration(220);
        pop.addUpdateListener(a -> {
            checkScale = (float) a.getAnimatedValue();
            invalidate();
        });
        pop.start();
    }

    public void playCheckAnimation() {
        animateCheck();
    }

    // ---- layout, drawing, touch ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as both, and the measured width is then set as the height too,
        // so a 120 px wide cell is 120 x 120 whatever height is offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int size = getMeasuredWidth();
        setMeasuredDimension(size, size);
    }

    private float checkRadius() {
        // Capped at 11 dp, or a sixth of the width for narrow cells: at density 2 a 300 px cell
        // gets min(22, 50) = 22 px, a 90 px cell 15 px.
        return Math.min(11 * density, getWidth() / 6f);
    }

    private boolean hitsCheck(MotionEvent e) {
        if (!checkable) {
            return false;
        }
        // The zone is three radii square at the check's corner: with a 22 px radius a touch counts
        // within 66 px of the top and of the end edge (the left edge under right-to-left).
        float zone = checkRadius() * 3;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        boolean x = rtl ? e.getX() <= zone : e.getX() >= getWidth() - zone;
        return x && e.getY() <= zone;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector reports no tap-up after a long press, a scroll or a cancel, so the shrink
        // from onDown is undone here.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            clearPressState();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // A 30% black dim, only for a selected cell in select mode, drawn over the thumbnail but
        // under badge, label and circle.
        if (checkVisible && isSelected()) {
            canvas.drawColor(0x4D000000);
        }
        float pad = 6 * density;
        if (gifVisible) {
            String gif = "GIF";
            float textWidth = textPaint.measureText(gif);
            // The badge is the text width plus 8 dp wide and 16 dp high, 6 dp from top and start;
            // the text sits 4 dp in, centred by half of ascent plus descent.
            float left = rtl ? width - pad - textWidth - 8 * density : pad;
            rect.set(left, pad, left + textWidth + 8 * density, pad + 16 * density);
            canvas.drawRoundRect(rect, 3 * density, 3 * density, badgePaint);
            canvas.drawText(gif, left + 4 * density, rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        if (labelVisible && !TextUtils.isEmpty(label)) {
            float textWidth = textPaint.measureText(label);
            float x = rtl ? width - pad - textWidth : pad;
            // The baseline is raised by the descent, so descenders end 6 dp above the bottom;
            // under right-to-left the text is right-aligned by its measured width.
            canvas.drawText(label, x, height - pad - textPaint.descent(), textPaint);
        }
        if (checkVisible) {
            // Only the drawn radius uses checkScale, so the pop grows about a fixed centre: at
            // density 2 with a 22 px radius that centre is 34 px from the top and end edge.
            float radius = checkRadius() * checkScale;
            float cx = rtl ? pad + checkRadius() : width - pad - checkRadius();
            float cy = pad + checkRadius();
            if (isSelected()) {
                // The one paint is switched between fill and stroke, so each shape sets style and
                // colour first; selected is a blue disc with a white two-stroke tick sized from
                // half the radius.
                checkPaint.setStyle(Paint.Style.FILL);
                checkPaint.setColor(0xFF3F7FFF);
                canvas.drawCircle(cx, cy, radius, checkPaint);
                checkPaint.setStyle(Paint.Style.STROKE);
                checkPaint.setColor(Color.WHITE);
                float s = radius / 2;
                canvas.drawLine(cx - s, cy, cx - s / 4, cy + s * 0.7f, checkPaint);
                canvas.drawLine(cx - s / 4, cy + s * 0.7f, cx + s, cy - s * 0.6f, checkPaint);
            } else {
                checkPaint.setStyle(Paint.Style.FILL);
                checkPaint.setColor(0x33000000);
                canvas.drawCircle(cx, cy, radius, checkPaint);
                checkPaint.setStyle(Paint.Style.STROKE);
                checkPaint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius, checkPaint);
            }
        }
    }
}
