package policy;

import android.graphics.drawable.Drawable;

/**
 * What the policy screen shows and how it looks: the document (a bundled asset file, else a web
 * address; each with a Chinese variant) and the colors of its title bar and page.
 */
public class PolicyBuilder {
    String title;
    String url;
    String urlCn;
    String fileName;
    String fileNameCn;
    Drawable toolbarBackground;
    Drawable headerDrawable;
    int backgroundColor = 0xFFFFFFFF;
    int textColor = 0xFF000000;
    Integer secondaryColor;
    boolean showTitle = true;
    boolean lightTheme = true;

    public PolicyBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PolicyBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public PolicyBuilder setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PolicyBuilder setChineseUrl(String urlCn) {
        return setUrlCn(urlCn);
    }

    /** An asset file shown instead of the web address when the app bundles it. */
    public PolicyBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public PolicyBuilder setFileNameCn(String fileNameCn) {
        this.fileNameCn = fileNameCn;
        return this;
    }

    public PolicyBuilder setBackgroundDrawable(Drawable toolbarBackground) {
        this.toolbarBackground = toolbarBackground;
        return this;
    }

    public PolicyBuilder setToolbarBackground(Drawable toolbarBackground) {
        return setBackgroundDrawable(toolbarBackground);
    }

    /** Drawn behind the whole screen (under the title bar), e.g. the theme's header picture. */
    public PolicyBuilder setHeaderDrawable(Drawable headerDrawable) {
        this.headerDrawable = headerDrawable;
        return this;
    }

    public PolicyBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public PolicyBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Color of the back arrow (default: the text color). */
    public PolicyBuilder setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
        return this;
    }

    /** false: the title bar shows only the back arrow. */
    public PolicyBuilder setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    /** Light theme: dark status bar icons. */
    public PolicyBuilder setLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /** The asset file for this language, or null. */
    public String getFileName(boolean chinese) {
        return chinese && fileNameCn != null ? fileNameCn : fileName;
    }

    public String getUrl(boolean chinese) {
        return chinese && urlCn != null ? urlCn : url;
    }

    public Drawable getToolbarBackground() {
        return toolbarBackground;
    }

    public Drawable getHeaderDrawable() {
        return headerDrawable;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /** The back arrow's color: the secondary color when set, else the text color. */
    public int getSecondaryColor() {
        return secondaryColor != null ? secondaryColor : textColor;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public boolean isLightTheme() {
        return lightTheme;
    }
}
