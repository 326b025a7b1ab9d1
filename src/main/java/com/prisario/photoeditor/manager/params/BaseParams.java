/*
 * Collects the inputs shared by every editor mode. Its chained setters return the concrete
 * subclass type T, so a call chain keeps access to the subclass's own setters.
 */
package com.prisario.photoeditor.manager.params;

import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.ArrayList;
import java.util.List;

/** What every editor mode is given: the photos, where to save and who is told of the result. */
public abstract class BaseParams<T extends BaseParams<T>> {
    private final List photos = new ArrayList();
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;

    @SuppressWarnings("unchecked")
    public T setPhotos(List photos) {
        // Clearing first makes each call replace the photos rather than append; the caller's list
        // is copied in, and a null list throws from addAll.
        this.photos.clear();
        this.photos.addAll(photos);
        // This cast holds only while each subclass names itself as T, as every subclass here does.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return (T) this;
    }

    public List getPhotos() {
        return photos;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }
}
