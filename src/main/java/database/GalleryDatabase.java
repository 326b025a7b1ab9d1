package database;

import androidx.collection.LruCache;

import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.ImageEntity;

import java.util.Collections;

import app.gallery.album.AlbumStoryHelper;
import gallery.db.MediaDatabase;

/**
 * The preview's view of the media database: memory edits and the EXIF details of the media shown,
 * read from the files on first use and kept for the most recent ones.
 */
public class GalleryDatabase {
    /**
     * Bucket of the folder edited photos are saved to, and of the collages folder.
     */
    public static final int EDITED_BUCKET_ID = MediaDatabase.bucketIdOf(AlbumStoryHelper.dcimPicturesPath);
    public static final int COLLAGE_BUCKET_ID = MediaDatabase.bucketIdOf(AlbumStoryHelper.collagesPath);

    private static final GalleryDatabase INSTANCE = new GalleryDatabase();

    /**
     * Keyed by ImageEntity.getExifKey() (path, "_", modify time).
     */
    private final LruCache<String, ExifInfo> exifMap = new LruCache<String, ExifInfo>(200) {
        @Override
        protected ExifInfo create(String key) {
            int split = key.lastIndexOf('_');
            return ExifInfo.fromPath(split > 0 ? key.substring(0, split) : key);
        }
    };

    public static GalleryDatabase getInstance() {
        return INSTANCE;
    }

    public LruCache<String, ExifInfo> getExifMap() {
        return exifMap;
    }

    /**
     * Takes one medium out of a memory; true when it was in it.
     */
    public boolean removeFromStory(int storyType, ImageEntity entity) {
        boolean inStory = entity.getStoryType() == storyType;
        MediaDatabase.getInstance().removeStoryImages(storyType, Collections.singletonList(entity));
        return inStory;
    }
}
