/*
 * Function reference that exposes GridZoomEngine.getNextSpanCount to GridTouchHandler. Given the
 * current count, a direction of 1 or -1 and a step, it returns the next allowed count; the boxed
 * overload unboxes all three Number arguments.
 */
package gallery.zoom;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class GridZoomEngine$SpanCountCallback extends FunctionReferenceImpl implements Function3 {
    GridZoomEngine$SpanCountCallback(Object object) {
        super(3, object, GridZoomEngine.class, "getSpanCount", "getSpanCount(III)I", 0);
    }

    public final Integer invoke(int spanCount, int direction, int step) {
        return GridZoomEngine.access$getNextSpanCount((GridZoomEngine) receiver, spanCount, direction, step);
    }

    @Override
    public Object invoke(Object object, Object object2, Object object3) {
        return invoke(((Number) object).intValue(), ((Number) object2).intValue(), ((Number) object3).intValue());
    }
}
