package config;

/**
 * How a dialog is shown: secure dialogs (over private or fullscreen screens) keep the system bars
 * hidden; lightStatusBar draws dark status bar icons.
 */
public class DialogConfig {
    private boolean secure;
    private boolean lightStatusBar;

    public DialogConfig() {
    }

    public DialogConfig(boolean secure, boolean lightStatusBar) {
        this.secure = secure;
        this.lightStatusBar = lightStatusBar;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public void setLightStatusBar(boolean lightStatusBar) {
        this.lightStatusBar = lightStatusBar;
    }
}
