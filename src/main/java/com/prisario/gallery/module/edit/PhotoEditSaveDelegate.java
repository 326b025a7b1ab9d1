/*
 * For each path the editor reports, a media scan runs; its callback looks the file up by the
 * returned content Uri, or builds a bare entity from the path, inserts that entity into the media
 * database, and posts an EditInsertEvent to the main thread. The only state is the edited image's
 * path, which travels through a Parcel and is compared with each scanned path to set the event's
 * flag. Scans run independently, so their callbacks and events can arrive in any order.
 */
package com.prisario.gallery.module.edit;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.lb.library.AppHelper;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import app.gallery.album.AlbumStoryHelper;

import event.EditInsertEvent;
import event.EventBusHelper;

import gallery.db.MediaDatabase;

import java.util.List;

/**
 * Takes the photos the editor saved for an image back into the gallery: each file is scanned,
 * stored in the media database, and announced, so an open viewer shows it (in place of the
 * original when it was saved over it).
 */
public class PhotoEditSaveDelegate implements IPhotoSaveListener {
    /**
     * Path of the image that was opened for editing; a saved file whose scanned path equals it is
     * reported as a replacement of that image.
     */
    private final String originalPath;

    public PhotoEditSaveDelegate(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * Reads the one string that writeToParcel writes, so the two must keep the same order; CREATOR
     * rebuilds instances through this constructor.
     */
    protected PhotoEditSaveDelegate(Parcel in) {
        this.originalPath = in.readString();
    }

    @Override
    public void onPhotosSaved(List photoPaths) {
        Context context = AppHelper.getInstance().getContext();
        Handler main = new Handler(Looper.getMainLooper());
        for (Object item : photoPaths) {
            String path = String.valueOf(item);
            // A null Uri means the scan did not give a media-store entry for the file; the entity
            // lookup below then falls back to the path alone.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, (scannedPath, uri) -> {
                ImageEntity entity = uri == null ? null : AlbumStoryHelper.findImageByUri(context, uri);
                if (entity == null) {
                    entity = new ImageEntity(scannedPath);
                }
                // The entity goes into the database before the event is posted, so a subscriber
                // can already find the new row.
                MediaDatabase.getInstance().insert(entity);
                // The copy is needed because entity is reassigned above, and a lambda may capture
                // only an effectively final local.
                ImageEntity saved = entity;
                // The event is posted through the main-looper handler, so subscribers get it on
                // the UI thread whatever thread runs the scan callback; a null originalPath makes
                // the flag false.
                main.post(() -> EventBusHelper.getInstance().post(new EditInsertEvent(saved, scannedPath.equals(originalPath))));
            });
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalPath);
    }

    public static final Parcelable.Creator<PhotoEditSaveDelegate> CREATOR = new Parcelable.Creator<PhotoEditSaveDelegate>() {
        @Override
        public PhotoEditSaveDelegate createFromParcel(Parcel in) {
            return new PhotoEditSaveDelegate(in);
        }

        @Override
        public PhotoEditSaveDelegate[] newArray(int size) {
            return new PhotoEditSaveDelegate[size];
        }
    };
}
