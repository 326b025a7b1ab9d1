/*
 * Adds to the shared editor inputs one gallery image, which also becomes the only photo, and an
 * opaque Parcelable passed on for sharing.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;

import java.util.Collections;

/** Parameters of the single-photo editor: the photo and who takes the result on to sharing. */
public class EditorParams extends BaseParams<EditorParams> {
    private Parcelable goShareDelegate;
    private ImageEntity imageEntity;

    public EditorParams setGoShareDelegate(Parcelable goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public EditorParams setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        // Keeps the photo list in step with the image by replacing it with a one-item list; a null
        // image gives a list holding one null.
        return setPhotos(Collections.singletonList(imageEntity));
    }

    public Parcelable getGoShareDelegate() {
        return goShareDelegate;
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }
}
