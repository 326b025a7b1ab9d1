package com.prisario.gallery.module.video.play.view;

import app.resources.Strings;

/**
 * The colours the player can draw subtitles in, by name; the settings store the chosen index.
 */
public final class VideoOverlayView {
    public static final int[] COLOR_NAME_RES = {
            Strings.subtitle_color_white, Strings.subtitle_color_yellow, Strings.subtitle_color_green,
            Strings.subtitle_color_blue, Strings.subtitle_color_red};

    /** The same names, as the settings screen shows the current choice. */
    public static final int[] OVERLAY_NAMES = COLOR_NAME_RES;

    private VideoOverlayView() {
    }
}
