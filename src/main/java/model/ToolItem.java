package model;

/**
 * One adjust tool of the editor (brightness, contrast, ...) and its current value. A signed tool
 * runs from -100 to 100 around 0, the others from 0 to 100.
 */
public class ToolItem {
    private final int type;
    private final boolean signed;
    private final int defaultValue;
    private int value;

    public ToolItem(int type, boolean signed, int defaultValue) {
        this.type = type;
        this.signed = signed;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public int getType() {
        return type;
    }

    public boolean isSigned() {
        return signed;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = Math.max(signed ? -100 : 0, Math.min(100, value));
    }
}
