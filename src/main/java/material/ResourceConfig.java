package material;

/**
 * Where the photo editor finds each kind of material (frames, backgrounds, stickers, fonts,
 * templates...). test selects the test server.
 */
public interface ResourceConfig {
    ResourceSource getColorsConfig();

    ResourceSource getLocalStickerConfig();

    ResourceSource getFrameConfig(boolean test);

    ResourceSource getBackgroundConfig(boolean test);

    ResourceSource getCutoutConfig();

    ResourceSource getDecorateConfig(boolean test);

    ResourceSource getFontConfig(boolean test);

    ResourceSource getDrawConfig();

    ResourceSource getStickerConfig(boolean test);

    ResourceSource getCollageConfig();

    ResourceSource getFreestyleConfig();

    ResourceSource getMosaicConfig();

    ResourceSource getTemplateConfig(boolean test);

    ResourceSource getMirrorConfig();

    ResourceSource getFitBorderConfig();
}
