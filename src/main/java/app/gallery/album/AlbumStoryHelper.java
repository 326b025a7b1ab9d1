/*
 * Builds the album, image, story and search-key lists the gallery screens show, reading from
 * MediaDatabase, AlbumCache, the media store and AppPreferences. Album lists mostly start in
 * loadAlbums, which puts default albums that have media ahead of the database groups and merges
 * stored settings into them. They are then sorted by the sort type read from preferences and
 * finished by moving pinned albums to the front. Image lists are sorted and turned into flat
 * display lists in which an ImageGroupEntity header comes before its images. Stories come from
 * runs of images that share a story type and are then given stored details, titles and time
 * labels. The static albumList is shared state: searchAlbums fills it when it is empty,
 * getAlbumsForSelect replaces it, and hasBucketName and newAlbumName read it, so it must be loaded
 * before those two are called.
 */
package app.gallery.album;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import util.CloseUtils;
import util.FileUtils;

import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.module.story.entity.Story;
import com.lb.library.AppHelper;
import com.lb.library.CollectionUtils;

import java.io.File;
import java.text.Collator;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import app.device.PathUtils;
import app.gallery.AppPreferences;
import app.gallery.DateFormatHelper;
import app.gallery.DateFormatter;
import app.gallery.Defaults;
import app.gallery.StorageUtils;
import analytics.AnalyticsHelper;
import cache.AlbumCache;
import gallery.db.MediaDatabase;
import locale.LocaleUtils;
import app.resources.ResourceIds2;
import story.StoryTypes;

public class AlbumStoryHelper {
    /**
     * Folder paths built once, when the class loads, from the external storage root. isSystemAlbum
     * matches album paths against them ignoring case, and createDefaultAlbums uses them as the
     * default albums' paths.
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
    public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
    public static String pictureScreenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
    /**
     * Used only by sortAlbums, where an album at this path goes to the front only while the
     * isReplaceCollagePathVersion preference is set.
     */
    public static String dcimPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    /**
     * Unlike the paths above, this one comes from the platform's public Downloads directory
     * instead of being joined to the storage root by hand.
     */
    public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    /**
     * Shared list of every group and album, used for search and for name checks. It stays null
     * until searchAlbums or getAlbumsForSelect loads it, and hasBucketName walks it without a null
     * check.
     */
    public static List<GroupEntity> albumList;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance to another thread.
     */
    private static volatile AlbumStoryHelper instance ;
    public static List cachedList;

