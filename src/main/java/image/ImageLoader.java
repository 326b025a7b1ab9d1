package image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.story.entity.Story;

import java.io.File;

/**
 * Loads the gallery's pictures into views with Glide: grid thumbnails and album covers
 * (centre-cropped), full-screen previews (fitted) and story covers (rounded). Each file is cached
 * under its path plus its modify time and orientation, so an edited or rotated file is not shown
 * from a stale cache; a stored orientation is applied as a rotation.
 */
public final class ImageLoader {
    /**
     * Longest side a preview is decoded at.
     */
    private static final int PREVIEW_SIZE = 2048;

    private ImageLoader() {
    }

    /**
     * Glide for the context, or null when the context is an activity that is already gone.
     */
    private static RequestManager glide(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        return Glide.with(context);
    }

    private static RequestBuilder<android.graphics.drawable.Drawable> request(RequestManager glide, String path, long modified, int orientation) {
        return glide.load(new File(path)).signature(new ObjectKey(path + "_" + modified + "_" + orientation));
    }

    private static void loadCropped(Context context, String path, long modified, int orientation, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null) return;
        if (TextUtils.isEmpty(path)) {
            glide.clear(view);
            view.setImageDrawable(null);
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> builder = request(glide, path, modified, orientation);
        if (orientation % 360 != 0) {
            builder = builder.transform(new Rotate(orientation), new CenterCrop());
        } else {
            builder = builder.centerCrop();
        }
        builder.into(view);
    }

    // ------------------------------------------------------------------ media

    /**
     * A grid cell's thumbnail.
     */
    public static void load(Context context, ImageEntity entity, ImageView view) {
        loadCropped(context, entity.getPath(), entity.getLastModify(), entity.getOrientation(), view);
    }

    public static void loadImage(Context context, ImageEntity entity, ImageView view) {
        load(context, entity, view);
    }

    public static void loadThumbnail(Context context, ImageEntity entity, ImageView view) {
        load(context, entity, view);
    }

    /**
     * The picture at path, centre-cropped.
     */
    public static void loadImage(Context context, String path, ImageView view) {
        loadCropped(context, path, path == null ? 0 : new File(path).lastModified(), 0, view);
    }

    /**
     * A full-screen preview, fitted into the view and decoded at most PREVIEW_SIZE on its longer
     * side. The second view is the plain one used for animated pictures; it is cleared.
     */
    public static void loadPreview(Context context, ImageEntity entity, ImageView view, ImageView plainView) {
        RequestManager glide = glide(context);
        if (glide == null) return;
        if (plainView != null && plainView != view) {
            glide.clear(plainView);
        }
        RequestBuilder<android.graphics.drawable.Drawable> builder = request(glide, entity.getPath(), entity.getLastModify(), entity.getOrientation())
                .override(PREVIEW_SIZE, PREVIEW_SIZE);
        if (entity.getOrientation() % 360 != 0) {
            builder = builder.transform(new Rotate(entity.getOrientation()), new FitCenter());
        } else {
            builder = builder.fitCenter();
        }
        builder.into(view);
    }

    /**
     * A share-list thumbnail of a picture wider than tall, shown whole in its frame.
     */
    public static void loadWide(Context context, ImageEntity entity, ImageView view) {
        loadFitted(context, entity, view);
    }

    /**
     * A share-list thumbnail of a picture taller than wide, shown whole in its frame.
     */
    public static void loadTall(Context context, ImageEntity entity, ImageView view) {
        loadFitted(context, entity, view);
    }

    private static void loadFitted(Context context, ImageEntity entity, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null) return;
        RequestBuilder<android.graphics.drawable.Drawable> builder = request(glide, entity.getPath(), entity.getLastModify(), entity.getOrientation());
        if (entity.getOrientation() % 360 != 0) {
            builder = builder.transform(new Rotate(entity.getOrientation()), new FitCenter());
        } else {
            builder = builder.fitCenter();
        }
        builder.into(view);
    }

    /**
     * An animated (GIF) or vector picture, fitted and played in the view.
     */
    public static void loadPhotoView(Context context, ImageEntity entity, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null) return;
        request(glide, entity.getPath(), entity.getLastModify(), entity.getOrientation()).fitCenter().into(view);
    }

    /**
     * The picture as a bitmap of at most 512 pixels a side; blocks, so call it off the main thread.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) throws Exception {
        return Glide.with(context.getApplicationContext()).asBitmap().load(new File(entity.getPath()))
                .signature(new ObjectKey(entity.getPath() + "_" + entity.getLastModify() + "_" + entity.getOrientation()))
                .transform(new Rotate(entity.getOrientation()), new CenterCrop())
                .submit(512, 512).get();
    }

    // ------------------------------------------------------------------ albums

    /**
     * An album's or group's cover picture.
     */
    public static void loadGroupCover(Context context, GroupEntity group, ImageView view) {
        loadCropped(context, group.getPath(), group.getCoverLastModify(), group.getOrientation(), view);
    }

    public static void loadGroupThumb(Context context, GroupEntity group, ImageView view) {
        loadGroupCover(context, group, view);
    }

    public static void loadGroupThumbnail(Context context, GroupEntity group, ImageView view) {
        loadGroupCover(context, group, view);
    }

    public static void loadGroup(Context context, GroupEntity group, ImageView view) {
        loadGroupCover(context, group, view);
    }

    public static void loadAlbum(Context context, GroupEntity group, ImageView view) {
        loadGroupCover(context, group, view);
    }

    public static void loadAlbumCover(Context context, GroupEntity group, ImageView view) {
        loadGroupCover(context, group, view);
    }

    public static void loadImage(Context context, GroupEntity group, ImageView view) {
        loadGroupCover(context, group, view);
    }

    /**
     * A memory's cover with rounded corners of radius pixels.
     */
    public static void loadStoryCover(Context context, Story story, int radius, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null) return;
        String path = !TextUtils.isEmpty(story.getCoverPath()) ? story.getCoverPath() : story.getPath();
        if (TextUtils.isEmpty(path)) {
            glide.clear(view);
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> builder = request(glide, path, new File(path).lastModified(), story.getOrientation());
        if (radius > 0) {
            builder = builder.transform(new Rotate(story.getOrientation()), new CenterCrop(), new RoundedCorners(radius));
        } else {
            builder = builder.transform(new Rotate(story.getOrientation()), new CenterCrop());
        }
        builder.into(view);
    }

    /**
     * A drawable resource of the app.
     */
    public static void loadResource(Context context, int resId, ImageView view) {
        RequestManager glide = glide(context);
        if (glide == null) return;
        glide.load(resId).into(view);
    }

    // ------------------------------------------------------------------ clearing

    /**
     * Stops a load into the view and frees its picture (a recycled cell).
     */
    public static void clear(Context context, ImageView view) {
        RequestManager glide = glide(context);
        if (glide != null) {
            glide.clear(view);
        }
    }

    public static void clearImage(Context context, ImageView view) {
        clear(context, view);
    }

    public static void cancelLoad(Context context, ImageView view) {
        clear(context, view);
    }
}
