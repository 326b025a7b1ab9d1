package app.doodle;

/**
 * Brush settings of a doodle canvas. The size follows the progress linearly from minSize (at 0)
 * to maxSize (at maxProgress). While drawing, a new point is taken once the finger moved
 * size / stepFactor; the brush outline under the finger is drawn at alphaRatio.
 */
public class BrushConfig {
    private float stepFactor = 4.0F;
    private float alphaRatio = 0.3F;
    private int maxProgress = 100;
    private float minSize;
    private float maxSize;
    private int progress;
    private boolean roundCap;
    private boolean smooth;

    public BrushConfig setStepFactor(float stepFactor) {
        this.stepFactor = stepFactor;
        return this;
    }

    public BrushConfig setAlphaRatio(float alphaRatio) {
        this.alphaRatio = alphaRatio;
        return this;
    }

    public BrushConfig setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public BrushConfig setMinSize(float minSize) {
        this.minSize = minSize;
        return this;
    }

    public BrushConfig setMaxSize(float maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public BrushConfig setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        return this;
    }

    public BrushConfig setRoundCap(boolean roundCap) {
        this.roundCap = roundCap;
        return this;
    }

    public BrushConfig setSmooth(boolean smooth) {
        this.smooth = smooth;
        return this;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The brush diameter in view pixels.
     */
    public float getSize() {
        return minSize + (maxSize - minSize) * progress / maxProgress;
    }

    public float getStepFactor() {
        return stepFactor;
    }

    public float getAlphaRatio() {
        return alphaRatio;
    }

    public boolean isRoundCap() {
        return roundCap;
    }

    public boolean isSmooth() {
        return smooth;
    }
}
