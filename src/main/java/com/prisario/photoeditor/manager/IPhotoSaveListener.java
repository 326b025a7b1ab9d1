package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told of the files the editor saved. It travels with the editor's parameters, so it is
 * Parcelable.
 */
public interface IPhotoSaveListener extends Parcelable {
    void onPhotosSaved(List photoPaths);
}
