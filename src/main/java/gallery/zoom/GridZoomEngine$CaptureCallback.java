/*
 * Function reference given to GridTouchHandler that runs the engine's applySpanCount for a span
 * count; the boxed invoke unboxes the argument and returns Unit.
 */
package gallery.zoom;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class GridZoomEngine$CaptureCallback extends FunctionReferenceImpl implements Function1 {
    GridZoomEngine$CaptureCallback(Object object) {
        super(1, object, GridZoomEngine.class, "capture", "capture(I)V", 0);
    }

    @Override
    public Object invoke(Object object) {
        invoke(((Number) object).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(int spanCount) {
        GridZoomEngine.access$applySpanCount((GridZoomEngine) receiver, spanCount);
    }
}
