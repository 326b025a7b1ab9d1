/*
 * Tells the editor module where each resource set lives. Sets that ship only with the app get a
 * single bundled asset path. Sets that can update remotely also get a data URL and a version URL
 * on the app server and on a CDN, built by three protected helpers so that a subclass can move
 * them. The test flag switches both hosts to their test variants.
 */
package app.gallery.album;

import material.ResourceConfig;
import material.ResourceSource;

import util.FileUtils;

public class TabProResourceConfig implements ResourceConfig {
    @Override
    public ResourceSource getColorsConfig() {
        return new ResourceSource("gallerytabpro/colors.xml");
    }

    @Override
    public ResourceSource getLocalStickerConfig() {
        return new ResourceSource("gallerytabpro/local_sticker_new.json");
    }

    @Override
    public ResourceSource getFrameConfig(boolean test) {
        // Server URLs reuse the asset path: with test false this is getBaseUrl() plus
        // "gallerytabpro/frame_art.json", and with test true "test/" goes between them.
        String dataUrl = getServerUrl(test) + "gallerytabpro/frame_art.json";
        // CDN URLs instead join the CDN base, getConfigDir() and the bare file name, e.g. the base
        // plus "tabpro/config/frame_art.json".
        String cdnDataUrl = getCdnUrl(test) + getConfigDir() + "frame_art.json";
        // The version file's asset path doubles as the tail of its server URL.
        String versionPath = "gallerytabpro/frame_version_art.json";
        String versionUrl = getServerUrl(test) + versionPath;
        String cdnVersionUrl = getCdnUrl(test) + getConfigDir() + "frame_version_art.json";
        // The arguments go in this order: bundled data path, server data URL, CDN data URL,
        // version path, server version URL and CDN version URL. The other remote configs keep the
        // same order.
        return new ResourceSource("gallerytabpro/frame_art.json", dataUrl, cdnDataUrl, versionPath, versionUrl, cdnVersionUrl);
    }

    @Override
    public ResourceSource getBackgroundConfig(boolean test) {
        // Same layout as the frames, using the background file names.
        String dataUrl = getServerUrl(test) + "gallerytabpro/bg_art.json";
        String cdnDataUrl = getCdnUrl(test) + getConfigDir() + "bg_art.json";
        String versionPath = "gallerytabpro/bg_version_art.json";
        String versionUrl = getServerUrl(test) + versionPath;
        String cdnVersionUrl = getCdnUrl(test) + getConfigDir() + "bg_version_art.json";
        return new ResourceSource("gallerytabpro/bg_art.json", dataUrl, cdnDataUrl, versionPath, versionUrl, cdnVersionUrl);
    }

    @Override
    public ResourceSource getCutoutConfig() {
        return new ResourceSource("gallerytabpro/cutout_bg.xml");
    }

    @Override
    public ResourceSource getDecorateConfig(boolean test) {
        // The decoration files carry no "_art" suffix, unlike the other remote sets.
        String dataUrl = getServerUrl(test) + "gallerytabpro/decorate.json";
        String cdnDataUrl = getCdnUrl(test) + getConfigDir() + "decorate.json";
        String versionPath = "gallerytabpro/decorate_version.json";
        String versionUrl = getServerUrl(test) + versionPath;
        String cdnVersionUrl = getCdnUrl(test) + getConfigDir() + "decorate_version.json";
        return new ResourceSource("gallerytabpro/decorate.json", dataUrl, cdnDataUrl, versionPath, versionUrl, cdnVersionUrl);
    }

    @Override
    public ResourceSource getFontConfig(boolean test) {
        String dataUrl = getServerUrl(test) + "gallerytabpro/font_art.json";
        String cdnDataUrl = getCdnUrl(test) + getConfigDir() + "font_art.json";
        String versionPath = "gallerytabpro/font_version_art.json";
        String versionUrl = getServerUrl(test) + versionPath;
        String cdnVersionUrl = getCdnUrl(test) + getConfigDir() + "font_version_art.json";
        return new ResourceSource("gallerytabpro/font_art.json", dataUrl, cdnDataUrl, versionPath, versionUrl, cdnVersionUrl);
    }

    @Override
    public ResourceSource getDrawConfig() {
        return new ResourceSource("gallerytabpro/draw.xml");
    }

    @Override
    public ResourceSource getStickerConfig(boolean test) {
        String dataUrl = getServerUrl(test) + "gallerytabpro/sticker_art.json";
        String cdnDataUrl = getCdnUrl(test) + getConfigDir() + "sticker_art.json";
        String versionPath = "gallerytabpro/sticker_version_art.json";
        String versionUrl = getServerUrl(test) + versionPath;
        String cdnVersionUrl = getCdnUrl(test) + getConfigDir() + "sticker_version_art.json";
        return new ResourceSource("gallerytabpro/sticker_art.json", dataUrl, cdnDataUrl, versionPath, versionUrl, cdnVersionUrl);
    }

    @Override
    public ResourceSource getCollageConfig() {
        return new ResourceSource("gallerytabpro/collage.json");
    }

    @Override
    public ResourceSource getFreestyleConfig() {
        return new ResourceSource("gallerytabpro/freestyle.json");
    }

    @Override
    public ResourceSource getMosaicConfig() {
        return new ResourceSource("gallerytabpro/mosaic.xml");
    }

    @Override
    public ResourceSource getTemplateConfig(boolean test) {
        // The template files carry "_new" in both the data and the version names.
        String dataUrl = getServerUrl(test) + "gallerytabpro/template_new_art.json";
        String cdnDataUrl = getCdnUrl(test) + getConfigDir() + "template_new_art.json";
        String versionPath = "gallerytabpro/template_new_version_art.json";
        String versionUrl = getServerUrl(test) + versionPath;
        String cdnVersionUrl = getCdnUrl(test) + getConfigDir() + "template_new_version_art.json";
        return new ResourceSource("gallerytabpro/template_new_art.json", dataUrl, cdnDataUrl, versionPath, versionUrl, cdnVersionUrl);
    }

    @Override
    public ResourceSource getMirrorConfig() {
        return new ResourceSource("gallerytabpro/mirror.xml");
    }

    @Override
    public ResourceSource getFitBorderConfig() {
        return new ResourceSource("gallerytabpro/fit_border.xml");
    }

    /**
     * The CDN subfolder is shared by every remote config, so overriding this moves all CDN URLs at
     * once.
     */
    protected String getConfigDir() {
        return "tabpro/config/";
    }

    // test selects the development server instead of the release host
    protected String getCdnUrl(boolean test) {
        // When a "resource.server" system property is set, it replaces the CDN base whatever test
        // is. The base needs a trailing slash, because file paths are appended to it directly.
        return System.getProperty("resource.server", test ? "http://203.0.113.10:8092/file/res/" : "https://assets.example/");
    }

    protected String getServerUrl(boolean test) {
        // The test host is a subfolder of the same base URL, joined without a separator, so
        // getBaseUrl() needs a trailing slash for "test/" to form its own path segment.
        return test ? FileUtils.getBaseUrl().concat("test/") : FileUtils.getBaseUrl();
    }
}
