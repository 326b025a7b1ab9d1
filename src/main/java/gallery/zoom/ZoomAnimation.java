/*
 * Animation styles for the zoom overlay; GridZoomEngine uses GALLERY.
 */
package gallery.zoom;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ZoomAnimation {
    MORPH,
    CROSS_FADE_SCALE,
    GALLERY;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
