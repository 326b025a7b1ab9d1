/*
 * Function reference that binds GridZoomEngine.canZoom to its receiver, so GridTouchHandler can
 * ask whether one step in a direction stays inside the allowed span counts.
 */
package gallery.zoom;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class GridZoomEngine$CanZoomCallback extends FunctionReferenceImpl implements Function2 {
    GridZoomEngine$CanZoomCallback(Object object) {
        super(2, object, GridZoomEngine.class, "canZoom", "canZoom(II)Z", 0);
    }

    public final Boolean invoke(int spanCount, int direction) {
        return GridZoomEngine.access$canZoom((GridZoomEngine) receiver, spanCount, direction);
    }

    @Override
    public Object invoke(Object object, Object object2) {
        return invoke(((Number) object).intValue(), ((Number) object2).intValue());
    }
}
