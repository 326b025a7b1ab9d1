package filter;

import android.graphics.ColorMatrix;

/**
 * One picture adjustment of the collage editor (brightness, contrast...), set from 0 to 100. A
 * bidirectional adjustment leaves the picture alone at 50 and goes either way from there; the
 * others leave it alone at 0. Each adds its change to a colour matrix.
 */
public abstract class AdjustFilter {
    private final int nameRes;
    private final boolean bidirectional;
    private int progress;

    protected AdjustFilter(int nameRes, boolean bidirectional) {
        this.nameRes = nameRes;
        this.bidirectional = bidirectional;
        this.progress = getDefaultProgress();
    }

    public int getNameRes() {
        return nameRes;
    }

    public boolean isBidirectional() {
        return bidirectional;
    }

    public int getDefaultProgress() {
        return bidirectional ? 50 : 0;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
    }

    /** Whether the adjustment changes the picture at its current setting. */
    public boolean isChanged() {
        return progress != getDefaultProgress();
    }

    /** The setting as an amount: -1 to 1 when bidirectional, 0 to 1 otherwise. */
    protected float amount() {
        return bidirectional ? (progress - 50) / 50f : progress / 100f;
    }

    /** Adds this adjustment, at its setting, to matrix. */
    public abstract void applyTo(ColorMatrix matrix);
}
