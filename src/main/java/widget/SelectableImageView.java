package widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid cell that can be chosen (e.g. as a memory's cover): its check circle always shows. A tap
 * on the picture reports a click (true); a tap on the check reports a choice (false); a long
 * press reports that the selection should flip.
 */
public class SelectableImageView extends ImageItemView {

    public interface OnSelectListener {
        void onSelectChanged(boolean select);

        void onClick(boolean isClick);
    }

    public SelectableImageView(Context context) {
        this(context, null);
    }

    public SelectableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckable(true);
        setCheckVisible(true);
    }

    public void setListener(OnSelectListener listener) {
        setCheckListener(listener == null ? null : new CheckListener() {
            @Override
            public void onTap(boolean checkHit) {
                listener.onClick(!checkHit);
            }

            @Override
            public void onLongPress(boolean checkHit) {
                listener.onSelectChanged(!isSelected());
            }
        });
    }

    /** Drops the press feedback. */
    public void reset() {
        resetState();
    }
}
