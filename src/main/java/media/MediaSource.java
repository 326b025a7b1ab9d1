package media;

import android.content.Context;

import com.lb.library.AppHelper;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.album.AlbumStoryHelper;
import app.resources.Strings;

import gallery.db.MediaDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos a picker offers: all of them, the photo albums (led by an "all photos" entry with
 * bucket id 14), and the photos of one album. Reads the media database; call it off the main
 * thread.
 */
public class MediaSource {
    public static final int BUCKET_ALL = 14;

    public List<ImageEntity> getAllImages() {
        return MediaDatabase.getInstance().getImages(MediaDatabase.CLASS_IMAGES);
    }

    public List getGroups() {
        Context context = AppHelper.getInstance().getContext();
        List groups = new ArrayList();
        GroupEntity all = new GroupEntity();
        all.setBucketId(BUCKET_ALL);
        all.setBucketName(context.getString(Strings.all_photos));
        groups.add(all);
        groups.addAll(AlbumStoryHelper.getPhotoAlbums(context));
        return groups;
    }

    public List<ImageEntity> getGroupImages(GroupEntity group) {
        return MediaDatabase.getInstance().getImages(group, MediaDatabase.CLASS_IMAGES);
    }
}