    /**
     * The albums holding videos, each with its video count (the Videos screen's albums).
     * Two-pass sorts rely on Collections.sort being stable: the bucket-id pass orders ties of the
     * second key. Example: counts A=5 (id 9), B=5 (id 3), C=2 give C, B, A; descending reverses
     * that to A, B, C. Sort types not listed keep database order.
     */
    public static List getSortedAlbums() {
        // This database list is sorted in place and returned as is, so the caller receives the
        // same list object.
        List<GroupEntity> albums = MediaDatabase.getInstance().getAlbumsOfClass(MediaDatabase.CLASS_VIDEOS);
        int sortType = AppPreferences.getInstance().getAlbumsSortType();
        if (sortType == 2) {
            Collections.sort(albums, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(albums, (o1, o2) -> {
                return o1.getCount() - o2.getCount();
            });
        } else if (sortType == 7) {
            Collections.sort(albums, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(albums, (o1, o2) -> Long.compare(o1.getLastModify(), o2.getLastModify()));
        } else if (sortType == 3) {
            Collections.sort(albums, (o1, o2) -> Integer.valueOf(o1.getBucketId()).compareTo(o2.getBucketId()));
            Collections.sort(albums, (o1, o2) -> Long.compare(o1.getDateTaken(), o2.getDateTaken()));
        } else if (sortType == 5) {
            // Type 5 is a single pass on the album path ignoring case, so albums whose paths
            // differ only in case keep their database order.
            Collections.sort(albums, (o1, o2) -> o1.getAlbumPath().compareToIgnoreCase(o2.getAlbumPath()));
        } else if (sortType == 6) {
            Collections.shuffle(albums);
        } else if (sortType == 1) {
            Collections.sort(albums, (o1, o2) -> o1.getBucketName().compareToIgnoreCase(o2.getBucketName()));
        } else if (sortType == 4) {
            // The manual order lives in the stored settings, so they are merged in first; without
            // that merge every album would sort on the sort value that came from the database.
            mergeAlbumSettings(albums);
            Collections.sort(albums, (o1, o2) -> {
                if (o1.getSort() == o2.getSort()) {
                    return 0;
                }
                return o1.getSort() < o2.getSort() ? -1 : 1;
            });
        }
        // The descending flag is ignored for type 4, so a manual order is always shown exactly as
        // stored.
        if (AppPreferences.getInstance().isAlbumSortDesc()) {
            if (sortType != 4) {
                Collections.reverse(albums);
            }
        }
        return albums;
    }

    /**
     * Copies stored per-album settings onto the matching albums in place, matching them by exact,
     * case-sensitive album path. Albums with no stored setting are left unchanged. Every album is
     * checked against every setting, so the cost grows with albums times settings. If two settings
     * share a path, the later one's values win, because the inner loop does not stop at the first
     * match.
     */
    public static void mergeAlbumSettings(List list) {
        List settings = MediaDatabase.getInstance().getAlbumSettings();
        for (GroupEntity groupEntity : (List<GroupEntity>) list) {
            for (GroupEntity setting : (List<GroupEntity>) settings) {
                if (setting.getAlbumPath().equals(groupEntity.getAlbumPath())) {
                    // A stored cover is applied only while its file still exists, so a deleted
                    // cover leaves the album's own path in place as the cover.
                    if (!TextUtils.isEmpty(setting.getCoverPath()) && FileUtils.exists(setting.getCoverPath())) {
                        groupEntity.setPath(setting.getCoverPath());
                        groupEntity.setCoverPath(setting.getCoverPath());
                    }
                    // The cover's date and orientation are read for whichever path is now the
                    // cover: the stored one if it was applied, otherwise the album's original
                    // path.
                    if (!TextUtils.isEmpty(groupEntity.getPath())) {
                        ImageEntity image = MediaDatabase.getInstance().getImageByPath(groupEntity.getPath());
                        if (image != null) {
                            groupEntity.setCoverLastModify(image.getLastModify());
                            groupEntity.setOrientation(image.getOrientation());
                        }
                    }

                    groupEntity.setSort(setting.getSort());
                    groupEntity.setPhotoAlbumSort(setting.getPhotoAlbumSort());
                    groupEntity.setVideoAlbumSort(setting.getVideoAlbumSort());
                    groupEntity.setDefaultSort(setting.getDefaultSort());
                    groupEntity.setPinTime(setting.getPinTime());
                    groupEntity.setAlbumType(setting.getAlbumType());
                    groupEntity.setImageSortType(setting.getImageSortType());
                    groupEntity.setImageSortDesc(setting.isImageSortDesc());
                    groupEntity.setGroupId(setting.getGroupId());
                    groupEntity.setParentId(setting.getParentId());
                }
            }
        }

    }

    /**
     * Stops at the first entry with a null or empty address. An empty list gives false, and a null
     * list throws.
     */
    public static boolean hasEmptyAddress(List list) {
        for (ImageEntity imageEntity : (List<ImageEntity>) list) {
            if (TextUtils.isEmpty(imageEntity.getAddress())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads the album groups fresh from the database on every call, so the answer reflects the
     * current stored state rather than albumList.
     */
    public static boolean containsAlbumPath(String path) {
        List albumGroups = MediaDatabase.getInstance().getAlbumGroups(false);
        return containsAlbumPathIn(albumGroups, path);
    }


    /**
     * An empty list gives true, because no entry fails the check. Callers that need at least one
     * pinned album must check for emptiness themselves.
     */
    public static boolean allPinned(List list) {
        for (GroupEntity groupEntity : (List<GroupEntity>) list) {
            if (!groupEntity.isPin())
                return false;
        }
        return true;
    }

    /**
     * True when every entry is a video (no photo among them); false for a null or empty list.
     */
    public static boolean allNotLocked(List list) {
        if (list == null || list.isEmpty()) return false;
        for (ImageEntity imageEntity : (List<ImageEntity>) list) {
            if (imageEntity.isImage()) return false;
        }
        return true;
    }

    /**
     * The match is exact and case-sensitive, and each entry in the list must have a non-null album
     * path.
     */
    public static boolean containsAlbumPathIn(List list, String path) {
        for (GroupEntity groupEntity : (List<GroupEntity>) list) {
            if (groupEntity.getAlbumPath().equals(path))
                return true;
        }
        return false;
    }


    /**
     * A null list gives false rather than throwing.
     */
    public static boolean hasGroup(List list) {
        if (list != null) {
            for (GroupEntity item : (List<GroupEntity>) list) {
                if (item.isGroup()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Either argument being null gives false. Entries are matched on the group id alone, not on
     * name or path.
     */
    public static boolean containsGroupId(List albums, GroupEntity group) {
        if (albums == null || group == null) return false;
        for (GroupEntity album : (List<GroupEntity>) albums) {
            if (album.getGroupId() == group.getGroupId()) {
                return true;
            }
        }
        return false;
    }


    /**
     * True for the first video, GIF or SVG entry: one that cannot be set as a wallpaper.
     */
    public static boolean hasVisibleImage(List list) {
        // An empty list gives false.
        for (ImageEntity imageEntity : (List<ImageEntity>) list) {
            if (!imageEntity.isImage() || (StorageUtils.isGifEntity(imageEntity) || StorageUtils.isSvgEntity(imageEntity))) {
                return true;
            }
        }
        return false;
    }

    /**
     * An image with a null or empty path never counts as used, so the pickers below can choose it
     * again.
     */
    private static boolean isUsed(ImageEntity imageEntity, Set set) {
        return !TextUtils.isEmpty(imageEntity.getPath()) && set.contains(imageEntity.getPath());
    }

    public static boolean isSystemAlbum(GroupEntity item) {
        // Matches either by one of the listed album ids or by a path equal, ignoring case, to the
        // camera, collages, downloads or screenshots folder. For example, the downloads album that
        // createDefaultAlbums builds with id 5 is not in the id list, but it still matches through
        // downloadsPath.
        return item.getAlbumId() == 15 || item.getAlbumId() == 17 || item.getAlbumId() == 3 || item.getAlbumId() == 7 || item.getAlbumId() == 6 || item.getAlbumId() == 2 || item.getAlbumId() == 4 || item.getAlbumId() == 1 || item.getAlbumId() == 9 || item.getAlbumId() == 8 || item.getAlbumPath().equalsIgnoreCase(cameraPath) || item.getAlbumPath().equalsIgnoreCase(collagesPath) || item.getAlbumPath().equalsIgnoreCase(downloadsPath) || item.getAlbumPath().equalsIgnoreCase(screenshotsPath) || item.getAlbumPath().equalsIgnoreCase(pictureScreenshotsPath);
    }

    public static boolean hasBucketName(String name) {
        // Walks a copy of the shared albumList, so the loop works on its own list rather than the
        // shared one. albumList must already be loaded, or the copy throws.
        for (GroupEntity groupEntity : new ArrayList<GroupEntity>(albumList)) {
            if (groupEntity.getBucketName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list, or a list that holds only groups, gives true.
     */
    public static boolean noAlbums(List list) {
        if (list != null) {
            for (GroupEntity item : (List<GroupEntity>) list) {
                if (item.isAlbum()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The comparison is exact and case-sensitive, so "Album 1" and "album 1" count as different
     * names; newBucketName relies on this check.
     */
    public static boolean containsBucketName(String name, List list) {
        for (GroupEntity item : (List<GroupEntity>) list) {
            if (item.getBucketName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFixedAlbum(GroupEntity groupEntity) {
        int bucketId = groupEntity.getBucketId();
        // Fixed albums are those with album id 15 or 17, plus any album whose bucket id equals one
        // of MediaDatabase's five bucket id constants.
        return groupEntity.getAlbumId() == 15 || groupEntity.getAlbumId() == 17 || bucketId == MediaDatabase.bucketIdB || bucketId == MediaDatabase.bucketIdE || bucketId == MediaDatabase.bucketIdF || bucketId == MediaDatabase.bucketIdC || bucketId == MediaDatabase.bucketIdD;
    }

    /**
     * Resolves a content or file URI to a filesystem path, or returns null. A file URI gives its
     * path with no query. Otherwise the first row of the URI's own query supplies the _data
     * column; when that column is absent, the display name and size are looked up in the media
     * store instead.
     */
    private static String getPathFromUri(Context context, Uri uri) {
        String result = null;
        Cursor cursor = null;
        try {
            if ("file".equals(uri.getScheme()))
                return uri.getPath();
            // A null projection asks for every column, so the code can test for _data and then
            // fall back to _display_name and _size in the same row.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index != -1) {
                    result = cursor.getString(index);
                } else {
                    int nameIndex = cursor.getColumnIndex("_display_name");
                    int sizeIndex = cursor.getColumnIndex("_size");
                    if (nameIndex != -1 && sizeIndex != -1) {
                        result = findPathByNameAndSize(context, cursor.getString(nameIndex), cursor.getLong(sizeIndex));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, and result still holds null because it is
            // assigned only after a successful read.
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early return for file URIs, before any cursor has
            // been opened.
            CloseUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Finds a media-store file by exact display name and byte size and returns its _data path, or
     * null when there is no match or the query fails.
     */
    private static String findPathByNameAndSize(Context context, String displayName, long size) {
        Cursor cursor = null;
        try {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{MediaStore.Images.Media.DATA};
            // Name and size are passed as bound arguments rather than joined into the SQL, so
            // quotes in a file name cannot break the selection.
            String selection = MediaStore.Images.Media.DISPLAY_NAME + "=? and " + MediaStore.Images.Media.SIZE + " = ?";
            String[] args = new String[]{displayName, String.valueOf(size)};
            // No sort order is given, so if several files share the name and size, which row comes
            // first is up to the provider.
            cursor = context.getContentResolver().query(queryUri, projection, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return null;
    }

    /**
     * Sorts in place with one comparator. Type 2 puts larger counts first and breaks ties by name
     * in reverse, ignoring case. Type 7 puts later modify times first with the same tie rule. Any
     * other type sorts by name ascending, ignoring case. Example with type 2: counts B=4, A=4, C=9
     * give C, B, A.
     */
    public static void sortAlbumsBy(List list, int sortType) {
        Collections.sort((List<GroupEntity>) list, (o1, o2) -> {
            switch (sortType) {
                case 2:
                    if (o2.getCount() == o1.getCount()) {
                        return o2.getBucketName().compareToIgnoreCase(o1.getBucketName());
                    }
                    return o2.getCount() - o1.getCount();
                case 7:
                    if (o2.getLastModify() == o1.getLastModify()) {
                        return o2.getBucketName().compareToIgnoreCase(o1.getBucketName());
                    }
                    return Long.compare(o2.getLastModify(), o1.getLastModify());
                default:
                    return o1.getBucketName().compareToIgnoreCase(o2.getBucketName());
            }
        });
    }

    /**
     * Adds up to three address keys (type 2), taken from the addresses shared by the most images.
     * Images are grouped into runs of equal address key, and the runs are ranked by size.
     */
    private static void addAddressKeys(List images, List keys) {
        // This sorts the caller's list in place, which is why getSearchKeys runs the week grouping
        // in addTopAddresses before calling this method.
        Collections.sort((List<ImageEntity>) images, (o1, o2) -> o1.getAddressKey().compareTo(o2.getAddressKey()));
        List<ImageGroupEntity> groups = new ArrayList<>();
        String lastAddress = null;
        ImageGroupEntity currentGroup = null;
        for (ImageEntity entity : (List<ImageEntity>) images) {
            String address = entity.getAddressKey();
            // After the sort above, equal address keys are next to each other, so starting a new
            // group whenever the key changes yields exactly one group per address.
            if (currentGroup == null || !address.equals(lastAddress)) {
                currentGroup = new ImageGroupEntity();
                groups.add(currentGroup);
                lastAddress = address;
            }
            currentGroup.setGroupName(address);
            currentGroup.getImages().add(entity);
        }
        // Groups are ranked largest first. The sort is stable, so groups of equal size keep their
        // alphabetical address order.
        Collections.sort(groups, (o1, o2) -> Integer.compare(o2.getImages().size(), o1.getImages().size()));
        int keyCount = 0;
        for (ImageGroupEntity group : groups) {
            // Images with no address and those still holding the placeholder set in
            // fillImageFromCursor produce no key.
            if (group.getGroupName().isEmpty() || group.getGroupName().equals("unknow_address")) {
                continue;
            }
            // keyCount counts only the keys added here, so this method adds up to three keys
            // however many the week pass has already put in the list.
            if (keyCount >= 3) {
                break;
            }
            SearchKeyEntity key = new SearchKeyEntity(2, group.getGroupName());
            key.setKeyword(group.getGroupName());
            keys.add(key);
            keyCount++;
        }
    }

    /**
     * Paths that are null or empty are not recorded, which matches isUsed never treating such
     * images as used.
     */
    private static void addPathToSet(Set paths, ImageEntity entity) {
        if (!TextUtils.isEmpty(entity.getPath())) {
            paths.add(entity.getPath());
        }
    }

    /**
     * Depth-first: each direct child is appended, then all of its own descendants before the next
     * sibling. Example: parent P with children G1 (a group holding X) and A gives G1, X, A.
     */
    private void addChildGroups(List result, GroupEntity parent) {
        List children = MediaDatabase.getInstance().getDirectChildren(parent);
        for (GroupEntity child : (List<GroupEntity>) children) {
            result.add(child);
            if (child.isGroup()) {
                addChildGroups(result, child);
            }
        }
    }



    /**
     * New story ids start above StoryTypes.FIRST_CUSTOM_ID. When the largest stored id is below
     * that value, the first new id is FIRST_CUSTOM_ID + 1; otherwise it is the largest id + 1. The
     * id is written to the story through the database before it is returned.
     */
    public static int createStoryId(Story story) {
        int maxId = MediaDatabase.getInstance().getMaxStoryId();
        if (maxId < StoryTypes.FIRST_CUSTOM_ID) {
            maxId = StoryTypes.FIRST_CUSTOM_ID;
        }
        int newId = maxId + 1;

        MediaDatabase.getInstance().updateStoryNumber(story, newId);
        return newId;
    }


    /**
     * Fills an image from the current cursor row. The row must carry every column read here, since
     * a missing column makes getColumnIndex return -1 and the read then fails. findImageByUri
     * meets this by querying with a null projection.
     */
    public static void fillImageFromCursor(Cursor cursor, ImageEntity image) {
        image.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        image.setPath(cursor.getString(cursor.getColumnIndex("_data")));
        image.setSize(cursor.getLong(cursor.getColumnIndex("_size")));

        // A size of zero from the store is replaced by the file's length on disk.
        if (image.getSize() == 0)
            image.setSize(new File(image.getPath()).length());

        // date_modified is stored in seconds, so it is multiplied by 1000 to get milliseconds.
        long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified")) * 1000;

        // A zero or negative value falls back to the file's own modify time; if the file is
        // missing, File.lastModified returns 0.
        if (dateModified <= 0)
            dateModified = new File(image.getPath()).lastModified();

        // Values in microseconds are scaled down to milliseconds
        if (dateModified > 0 && dateModified / 1000000000000L > 1000)
            dateModified = dateModified / 1000;

        image.setLastModify(dateModified);

        long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));

        // Same scaling as above: a value above roughly 1e15 is taken as microseconds. For example,
        // 1.7e15 becomes 1.7e12, while a normal millisecond value near 1.7e12 gives 1 when divided
        // by 1e12 and is left alone.
        if (dateTaken > 0 && dateTaken / 1000000000000L > 1000)
            dateTaken = dateTaken / 1000;

        // An image with no usable taken date uses its modify time, so date grouping and sorting
        // always have a positive value when the modify time is positive.
        if (dateTaken <= 0) dateTaken = dateModified;

        image.setDateTaken(dateTaken);
        // Every image starts with this placeholder address; addAddressKeys ignores it when
        // building address keys.
        image.setAddress("unknow_address");
        image.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
        image.setBucketId(cursor.getInt(cursor.getColumnIndex("bucket_id")));
        String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));

        // An empty bucket display name is replaced by the name of the folder holding the file.
        if (!TextUtils.isEmpty(bucketName)) {
            image.setBucketName(bucketName);
        } else {
            image.setBucketName(PathUtils.getFolderName(image.getPath()));
        }

        image.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        image.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        image.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
    }

    /**
     * Walks the images until it has seen up to three kinds (photo, video, GIF), then adds one key
     * per kind seen, but only when two or more kinds were found. Because of the if-else order, the
     * first non-video always counts as the photo, even when it is a GIF. Example: [gif, jpg] sets
     * only hasPhoto, so no keys are added; [jpg, gif] finds a photo and a GIF and adds both keys.
     */
    private static void addMediaTypeKeys(List images, List keys) {
        boolean hasPhoto = false;
        boolean hasVideo = false;
        boolean hasGif = false;
        int keyCount = 0;
        for (ImageEntity item : (List<ImageEntity>) images) {
            if (!hasPhoto && !item.isVideo()) {
                hasPhoto = true;
                keyCount++;
            } else if (!hasVideo && item.isVideo()) {
                hasVideo = true;
                keyCount++;
            } else {
                if (!hasGif && StorageUtils.isGif(item.getPath())) {
                    hasGif = true;
                    keyCount++;

                }

            }
            if (keyCount >= 3) {
                break;
            }
        }
        // A single kind gives no media-type keys, since filtering by the only kind present would
        // change nothing.
        if (keyCount > 1 && hasPhoto) keys.add(new SearchKeyEntity(4, AppHelper.getInstance().getContext().getResources().getString(ResourceIds2.photoKeyword)));
        if (keyCount > 1 && hasVideo) keys.add(new SearchKeyEntity(3, AppHelper.getInstance().getContext().getResources().getString(ResourceIds2.videoKeyword)));
        if (keyCount > 1 && hasGif) keys.add(new SearchKeyEntity(5, AppHelper.getInstance().getContext().getResources().getString(ResourceIds2.gifKeyword)));
    }

    /**
     * With exactly one bucket group, its single groups are returned sorted by the address sort
     * type. Otherwise each bucket group is followed by its child groups, matched by a child's
     * album path equal to the bucket group's name, with both levels sorted by that same type.
     */
    public static List getSortedGroupedAlbums() {
        List result = new ArrayList();
        int sortType = AppPreferences.getInstance().getAddressSortType();
        List bucketGroups = MediaDatabase.getInstance().getBucketGroups();
        if (bucketGroups.size() == 1) {
            List singleGroups = MediaDatabase.getInstance().getSingleGroups();
            sortAlbumsBy(singleGroups, sortType);
            return singleGroups;
        }

        // A copy, so the loop below reads a list of its own rather than the one the database
        // returned.
        List allChildGroups = new ArrayList(MediaDatabase.getInstance().getChildGroups());
        sortAlbumsBy(bucketGroups, sortType);
        for (GroupEntity bucketGroup : (List<GroupEntity>) bucketGroups) {
            List children = new ArrayList();
            for (GroupEntity childGroup : (List<GroupEntity>) allChildGroups) {
                if (Objects.equals(childGroup.getAlbumPath(), bucketGroup.getBucketName())) {
                    // A child's album path is overwritten with its own bucket name once it
                    // matches, and this change is made on the shared entity object.
                    childGroup.setAlbumPath(childGroup.getBucketName());
                    children.add(childGroup);
                }
            }
            sortAlbumsBy(children, sortType);
            result.add(bucketGroup);
            result.addAll(children);
        }
        return result;
    }

    /**
     * Pinned albums are marked with album type 2 and moved to the front, newest pin time first.
     * Unpinned albums keep their relative order.
     */
    private static void movePinnedToTop(List list) {
        List<GroupEntity> pinned = new ArrayList<>();
        for (GroupEntity album : (List<GroupEntity>) list) {
            if (album.isPin()) {
                album.setAlbumType(2);
                pinned.add(album);
            }
        }
        if (!pinned.isEmpty()) {
            list.removeAll(pinned);
            // The sort is stable, so albums with equal pin times keep the order they had in the
            // list.
            Collections.sort(pinned, (a, b) -> {
                if (a.getPinTime() == b.getPinTime()) {
                    return 0;
                }
                return a.getPinTime() > b.getPinTime() ? -1 : 1;
            });
        }
        if (!pinned.isEmpty()) {
            list.addAll(0, pinned);
        }
    }

    /**
     * Builds the seven built-in albums for an album class and keeps only those with a count above
     * zero; the counts checked below come after the loadAlbumInfo calls. Camera, videos,
     * favorites, screenshots and downloads always get album type 2 and a sort number. Collages and
     * locations get them only while the album sort type is 4.
     */
    private static List createDefaultAlbums(Context context, int albumClass) {
        List result = new ArrayList();
        GroupEntity camera = new GroupEntity(1, context.getString(ResourceIds2.cameraAlbum), cameraPath);
        GroupEntity videos = new GroupEntity(3, context.getString(ResourceIds2.videosAlbum), "Videos");
        GroupEntity favorites = new GroupEntity(2, context.getString(ResourceIds2.favoritesAlbum), "Favorites");
        GroupEntity screenshots = new GroupEntity(7, context.getString(ResourceIds2.screenshotsAlbum), screenshotsPath);
        GroupEntity downloads = new GroupEntity(5, context.getString(ResourceIds2.downloadsAlbum), downloadsPath);
        GroupEntity locations = new GroupEntity(6, context.getString(ResourceIds2.locationsAlbum), "Locations");
        GroupEntity collages = new GroupEntity(4, context.getString(ResourceIds2.collagesAlbum), collagesPath);
        MediaDatabase.getInstance().loadAlbumInfo(camera, albumClass);
        MediaDatabase.getInstance().loadAlbumInfo(videos, albumClass);
        MediaDatabase.getInstance().loadAlbumInfo(favorites, albumClass);
        MediaDatabase.getInstance().loadAlbumInfo(screenshots, albumClass);
        MediaDatabase.getInstance().loadAlbumInfo(downloads, albumClass);
        MediaDatabase.getInstance().loadAlbumInfo(locations, albumClass);
        MediaDatabase.getInstance().loadAlbumInfo(collages, albumClass);
        // Camera takes 0 and videos takes 1; each later album takes the next number. Example:
        // camera, favorites and downloads present gives 0, 1, 2, since favorites increments from 0
        // when videos is absent.
        int sort = 0;
        if (camera.getCount() > 0) {
            camera.setAlbumType(2);
            camera.setSort(0);
            result.add(camera);
        }
        if (videos.getCount() > 0) {
            videos.setAlbumType(2);
            videos.setSort(1);
            result.add(videos);
            sort = 1;
        }
        if (favorites.getCount() > 0) {
            favorites.setAlbumType(2);
            favorites.setSort(++sort);
            result.add(favorites);
        }
        if (screenshots.getCount() > 0) {
            screenshots.setAlbumType(2);
            screenshots.setSort(++sort);
            result.add(screenshots);
        }
        if (downloads.getCount() > 0) {
            downloads.setAlbumType(2);
            downloads.setSort(++sort);
            result.add(downloads);
        }
        if (collages.getCount() > 0) {
            if (AppPreferences.getInstance().getAlbumSortType() == 4) {
                collages.setAlbumType(2);
                collages.setSort(++sort);
            }
            result.add(collages);
        }
        // Locations needs both the isShowLocationAlbum preference and a count above zero. Its sort
        // number is sort + 1 without storing the increment, which is enough because it is the last
        // album to be numbered.
        if (AppPreferences.getInstance().isShowLocationAlbum() && locations.getCount() > 0) {
            if (AppPreferences.getInstance().getAlbumSortType() == 4) {
                locations.setAlbumType(2);
                locations.setSort(sort + 1);
            }
            result.add(locations);
        }
        return result;
    }

    /**
     * Cached albums with their cached settings applied and sorted by the private-folder sort
     * preferences; see applyAlbumSettings.
     */
    public static List getCachedAlbums() {
        List albums = AlbumCache.getInstance().getAlbums();
        applyAlbumSettings(albums);
        return albums;
    }

    /**
     * Same as getAlbumImages with size mode off, so sizes from AnalyticsHelper are never merged
     * in.
     */
    public static List getImagesOfAlbum(GroupEntity album, int albumClass) {
        return getAlbumImages(album, albumClass, false);
    }

    /**
     * Turns images into a flat list with a header before each group, setting each image's group
     * and its index inside that group. Private sort type 2 groups by day key in list order. Any
     * other type groups by group index after sorting by group name, with "Camera" first.
     */
    public static ArrayList groupPrivateImages(List images) {
        int privateSortType = AppPreferences.getInstance().getPrivateSortType();
        ArrayList result = new ArrayList();
        if (images != null && !images.isEmpty()) {
            if (privateSortType == 2) {
                if (Defaults.reverseImageOrder) {
                    // Reverses the caller's list in place before grouping, so the caller sees the
                    // reversed order afterwards.
                    Collections.reverse(images);
                }
                DateFormatHelper dateFormatterHelper = new DateFormatHelper(AppHelper.getInstance().getContext());
                ImageGroupEntity currentGroup = null;
                String lastDateKey = null;
                for (ImageEntity image : (List<ImageEntity>) images) {
                    String dateKey = dateFormatterHelper.formatDayKey(image.getDateKey());
                    // A new header starts whenever the day key changes, so one day split into two
                    // runs in the list gets two headers.
                    if (currentGroup == null || !dateKey.equals(lastDateKey)) {
                        currentGroup = new ImageGroupEntity();
                        currentGroup.setGroupName(dateKey);
                        result.add(currentGroup);
                        lastDateKey = dateKey;
                    }
                    image.setGroupName(dateKey);
                    image.setGroup(currentGroup);
                    image.setIndexInGroup(currentGroup.getImages().size());
                    currentGroup.getImages().add(image);
                    result.add(image);
                }
            } else {
                // The group-index pass runs first. The name sort is stable, so images with equal
                // group names stay in group-index order.
                Collections.sort((List<ImageEntity>) images, (o1, o2) -> Integer.valueOf(o1.getGroupIndex()).compareTo(o2.getGroupIndex()));
                Collator collator = Collator.getInstance(Locale.getDefault());
                Collections.sort((List<ImageEntity>) images, (o1, o2) -> {
                    if ("Camera".equals(o2.getGroupName())) return 1;
                    if ("Camera".equals(o1.getGroupName())) return -1;
                    if (TextUtils.isEmpty(o1.getGroupName()) || TextUtils.isEmpty(o2.getGroupName()))
                        return -1;
                    return collator.compare(o1.getGroupName(), o2.getGroupName());
                });
                ImageGroupEntity currentGroup = null;
                int lastGroupIndex = 0;
                for (ImageEntity image : (List<ImageEntity>) images) {
                    int groupIndex = image.getGroupIndex();
                    // lastGroupIndex == 0 starts a new group for every image after one whose index
                    // is 0. Example: indexes [0, 0, 2, 2] give headers before the first, second
                    // and third images, so the first two images each get a header of their own.
                    if (currentGroup == null || lastGroupIndex == 0 || groupIndex != lastGroupIndex) {
                        currentGroup = new ImageGroupEntity();
                        currentGroup.setGroupName(image.getGroupName());
                        result.add(currentGroup);
                        lastGroupIndex = groupIndex;
                    }
                    image.setGroupName(image.getGroupName());
                    image.setGroup(currentGroup);
                    image.setIndexInGroup(currentGroup.getImages().size());
                    currentGroup.getImages().add(image);
                    result.add(image);
                }
            }
        }
        return result;
    }

    /**
     * Sorts the album's images by the album's own sort settings when its image sort type is above
     * zero, otherwise by the global album-image preferences. The numbers differ from sortImages:
     * here 2 is size and 7 is modify time.
     */
    public static List getAlbumImages(GroupEntity album, int albumClass, boolean sizeMode) {
        List<ImageEntity> images = MediaDatabase.getInstance().getImagesByGroup(album, albumClass, true);
        int sortType;
        boolean desc;
        if (album.getImageSortType() > 0) {
            sortType = album.getImageSortType();
            desc = album.isImageSortDesc();
        } else {
            sortType = AppPreferences.getInstance().getAlbumImageSortType();
            desc = AppPreferences.getInstance().isAlbumImageSortReverse();
        }

        // In size mode, sorting by size first copies sizes from AnalyticsHelper's recorded images
        // onto the matching entries, so the sort uses those recorded sizes.
        if (sizeMode && sortType == 2) {
            List recordedImages = AnalyticsHelper.getRecordedImages();
            if (!recordedImages.isEmpty()) {
                for (ImageEntity recorded : (List<ImageEntity>) recordedImages) {
                    // indexOf matches by ImageEntity.equals, so recorded entries need to be equal
                    // to the loaded ones for their size to be copied.
                    int index = images.indexOf(recorded);
                    if (index >= 0) {
                        ((ImageEntity) images.get(index)).setSize(recorded.getSize());
                    }
                }
            }
        }
        if (sortType == 6) {
            Collections.shuffle(images);
        } else {
            final int finalSort = sortType;
            Collections.sort(images, (a, b) -> {
                switch (finalSort) {
                    case 1:
                        return PathUtils.getBaseName(a.getPath()).compareToIgnoreCase(PathUtils.getBaseName(b.getPath()));
                    case 2:
                        return Long.compare(a.getSize(), b.getSize());
                    case 5:
                        return a.getPath().compareToIgnoreCase(b.getPath());
                    case 7:
                        return Long.compare(a.getLastModify(), b.getLastModify());
                    default:
                        return -1;
                }
            });
        }
        // Descending reverses after an ascending sort; a shuffled list is never reversed.
        if (desc && sortType != 6) {
            Collections.reverse(images);
        }
        return images;
    }

    /**
     * The order of calls matters. Week keys come first while the list still has its incoming
     * order; addAddressKeys then sorts the same list by address, and the media-type keys follow. A
     * result can hold up to three week keys (type 1), three address keys (type 2) and one key per
     * media kind.
     */
    public static List getSearchKeys(List images) {
        List result = new ArrayList();
        addTopAddresses(images, result);
        addAddressKeys(images, result);
        addMediaTypeKeys(images, result);
        return result;
    }

    /**
     * Loads the albums for the class, drops any with album id 2, sorts by the album sort
     * preference and moves pinned albums to the front.
     */
    public static List getAlbumsWithoutFavorites(Context context, int albumClass) {
        List albums = loadAlbums(context, albumClass);
        CollectionUtils.removeIf(albums, album -> ((GroupEntity) album).getAlbumId() == 2);
        sortAlbums(albums);
        movePinnedToTop(albums);
        return albums;
    }

    public static List searchAlbums(Context context, List keys) {
        List result = new ArrayList();
        // These albums serve only as the set that fillCoverAlbums matches covers against; the
        // search itself runs over albumList.
        List albums = getAlbumsWithoutFavorites(context, Defaults.defaultAlbumClass);
        if (albumList == null || albumList.isEmpty()) {
            albumList = MediaDatabase.getInstance().getAllGroups();
        }
        // Covers are filled only when the first entry's cover list is empty, so albumList is
        // treated as filled or not filled as a whole.
        if (!albumList.isEmpty() && ((GroupEntity) albumList.get(0)).getCoverAlbumList().isEmpty()) {
            getInstance().fillCoverAlbums(albumList, new HashSet(albums), Defaults.defaultAlbumClass);
        }
        if (keys != null && !keys.isEmpty()) {
            for (GroupEntity album : (List<GroupEntity>) albumList) {
                String bucketName = album.getBucketName();
                // albumList holds the folder albums too: only the user's groups are searched here.
                if (bucketName != null && !bucketName.isEmpty() && !album.isAlbum()) {
                    String lowerName = bucketName.toLowerCase();
                    boolean matches = false;
                    for (SearchKeyEntity key : (List<SearchKeyEntity>) keys) {
                        String keyword = key.getKeyword();
                        if (keyword != null && !keyword.isEmpty()) {
                            // A group matches when its lowercased name contains any keyword,
                            // lowercased. Null or empty keywords are skipped, and a null or empty
                            // key list returns an empty result.
                            matches |= lowerName.contains(keyword.toLowerCase());
                        }
                    }
                    if (matches) {
                        result.add(album);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the albums of a class followed by the top-level groups, sorted separately and then
     * with pinned entries moved to the front. Album id 6 is dropped from the albums. From the
     * groups, the method drops those with a parent, those with album type 3, and those with album
     * id 2.
     */
    public static List getAlbumsAndGroups(Context context, int albumClass) {
        List albums = loadAlbums(context, albumClass);
        HashSet set = new HashSet(albums);
        // An empty GroupEntity asks for the groups under the root; covers are matched against the
        // loaded albums.
        List subAlbums = getInstance().getSubAlbumsWithCovers(new GroupEntity(), set, albumClass);
        CollectionUtils.removeIf(albums, album -> ((GroupEntity) album).getAlbumId() == 6);
        CollectionUtils.removeIf(subAlbums, album -> {
            GroupEntity group = (GroupEntity) album;
            return group.getParentId() != 0 || group.getAlbumType() == 3 || group.getAlbumId() == 2;
        });
        sortAlbums(albums);
        sortAlbums(subAlbums);
        albums.addAll(subAlbums);
        movePinnedToTop(albums);
        return albums;
    }

    public static String formatStoryDate(Story story) {
        long start;
        long end;
        // Start and end are swapped when stored in reverse, so the labels always run from the
        // earlier time to the later one.
        if (story.getStartTime() > story.getEndTime()) {
            start = story.getEndTime();
            end = story.getStartTime();
        } else {
            start = story.getStartTime();
            end = story.getEndTime();
        }

        Format dateFormat = new SimpleDateFormat(AppHelper.getInstance().getContext().getString(ResourceIds2.storyDatePattern), Locale.getDefault());
        String startDate = dateFormat.format(start);
        String endDate = dateFormat.format(end);
        String startDay = DateFormatter.formatDay(start);
        String endDay = DateFormatter.formatDay(end);

        // Three outcomes: the same formatted date and day gives one day label; the same date but
        // different days gives a day range; different dates give a full range with both dates.
        if (startDate.equals(endDate)) {
            if (startDay.equals(endDay)) {
                return AppHelper.getInstance().getContext().getString(ResourceIds2.dateRangeSame, startDay, endDate);
            } else {
                return AppHelper.getInstance().getContext().getString(ResourceIds2.dateRangeDays, startDay, endDay, endDate);
            }
        } else {
            return AppHelper.getInstance().getContext().getString(ResourceIds2.dateRangeFull, startDay, startDate, endDay, endDate);
        }
    }

    /**
     * Photo-class albums with album ids 3 and 6 removed, sorted and with pinned albums in front.
     */
    public static List getPhotoAlbums(Context context) {
        List favoriteAlbums = loadAlbums(context, Defaults.photoAlbumClass);
        CollectionUtils.removeIf(favoriteAlbums, album -> ((GroupEntity) album).getAlbumId() == 3 || ((GroupEntity) album).getAlbumId() == 6);
        sortAlbums(favoriteAlbums);
        movePinnedToTop(favoriteAlbums);
        return favoriteAlbums;
    }

    /**
     * Same steps as getCachedAlbums.
     */
    public static List loadCachedAlbums() {
        List cachedAlbums = AlbumCache.getInstance().getAlbums();
        applyAlbumSettings(cachedAlbums);
        return cachedAlbums;
    }

    /**
     * Database groups come first, then the default albums; neither stored settings are merged nor
     * pinned albums moved. Sorting happens before ids 3 and 6 are removed, which does not affect
     * the order of the albums that remain.
     */
    public static List getPlainPhotoAlbums(Context context) {
        List albums = MediaDatabase.getInstance().getGroupsOfType(Defaults.photoAlbumClass);
        albums.addAll(createDefaultAlbums(context, Defaults.photoAlbumClass));
        sortAlbums(albums);
        CollectionUtils.removeIf(albums, album -> ((GroupEntity) album).getAlbumId() == 3 || ((GroupEntity) album).getAlbumId() == 6);
        return albums;
    }

    /**
     * Builds stories from consecutive runs of the same story type; the images are put in story type
     * order first (each type keeps its date order), so a photo added from another day joins its
     * memory's run. Images of type 0 are in no story (a deleted memory leaves its images so).
     * Example: types [5, 5, 0, 0, 7] give stories 5 (count 2) and 7 (1).
     */
    public static List getStories() {
        List images = MediaDatabase.getInstance().getAllImages();
        // Sorting by type places every story-type-0 image first, where the loop below skips it.
        Collections.sort(images, (o1, o2) -> Integer.compare(((ImageEntity) o1).getStoryType(), ((ImageEntity) o2).getStoryType()));
        List result = new ArrayList();
        List albumPaths = new ArrayList();
        int lastType = 0;
        Story currentStory = null;
        int count = 0;
        for (ImageEntity image : (List<ImageEntity>) images) {
            if (image.getStoryType() == 0) {
                continue;
            }
            String title = image.getAddressKey();
            // lastType starts at 0, so the first image with a non-zero type opens the first story.
            if (lastType == 0 || lastType != image.getStoryType()) {
                currentStory = new Story();
                // A path already used as a cover is not used again; the story then takes its cover
                // from a later image in its run.
                if (!albumPaths.contains(image.getPath())) {
                    currentStory.setPath(image.getPath());
                    currentStory.setCoverPath(image.getPath());
                    currentStory.setOrientation(image.getOrientation());
                    albumPaths.add(image.getPath());
                }
                currentStory.setStartTime(image.getDateTaken());
                currentStory.setStoryType(image.getStoryType());
                currentStory.setStoryAddress(title);
                currentStory.setAlbumId(16);
                currentStory.setStoryName(image.getStoryName());
                result.add(currentStory);
                lastType = image.getStoryType();
                count = 0;
            }
            count++;
            currentStory.setCount(count);
            // End time and modify time follow the last image of the run, so a story's span runs
            // from its first image's taken date to its last image's.
            currentStory.setEndTime(image.getDateTaken());
            currentStory.setLastModify(image.getDateTaken());
            // Fills the cover when the first image of the run could not supply one.
            if (currentStory.getCoverPath() == null && !albumPaths.contains(image.getPath())) {
                currentStory.setPath(image.getPath());
                currentStory.setCoverPath(image.getPath());
                currentStory.setOrientation(image.getOrientation());
                albumPaths.add(image.getPath());
            }
            // The first non-empty address key in the run becomes the story address when the
            // opening image had none.
            if (TextUtils.isEmpty(currentStory.getStoryAddress()) && !TextUtils.isEmpty(title)) {
                currentStory.setStoryAddress(title);
            }
        }
        return result;
    }

    /**
     * All album groups, with settings merged, sorted and pinned albums moved to the front.
     */
    public static List getAllAlbumGroups(Context context) {
        List albums = MediaDatabase.getInstance().getAlbumGroups(true);
        mergeAlbumSettings(albums);
        sortAlbums(albums);
        movePinnedToTop(albums);
        return albums;
    }

    /**
     * Like formatStoryDate, with a third format from storyTimePattern. It chooses between four
     * templates by comparing the start and end strings of the full format, then the day format,
     * then the third format.
     */
    public static String formatStoryTitle(Story story) {
        long start;
        long end;
        if (story.getStartTime() > story.getEndTime()) {
            start = story.getEndTime();
            end = story.getStartTime();
        } else {
            start = story.getStartTime();
            end = story.getEndTime();
        }

        Format fullFormat = new SimpleDateFormat(AppHelper.getInstance().getContext().getString(ResourceIds2.storyDatePattern), Locale.getDefault());
        Format yearFormat = new SimpleDateFormat(AppHelper.getInstance().getContext().getString(ResourceIds2.storyTimePattern), Locale.getDefault());
        String startFull = fullFormat.format(start);
        String endFull = fullFormat.format(end);
        String startShort = DateFormatter.formatDay(start);
        String endShort = DateFormatter.formatDay(end);
        String startYear = yearFormat.format(start);
        String endYear = yearFormat.format(end);

        if (startFull.equals(endFull)) {
            if (startShort.equals(endShort)) {
                if (startYear.equals(endYear)) {
                    return AppHelper.getInstance().getContext().getString(ResourceIds2.timeRangeSame, startYear, startShort, startFull);
                } else {
                    return AppHelper.getInstance().getContext().getString(ResourceIds2.timeRangeTimes, startYear, endYear, startShort, startFull);
                }
            } else {
                return AppHelper.getInstance().getContext().getString(ResourceIds2.timeRangeDays, startYear, startShort, endYear, endShort, startFull);
            }
        } else {
            return AppHelper.getInstance().getContext().getString(ResourceIds2.timeRangeFull, startYear, startShort, startFull, endYear, endShort, endFull);
        }
    }

    /**
     * Groups the images into runs of equal week key, in list order, and adds a type 1 key for the
     * largest runs until the shared result holds three keys. getSearchKeys calls it first, so it
     * adds up to three keys there.
     */
    private static void addTopAddresses(List list, List result) {//TOP 3
        List<ImageGroupEntity> groups = new ArrayList<>();
        DateFormatHelper groupByWeek = new DateFormatHelper(AppHelper.getInstance().getContext());
        ImageGroupEntity currentGroup = null;
        String lastWeek = null;
        for (ImageEntity image : (List<ImageEntity>) list) {
            String week = groupByWeek.formatWeekKey(image.getDateTaken());
            // Only consecutive images form a run, so the same week appearing in two separate
            // stretches gives two groups.
            if (currentGroup == null || !week.equals(lastWeek)) {
                currentGroup = new ImageGroupEntity();
                groups.add(currentGroup);
                lastWeek = week;
            }
            currentGroup.setGroupName(week);
            currentGroup.getImages().add(image);
        }
        // The sort is stable, so weeks with equal image counts keep the order in which they first
        // appeared.
        Collections.sort(groups, (a, b) -> {
            if (a.getImages().size() > b.getImages().size()) {
                return -1;
            } else if (a.getImages().size() == b.getImages().size()) {
                return 0;
            } else {
                return 1;
            }
        });
        for (ImageGroupEntity group : groups) {
            if (result.size() >= 3) {
                break;
            }
            SearchKeyEntity key = new SearchKeyEntity(1, group.getGroupName());
            key.setKeyword(group.getGroupName());
            result.add(key);
        }
    }

    /**
     * Gathers the images of every header entry in the list and ignores image entries; a null list
     * gives an empty result.
     */
    public static List getSelectedImages(List list) {
        List result = new ArrayList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (((BaseImageEntity) list.get(i)).isGroup()) {
                    result.addAll(((ImageGroupEntity) list.get(i)).getImages());
                }
            }
        }
        return result;
    }

    /**
     * Picks an image from the groups whose first image was taken at least timeOfDay before latest.
     * Without best-of, the first such group with an unused image supplies it. With best-of, groups
     * taken no earlier than aWeekAgo are searched for a 3-score image (returned at once) or a
     * 2-score image. Otherwise the first group's pick with no minimum score is used.
     */
    private static ImageEntity pickImageForDay(List groups, long latest, long timeOfDay, long oneWeek, boolean useBestof, Set usedPaths) {
        // With the values from getRecentHighlights, 20 days and 7 days, the best-of window covers
        // groups taken between 27 and 20 days before latest.
        long aWeekAgo = latest - timeOfDay - oneWeek;
        ImageEntity bestImage3star = null;
        ImageEntity bestImage2star = null;
        for (int g = 0; g < groups.size(); g++) {
            BaseImageEntity entry = (BaseImageEntity) groups.get(g);
            if (!entry.isGroup()) continue;
            List groupImages = ((ImageGroupEntity) entry).getImages();
            if (groupImages == null || groupImages.isEmpty()) continue;
            long groupDate = ((ImageEntity) groupImages.get(0)).getDateTaken();
            // Groups newer than latest - timeOfDay are skipped.
            if (latest - groupDate < timeOfDay) continue;
            // The first eligible group supplies the fallback, picked with no minimum score.
            if (bestImage3star == null)
                bestImage3star = pickBestImage(groupImages, usedPaths, useBestof, 0);
            if (!useBestof) {
                // Without best-of, the first group that yields any image ends the search; groups
                // whose images are all used are passed over.
                if (bestImage3star != null) break;
                continue;
            }
            if (groupDate >= aWeekAgo) {
                ImageEntity bestImage3streaks = pickBestImage(groupImages, usedPaths, true, 3);
                if (bestImage3streaks != null) return bestImage3streaks;

                if (bestImage2star == null) {
                    bestImage2star = pickBestImage(groupImages, usedPaths, true, 2);

                }
            } else {
                // A group older than the window ends the search once a fallback exists; until then
                // the loop keeps looking for one.
                if (bestImage3star != null) break;
            }
        }
        // A 2-score image from the window is preferred over the fallback.
        return bestImage2star != null ? bestImage2star : bestImage3star;
    }


    /**
     * Sorts the caller's list in place by group index and returns a flat list with a header for
     * each run of equal indexes. As in groupPrivateImages, every image that follows an index-0
     * image gets a new header.
     */
    public static List groupByIndex(List images) {
        List result = new ArrayList();
        Collections.sort((List<ImageEntity>) images, (o1, o2) -> Integer.valueOf(o1.getGroupIndex()).compareTo(o2.getGroupIndex()));
        ImageGroupEntity currentGroup = null;
        int lastGroupIndex = 0;
        for (ImageEntity image : (List<ImageEntity>) images) {
            int groupIndex = image.getGroupIndex();
            if (currentGroup == null || lastGroupIndex == 0 || groupIndex != lastGroupIndex) {
                currentGroup = new ImageGroupEntity();
                currentGroup.setGroupName(image.getGroupName());
                result.add(currentGroup);
                lastGroupIndex = groupIndex;
            }
            image.setGroupName(image.getGroupName());
            image.setGroup(currentGroup);
            image.setIndexInGroup(currentGroup.getImages().size());
            currentGroup.getImages().add(image);
            result.add(image);
        }
        return result;
    }

    /**
     * minStars: 0 = no filter, 2 = 2+ stars, 3 = 3 stars only
     */
    private static ImageEntity pickBestImage(List images, Set usedPaths, boolean privateOnly, int minStars) {
        if (images == null || images.isEmpty()) return null;
        ImageEntity best = null;
        // bestScore starts one below minStars, so the first candidate that reaches minStars is
        // taken.
        int bestScore = minStars - 1;
        for (ImageEntity candidate : (List<ImageEntity>) images) {
            if (candidate == null) continue;
            if (isUsed(candidate, usedPaths)) continue;
            int score = scoreImage(candidate, privateOnly);
            if (score < minStars) continue;
            // Strictly greater, so among equal scores the earliest candidate wins; a score of 3
            // returns at once, since no score can beat it.
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
                if (score == 3) return best;
            }
        }
        return best;
    }

    /**
     * Picks one image from the most recent weekend, then further images spaced back in time
     * until the requested count is reached. When nothing was picked, up to six random images
     * older than a week are used instead.
     */
    public static List getRecentHighlights(int count) {
        boolean privateOnly = AppPreferences.getInstance().isPersonDetectionComplete();
        List<ImageEntity> result = new ArrayList<>();

        // Groups loaded here are shared by every pick below; usedPaths keeps the picks from
        // repeating an image.
        List groups = MediaDatabase.getInstance().getRecentImages(privateOnly);
        long now = System.currentTimeMillis();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Midnight today, with seconds cleared; milliseconds are not cleared.
        long weekendStart = cal.getTimeInMillis();

        // The weekend runs from Saturday midnight to Monday midnight
        long weekendEnd;
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            weekendEnd = weekendStart + 86400000L;
            weekendStart -= 86400000L;
        } else {
            // On any other weekday, moves back seven days and then to that week's Saturday, then
            // spans the 172800000 ms (two days) after it.
            if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
                cal.add(Calendar.DAY_OF_MONTH, -7);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                weekendStart = cal.getTimeInMillis();
            }
            weekendEnd = weekendStart + 172800000L;
        }

        Set usedPaths = new HashSet();

        ImageEntity weekendImage = pickImageInRange(groups, weekendStart, weekendEnd, privateOnly, usedPaths);
        if (weekendImage != null) {
            result.add(weekendImage);
            addPathToSet(usedPaths, weekendImage);
        }

        // Each pick moves now back to the picked image's taken date, so the next pick must come
        // from groups at least 20 days older. The loop stops at count or when nothing more can be
        // picked.
        while (result.size() < count) {
            ImageEntity img = pickImageForDay(groups, now, 1728000000L, 604800000L, privateOnly, usedPaths);
            if (img == null) break;
            result.add(img);
            addPathToSet(usedPaths, img);
            now = img.getDateTaken();
        }

        // The fallback runs only when neither the weekend pick nor the loop found anything.
        if (result.isEmpty()) {
            List pool = new ArrayList();
            Calendar weekCal = Calendar.getInstance();
            weekCal.setTimeInMillis(System.currentTimeMillis());
            weekCal.add(Calendar.DAY_OF_MONTH, -7);
            weekCal.set(Calendar.HOUR_OF_DAY, 0);
            weekCal.set(Calendar.MINUTE, 0);
            weekCal.set(Calendar.SECOND, 0);
            long oneWeekAgo = weekCal.getTimeInMillis();

            for (int g = 0; g < groups.size(); g++) {
                BaseImageEntity entry = (BaseImageEntity) groups.get(g);
                if (!entry.isGroup()) continue;
                List groupImages = ((ImageGroupEntity) entry).getImages();
                if (groupImages == null || groupImages.isEmpty()) continue;
                long groupDate = ((ImageEntity) groupImages.get(0)).getDateTaken();
                // Whole groups whose first image is older than midnight a week ago go into the
                // pool.
                if (groupDate < oneWeekAgo) pool.addAll(groupImages);
            }
            Collections.shuffle(pool);
            // Takes at most six random images from the pool, whatever count was asked for.
            for (Iterator it = pool.iterator(); it.hasNext() && result.size() < 6; ) {
                result.add((ImageEntity) it.next());
            }
        }

        // The result is returned newest first, whichever path filled it.
        Collections.sort(result, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        return result;
    }

    /**
     * Picks the best image from all groups whose date falls in (olderTimestamp, newerTimestamp).
     */
    private static ImageEntity pickImageInRange(List groups, long olderTimestamp, long newerTimestamp,
                                                boolean privateOnly, Set usedPaths) {
        List candidates = new ArrayList();
        for (int g = 0; g < groups.size(); g++) {
            BaseImageEntity entry = (BaseImageEntity) groups.get(g);
            if (!entry.isGroup()) continue;
            List groupImages = ((ImageGroupEntity) entry).getImages();
            if (groupImages == null || groupImages.isEmpty()) continue;
            long groupDate = ((ImageEntity) groupImages.get(0)).getDateTaken();
            if (olderTimestamp < groupDate && groupDate < newerTimestamp) candidates.addAll(groupImages);
        }
        return pickBestImage(candidates, usedPaths, privateOnly, 0);
    }

    /**
     * Private and favorite scores 3, private only 2, favorite only 1, and neither 0. With
     * useBestof off, privacy is ignored and the top score is 1, so a minimum of 2 or 3 can never
     * be met.
     */
    private static int scoreImage(ImageEntity img, boolean useBestof) {
        boolean isPrivate = useBestof && img.isPrivate();
        boolean isFav = img.isFavorite();
        if (isPrivate && isFav) return 3;
        if (isPrivate) return 2;
        if (isFav) return 1;
        return 0;
    }

    /**
     * Moves the given group into a new album at albumPath. The album list is read before the move,
     * the move is written, the group's bucket id and path are updated, and then the new album is
     * added to the list read earlier.
     */
    public static List createAlbumFromPath(GroupEntity image, String albumPath, String albumName) {
        // The bucket id is the hash of the lowercased path, so paths that differ only in case get
        // the same id.
        int bucketId = albumPath.toLowerCase().hashCode();
        GroupEntity group = new GroupEntity(0, albumName, albumPath);
        group.setBucketId(bucketId);
        List albums = MediaDatabase.getInstance().getGroupsWithDefault(image, Defaults.defaultAlbumClass);
        MediaDatabase.getInstance().moveGroup(image, group);
        image.setBucketId(bucketId);
        image.setAlbumPath(albumPath);
        List result = MediaDatabase.getInstance().addGroupToList(albums, group);
        return result;
    }

    /**
     * Lists the groups and albums directly under the given group. With manual sort type 4, both
     * lists are sorted together so one sort field orders them all. Otherwise each list is sorted
     * alone and the subgroups come first. Entries whose parent id differs from the group's id are
     * then removed.
     */
    public static List getSubAlbumsList(Context context, GroupEntity image, int albumClass) {
        List result = new ArrayList();
        int sortType = AppPreferences.getInstance().getAlbumSortType();
        List mainAlbums = loadAlbums(context, albumClass);
        HashSet mainSet = new HashSet(mainAlbums);
        List subAlbums = getInstance().getSubAlbumsWithCovers(image, mainSet, albumClass);
        if (sortType != 4) {
            sortAlbums(mainAlbums);
            sortAlbums(subAlbums);
            result.addAll(subAlbums);
            result.addAll(mainAlbums);
        } else {
            result.addAll(subAlbums);
            result.addAll(mainAlbums);
            sortAlbums(result);
        }
        CollectionUtils.removeIf(result, s -> {
            return ((GroupEntity) s).getParentId() != image.getGroupId();
        });
        movePinnedToTop(result);
        return result;
    }

    /**
     * Same filter as getSubAlbumsList, but when the type is not 4 the albums come before the
     * subgroups; it returns the loaded album list itself after appending to it.
     */
    public static List getSubAlbumsNoFilter(Context context, GroupEntity image, int albumClass) {
        int sortType = AppPreferences.getInstance().getAlbumSortType();
        List mainAlbums = loadAlbums(context, albumClass);
        HashSet mainSet = new HashSet(mainAlbums);
        List subAlbums = getInstance().getSubAlbumsWithCovers(image, mainSet, albumClass);
        if (sortType != 4) {
            sortAlbums(mainAlbums);
            sortAlbums(subAlbums);
            mainAlbums.addAll(subAlbums);
        } else {
            mainAlbums.addAll(subAlbums);
            sortAlbums(mainAlbums);
        }
        CollectionUtils.removeIf(mainAlbums, s -> {
            return ((GroupEntity) s).getParentId() != image.getGroupId();
        });
        movePinnedToTop(mainAlbums);
        return mainAlbums;
    }

    /**
     * Sorts in place by the album sort preference. Two-pass types sort by bucket id first, and the
     * stable second sort keeps that as the tie-break. Type 0 and any type not listed move system
     * albums to the front.
     */
    private static void sortAlbums(List albums) {
        int sortType = AppPreferences.getInstance().getAlbumSortType();
        if (sortType == 1) {
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> Integer.valueOf(gallery.getBucketId()).compareTo(count.getBucketId()));
            // Names are compared with a collator, in English while the storage-visible preference
            // is on and in the app locale otherwise.
            Collator collator = Collator.getInstance(AppPreferences.getInstance().isStorageVisible() ? Locale.ENGLISH : LocaleUtils.getLocale());
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> {
                if (TextUtils.isEmpty(gallery.getBucketName()) || TextUtils.isEmpty(count.getBucketName())) {
                    return -1;
                }
                return collator.compare(gallery.getBucketName(), count.getBucketName());
            });
        } else if (sortType == 2) {
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> Integer.valueOf(gallery.getBucketId()).compareTo(count.getBucketId()));
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> gallery.getCount() - count.getCount());
        } else if (sortType == 7) {
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> Integer.valueOf(gallery.getBucketId()).compareTo(count.getBucketId()));
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> Long.compare(gallery.getLastModify(), count.getLastModify()));
        } else if (sortType == 3) {
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> Integer.valueOf(gallery.getBucketId()).compareTo(count.getBucketId()));
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> Long.compare(gallery.getDateTaken(), count.getDateTaken()));
        } else if (sortType == 4) {
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> {
                if (gallery.getSort() == count.getSort()) {
                    return 0;
                }
                return gallery.getSort() < count.getSort() ? -1 : 1;
            });
        } else if (sortType == 5) {
            Collections.sort((List<GroupEntity>) albums, (gallery, count) -> gallery.getAlbumPath().compareToIgnoreCase(count.getAlbumPath()));
        } else if (sortType == 6) {
            Collections.shuffle(albums);
        } else {
            // This branch also sets album type 2 on front albums and 1 on the rest, changing the
            // shared entities; the front albums keep their relative order.
            List favorites = new ArrayList();
            for (GroupEntity album : (List<GroupEntity>) albums) {
                // The DCIM Pictures folder joins the front albums only while
                // isReplaceCollagePathVersion is set.
                if (isSystemAlbum(album) || (album.getAlbumPath().equals(dcimPicturesPath) && AppPreferences.getInstance().isReplaceCollagePathVersion())) {
                    album.setAlbumType(2);
                    favorites.add(album);
                } else {
                    album.setAlbumType(1);
                }
            }
            albums.removeAll(favorites);
            albums.addAll(0, favorites);
        }
        // Reversal skips type 4, which keeps the manual order, and type 0, which keeps system
        // albums in front.
        if (AppPreferences.getInstance().isMainAlbumSortReverse() && sortType != 4 && sortType != 0) {
            Collections.reverse(albums);
        }
    }

    /**
     * Applies cached settings to albums matched by exact bucket name, then sorts by the
     * private-folder sort type and reverses unless that type is 4. Type 3 is newest taken date
     * first, 1 is by name, 2 is by count ascending, and 4 is by the sort field.
     */
    private static void applyAlbumSettings(List rawAlbums) {
        List settings = AlbumCache.getInstance().getAlbumSettings();
        for (GroupEntity item : (List<GroupEntity>) rawAlbums) {
            for (GroupEntity s : (List<GroupEntity>) settings) {
                if (s.getBucketName().equals(item.getBucketName())) {
                    item.setDateTaken(s.getDateTaken());
                    item.setSort(s.getSort());
                    item.setCoverPath(s.getCoverPath());
                    item.setImageSortType(s.getImageSortType());
                    item.setImageSortDesc(s.isImageSortDesc());
                }
                // The cover times are read from the file at the album's path. This sits inside the
                // settings loop, so it runs once per setting and not at all when there are no
                // settings. A null path throws here and is ignored, and a missing file gives 0.
                try {
                    item.setLastModify(new File(item.getPath()).lastModified());
                    item.setCoverLastModify(new File(item.getPath()).lastModified());
                } catch (Exception ignored) {
                }
            }
        }

        int sortType = AppPreferences.getInstance().getPrivateFolderSortType();
        if (sortType == 3) {
            Collections.sort((List<GroupEntity>) rawAlbums, (o1, o2) -> {
                if (o1.getDateTaken() == o2.getDateTaken()) {
                    return 0;
                }
                return o1.getDateTaken() > o2.getDateTaken() ? -1 : 1;
            });
        } else if (sortType == 1) {
            Collator collator = Collator.getInstance(AppPreferences.getInstance().isStorageVisible() ? Locale.ENGLISH : LocaleUtils.getLocale());
            Collections.sort((List<GroupEntity>) rawAlbums, (gallery, count) -> {
                if (TextUtils.isEmpty(gallery.getBucketName()) || TextUtils.isEmpty(count.getBucketName())) {
                    return -1;
                }
                return collator.compare(gallery.getBucketName(), count.getBucketName());
            });
        } else if (sortType == 2) {
            Collections.sort((List<GroupEntity>) rawAlbums, (o1, o2) -> {
                return o1.getCount() - o2.getCount();
            });
        } else if (sortType == 4) {
            Collections.sort((List<GroupEntity>) rawAlbums, (o1, o2) -> {
                if (o1.getSort() == o2.getSort()) {
                    return 0;
                }
                return o1.getSort() < o2.getSort() ? -1 : 1;
            });
        }
        if (AppPreferences.getInstance().isPrivacyFolderSortReverse() && sortType != 4) {
            Collections.reverse(rawAlbums);
        }
    }

    /**
     * Sorts the list in place; a null or empty list is left as it is. Type 6 shuffles, 1 sorts by
     * group name with "Camera" first, 3 by size, 5 by taken date and 4 by modify time. Descending
     * reverses every type except the shuffle.
     */
    public static void sortImages(List list, int sortType, boolean desc) {
        if (list == null || list.isEmpty()) return;
        if (sortType == 6) {
            Collections.shuffle(list);
        } else if (sortType == 1) {
            Collator collator = Collator.getInstance(Locale.getDefault());
            Collections.sort((List<ImageEntity>) list, (o1, o2) -> {
                if ("Camera".equals(o2.getGroupName())) return 1;
                if ("Camera".equals(o1.getGroupName())) return -1;
                if (TextUtils.isEmpty(o1.getGroupName()) || TextUtils.isEmpty(o2.getGroupName()))
                    return -1;
                return collator.compare(o1.getGroupName(), o2.getGroupName());
            });
        } else {
            Collections.sort((List<ImageEntity>) list, (o1, o2) -> {
                switch (sortType) {
                    case 3:
                        return Long.compare(o1.getSize(), o2.getSize());
                    case 5:
                        return Long.compare(o1.getDateTaken(), o2.getDateTaken());
                    case 4:
                        return Long.compare(o1.getLastModify(), o2.getLastModify());
                    default:
                        return -1;
                }
            });
        }
        if (desc && sortType != 6) {
            Collections.reverse(list);
        }
    }

    /**
     * Returns the first of "prefix 1" to "prefix 999" not yet used as a name in albumList, or an
     * empty string when all are taken. albumList must already be loaded.
     */
    public static String newAlbumName(Context context) {
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResourceIds2.newAlbumPrefix) + " " + i;
            if (!hasBucketName(name)) {
                return name;
            }
        }
        return "";
    }

    public static AlbumStoryHelper getInstance() {
        if (instance == null) {
            synchronized (AlbumStoryHelper.class) {
                if (instance == null) {
                    instance = new AlbumStoryHelper();
                }
            }
        }
        return instance;
    }

    public static List getAlbumsForSelect(Context context, int albumClass) {
        int sortType = AppPreferences.getInstance().getAlbumSortType();
        List albums = loadAlbums(context, albumClass);
        // The loaded albums are written back to the database before albumList is refreshed, so the
        // shared list reflects them.
        MediaDatabase.getInstance().updateGroups(albums);
        albumList = MediaDatabase.getInstance().getAllGroups();
        HashSet set = new HashSet(albums);
        List subAlbums = getInstance().getSubAlbumsWithCovers(new GroupEntity(), set, albumClass);
        // Only the albums are filtered to top level here; the subgroups come from the root and are
        // kept as returned.
        CollectionUtils.removeIf(albums, s -> {
            return ((GroupEntity) s).getParentId() != 0;
        });
        // As in getSubAlbumsList, type 4 sorts everything together, and other types sort albums
        // and groups separately with the albums first.
        if (sortType != 4) {
            sortAlbums(albums);
            sortAlbums(subAlbums);
            albums.addAll(subAlbums);
        } else {
            albums.addAll(subAlbums);
            sortAlbums(albums);
        }
        movePinnedToTop(albums);

        return albums;
    }

    /**
     * The stored story count plus five. Example: 12 stories give 17.
     */
    public static int getNextStoryId() {
        int count = MediaDatabase.getInstance().getStoryCount();
        return count + 5;
    }

    /**
     * Resolves the URI to a path, then loads the media-store row with that exact path. Media types
     * 1 and 3 are the media store's image and video types. Returns null when the path cannot be
     * found, no row matches, or the query fails.
     */
    public static ImageEntity findImageByUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        ImageEntity image = null;
        if (path == null) return null;
        try {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            String[] args = {path};
            // Querying with a null projection returns every column, which fillImageFromCursor
            // needs.
            Cursor cursor = context.getContentResolver().query(queryUri, null, "_data=? AND media_type in (1, 3)", args, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    image = new ImageEntity();
                    fillImageFromCursor(cursor, image);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Returns the first unused "prefix N" for N from 1 to 999, checked against the given list, or
     * an empty string when all are taken.
     */
    public static String newBucketName(Context context, List list) {
        for (int i = 1; i < 1000; i++) {
            String name = context.getString(ResourceIds2.newGroupPrefix) + " " + i;
            if (!containsBucketName(name, list)) {
                return name;
            }
        }
        return "";
    }

    /**
     * Up to four stories chosen at random, excluding every story with the given story's type.
     */
    public static List getRandomStories(Story thisStory) {
        List allStories = getStoriesWithInfo();
        CollectionUtils.removeIf(allStories, story -> ((Story) story).getStoryType() == thisStory.getStoryType());
        List result = new ArrayList();
        Collections.shuffle(allStories);
        for (Story story : (List<Story>) allStories) {
            if (result.size() >= 4) {
                break;
            }
            result.add(story);
        }
        return result;
    }

    /**
     * Default albums come first, then the database groups for the class, with stored settings
     * merged into all of them.
     */
    public static List loadAlbums(Context context, int albumClass) {
        List custom = createDefaultAlbums(context, albumClass);
        List dbAlbums = MediaDatabase.getInstance().getGroupsOfType(albumClass);
        custom.addAll(dbAlbums);
        mergeAlbumSettings(custom);
        return custom;
    }

    public static List getStoriesWithInfo() {
        List<Story> stories = getStories();
        List otherStories = MediaDatabase.getInstance().getAllStories();
        // Stored stories are matched by story type. Only non-empty or positive stored values
        // replace the built ones, and pin time is always copied.
        for (Story item : stories) {
            for (Story s : (List<Story>) otherStories) {
                if (item.getStoryType() == s.getStoryType()) {
                    if (!TextUtils.isEmpty(s.getBucketName())) {
                        item.setBucketName(s.getBucketName());
                    }
                    if (s.getSubType() > 0) {
                        item.setSubType(s.getSubType());
                    }
                    if (!TextUtils.isEmpty(s.getStoryAddress())) {
                        item.setStoryAddress(s.getStoryAddress());
                    }
                    // Both times are copied when either is non-negative. For example, a stored
                    // start of -1 with an end of 500 sets both, so the start becomes -1.
                    if (s.getStartTime() >= 0 || s.getEndTime() >= 0) {
                        item.setStartTime(s.getStartTime());
                        item.setEndTime(s.getEndTime());
                    }
                    if (!TextUtils.isEmpty(s.getMusicPath())) {
                        item.setMusicPath(s.getMusicPath());
                    }
                    if (!TextUtils.isEmpty(s.getTitle())) {
                        item.setTitle(s.getTitle());
                    }
                    // A stored cover replaces the built one only while its file exists.
                    if (!TextUtils.isEmpty(s.getCoverPath()) && new File(s.getCoverPath()).exists()) {
                        item.setPath(s.getCoverPath());
                        item.setCoverPath(s.getCoverPath());
                    }
                    item.setPinTime(s.getPinTime());
                }
            }
        }
        DateFormatHelper dateFormatHelper = new DateFormatHelper(AppHelper.getInstance().getContext());
        for (Story item : stories) {
            // The label time is the end time when it is positive, and the modify time from
            // getStories otherwise.
            long time = item.getEndTime() > 0 ? item.getEndTime() : item.getLastModify();
            String bucketName = item.getBucketName();
            int storyType = item.getStoryType();
            int subType = item.getSubType();

            // The first branch whose type or subtype matches wins. Example: a story whose type
            // falls in a later range but whose subtype equals DATE_TITLED takes this branch. In
            // every branch, a title is generated only when no bucket name is set.
            if (storyType == StoryTypes.DATE_TITLED || (subType == StoryTypes.DATE_TITLED)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.dateTitle, DateFormatter.formatDate(time)));
                }
                item.setStoryTime(dateFormatHelper.formatStartDate(time));
            } else if (storyType == StoryTypes.DAY_TITLED || (subType == StoryTypes.DAY_TITLED)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.dayTitle, DateFormatter.formatDay(time)));
                }
                item.setStoryTime(DateFormatter.formatWithSuffix(time, AppHelper.getInstance().getContext().getString(ResourceIds2.storyTimeFormat)));
            } else if ((StoryTypes.PHOTOS_FIRST <= storyType && storyType <= StoryTypes.PHOTOS_5) || (StoryTypes.PHOTOS_FIRST <= subType && subType <= StoryTypes.PHOTOS_5)) {
                if (TextUtils.isEmpty(bucketName)) {
                    if (storyType == StoryTypes.PHOTOS_1 || (subType == StoryTypes.PHOTOS_1)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.photosTitle1));
                    } else if (storyType == StoryTypes.PHOTOS_2 || (subType == StoryTypes.PHOTOS_2)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.photosTitle2));
                    } else if (storyType == StoryTypes.PHOTOS_3 || (subType == StoryTypes.PHOTOS_3)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.photosTitle3));
                    } else if (storyType == StoryTypes.PHOTOS_4 || (subType == StoryTypes.PHOTOS_4)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.photosTitle4));
                    } else if (storyType == StoryTypes.PHOTOS_5 || (subType == StoryTypes.PHOTOS_5)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.photosTitle5));
                    } else {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.dateTitle, DateFormatter.formatDay(time)));
                    }
                }
                item.setStoryTime(DateFormatter.formatWithSuffix(time, AppHelper.getInstance().getContext().getString(ResourceIds2.storyTimeFormat)));
            } else if ((StoryTypes.ADDRESS_TIME_FIRST <= storyType && storyType <= StoryTypes.ADDRESS_TIME_LAST) || (StoryTypes.ADDRESS_TIME_FIRST <= subType && subType <= StoryTypes.ADDRESS_TIME_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(item.getStoryAddress());
                }
                item.setStoryTime(DateFormatter.formatWithSuffix(time, AppHelper.getInstance().getContext().getString(ResourceIds2.addressTimeFormat)));
            } else if ((StoryTypes.DATED_FIRST <= storyType && storyType <= StoryTypes.DATED_LAST) || (StoryTypes.DATED_FIRST <= subType && subType <= StoryTypes.DATED_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    String dateStr = DateFormatter.formatWithSuffix(time, AppHelper.getInstance().getContext().getString(ResourceIds2.addressTimeFormat));
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.datedTitle, dateStr));
                }
                item.setStoryTime("");
            } else if ((StoryTypes.DAY_FIRST <= storyType && storyType <= StoryTypes.DAY_LAST) || (StoryTypes.DAY_FIRST <= subType && subType <= StoryTypes.DAY_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.dayRangeTitle, DateFormatter.formatDay(time)));
                }
                item.setStoryTime(DateFormatter.formatTime(time));
            } else if ((StoryTypes.THEMED_1 <= storyType && storyType <= StoryTypes.THEMED_5) || (StoryTypes.THEMED_1 <= subType && subType <= StoryTypes.THEMED_5)) {
                if (TextUtils.isEmpty(bucketName)) {
                    if (storyType == StoryTypes.THEMED_1 || (subType == StoryTypes.THEMED_1)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.themedTitle1));
                    } else if (storyType == StoryTypes.THEMED_2 || (subType == StoryTypes.THEMED_2)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.themedTitle2));
                    } else if (storyType == StoryTypes.THEMED_3 || (subType == StoryTypes.THEMED_3)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.themedTitle3));
                    } else if (storyType == StoryTypes.THEMED_4 || (subType == StoryTypes.THEMED_4)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.themedTitle4));
                    } else if (storyType == StoryTypes.THEMED_5 || (subType == StoryTypes.THEMED_5)) {
                        item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.themedTitle5));
                    }
                }
                item.setStoryTime("");
            } else if ((storyType == StoryTypes.MEDIA) || (subType == StoryTypes.MEDIA)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.mediaTitle));
                }
                item.setStoryTime(DateFormatter.formatTime(time));
            } else if ((storyType == StoryTypes.SPAN_1) || (subType == StoryTypes.SPAN_1)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.spanTitle1));
                }
                List images = MediaDatabase.getInstance().getStoryImages(item);
                int size = images.size();
                if (size >= 2) {
                    // The time range is labelled from the last element's taken date to the first
                    // element's; when both give the same start date, one date is shown.
                    ImageEntity first = (ImageEntity) images.get(size - 1);
                    ImageEntity last = (ImageEntity) images.get(0);
                    if (dateFormatHelper.formatStartDate(first.getDateTaken()).equals(dateFormatHelper.formatStartDate(last.getDateTaken()))) {
                        item.setStoryTime(dateFormatHelper.formatStartDate(first.getDateTaken()));
                    } else {
                        item.setStoryTime(dateFormatHelper.formatStartDate(first.getDateTaken()) + "-" + dateFormatHelper.formatEndDate(last.getDateTaken()));
                    }
                } else {
                    item.setStoryTime(DateFormatter.formatTime(time));
                }
            } else if ((storyType == StoryTypes.SPAN_2) || (subType == StoryTypes.SPAN_2)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.spanTitle2));
                }
                List images = MediaDatabase.getInstance().getStoryImages(item);
                int size = images.size();
                if (size >= 2) {
                    ImageEntity first = (ImageEntity) images.get(size - 1);
                    ImageEntity last = (ImageEntity) images.get(0);
                    if (dateFormatHelper.formatStartDate(first.getDateTaken()).equals(dateFormatHelper.formatStartDate(last.getDateTaken()))) {
                        item.setStoryTime(dateFormatHelper.formatStartDate(first.getDateTaken()));
                    } else {
                        item.setStoryTime(dateFormatHelper.formatStartDate(first.getDateTaken()) + "-" + dateFormatHelper.formatEndDate(last.getDateTaken()));
                    }
                } else {
                    item.setStoryTime(DateFormatter.formatTime(time));
                }
            } else if ((storyType == StoryTypes.PLAIN_1) || (subType == StoryTypes.PLAIN_1)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.plainTitle1));
                }
                item.setStoryTime("");
            } else if ((storyType == StoryTypes.PLAIN_2) || (subType == StoryTypes.PLAIN_2)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.plainTitle2));
                }
                item.setStoryTime("");
            } else if ((storyType == StoryTypes.PLAIN_3) || (subType == StoryTypes.PLAIN_3)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.plainTitle3));
                }
                item.setStoryTime("");
            } else if ((storyType == StoryTypes.PLAIN_4) || (subType == StoryTypes.PLAIN_4)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.plainTitle4));
                }
                item.setStoryTime("");
            } else if ((storyType == StoryTypes.PLAIN_5) || (subType == StoryTypes.PLAIN_5)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.plainTitle5));
                }
                item.setStoryTime("");
            } else if ((storyType == StoryTypes.MONTHLY_1) || (subType == StoryTypes.MONTHLY_1)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.monthlyTitle1));
                }
                item.setStoryTime(dateFormatHelper.formatYearMonth(time));
            } else if ((storyType == StoryTypes.MONTHLY_2) || (subType == StoryTypes.MONTHLY_2)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.monthlyTitle2));
                }
                item.setStoryTime(dateFormatHelper.formatYearMonth(time));
            } else if ((StoryTypes.SUGGESTION_FIRST <= storyType && storyType <= StoryTypes.SUGGESTION_LAST) || (StoryTypes.SUGGESTION_FIRST <= subType && subType <= StoryTypes.SUGGESTION_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.suggestionTitle));
                }
                item.setStoryTime(dateFormatHelper.formatStartDate(time));
            } else if ((StoryTypes.SECOND_SUGGESTION_FIRST <= storyType && storyType <= StoryTypes.SECOND_SUGGESTION_LAST) || (StoryTypes.SECOND_SUGGESTION_FIRST <= subType && subType <= StoryTypes.SECOND_SUGGESTION_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.secondSuggestionTitle));
                }
                item.setStoryTime(dateFormatHelper.formatStartDate(time));
            } else if ((StoryTypes.ADDRESS_TITLE_FIRST <= storyType && storyType <= StoryTypes.ADDRESS_TITLE_LAST) || (StoryTypes.ADDRESS_TITLE_FIRST <= subType && subType <= StoryTypes.ADDRESS_TITLE_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.addressTitle, item.getStoryAddress()));
                }
                item.setStoryTime(DateFormatter.formatTime(time));
            } else if ((StoryTypes.ADDRESS_RANGE_FIRST <= storyType && storyType <= StoryTypes.ADDRESS_RANGE_LAST) || (StoryTypes.ADDRESS_RANGE_FIRST <= subType && subType <= StoryTypes.ADDRESS_RANGE_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(item.getStoryAddress());
                }
                item.setStoryTime(formatStoryTitle(item));
            } else if ((StoryTypes.ADDRESS_DATE_FIRST <= storyType && storyType <= StoryTypes.ADDRESS_DATE_LAST) || (StoryTypes.ADDRESS_DATE_FIRST <= subType && subType <= StoryTypes.ADDRESS_DATE_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(item.getStoryAddress());
                }
                item.setStoryTime(formatStoryDate(item));
            } else if ((storyType >= StoryTypes.ADDRESS_RANGE_TITLE_FIRST && storyType <= StoryTypes.ADDRESS_RANGE_TITLE_LAST) || (subType >= StoryTypes.ADDRESS_RANGE_TITLE_FIRST && subType <= StoryTypes.ADDRESS_RANGE_TITLE_LAST)) {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(AppHelper.getInstance().getContext().getString(ResourceIds2.addressRangeTitle, item.getStoryAddress()));
                }

                item.setStoryTime(formatStoryTitle(item));
            } else {
                if (TextUtils.isEmpty(bucketName)) {
                    item.setBucketName(DateFormatter.formatDay(time));
                }
                item.setStoryTime(DateFormatter.formatWithSuffix(time, AppHelper.getInstance().getContext().getString(ResourceIds2.storyTimeFormat)));
            }
        }
        // Sorted by modify time, newest first. The stored details above do not change the modify
        // time, so the order comes from the images' dates.
        Collections.sort(stories, (o1, o2) -> Long.compare(o2.getLastModify(), o1.getLastModify()));
        return stories;
    }

    /**
     * For a plain album, returns the entry in allAlbums with the same album path. For a group,
     * searches its children depth-first and returns the first match. Returns null when nothing
     * matches or the entry is neither a group nor an album.
     */
    public GroupEntity findMatchingAlbum(GroupEntity album, Set allAlbums) {
        if (album.isGroup()) {
            List children = MediaDatabase.getInstance().getDirectChildren(album);
            for (GroupEntity child : (List<GroupEntity>) children) {
                GroupEntity found = findMatchingAlbum(child, allAlbums);
                if (found != null) {
                    return found;
                }
            }
        } else if (album.isAlbum()) {
            // Iterating a HashSet has no defined order, so if two entries share a path, which one
            // is returned is not fixed.
            for (GroupEntity item : (Set<GroupEntity>) allAlbums) {
                if (album.getAlbumPath().equals(item.getAlbumPath())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * The recycle bin's count, as the bin lists it: cached entries whose trash file is on disk.
     */
    public static int countValidImages() {
        List images = AlbumCache.getInstance().getImages();
        int count = 0;
        for (ImageEntity image : (List<ImageEntity>) images) {
            if (!TextUtils.isEmpty(image.getTrashPath()) && FileUtils.exists(image.getTrashPath())) {
                count++;
            }
        }
        return count;
    }

    /**
     * True at the first video or GIF; an empty list gives false.
     */
    public boolean hasNonPrivateImage(List list) {
        for (ImageEntity imageEntity : (List<ImageEntity>) list) {
            if (!imageEntity.isImage() || StorageUtils.isGif(imageEntity.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each album is followed by all of its descendants, depth-first, via addChildGroups.
     */
    public List getGroupedAlbumsFlat(List albums) {
        List result = new ArrayList();
        for (GroupEntity album : (List<GroupEntity>) albums) {
            result.add(album);
            addChildGroups(result, album);
        }
        return result;
    }

    /**
     * Joins the strings with a trailing comma and stores them as the search history. Example:
     * ["a", "b"] is stored as "a,b,". A string that itself contains a comma comes back from
     * getSearchHistory as two entries.
     */
    public void saveAlbumOrder(List obj) {
        StringBuilder sb = new StringBuilder();
        for (String str : (List<String>) obj) {
            sb.append(str).append(",");
        }
        AppPreferences.getInstance().setSearchHistory(sb.toString());
    }

    /**
     * For each album, collects its subalbums and pinned subalbums, sorts them, sets the album's
     * count from the filtered images, and adds up to four cover entries.
     */
    public void fillCoverAlbums(List albums, Set allAlbums, int type) {
        int sortType = AppPreferences.getInstance().getAlbumSortType();
        for (GroupEntity album : (List<GroupEntity>) albums) {
            List items = new ArrayList();
            List subList = MediaDatabase.getInstance().getSubAlbums(album);
            List pinned = MediaDatabase.getInstance().getPinnedSubAlbums(album);
            // Pinned plain albums missing from allAlbums are dropped; pinned groups are kept.
            CollectionUtils.removeIf(pinned, s -> {
                return ((GroupEntity) s).isAlbum() && !allAlbums.contains(s);
            });
            if (sortType != 4) {
                sortAlbums(pinned);
                sortAlbums(subList);
                items.addAll(pinned);
                items.addAll(subList);
            } else {
                items.addAll(pinned);
                items.addAll(subList);
                sortAlbums(items);
            }
            movePinnedToTop(items);
            // The count is the size of the image list the database filters for these items and
            // type, so it replaces any count set earlier.
            int imageCount = MediaDatabase.getInstance().filterGroupImages(items, type).size();
            album.setCount(imageCount);
            // The local variable shadows the static albumList. The cover list is appended to and
            // never cleared, so repeated calls add entries only while it holds fewer than four.
            List<GroupEntity> albumList = album.getCoverAlbumList();
            for (GroupEntity item : (List<GroupEntity>) items) {
                if (albumList.size() < 4) {
                    GroupEntity match = findMatchingAlbum(item, allAlbums);
                    if (match == null) {
                        // An item with no match still fills a cover slot with an empty
                        // placeholder, so the slot count follows the items.
                        match = new GroupEntity();
                    }
                    albumList.add(match);
                }
            }
        }
    }

    public List getSubAlbumsWithCovers(GroupEntity album, Set allAlbums, int type) {
        List subList = MediaDatabase.getInstance().getSubAlbums(album);
        // The albums inside come from the media list, with their counts; only groups are added here.
        CollectionUtils.removeIf(subList, s -> ((GroupEntity) s).isAlbum());
        // With a null set, the groups come back without counts or covers.
        if (allAlbums != null) {
            fillCoverAlbums(subList, allAlbums, type);
        }
        return subList;
    }

    /**
     * Splits the stored string on commas and skips empty parts, so the trailing comma written by
     * saveAlbumOrder adds no empty entry.
     */
    public List getSearchHistory() {
        List result = new ArrayList();
        String historyStr = AppPreferences.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(historyStr)) {
            String[] parts = historyStr.split(",");
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    result.add(part);
                }
            }
        }
        return result;
    }



    /**
     * True when any entry is still public (not in the private space), so "move to private" applies.
     */
    public static boolean hasUnnamedImage(List list) {
        for (ImageEntity imageEntity : (List<ImageEntity>) list) {
            if (!imageEntity.isPrivate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Display list of the entries: a date header before each day's entries, newest day first.
     */
    public static List groupImagesForDisplay(List images) {
        List result = new ArrayList();
        if (images == null || images.isEmpty()) {
            return result;
        }
        // The sort runs on a copy, so the caller's list keeps its order, although each image's
        // group fields are still set.
        List<ImageEntity> sorted = new ArrayList<>((List<ImageEntity>) images);
        Collections.sort(sorted, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        DateFormatHelper dateFormatHelper = new DateFormatHelper(AppHelper.getInstance().getContext());
        ImageGroupEntity currentGroup = null;
        for (ImageEntity image : sorted) {
            String dateKey = dateFormatHelper.formatDayKey(image.getDateTaken());
            // A new header starts whenever the day key differs from the current header's name.
            if (currentGroup == null || !dateKey.equals(currentGroup.getGroupName())) {
                currentGroup = new ImageGroupEntity();
                currentGroup.setGroupName(dateKey);
                result.add(currentGroup);
            }
            image.setGroupName(dateKey);
            image.setGroup(currentGroup);
            image.setIndexInGroup(currentGroup.getImages().size());
            currentGroup.getImages().add(image);
            result.add(image);
        }
        return result;
    }

    /**
     * The private albums, sorted by the private folder settings.
     */
    public static List loadAlbumList() {
        // Both wrappers return loadCachedAlbums' result unchanged.
        return loadCachedAlbums();
    }

    public static List loadAlbumsCached() {
        return loadCachedAlbums();
    }

    /**
     * Video-class albums sorted by the albums sort preference.
     */
    public static List sortedAlbums() {
        return getSortedAlbums();
    }

    /**
     * Albums and groups to choose from (default albums first, pinned on top).
     */
    public static List getAllAlbumsForPicker(Context context, int albumClass) {
        return getAlbumsAndGroups(context, albumClass);
    }

    /**
     * Default-class albums without album id 2.
     */
    public static List getAlbumsForPage(Context context) {
        return getAlbumsWithoutFavorites(context, Defaults.defaultAlbumClass);
    }

    public static List getSpecialAlbums(Context context) {
        return getPhotoAlbums(context);
    }

    /**
     * The albums for the given class with album id 2 removed.
     */
    public static List getFavoriteAlbums(Context context, int albumClass) {
        return getAlbumsWithoutFavorites(context, albumClass);
    }

    /**
     * Every folder album, excluded ones included (each carries its excluded state).
     */
    public static List getAllAlbums(Context context) {
        List albums = MediaDatabase.getInstance().getAllFolders();
        // Type 1 falls to sortAlbumsBy's default branch, so folders are sorted by name ascending,
        // ignoring case.
        sortAlbumsBy(albums, 1);
        return albums;
    }

    public static int countStoryItems(Story story) {
        // The count is the size of the list the database returns for the story, so every item is
        // loaded just to be counted.
        return MediaDatabase.getInstance().queryStoryImages(story).size();
    }

    /**
     * Delegates to getSearchKeys, so the caller's list is also reordered by address key.
     */
    public static List buildSearchKeys(List images) {
        return getSearchKeys(images);
    }

    /**
     * After an album's folder was renamed to newPath: its media rows follow the folder, and the new
     * paths of its media are returned for the media scanner.
     */
    public static List collectRenamedPaths(GroupEntity album, String newPath, String name) {
        GroupEntity renamed = new GroupEntity(album.getAlbumId(), name, newPath);
        renamed.setBucketId(newPath.toLowerCase().hashCode());
        // The separator is added so that a sibling folder sharing a name prefix does not match.
        // Example: old path /a/b matches /a/b/x.jpg, which becomes newPath/x.jpg, but not
        // /a/bc/x.jpg.
        String oldPrefix = album.getAlbumPath() + File.separator;
        List result = new ArrayList();
        for (ImageEntity image : MediaDatabase.getInstance().getImagesByGroup(album, Defaults.defaultAlbumClass, true)) {
            String path = image.getPath();
            if (path != null && path.startsWith(oldPrefix)) {
                result.add(newPath + File.separator + path.substring(oldPrefix.length()));
            }
        }
        // New paths are collected before the move, while the album still has its old path, because
        // the images are read by the album as it was.
        MediaDatabase.getInstance().moveGroup(album, renamed);
        album.setAlbumPath(newPath);
        album.setBucketName(name);
        album.setBucketId(renamed.getBucketId());
        return result;
    }

    /**
     * Folders of the albums in the list, with the albums inside groups, depth-first.
     */
    public List flattenAlbums(List items) {
        List paths = new ArrayList();
        for (Object item : items) {
            // Entries that are not GroupEntity are skipped, and so are albums with a null path.
            if (!(item instanceof GroupEntity)) continue;
            GroupEntity group = (GroupEntity) item;
            if (group.isGroup()) {
                paths.addAll(flattenAlbums(MediaDatabase.getInstance().getDirectChildren(group)));
            } else if (group.getAlbumPath() != null) {
                paths.add(group.getAlbumPath());
            }
        }
        return paths;
    }

    /**
     * The search history, newest first as stored.
     */
    public List getSavedPaths() {
        return getSearchHistory();
    }
}
