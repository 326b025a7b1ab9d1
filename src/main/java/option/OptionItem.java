package option;

/**
 * One row of an expandable option list (the FAQ): a title, the text shown under it, an optional
 * detail text, whether the row is expanded, and which of the row's two actions the user picked.
 * The action mode also decides which follow-up link the row offers.
 */
public class OptionItem {
    private final int titleRes;
    private final int subtitleRes;
    private final int detailRes;
    private boolean checked;
    private int mode;

    public OptionItem(int titleRes, int subtitleRes) {
        this(titleRes, subtitleRes, 0, 0);
    }

    /**
     * @param detailRes 0 for no detail text
     * @param mode      0 for none, 1 or 2 for the action picked at start
     */
    public OptionItem(int titleRes, int subtitleRes, int detailRes, int mode) {
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.detailRes = detailRes;
        this.mode = mode;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    public int getDetailRes() {
        return detailRes;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The action shown as picked; the same as the mode.
     */
    public int getSelectedMode() {
        return mode;
    }
}
