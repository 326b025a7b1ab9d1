package anim;

import android.view.View;

/**
 * Brings the viewer's bottom bars back when run.
 */
public class BarsShowAnimation extends BarsAnimation {

    public BarsShowAnimation(View bar, View otherBar, boolean show) {
        super(bar, otherBar, show);
    }
}
