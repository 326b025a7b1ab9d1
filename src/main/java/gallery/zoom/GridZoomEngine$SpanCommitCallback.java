/*
 * Function reference that forwards a committed span count from GridTouchHandler to the engine's
 * dispatchSpanCount, which notifies the span listener if one is set; the boxed overload returns
 * Unit.
 */
package gallery.zoom;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class GridZoomEngine$SpanCommitCallback extends FunctionReferenceImpl implements Function1 {
    GridZoomEngine$SpanCommitCallback(Object object) {
        super(1, object, GridZoomEngine.class, "notifySpanCountCommitted", "notifySpanCountCommitted(I)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        invoke(((Number) object).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(int spanCount) {
        GridZoomEngine.access$dispatchSpanCount((GridZoomEngine) receiver, spanCount);
    }
}
