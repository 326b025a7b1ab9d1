package gallery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lb.library.AppHelper;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.entity.ShareApp;
import com.prisario.gallery.module.story.entity.Story;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.gallery.AppPreferences;
import app.gallery.DateFormatHelper;
import app.gallery.Defaults;
import app.gallery.album.AlbumStoryHelper;
import util.CloseUtils;

/**
 * The app's media index, gallery.db (see GalleryDatabaseHelper): the image table holds every photo
 * and video EntityDao found on the device, the album table the user's settings per folder and the
 * groups of albums, story and story_image the memories, app the share targets.
 * <p>
 * Folder albums are not rows of their own: they are the buckets of the image table (bucket_id is
 * the hash of the lower-cased folder path, as in the media store), with the album row, when there
 * is one, adding the user's settings. The int "album class" arguments choose the media:
 * {@link #CLASS_IMAGES} photos, {@link #CLASS_VIDEOS} videos, anything else both.
 */
public class MediaDatabase {
    public static final int CLASS_ALL = 0;
    public static final int CLASS_IMAGES = 1;
    public static final int CLASS_VIDEOS = 2;
    /**
     * Parent id of entries that sit in the private space.
     */
    public static final int PRIVACY_PARENT_ID = -1;

    /**
     * Bucket ids of the standard folders: camera, screenshots (DCIM and Pictures), collages and
     * downloads.
     */
    public static int bucketIdB = bucketIdOf(AlbumStoryHelper.cameraPath);
    public static int bucketIdC = bucketIdOf(AlbumStoryHelper.screenshotsPath);
    public static int bucketIdD = bucketIdOf(AlbumStoryHelper.pictureScreenshotsPath);
    public static int bucketIdE = bucketIdOf(AlbumStoryHelper.collagesPath);
    public static int bucketIdF = bucketIdOf(AlbumStoryHelper.downloadsPath);
    /**
     * Screenshots stored under Pictures count as the DCIM screenshots album.
     */
    public static int mainBucketId = bucketIdC;
    public static int aliasBucketId = bucketIdD;

    private static final String VISIBLE = "exclude_time = 0";
    private static final String STORY_MEDIA = "(story_type = ? OR media_id IN (SELECT media_id FROM story_image WHERE story_type = ? AND media_id != 0))";
    private static final String ORDER_NEWEST = "_time DESC, _id DESC";

    private static volatile MediaDatabase instance;
    private final GalleryDatabaseHelper helper;

    private MediaDatabase(Context context) {
        helper = new GalleryDatabaseHelper(context);
    }

