package ads;

/** Stand-in for the ad SDK's set-up options. */
public class AdManagerConfig {
    private boolean adEnabled;
    private int icon;
    private boolean testMode;

    public AdManagerConfig setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
        return this;
    }

    public AdManagerConfig setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public AdManagerConfig setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }
}
