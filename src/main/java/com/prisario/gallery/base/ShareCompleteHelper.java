package com.prisario.gallery.base;

/**
 * The share-complete step of the full share grid; the same as ShareHelper's.
 */
public final class ShareCompleteHelper extends ShareHelper {

    private ShareCompleteHelper() {
    }
}
