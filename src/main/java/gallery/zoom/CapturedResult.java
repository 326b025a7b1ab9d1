/*
 * Immutable pair of a captured bitmap and a flag saying whether the holder may recycle it; the
 * capture providers here set the flag true only for bitmaps they created. Equality and hashing
 * combine both fields, and component1 and component2 allow destructuring.
 */
package gallery.zoom;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class CapturedResult {
    private final Bitmap bitmap;
    private final boolean canRecycle;

    public CapturedResult(Bitmap bitmap, boolean canRecycle) {
        this.bitmap = bitmap;
        this.canRecycle = canRecycle;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final boolean getCanRecycle() {
        return canRecycle;
    }

    public final Bitmap component1() {
        return bitmap;
    }

    public final boolean component2() {
        return canRecycle;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof CapturedResult) {
            CapturedResult that = (CapturedResult) other;
            return Intrinsics.areEqual(this.bitmap, that.bitmap) && this.canRecycle == that.canRecycle;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is the bitmap's hash times 31 plus the flag's hash; for example, true adds
        // 1231.
        return this.bitmap.hashCode() * 31 + Boolean.hashCode(this.canRecycle);
    }

    @Override
    public String toString() {
        return "CapturedResult(bitmap=" + this.bitmap + ", canRecycle=" + this.canRecycle + ")";
    }
}
