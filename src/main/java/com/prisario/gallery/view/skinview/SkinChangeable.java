package com.prisario.gallery.view.skinview;

/**
 * A view that recolors itself from the SkinManager colors.
 */
public interface SkinChangeable {
    /**
     * @param themeColor the theme color the user picked
     */
    void applySkinColor(int themeColor);
}