    public static MediaDatabase getInstance() {
        if (instance == null) {
            synchronized (MediaDatabase.class) {
                if (instance == null) {
                    instance = new MediaDatabase(AppHelper.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * Bucket id of a folder, as the media store computes it.
     */
    public static int bucketIdOf(String folderPath) {
        return folderPath == null ? 0 : folderPath.toLowerCase().hashCode();
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ------------------------------------------------------------------ rows

    static ImageEntity readImage(Cursor c) {
        ImageEntity e = new ImageEntity();
        e.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
        e.setMediaId(c.getLong(c.getColumnIndexOrThrow("media_id")));
        e.setPath(c.getString(c.getColumnIndexOrThrow("_data")));
        e.setSize(c.getLong(c.getColumnIndexOrThrow("_size")));
        e.setDateTaken(c.getLong(c.getColumnIndexOrThrow("_time")));
        e.setLastModify(c.getLong(c.getColumnIndexOrThrow("last_modify")));
        e.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
        e.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
        e.setCountry(c.getString(c.getColumnIndexOrThrow("address_country")));
        e.setAdminArea(c.getString(c.getColumnIndexOrThrow("address_admin_area")));
        e.setSubAdminArea(c.getString(c.getColumnIndexOrThrow("address_sub_admin_area")));
        e.setLocality(c.getString(c.getColumnIndexOrThrow("address_locality")));
        e.setSubLocality(c.getString(c.getColumnIndexOrThrow("address_sub_locality")));
        e.setThoroughfare(c.getString(c.getColumnIndexOrThrow("address_thoroughfare")));
        e.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
        e.setFullAddress(c.getString(c.getColumnIndexOrThrow("full_address")));
        e.setMediaType(c.getInt(c.getColumnIndexOrThrow("media_type")));
        e.setBucketId(c.getInt(c.getColumnIndexOrThrow("bucket_id")));
        e.setBucketName(c.getString(c.getColumnIndexOrThrow("bucket_name")));
        e.setOrientation(c.getInt(c.getColumnIndexOrThrow("orientation")));
        e.setCollectTime(c.getLong(c.getColumnIndexOrThrow("collect_time")));
        e.setExcludeTime(c.getLong(c.getColumnIndexOrThrow("exclude_time")));
        e.setDeleteTime(c.getLong(c.getColumnIndexOrThrow("delete_time")));
        e.setWidth(c.getInt(c.getColumnIndexOrThrow("width")));
        e.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
        e.setDuration(c.getLong(c.getColumnIndexOrThrow("duration")));
        e.setVideoStartTime(c.getLong(c.getColumnIndexOrThrow("video_start_time")));
        e.setSubtitlePath(c.getString(c.getColumnIndexOrThrow("subtitle_path")));
        e.setSubtitleOffset(c.getInt(c.getColumnIndexOrThrow("subtitle_offset")));
        e.setSubtitlePosition(c.getInt(c.getColumnIndexOrThrow("subtitle_position")));
        e.setSubtitlePositionOffset(c.getInt(c.getColumnIndexOrThrow("subtitle_position_offset")));
        e.setVideoTexture(c.getString(c.getColumnIndexOrThrow("video_texture")));
        e.setStoryType(c.getInt(c.getColumnIndexOrThrow("story_type")));
        e.setMemoryTime(c.getLong(c.getColumnIndexOrThrow("story_hide_time")));
        e.setLabel(c.getString(c.getColumnIndexOrThrow("label")));
        e.setLivePhotoState(c.getInt(c.getColumnIndexOrThrow("live_photo_state")));
        e.setIsPerson(c.getInt(c.getColumnIndexOrThrow("is_person")));
        return e;
    }

    /**
     * Every stored column of the entry except _id.
     */
    static ContentValues toValues(ImageEntity e) {
        ContentValues v = new ContentValues();
        v.put("media_id", e.getMediaId());
        v.put("_data", e.getPath());
        v.put("_size", e.getSize());
        v.put("_time", e.getDateTaken());
        v.put("last_modify", e.getLastModify());
        v.put("longitude", e.getLongitude());
        v.put("latitude", e.getLatitude());
        v.put("address_country", e.getCountry());
        v.put("address_admin_area", e.getAdminArea());
        v.put("address_sub_admin_area", e.getSubAdminArea());
        v.put("address_locality", e.getLocality());
        v.put("address_sub_locality", e.getSubLocality());
        v.put("address_thoroughfare", e.getThoroughfare());
        v.put("address", e.getAddress());
        v.put("full_address", e.getFullAddress());
        v.put("media_type", e.getMediaType());
        v.put("bucket_id", e.getBucketId());
        v.put("bucket_name", e.getBucketName());
        v.put("orientation", e.getOrientation());
        v.put("collect_time", e.getCollectTime());
        v.put("exclude_time", e.getExcludeTime());
        v.put("delete_time", e.getDeleteTime());
        v.put("width", e.getWidth());
        v.put("height", e.getHeight());
        v.put("duration", e.getDuration());
        v.put("video_start_time", e.getVideoStartTime());
        v.put("subtitle_path", e.getSubtitlePath());
        v.put("subtitle_offset", e.getSubtitleOffset());
        v.put("subtitle_position", e.getSubtitlePosition());
        v.put("subtitle_position_offset", e.getSubtitlePositionOffset());
        v.put("video_texture", e.getVideoTexture());
        v.put("story_type", e.getStoryType());
        v.put("story_hide_time", e.getMemoryTime());
        v.put("label", e.getLabel());
        v.put("live_photo_state", e.getLivePhotoState());
        v.put("is_person", e.getIsPerson());
        return v;
    }

    private static GroupEntity readAlbumRow(Cursor c) {
        GroupEntity g = new GroupEntity();
        fillAlbumRow(c, g);
        return g;
    }

    private static void fillAlbumRow(Cursor c, GroupEntity g) {
        g.setGroupId(c.getInt(c.getColumnIndexOrThrow("_id")));
        g.setAlbumId(c.getInt(c.getColumnIndexOrThrow("album_id")));
        g.setAlbumPath(c.getString(c.getColumnIndexOrThrow("album_path")));
        g.setBucketName(c.getString(c.getColumnIndexOrThrow("album_name")));
        g.setBucketId(c.getInt(c.getColumnIndexOrThrow("bucket_id")));
        g.setSort(c.getInt(c.getColumnIndexOrThrow("sort")));
        g.setImageSortType(c.getInt(c.getColumnIndexOrThrow("image_sort_type")));
        g.setImageSortDesc(c.getInt(c.getColumnIndexOrThrow("image_sort_desc")) != 0);
        g.setPhotoAlbumSort(c.getInt(c.getColumnIndexOrThrow("photo_album_sort")));
        g.setVideoAlbumSort(c.getInt(c.getColumnIndexOrThrow("video_album_sort")));
        g.setDefaultSort(c.getInt(c.getColumnIndexOrThrow("default_sort")));
        g.setPinTime(c.getLong(c.getColumnIndexOrThrow("pin_time")));
        g.setAlbumType(c.getInt(c.getColumnIndexOrThrow("type")));
        g.setCoverPath(c.getString(c.getColumnIndexOrThrow("cover_path")));
        g.setCreateTime(c.getLong(c.getColumnIndexOrThrow("create_time")));
        g.setModifyTime(c.getLong(c.getColumnIndexOrThrow("modify_time")));
        g.setGroupType(c.getInt(c.getColumnIndexOrThrow("group_type")));
        g.setParentId(c.getInt(c.getColumnIndexOrThrow("group_parent")));
    }

    private static ContentValues toAlbumValues(GroupEntity g) {
        ContentValues v = new ContentValues();
        v.put("album_id", g.getAlbumId());
        v.put("album_path", g.getAlbumPath());
        v.put("album_name", g.getBucketName() == null ? "" : g.getBucketName());
        v.put("bucket_id", g.getBucketId());
        v.put("sort", g.getSort());
        v.put("image_sort_type", g.getImageSortType());
        v.put("image_sort_desc", g.isImageSortDesc() ? 1 : 0);
        v.put("photo_album_sort", g.getPhotoAlbumSort());
        v.put("video_album_sort", g.getVideoAlbumSort());
        v.put("default_sort", g.getDefaultSort());
        v.put("pin_time", g.getPinTime());
        v.put("type", g.getAlbumType());
        v.put("cover_path", g.getCoverPath());
        v.put("modify_time", System.currentTimeMillis());
        v.put("group_type", g.getGroupType());
        v.put("group_parent", g.getParentId());
        return v;
    }

    private static Story readStory(Cursor c) {
        Story s = new Story(c.getInt(c.getColumnIndexOrThrow("story_type")));
        s.setAlbumId(16);
        s.setSubType(c.getInt(c.getColumnIndexOrThrow("last_story_type")));
        s.setPinTime(c.getLong(c.getColumnIndexOrThrow("collect_time")));
        s.setStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
        s.setEndTime(c.getLong(c.getColumnIndexOrThrow("end_time")));
        s.setBucketName(c.getString(c.getColumnIndexOrThrow("story_title")));
        s.setStoryAddress(c.getString(c.getColumnIndexOrThrow("story_address")));
        s.setCoverPath(c.getString(c.getColumnIndexOrThrow("cover_path")));
        s.setMusicPath(c.getString(c.getColumnIndexOrThrow("music_path")));
        s.setLastMusic(c.getString(c.getColumnIndexOrThrow("default_music_path")));
        return s;
    }

    private static ContentValues toStoryValues(Story s) {
        ContentValues v = new ContentValues();
        v.put("story_type", s.getStoryType());
        v.put("last_story_type", s.getSubType());
        v.put("collect_time", s.getPinTime());
        v.put("start_time", s.getStartTime());
        v.put("end_time", s.getEndTime());
        v.put("story_title", s.getBucketName());
        v.put("story_address", s.getStoryAddress());
        v.put("cover_path", s.getCoverPath());
        v.put("music_path", s.getMusicPath());
        v.put("default_music_path", s.getLastMusic());
        return v;
    }

    // ------------------------------------------------------------------ helpers

    private static String mediaClause(int albumClass) {
        if (albumClass == CLASS_IMAGES) {
            return " AND media_type != 3";
        }
        if (albumClass == CLASS_VIDEOS) {
            return " AND media_type = 3";
        }
        return "";
    }

    private List<ImageEntity> queryImages(String where, String[] args, String order, String limit) {
        List<ImageEntity> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().query("image", null, where, args, null, null, order, limit);
            while (c.moveToNext()) {
                list.add(readImage(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return list;
    }

    private List<ImageEntity> queryImages(String where, String[] args) {
        return queryImages(where, args, ORDER_NEWEST, null);
    }

    private int queryInt(String sql, String[] args) {
        Cursor c = null;
        try {
            c = db().rawQuery(sql, args);
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            CloseUtils.closeQuietly(c);
        }
    }

    private List<GroupEntity> queryAlbumRows(String where, String[] args) {
        List<GroupEntity> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().query("album", null, where, args, null, null, "sort ASC, _id ASC");
            while (c.moveToNext()) {
                list.add(readAlbumRow(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return list;
    }

    private GroupEntity findAlbumRow(String albumPath) {
        if (albumPath == null) return null;
        List<GroupEntity> rows = queryAlbumRows("album_path = ?", new String[]{albumPath});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The folder albums of the image table: one per bucket holding visible media of the class,
     * with count, size, newest cover and times. Settings from matching album rows are copied on.
     */
    private List<GroupEntity> queryBuckets(String where, String[] args) {
        Map<Integer, GroupEntity> buckets = new LinkedHashMap<>();
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT bucket_id, bucket_name, _data, orientation, last_modify, MAX(_time) AS newest,"
                    + " COUNT(*) AS total, SUM(CASE WHEN media_type = 3 THEN 1 ELSE 0 END) AS videos,"
                    + " SUM(_size) AS bytes, MAX(last_modify) AS modified, MIN(exclude_time) AS excluded"
                    + " FROM image WHERE " + where + " GROUP BY bucket_id ORDER BY newest DESC", args);
            while (c.moveToNext()) {
                GroupEntity g = new GroupEntity();
                g.setBucketId(c.getInt(0));
                g.setBucketName(c.getString(1));
                g.setPath(c.getString(2));
                g.setOrientation(c.getInt(3));
                g.setCoverLastModify(c.getLong(4));
                g.setDateTaken(c.getLong(5));
                g.setCount(c.getInt(6));
                g.setVideoCount(c.getInt(7));
                g.setSize(c.getLong(8));
                g.setLastModify(c.getLong(9));
                g.setHide(c.getLong(10) > 0);
                String path = g.getPath();
                g.setAlbumPath(path == null ? "" : new File(path).getParent());
                if (TextUtils.isEmpty(g.getBucketName())) {
                    g.setBucketName(new File(g.getAlbumPath()).getName());
                }
                buckets.put(g.getBucketId(), g);
            }
            // The cover is the folder's newest file: with several MIN/MAX aggregates SQLite takes
            // the bare columns above (_data, orientation, last_modify) from an arbitrary row.
            c.close();
            c = db().rawQuery("SELECT bucket_id, _data, orientation, last_modify FROM image WHERE " + where
                    + " ORDER BY " + ORDER_NEWEST, args);
            Set<Integer> covered = new HashSet<>();
            while (c.moveToNext()) {
                GroupEntity g = buckets.get(c.getInt(0));
                if (g != null && covered.add(g.getBucketId())) {
                    g.setPath(c.getString(1));
                    g.setOrientation(c.getInt(2));
                    g.setCoverLastModify(c.getLong(3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(c);
        }
        List<GroupEntity> result = new ArrayList<>(buckets.values());
        applyAlbumRows(result);
        return result;
    }

    /**
     * Copies the user's settings (sort, pin, cover, parent group...) from album rows with the same
     * path onto the folder albums. A stored cover is kept only while its file exists.
     */
    private void applyAlbumRows(List<GroupEntity> albums) {
        Map<String, GroupEntity> rows = new LinkedHashMap<>();
        for (GroupEntity row : queryAlbumRows("group_type = 0", null)) {
            rows.put(row.getAlbumPath().toLowerCase(Locale.ROOT), row);
        }
        for (GroupEntity album : albums) {
            if (album.getAlbumPath() == null) continue;
            GroupEntity row = rows.get(album.getAlbumPath().toLowerCase(Locale.ROOT));
            if (row == null) continue;
            album.setGroupId(row.getGroupId());
            album.setSort(row.getSort());
            album.setImageSortType(row.getImageSortType());
            album.setImageSortDesc(row.isImageSortDesc());
            album.setPhotoAlbumSort(row.getPhotoAlbumSort());
            album.setVideoAlbumSort(row.getVideoAlbumSort());
            album.setDefaultSort(row.getDefaultSort());
            album.setPinTime(row.getPinTime());
            album.setAlbumType(row.getAlbumType());
            album.setParentId(row.getParentId());
            album.setCreateTime(row.getCreateTime());
            album.setModifyTime(row.getModifyTime());
            if (!TextUtils.isEmpty(row.getCoverPath()) && new File(row.getCoverPath()).exists()) {
                album.setCoverPath(row.getCoverPath());
                album.setPath(row.getCoverPath());
            }
        }
    }

    private String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * The rows with these paths, looked up in chunks so the ? count stays within SQLite's limit.
     */
    private List<ImageEntity> imagesByPaths(Collection<String> paths) {
        List<ImageEntity> result = new ArrayList<>();
        List<String> all = new ArrayList<>(paths);
        for (int start = 0; start < all.size(); start += 500) {
            List<String> part = all.subList(start, Math.min(all.size(), start + 500));
            result.addAll(queryImages("_data IN (" + placeholders(part.size()) + ")", part.toArray(new String[0])));
        }
        return result;
    }

    /**
     * A display list: a section header per day (or per month in month view), each followed by its
     * media, newest first.
     */
    private List<BaseImageEntity> groupByDate(List<ImageEntity> images) {
        List<BaseImageEntity> result = new ArrayList<>();
        DateFormatHelper formatter = new DateFormatHelper(AppHelper.getInstance().getApplication());
        boolean byMonth = AppPreferences.getInstance().getDateViewType() == Defaults.DATE_VIEW_TYPE_MONTH;
        ImageGroupEntity current = null;
        for (ImageEntity image : images) {
            String key = byMonth ? formatter.formatYearMonth(image.getDateTaken()) : formatter.formatDayKey(image.getDateTaken());
            if (current == null || !key.equals(current.getGroupName())) {
                current = new ImageGroupEntity(key);
                result.add(current);
            }
            image.setGroupName(key);
            image.setGroup(current);
            image.setIndexInGroup(current.getImages().size());
            current.getImages().add(image);
            result.add(image);
        }
        return result;
    }

    /**
     * Numbers the media by folder for the cleaner lists: groupIndex is the folder's place (from 1)
     * and groupName its name.
     */
    private List<ImageEntity> indexByBucket(List<ImageEntity> images) {
        Map<Integer, Integer> indexes = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            Integer index = indexes.get(image.getBucketId());
            if (index == null) {
                index = indexes.size() + 1;
                indexes.put(image.getBucketId(), index);
            }
            image.setGroupIndex(index);
            image.setGroupName(image.getBucketName());
        }
        return images;
    }

    // ------------------------------------------------------------------ images

    /**
     * Every stored row, excluded folders included, by path.
     */
    public Map<String, ImageEntity> getStoredImages() {
        Map<String, ImageEntity> map = new java.util.HashMap<>();
        for (ImageEntity image : queryImages(null, null, null, null)) {
            map.put(image.getPath(), image);
        }
        return map;
    }

    /**
     * Writes what a media scan knows of a file (id, size, times, kind, folder, dimensions) to its
     * row, keeping the user's data (favourite, label, memory, place...).
     */
    public int updateScanned(ImageEntity scanned) {
        ContentValues v = new ContentValues();
        v.put("media_id", scanned.getMediaId());
        v.put("_size", scanned.getSize());
        v.put("_time", scanned.getDateTaken());
        v.put("last_modify", scanned.getLastModify());
        v.put("media_type", scanned.getMediaType());
        v.put("bucket_id", scanned.getBucketId());
        v.put("bucket_name", scanned.getBucketName());
        v.put("width", scanned.getWidth());
        v.put("height", scanned.getHeight());
        v.put("duration", scanned.getDuration());
        return db().update("image", v, "_data = ?", new String[]{scanned.getPath()});
    }

    public List<ImageEntity> getAllImages() {
        return queryImages(VISIBLE, null);
    }

    public List<ImageEntity> queryImages() {
        return queryImages(CLASS_IMAGES);
    }

    /**
     * All visible media of a class (see the class comment).
     */
    public List<ImageEntity> queryImages(int albumClass) {
        return queryImages(VISIBLE + mediaClause(albumClass), null);
    }

    public List<ImageEntity> getImages(int albumClass) {
        return queryImages(albumClass);
    }

    public List<ImageEntity> getVideoList() {
        return queryImages(VISIBLE + " AND media_type = 3", null);
    }

    public int getImageCount() {
        return queryInt("SELECT COUNT(*) FROM image WHERE " + VISIBLE, null);
    }

    public ImageEntity getImageByPath(String path) {
        if (path == null) return null;
        List<ImageEntity> list = queryImages("_data = ?", new String[]{path}, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public ImageEntity findByPath(String path) {
        return getImageByPath(path);
    }

    /**
     * The first limit media, newest first, in sections; limit 0 gives none.
     */
    public List<BaseImageEntity> queryPrimaryImages(int limit) {
        if (limit <= 0) return new ArrayList<>();
        return groupByDate(queryImages(VISIBLE, null, ORDER_NEWEST, String.valueOf(limit)));
    }

    /**
     * The media after the first offset ones, newest first, in sections.
     */
    public List<BaseImageEntity> querySecondaryImages(int offset) {
        return groupByDate(queryImages(VISIBLE, null, ORDER_NEWEST, Math.max(0, offset) + "," + Integer.MAX_VALUE));
    }

    /**
     * All media in day sections, newest first (the memories' highlights read it).
     */
    public List<BaseImageEntity> getRecentImages(boolean peopleOnly) {
        String where = peopleOnly ? VISIBLE + " AND is_person = 1" : VISIBLE;
        List<ImageEntity> images = queryImages(where, null);
        if (peopleOnly && images.isEmpty()) {
            images = queryImages(VISIBLE, null);
        }
        return groupByDate(images);
    }

    /**
     * The media to pick from for a folder: all media outside it, in the given order: 1 name,
     * 2 size, 3 oldest first, 4 newest modified; anything else newest taken first.
     */
    public List<ImageEntity> queryBucketImages(int bucketId, int sortMode) {
        String order;
        switch (sortMode) {
            case 1:
                order = "_data COLLATE NOCASE ASC";
                break;
            case 2:
                order = "_size DESC";
                break;
            case 3:
                order = "_time ASC";
                break;
            case 4:
                order = "last_modify DESC";
                break;
            default:
                order = ORDER_NEWEST;
        }
        return queryImages(VISIBLE + " AND bucket_id != ?", new String[]{String.valueOf(bucketId)}, order, null);
    }

    /**
     * Media of an album: the fixed albums by their rule, a folder by its bucket, a group by all the
     * albums inside it. withHidden also returns media of excluded folders.
     */
    public List<ImageEntity> getImagesByGroup(GroupEntity album, int albumClass, boolean withHidden) {
        if (album == null) {
            return queryImages(albumClass);
        }
        if (album.isGroup() && album.getGroupId() > 0) {
            Set<ImageEntity> result = new java.util.LinkedHashSet<>();
            for (GroupEntity child : getDirectChildren(album)) {
                result.addAll(getImagesByGroup(child, albumClass, withHidden));
            }
            return new ArrayList<>(result);
        }
        String base = (withHidden && album.getAlbumId() == 0 ? "1 = 1" : VISIBLE) + mediaClause(albumClass);
        switch (album.getAlbumId()) {
            case 1:
            case 4:
            case 5:
            case 7:
                return queryImages(base + " AND " + fixedFolderClause(album.getAlbumId()), null);
            case 2:
                return queryImages(base + " AND collect_time > 0", null, "collect_time DESC", null);
            case 3:
                return queryImages(VISIBLE + " AND media_type = 3", null);
            case 6:
                if (album.getBucketId() != 0) {
                    return queryImages(base + " AND " + placeClause() + " AND ? IN (address_country, address_locality)", new String[]{album.getAlbumPath()});
                }
                return queryImages(base + " AND " + placeClause(), null);
            default:
                if (album.getBucketId() != 0) {
                    return queryImages(base + " AND bucket_id = ?", new String[]{String.valueOf(album.getBucketId())});
                }
                if (!TextUtils.isEmpty(album.getAlbumPath())) {
                    return queryImages(base + " AND bucket_id = ?", new String[]{String.valueOf(bucketIdOf(album.getAlbumPath()))});
                }
                return queryImages(base, null);
        }
    }

    private static String fixedFolderClause(int albumId) {
        switch (albumId) {
            case 1:
                return "bucket_id = " + bucketIdB;
            case 4:
                return "bucket_id = " + bucketIdE;
            case 5:
                return "bucket_id = " + bucketIdF;
            default:
                return "bucket_id IN (" + bucketIdC + "," + bucketIdD + ")";
        }
    }

    private static String placeClause() {
        return "((latitude != 0 OR longitude != 0) AND address IS NOT NULL AND address != '' AND address != '"
                + ImageEntity.UNKNOWN_ADDRESS + "')";
    }

    public List<ImageEntity> getGroupImages(GroupEntity group) {
        return getImagesByGroup(group, CLASS_ALL, false);
    }

    public List<ImageEntity> queryGroupImages(GroupEntity group) {
        return getImagesByGroup(group, CLASS_ALL, false);
    }

    /**
     * Media of an album to pick from for a memory; each carries its story type, so the ones
     * already in the memory can be marked.
     */
    public List<ImageEntity> queryGroupImages(GroupEntity group, int storyId) {
        return getImagesByGroup(group, CLASS_ALL, false);
    }

    public List<ImageEntity> queryImages(GroupEntity group, int albumClass) {
        return getImagesByGroup(group, albumClass, false);
    }

    public List<ImageEntity> getImages(GroupEntity group, int albumClass) {
        return getImagesByGroup(group, albumClass, false);
    }

    /**
     * Media of an album in sections by date; the groupIndex argument is the album class.
     */
    public List<BaseImageEntity> queryGroupedImages(GroupEntity group, int albumClass) {
        return groupByDate(getImagesByGroup(group, albumClass, false));
    }

    /**
     * Media of every album and group in the list (groups count with all the albums inside them),
     * without duplicates.
     */
    public List<ImageEntity> getImagesOfGroups(List<GroupEntity> groups) {
        Set<ImageEntity> result = new java.util.LinkedHashSet<>();
        if (groups != null) {
            for (Object item : groups) {
                if (item instanceof GroupEntity) {
                    result.addAll(getImagesByGroup((GroupEntity) item, CLASS_ALL, false));
                }
            }
        }
        return new ArrayList<>(result);
    }

    public List getImagesFromGroups(List groups, boolean withHidden) {
        Set<ImageEntity> result = new java.util.LinkedHashSet<>();
        if (groups != null) {
            for (Object item : groups) {
                if (item instanceof GroupEntity) {
                    result.addAll(getImagesByGroup((GroupEntity) item, CLASS_ALL, withHidden));
                }
            }
        }
        return new ArrayList<>(result);
    }

    public List resolveImages(List groups) {
        return getImagesOfGroups(groups);
    }

    public List queryGroupMedia(List groups) {
        return getImagesOfGroups(groups);
    }

    public List queryAlbumItems(List albums, int albumClass) {
        Set<ImageEntity> result = new java.util.LinkedHashSet<>();
        if (albums != null) {
            for (Object item : albums) {
                if (item instanceof GroupEntity) {
                    result.addAll(getImagesByGroup((GroupEntity) item, albumClass, false));
                }
            }
        }
        return new ArrayList<>(result);
    }

    public List<ImageEntity> queryAllMedia() {
        return getAllImages();
    }

    /**
     * Photos of at most 500 pixels on their longer side, numbered by folder.
     */
    public List<ImageEntity> getSmallImages() {
        return indexByBucket(queryImages(VISIBLE + " AND media_type != 3 AND width > 0 AND height > 0"
                + " AND MAX(width, height) <= 500", null, "bucket_id, _time DESC", null));
    }

    /**
     * Photos of 1 MiB or more, which compress well, numbered by folder.
     */
    public List<ImageEntity> getCompressImages() {
        return indexByBucket(queryImages(VISIBLE + " AND media_type != 3 AND _size >= 1048576", null,
                "bucket_id, _size DESC", null));
    }

    /**
     * Screenshots, numbered by folder.
     */
    public List<ImageEntity> getOtherImages() {
        return indexByBucket(queryImages(VISIBLE + " AND media_type != 3 AND bucket_id IN (" + bucketIdC + "," + bucketIdD + ")",
                null, "bucket_id, _time DESC", null));
    }

    /**
     * Media whose folder, name, place or label holds one of the words, or that match a suggested
     * key (a week, a place, a kind of media).
     */
    public List<ImageEntity> searchImages(List<SearchKeyEntity> keys) {
        List<ImageEntity> all = getAllImages();
        if (keys == null || keys.isEmpty()) return new ArrayList<>();
        DateFormatHelper formatter = new DateFormatHelper(AppHelper.getInstance().getApplication());
        List<ImageEntity> result = new ArrayList<>();
        for (ImageEntity image : all) {
            boolean match = true;
            for (SearchKeyEntity key : keys) {
                String word = key.getKeyword() == null ? "" : key.getKeyword().toLowerCase();
                boolean hit;
                switch (key.getType()) {
                    case 1:
                        hit = formatter.formatWeekKey(image.getDateTaken()).equals(key.getKeyword());
                        break;
                    case 2:
                        hit = image.getAddressKey().equalsIgnoreCase(word) || contains(image.getAddressText(), word);
                        break;
                    case 3:
                        hit = image.isVideo();
                        break;
                    case 4:
                        hit = image.isImage();
                        break;
                    case 5:
                        hit = image.getPath() != null && image.getPath().toLowerCase().endsWith(".gif");
                        break;
                    default:
                        hit = contains(image.getBucketName(), word) || contains(image.getName(), word)
                                || contains(image.getAddressText(), word) || contains(image.getLabel(), word);
                }
                if (!hit) {
                    match = false;
                    break;
                }
            }
            if (match) result.add(image);
        }
        return result;
    }

    private static boolean contains(String text, String word) {
        return text != null && !word.isEmpty() && text.toLowerCase().contains(word);
    }

    /**
     * The search screen's cards to start from: the places of the located media, shown as albums.
     */
    public List<GroupEntity> getKeywords(Context context) {
        return getAddressAlbums();
    }

    // ------------------------------------------------------------------ image writes

    /**
     * Adds or replaces the row of the entry's path; the entry gets the row id. The image table
     * holds the gallery's media, so an entry put back from the recycle bin or the private space
     * stops counting as recycled or private.
     */
    public long insert(ImageEntity image) {
        if (image == null || image.getPath() == null) return -1;
        image.setDeleteTime(0);
        image.setPrivacyTime(0);
        try {
            long id = db().insertWithOnConflict("image", null, toValues(image), SQLiteDatabase.CONFLICT_REPLACE);
            if (id != -1) image.setId(id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public long insertImage(ImageEntity image) {
        return insert(image);
    }

    public long insertPrivate(ImageEntity image) {
        return insert(image);
    }

    /**
     * Adds many rows in one transaction; rows whose path is already stored are left as they are.
     */
    public int insertAll(List<ImageEntity> images) {
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ImageEntity image : images) {
                if (db.insertWithOnConflict("image", null, toValues(image), SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Writes every column of the entry to the row with its path.
     */
    public int updateImage(ImageEntity image) {
        return updateImage(image, image.getPath());
    }

    /**
     * Writes every column of the entry to the row stored under oldPath (the entry may carry a new
     * path).
     */
    public int updateImage(ImageEntity image, String oldPath) {
        try {
            return db().update("image", toValues(image), "_data = ?", new String[]{oldPath});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int updateImages(List<ImageEntity> images) {
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ImageEntity image : images) {
                count += db.update("image", toValues(image), "_data = ?", new String[]{image.getPath()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public int saveEntity(ImageEntity image) {
        int updated = updateImage(image);
        if (updated == 0) {
            insert(image);
            return 1;
        }
        return updated;
    }

    public int updateMediaEntity(ImageEntity image, int orientation) {
        image.setOrientation(orientation);
        return updateImage(image);
    }

    /**
     * Moves the row from oldPath to the entry's current path, with the folder it is now in.
     */
    public int updatePath(ImageEntity image, String oldPath) {
        String folder = new File(image.getPath()).getParentFile().getAbsolutePath();
        image.setBucketId(bucketIdOf(folder));
        image.setBucketName(new File(folder).getName());
        image.setLastModify(new File(image.getPath()).lastModified());
        return updateImage(image, oldPath);
    }

    public int updateOrientation(ImageEntity image, int orientation) {
        image.setOrientation(orientation);
        ContentValues v = new ContentValues();
        v.put("orientation", orientation);
        v.put("width", image.getWidth());
        v.put("height", image.getHeight());
        v.put("_size", image.getSize());
        return db().update("image", v, "_data = ?", new String[]{image.getPath()});
    }

    public int delete(ImageEntity image) {
        if (image == null || image.getPath() == null) return 0;
        return db().delete("image", "_data = ?", new String[]{image.getPath()});
    }

    /**
     * Removes the rows of these paths (files gone from the device).
     */
    public int deletePaths(Collection<String> paths) {
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String path : paths) {
                count += db.delete("image", "_data = ?", new String[]{path});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Every stored path, for comparing with the device.
     */
    public Set<String> getAllPaths() {
        Set<String> paths = new HashSet<>();
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT _data FROM image", null);
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return paths;
    }

    /**
     * Marks photos as favourites (or not); albums in the list are pinned (or unpinned).
     */
    public int setFavorite(List items, boolean favorite) {
        int count = 0;
        long now = System.currentTimeMillis();
        for (Object item : items) {
            if (item instanceof ImageEntity) {
                ImageEntity image = (ImageEntity) item;
                image.setCollectTime(favorite ? now : 0);
                ContentValues v = new ContentValues();
                v.put("collect_time", image.getCollectTime());
                count += db().update("image", v, "_data = ?", new String[]{image.getPath()});
            } else if (item instanceof GroupEntity) {
                GroupEntity group = (GroupEntity) item;
                group.setPinTime(favorite ? now : 0);
                updateGroup(group);
                count++;
            }
        }
        return count;
    }

    public int updateFlag(List items, boolean flag) {
        return setFavorite(items, flag);
    }

    /**
     * Sets the label of each entry; returns the rows changed.
     */
    public int renameImages(List images, String label) {
        int count = 0;
        for (Object item : images) {
            if (item instanceof ImageEntity) {
                count += renameImage((ImageEntity) item, label);
            }
        }
        return count;
    }

    public int renameImage(ImageEntity image, String label) {
        image.setLabel(label);
        ContentValues v = new ContentValues();
        v.put("label", label);
        return db().update("image", v, "_data = ?", new String[]{image.getPath()});
    }

    // ------------------------------------------------------------------ albums

    /**
     * Folder albums holding visible media, newest first.
     */
    public List<GroupEntity> getAllAlbums() {
        return queryBuckets(VISIBLE, null);
    }

    /**
     * Every folder album, excluded ones included (isHide tells which).
     */
    public List<GroupEntity> getAllFolders() {
        return queryBuckets("1 = 1", null);
    }

    public List<GroupEntity> getFolders() {
        return getAllAlbums();
    }

    /**
     * Folder albums holding visible media of the class, each counting only that media.
     */
    public List<GroupEntity> getAlbumsOfClass(int albumClass) {
        return queryBuckets(VISIBLE + mediaClause(albumClass), null);
    }

    /**
     * Folder albums holding media of the class.
     */
    public List<GroupEntity> getGroupsOfType(int albumClass) {
        List<GroupEntity> albums = getAlbumsOfClass(albumClass);
        // The camera, screenshots, downloads and collages folders are the default albums that
        // AlbumStoryHelper adds in front of these.
        List<String> defaults = Arrays.asList(AlbumStoryHelper.cameraPath, AlbumStoryHelper.screenshotsPath,
                AlbumStoryHelper.pictureScreenshotsPath, AlbumStoryHelper.downloadsPath, AlbumStoryHelper.collagesPath);
        albums.removeIf(album -> defaults.stream().anyMatch(path -> path.equalsIgnoreCase(album.getAlbumPath())));
        return albums;
    }

    /**
     * The stored album rows (the user's settings per folder).
     */
    public List<GroupEntity> getAlbumSettings() {
        return queryAlbumRows("group_type = 0", null);
    }

    /**
     * The groups of albums the user made; all of them, or only those at the top level.
     */
    public List<GroupEntity> getGroups(boolean all) {
        List<GroupEntity> groups = queryAlbumRows(all ? "group_type = 1" : "group_type = 1 AND group_parent = 0", null);
        for (GroupEntity group : groups) {
            fillGroupInfo(group);
        }
        return groups;
    }

    /**
     * Folder albums, with the user's groups too when withGroups is set.
     */
    public List<GroupEntity> getAlbumGroups(boolean withGroups) {
        List<GroupEntity> result = new ArrayList<>(getAllAlbums());
        if (withGroups) {
            result.addAll(getGroups(true));
        }
        return result;
    }

    public List<GroupEntity> getAllGroups() {
        return getAlbumGroups(true);
    }

    public List<GroupEntity> getAlbums() {
        return getAlbumGroups(true);
    }

    /**
     * Albums and groups directly inside a group; for group id 0, only the top-level groups (the
     * folder albums there come from the media list).
     */
    public List<GroupEntity> getDirectChildren(GroupEntity parent) {
        int parentId = parent == null ? 0 : parent.getGroupId();
        List<GroupEntity> result = new ArrayList<>();
        for (GroupEntity album : getAllAlbums()) {
            if (album.getParentId() == parentId && parentId != 0) {
                result.add(album);
            }
        }
        for (GroupEntity group : queryAlbumRows("group_type = 1 AND group_parent = ?", new String[]{String.valueOf(parentId)})) {
            fillGroupInfo(group);
            result.add(group);
        }
        return result;
    }

    /**
     * Groups and albums inside a group; pinned ones first.
     */
    public List<GroupEntity> getSubAlbums(GroupEntity parent) {
        List<GroupEntity> result = new ArrayList<>();
        for (GroupEntity child : getDirectChildren(parent)) {
            if (!child.isPin()) result.add(child);
        }
        return result;
    }

    public List<GroupEntity> getPinnedSubAlbums(GroupEntity parent) {
        List<GroupEntity> result = new ArrayList<>();
        for (GroupEntity child : getDirectChildren(parent)) {
            if (child.isPin()) result.add(child);
        }
        return result;
    }

    /**
     * Fills a group's count, cover and times from the albums inside it.
     */
    private void fillGroupInfo(GroupEntity group) {
        List<ImageEntity> images = getImagesOfGroups(getDirectChildren(group));
        group.setCount(images.size());
        int videos = 0;
        long size = 0;
        for (ImageEntity image : images) {
            if (image.isVideo()) videos++;
            size += image.getSize();
        }
        group.setVideoCount(videos);
        group.setSize(size);
        ImageEntity cover = images.isEmpty() ? null : images.get(0);
        if (!TextUtils.isEmpty(group.getCoverPath()) && new File(group.getCoverPath()).exists()) {
            group.setPath(group.getCoverPath());
        } else if (cover != null) {
            group.setPath(cover.getPath());
            group.setOrientation(cover.getOrientation());
            group.setCoverLastModify(cover.getLastModify());
        }
        if (cover != null) {
            group.setDateTaken(cover.getDateTaken());
            group.setLastModify(cover.getLastModify());
        }
    }

    /**
     * The media of the albums in the list, of a class (the count of a group's tile).
     */
    public List<ImageEntity> filterGroupImages(List albums, int albumClass) {
        Set<ImageEntity> result = new java.util.LinkedHashSet<>();
        for (Object item : albums) {
            if (item instanceof GroupEntity) {
                result.addAll(getImagesByGroup((GroupEntity) item, albumClass, false));
            }
        }
        return new ArrayList<>(result);
    }

    /**
     * Fills a fixed album (camera, favorites, videos, collages, downloads, places, screenshots)
     * with its count, cover and times.
     */
    public void loadAlbumInfo(GroupEntity album, int albumClass) {
        List<ImageEntity> images = getImagesByGroup(album, albumClass, false);
        album.setCount(images.size());
        int videos = 0;
        long size = 0;
        for (ImageEntity image : images) {
            if (image.isVideo()) videos++;
            size += image.getSize();
        }
        album.setVideoCount(videos);
        album.setSize(size);
        if (album.getBucketId() == 0 && album.getAlbumId() != 2 && album.getAlbumId() != 3 && album.getAlbumId() != 6
                && !TextUtils.isEmpty(album.getAlbumPath())) {
            album.setBucketId(bucketIdOf(album.getAlbumPath()));
        }
        if (!images.isEmpty()) {
            ImageEntity cover = images.get(0);
            album.setPath(cover.getPath());
            album.setOrientation(cover.getOrientation());
            album.setCoverLastModify(cover.getLastModify());
            album.setDateTaken(cover.getDateTaken());
            album.setLastModify(cover.getLastModify());
        }
    }

    /**
     * All albums plus the given one, for the album list shown after a new album is made.
     */
    public List<GroupEntity> getGroupsWithDefault(GroupEntity album, int albumClass) {
        List<GroupEntity> result = getGroupsOfType(albumClass);
        if (album != null && !result.contains(album)) {
            result.add(album);
        }
        return result;
    }

    /**
     * Adds the album to the list unless an album with its path is there already.
     */
    public List<GroupEntity> addGroupToList(List<GroupEntity> albums, GroupEntity group) {
        for (GroupEntity album : albums) {
            if (album.getAlbumPath() != null && album.getAlbumPath().equals(group.getAlbumPath())) {
                return albums;
            }
        }
        albums.add(group);
        return albums;
    }

    /**
     * Points the media and the settings of album from at the folder of album to (after its folder
     * was moved or renamed).
     */
    public void moveGroup(GroupEntity from, GroupEntity to) {
        if (from.getAlbumPath() == null || to.getAlbumPath() == null) return;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            String oldPrefix = from.getAlbumPath() + File.separator;
            String newPrefix = to.getAlbumPath() + File.separator;
            db.execSQL("UPDATE image SET _data = ? || substr(_data, ?), bucket_id = ?, bucket_name = ? WHERE bucket_id = ?",
                    new Object[]{newPrefix, oldPrefix.length() + 1, to.getBucketId(), to.getBucketName(), from.getBucketId()});
            ContentValues v = new ContentValues();
            v.put("album_path", to.getAlbumPath());
            v.put("album_name", to.getBucketName());
            v.put("bucket_id", to.getBucketId());
            db.update("album", v, "album_path = ?", new String[]{from.getAlbumPath()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores a folder album's row (ignored when its path is stored already); returns the row id,
     * or -1.
     */
    public long insertGroup(GroupEntity group) {
        GroupEntity row = findAlbumRow(group.getAlbumPath());
        if (row != null) {
            group.setGroupId(row.getGroupId());
            return row.getGroupId();
        }
        ContentValues v = toAlbumValues(group);
        v.put("create_time", System.currentTimeMillis());
        try {
            long id = db().insertOrThrow("album", null, v);
            group.setGroupId((int) id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Stores a new group of albums inside parent (the top level when parent is null or has id 0);
     * returns its row id, or -1.
     */
    public long insertGroup(GroupEntity group, GroupEntity parent) {
        group.setGroupType(GroupEntity.GROUP_TYPE_GROUP);
        group.setParentId(parent == null ? 0 : parent.getGroupId());
        if (TextUtils.isEmpty(group.getAlbumPath())) {
            // Groups have no folder; album_path only has to be unique.
            group.setAlbumPath("group:" + System.currentTimeMillis() + ":" + group.getBucketName());
        }
        ContentValues v = toAlbumValues(group);
        v.put("create_time", System.currentTimeMillis());
        try {
            return db().insertOrThrow("album", null, v);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getGroupId(GroupEntity group) {
        GroupEntity row = findAlbumRow(group.getAlbumPath());
        return row == null ? 0 : row.getGroupId();
    }

    /**
     * Writes the album's settings (sort, pin, cover, parent...) to its row, adding the row when
     * there is none.
     */
    public int updateGroup(GroupEntity group) {
        if (group.isGroup() && group.getGroupId() > 0) {
            return db().update("album", toAlbumValues(group), "_id = ?", new String[]{String.valueOf(group.getGroupId())});
        }
        if (TextUtils.isEmpty(group.getAlbumPath())) {
            return 0;
        }
        int updated = db().update("album", toAlbumValues(group), "album_path = ?", new String[]{group.getAlbumPath()});
        if (updated == 0) {
            return insertGroup(group) != -1 ? 1 : 0;
        }
        return updated;
    }

    /**
     * Stores each album's row and touches each group's modify time.
     */
    public void updateGroups(List groups) {
        for (Object item : groups) {
            if (!(item instanceof GroupEntity)) continue;
            GroupEntity group = (GroupEntity) item;
            if (group.isGroup()) {
                if (group.getGroupId() > 0) {
                    ContentValues v = new ContentValues();
                    v.put("modify_time", System.currentTimeMillis());
                    db().update("album", v, "_id = ?", new String[]{String.valueOf(group.getGroupId())});
                }
            } else if (group.getAlbumId() == 0 && !TextUtils.isEmpty(group.getAlbumPath())) {
                if (findAlbumRow(group.getAlbumPath()) == null) {
                    insertGroup(group);
                }
            }
        }
    }

    /**
     * Stores the list order as the albums' manual sort.
     */
    public void saveGroupOrder(List<GroupEntity> groups) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < groups.size(); i++) {
                GroupEntity group = groups.get(i);
                group.setSort(i);
                updateGroup(group);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int setCoverPath(GroupEntity group, String coverPath) {
        group.setCoverPath(coverPath);
        if (!TextUtils.isEmpty(coverPath)) {
            group.setPath(coverPath);
        }
        return updateGroup(group);
    }

    public int updateGroupCover(GroupEntity group, String coverPath) {
        return setCoverPath(group, coverPath);
    }

    /**
     * Excludes the folder's media from the gallery, or brings them back.
     */
    public int updateGroupHide(GroupEntity group) {
        ContentValues v = new ContentValues();
        v.put("exclude_time", group.isHide() ? System.currentTimeMillis() : 0);
        return db().update("image", v, "bucket_id = ?", new String[]{String.valueOf(group.getBucketId())});
    }

    /**
     * Renames a group, or the stored name of an album; returns the rows changed.
     */
    public int renameGroup(GroupEntity group, String name) {
        group.setBucketName(name);
        if (group.getGroupId() > 0) {
            ContentValues v = new ContentValues();
            v.put("album_name", name);
            return db().update("album", v, "_id = ?", new String[]{String.valueOf(group.getGroupId())});
        }
        return updateGroup(group);
    }

    /**
     * Moves albums and groups into a group (the top level for null); returns how many moved.
     */
    public int moveGroupsTo(List items, GroupEntity target) {
        int parentId = target == null ? 0 : target.getGroupId();
        int count = 0;
        for (Object item : items) {
            if (!(item instanceof GroupEntity)) continue;
            GroupEntity group = (GroupEntity) item;
            if (group.isGroup() && group.getGroupId() == parentId) continue;
            group.setParentId(parentId);
            count += updateGroup(group);
        }
        return count;
    }

    public boolean insertImagesIntoGroup(GroupEntity target, List albums) {
        return moveGroupsTo(albums, target) > 0;
    }

    public void addImagesToGroup(List albums, GroupEntity group) {
        moveGroupsTo(albums, group);
    }

    /**
     * Takes albums out of their groups; groups in the list are deleted, their albums going to the
     * top level. paths are the folders of all albums concerned.
     */
    public boolean removeImages(List items, List paths) {
        int count = 0;
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Object item : items) {
                if (!(item instanceof GroupEntity)) continue;
                GroupEntity group = (GroupEntity) item;
                if (group.isGroup() && group.getGroupId() > 0) {
                    ContentValues v = new ContentValues();
                    v.put("group_parent", 0);
                    db.update("album", v, "group_parent = ?", new String[]{String.valueOf(group.getGroupId())});
                    count += db.delete("album", "_id = ?", new String[]{String.valueOf(group.getGroupId())});
                }
            }
            if (paths != null) {
                for (Object path : paths) {
                    ContentValues v = new ContentValues();
                    v.put("group_parent", 0);
                    count += db.update("album", v, "album_path = ?", new String[]{String.valueOf(path)});
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return count > 0;
    }

    public int removeAlbum(String name) {
        return db().delete("album", "album_name = ?", new String[]{name});
    }

    /**
     * Paths of all media in the album's folder, to find name clashes before a copy or move.
     */
    public Set<String> getAlbumPaths(GroupEntity group) {
        Set<String> paths = new HashSet<>();
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT _data FROM image WHERE bucket_id = ?", new String[]{String.valueOf(bucketIdOf(group.getAlbumPath()))});
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return paths;
    }

    /**
     * The albums (with the groups too when withGroups is set), for checks against their folders.
     */
    public List<GroupEntity> getAlbumPaths(boolean withGroups) {
        return getAlbumGroups(withGroups);
    }

    public List<GroupEntity> searchGroups(List<SearchKeyEntity> keys) {
        return searchIn(getAllAlbums(), keys);
    }

    public List<GroupEntity> searchFolders(List<SearchKeyEntity> keys) {
        return searchIn(getAllAlbums(), keys);
    }

    private static List<GroupEntity> searchIn(List<GroupEntity> groups, List<SearchKeyEntity> keys) {
        List<GroupEntity> result = new ArrayList<>();
        if (keys == null || keys.isEmpty()) return result;
        for (GroupEntity group : groups) {
            String name = group.getBucketName() == null ? "" : group.getBucketName().toLowerCase();
            for (SearchKeyEntity key : keys) {
                if (key.getKeyword() != null && !key.getKeyword().isEmpty() && name.contains(key.getKeyword().toLowerCase())) {
                    result.add(group);
                    break;
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ places

    /**
     * One entry per country of the located media (album path = bucket name = the country).
     */
    public List<GroupEntity> getBucketGroups() {
        return queryPlaces("address_country", null);
    }

    /**
     * One entry per town of the located media.
     */
    public List<GroupEntity> getSingleGroups() {
        return queryPlaces("address_locality", null);
    }

    /**
     * The places albums: one per town of the located media.
     */
    public List<GroupEntity> getAddressAlbums() {
        return getSingleGroups();
    }

    /**
     * One entry per town, whose album path is its country.
     */
    public List<GroupEntity> getChildGroups() {
        return queryPlaces("address_locality", "address_country");
    }

    private List<GroupEntity> queryPlaces(String nameColumn, String parentColumn) {
        List<GroupEntity> result = new ArrayList<>();
        String parentSelect = parentColumn == null ? "''" : parentColumn;
        Cursor c = null;
        try {
            c = db().rawQuery("SELECT " + nameColumn + ", " + parentSelect + ", _data, orientation, last_modify, MAX(_time), COUNT(*)"
                    + " FROM image WHERE " + VISIBLE + " AND " + placeClause() + " AND " + nameColumn + " IS NOT NULL AND " + nameColumn + " != ''"
                    + " GROUP BY " + nameColumn + (parentColumn == null ? "" : ", " + parentColumn) + " ORDER BY MAX(_time) DESC", null);
            while (c.moveToNext()) {
                GroupEntity g = new GroupEntity(6, c.getString(0));
                g.setAlbumPath(parentColumn == null ? c.getString(0) : c.getString(1));
                g.setBucketId(c.getString(0).hashCode());
                g.setPath(c.getString(2));
                g.setOrientation(c.getInt(3));
                g.setCoverLastModify(c.getLong(4));
                g.setLastModify(c.getLong(4));
                g.setDateTaken(c.getLong(5));
                g.setCount(c.getInt(6));
                result.add(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return result;
    }

    // ------------------------------------------------------------------ private albums

    /**
     * The private albums' names and manual order (privacy table), as albums with only the name
     * and the sort set.
     */
    public List<GroupEntity> getPrivacyAlbums() {
        List<GroupEntity> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().query("privacy", null, null, null, null, null, "sort ASC, _id ASC");
            while (c.moveToNext()) {
                GroupEntity g = new GroupEntity();
                g.setGroupId(c.getInt(c.getColumnIndexOrThrow("_id")));
                g.setBucketName(c.getString(c.getColumnIndexOrThrow("album_name")));
                g.setAlbumPath(g.getBucketName());
                g.setSort(c.getInt(c.getColumnIndexOrThrow("sort")));
                g.setParentId(PRIVACY_PARENT_ID);
                list.add(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return list;
    }

    /**
     * Registers a private album name; false when it is registered already.
     */
    public boolean insertPrivacyAlbum(String name) {
        ContentValues v = new ContentValues();
        v.put("album_name", name);
        return db().insertWithOnConflict("privacy", null, v, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public int deletePrivacyAlbum(String name) {
        return db().delete("privacy", "album_name = ?", new String[]{name});
    }

    public int renamePrivacyAlbum(String oldName, String newName) {
        ContentValues v = new ContentValues();
        v.put("album_name", newName);
        int updated = db().updateWithOnConflict("privacy", v, "album_name = ?", new String[]{oldName}, SQLiteDatabase.CONFLICT_IGNORE);
        if (updated == 0) {
            insertPrivacyAlbum(newName);
        }
        return updated;
    }

    /**
     * Stores the private albums' manual order: each name's place in the list.
     */
    public void savePrivacyOrder(List<String> names) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < names.size(); i++) {
                ContentValues v = new ContentValues();
                v.put("album_name", names.get(i));
                v.put("sort", i);
                db.insertWithOnConflict("privacy", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ------------------------------------------------------------------ memories

    public int getStoryCount() {
        return queryInt("SELECT COUNT(*) FROM story", null);
    }

    public int getMaxStoryId() {
        return queryInt("SELECT MAX(story_type) FROM story", null);
    }

    public List<Story> getAllStories() {
        List<Story> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().query("story", null, null, null, null, null, "story_type ASC");
            while (c.moveToNext()) {
                list.add(readStory(c));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return list;
    }

    /**
     * Media that a memory shows, newest first: those of its story type, and those linked to it in
     * story_image, less those the user took out of it (a memory time, see MemoryManagerActivity).
     */
    public List<ImageEntity> getStoryImages(Story story) {
        String type = String.valueOf(story.getStoryType());
        return queryImages(VISIBLE + " AND story_hide_time = 0 AND " + STORY_MEDIA, new String[]{type, type});
    }

    public List<ImageEntity> queryStoryImages(Story story) {
        return queryStoryImagesById(story.getStoryType());
    }

    public List<ImageEntity> queryStoryImagesById(int storyType) {
        String type = String.valueOf(storyType);
        return queryImages(VISIBLE + " AND " + STORY_MEDIA, new String[]{type, type});
    }

    /**
     * Stores the memory's row (name, times, cover, music...), adding it when there is none.
     */
    public void updateStory(Story story) {
        try {
            db().insertWithOnConflict("story", null, toStoryValues(story), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean renameStory(Story story) {
        ContentValues v = new ContentValues();
        v.put("story_title", story.getBucketName());
        int updated = db().update("story", v, "story_type = ?", new String[]{String.valueOf(story.getStoryType())});
        if (updated == 0) {
            updateStory(story);
            return true;
        }
        return updated > 0;
    }

    /**
     * Gives a memory a new number (a built-in memory becomes a custom one); the old type is kept as
     * its sub type.
     */
    public void updateStoryNumber(Story story, int newId) {
        int oldId = story.getStoryType();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.execSQL("UPDATE image SET story_type = ? WHERE story_type = ?", new Object[]{newId, oldId});
            db.execSQL("UPDATE story_image SET story_type = ? WHERE story_type = ?", new Object[]{newId, oldId});
            db.delete("story", "story_type = ?", new String[]{String.valueOf(oldId)});
            if (story.getSubType() <= 0) {
                story.setSubType(oldId);
            }
            story.setStoryType(newId);
            db.insertWithOnConflict("story", null, toStoryValues(story), SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Puts the media in the memory of this story type.
     */
    public void addToStory(List images, int storyType) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues storyRow = new ContentValues();
            storyRow.put("story_type", storyType);
            db.insertWithOnConflict("story", null, storyRow, SQLiteDatabase.CONFLICT_IGNORE);
            for (Object item : images) {
                if (!(item instanceof ImageEntity)) continue;
                ImageEntity image = (ImageEntity) item;
                image.setStoryType(storyType);
                image.setMemoryTime(0);
                ContentValues v = new ContentValues();
                v.put("story_type", storyType);
                v.put("story_hide_time", 0);
                db.update("image", v, "_data = ?", new String[]{image.getPath()});
                if (image.getMediaId() != 0) {
                    ContentValues link = new ContentValues();
                    link.put("story_type", storyType);
                    link.put("media_id", image.getMediaId());
                    db.insert("story_image", null, link);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes the media out of the memory; a memory left without media is deleted.
     */
    public void removeStoryImages(int storyType, List images) {
        SQLiteDatabase db = db();
        String type = String.valueOf(storyType);
        db.beginTransaction();
        try {
            for (Object item : images) {
                if (!(item instanceof ImageEntity)) continue;
                ImageEntity image = (ImageEntity) item;
                ContentValues v = new ContentValues();
                v.put("story_type", 0);
                db.update("image", v, "_data = ? AND story_type = ?", new String[]{image.getPath(), type});
                db.delete("story_image", "story_type = ? AND media_id = ?", new String[]{type, String.valueOf(image.getMediaId())});
                image.setStoryType(0);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        if (queryStoryImagesById(storyType).isEmpty()) {
            db.delete("story", "story_type = ?", new String[]{type});
        }
    }

    /**
     * Stores whether each medium is hidden from its memory (its memory time).
     */
    public void updateStoryImages(List<ImageEntity> images) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (ImageEntity image : images) {
                ContentValues v = new ContentValues();
                v.put("image_hide_time", image.getMemoryTime());
                db.update("story_image", v, "story_type = ? AND media_id = ?",
                        new String[]{String.valueOf(image.getStoryType()), String.valueOf(image.getMediaId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ------------------------------------------------------------------ share targets

    public List<ShareApp> getShareApps() {
        List<ShareApp> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db().query("app", null, null, null, null, null, "usage_count DESC, last_time DESC");
            while (c.moveToNext()) {
                ShareApp app = new ShareApp();
                app.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
                app.setUsageCount(c.getInt(c.getColumnIndexOrThrow("usage_count")));
                app.setLastUsedTime(c.getLong(c.getColumnIndexOrThrow("last_time")));
                list.add(app);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return list;
    }

    public List<ShareApp> getAppUsageRecords() {
        return getShareApps();
    }

    /**
     * Counts one more use of the share target, now.
     */
    public void updateShareApp(ShareApp app) {
        if (app == null || app.getPackageName() == null) return;
        app.setUsageCount(app.getUsageCount() + 1);
        app.setLastUsedTime(System.currentTimeMillis());
        SQLiteDatabase db = db();
        ContentValues v = new ContentValues();
        v.put("package_name", app.getPackageName());
        db.insertWithOnConflict("app", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("UPDATE app SET usage_count = usage_count + 1, last_time = ? WHERE package_name = ?",
                new Object[]{app.getLastUsedTime(), app.getPackageName()});
    }

    public void updateAppUsage(ShareApp app) {
        updateShareApp(app);
    }
}
