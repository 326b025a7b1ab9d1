package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable run of text in one colour, without underline. A tap is passed on to the click
 * listener with the text view.
 */
public class LinkSpan extends ClickableSpan {
    private final int color;
    private View.OnClickListener clickListener;

    public LinkSpan(int color) {
        this.color = color;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(false);
    }
}
