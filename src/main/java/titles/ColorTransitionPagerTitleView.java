/*
 * A single-line tab title that sets its own text color from the pager callbacks: onSelected and
 * onDeselected jump to the selected or normal color, and onEnter and onLeave blend the two by the
 * scroll fraction with ColorUtils.blendARGB. setNormalColor applies its color at once, while
 * setSelectedColor only stores it.
 */
package titles;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

import abs.IPagerTitleView;

/**
 * A tab title whose text color moves from the normal to the selected color as its page comes in.
 */
public class ColorTransitionPagerTitleView extends AppCompatTextView implements IPagerTitleView {
    private int selectedColor;
    private int normalColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /** Centered, one line, 10dp side padding. */
    public void applyDefaults() {
        setGravity(Gravity.CENTER);
        // 10dp rounded to the nearest pixel, e.g. at density 2.75, 27.5 + 0.5 = 28 gives 28 px.
        int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /** Text size in pixels. */
    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // At leavePercent 0 the text is fully the selected color and at 1 fully the normal color;
        // 0.5 gives the midpoint of each ARGB channel.
        setTextColor(ColorUtils.blendARGB(selectedColor, normalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ColorUtils.blendARGB(normalColor, selectedColor, enterPercent));
    }
}
