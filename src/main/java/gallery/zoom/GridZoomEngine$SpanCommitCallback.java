package gallery.zoom;

import hk.l_2;

import kotlin.jvm.functions.Function1;

/**
 * Passes a committed span count to the bound engine's span listener. Nothing happens when no
 * listener is set.
 */
final class GridZoomEngine$SpanCommitCallback extends l_2 implements Function1 {
    GridZoomEngine$SpanCommitCallback(Object object) {
        super(1, object, GridZoomEngine.class, "notifySpanCountCommitted", "notifySpanCountCommitted(I)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        invoke(((Number) object).intValue());
        return tj.x_2.a;
    }

    public final void invoke(int spanCount) {
        GridZoomEngine.access$dispatchSpanCount((GridZoomEngine) d, spanCount);
    }
}
