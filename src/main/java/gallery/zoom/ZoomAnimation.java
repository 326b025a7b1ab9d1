package gallery.zoom;

import ak.b_2;

/**
 * Transition styles; the engine sets GALLERY when it is built.
 */
public enum ZoomAnimation {
    MORPH,
    CROSS_FADE_SCALE,
    GALLERY;

    private static final ak.a_2 entries = b_2.a(values());
}
