package adconfig;

/** Stand-in for the ad SDK's request options (the app passes its theme style). */
public class AdRequestBuilder {
    private int style;

    public AdRequestBuilder setStyle(int style) {
        this.style = style;
        return this;
    }
}
