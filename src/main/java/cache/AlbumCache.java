/*
 * Keeps one shared, lazily loaded map of hidden and recycled media entries keyed by path, plus
 * private album names that are stored in the database. The entry methods first call ensureLoaded,
 * work on the map under the instance lock, and the methods that change entries then call save,
 * which rewrites the whole JSON array. The list methods return new lists, filtered by the recycled
 * flag and sorted by date taken or by delete time. Album methods join the database rows with the
 * album names that the entries carry, so an album shows in getAlbums as soon as either side names
 * it.
 */
package cache;

import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.gallery.GalleryPaths;
import gallery.db.MediaDatabase;

/**
 * The private space and the recycle bin: the entries whose files were moved out of the gallery
 * (hidden, or deleted to the bin), with the private albums they are sorted into. The entries are
 * kept in memory and written to the hide file (GalleryPaths.getHideFileDirectory(), the JSON
 * array ImageCacheLoader reads) after every change, never over a file that could not be read;
 * the private album names and their order are rows of gallery.db's privacy table.
 */
public class AlbumCache {
    /**
     * Double-checked creation: volatile makes a fully built instance visible to other threads once
     * it is set, and the class lock lets only one instance be made.
     */
    private static volatile AlbumCache instance;

    /**
     * Keyed by the entry's current path.
     */
    private final Map<String, ImageEntity> entries = new LinkedHashMap<>();
    /**
     * True once the hide file has been read, or found missing or empty.
     */
    private boolean loaded;

    public static AlbumCache getInstance() {
        if (instance == null) {
            synchronized (AlbumCache.class) {
                if (instance == null) instance = new AlbumCache();
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ storage

    private synchronized void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        // Clearing first means that a reload through loadImages drops entries no longer in the
        // file, instead of merging them.
        entries.clear();
        File file = new File(GalleryPaths.getHideFileDirectory());
        // A missing or empty file counts as a good read: loaded stays true with an empty map, so
        // the next save creates the file.
        if (!file.exists() || file.length() == 0) return;
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                ImageEntity entity = fromJson(array.optJSONObject(i));
                // Entries without a path are dropped because the path is the key, and a later
                // duplicate path replaces the earlier one.
                if (entity != null && entity.getPath() != null) {
                    entries.put(entity.getPath(), entity);
                }
            }
        } catch (Exception e) {
            // Entries put before the failure stay in the map, but with loaded false save returns
            // at once, and the next ensureLoaded clears the map and reads the file again.
            loaded = false;
            e.printStackTrace();
        }
    }

    private synchronized void save() {
        if (!loaded) return;
        JSONArray array = new JSONArray();
        for (ImageEntity entity : entries.values()) {
            array.put(toJson(entity));
        }
        try {
            File file = new File(GalleryPaths.getHideFileDirectory());
            File parent = file.getParentFile();
            // Creates the hide file's directory on the first save.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The whole array is written each time, in map insertion order. A failed write is only
            // logged, so memory and file can differ until the next successful save.
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same keys as ImageCacheLoader reads ("fileInfoType" 1 marks a video there), plus the fields a
     * restore needs.
     */
    private static JSONObject toJson(ImageEntity e) {
        JSONObject o = new JSONObject();
        // A put that throws skips the keys after it; the object built so far is still returned.
        try {
            o.put("_id", e.getId());
            o.put("mediaId", e.getMediaId());
            o.put("bucketId", e.getBucketId());
            o.put("bucketName", e.getBucketName());
            o.put("datetaken", e.getDateTaken());
            o.put("lastModify", e.getLastModify());
            o.put("path", e.getPath());
            o.put("originalPath", e.getOriginalPath());
            o.put("width", e.getWidth());
            o.put("height", e.getHeight());
            o.put("latitude", e.getLatitude());
            o.put("longitude", e.getLongitude());
            o.put("size", e.getSize());
            o.put("location", e.getAddress());
            o.put("fullAddress", e.getFullAddress());
            o.put("orientation", e.getOrientation());
            o.put("duration", e.getDuration());
            o.put("encryptTime", e.getPrivacyTime());
            o.put("fileInfoType", e.isVideo() ? 1 : 0);
            o.put("trashTime", e.getDeleteTime());
            o.put("tempEncrtptAlbum", e.getPrivacyAlbum());
            o.put("collectTime", e.getCollectTime());
            o.put("label", e.getLabel());
            o.put("subtitlePath", e.getSubtitlePath());
        } catch (Exception ignored) {
        }
        return o;
    }

    private static ImageEntity fromJson(JSONObject o) {
        if (o == null) return null;
        ImageEntity e = new ImageEntity();
        e.setId(o.optLong("_id"));
        e.setMediaId(o.optLong("mediaId"));
        // bucketId is read as a long and narrowed to the int that setBucketId takes.
        e.setBucketId((int) o.optLong("bucketId"));
        e.setBucketName(o.optString("bucketName", null));
        e.setDateTaken(o.optLong("datetaken"));
        e.setLastModify(o.optLong("lastModify"));
        e.setPath(o.optString("path", null));
        e.setOriginalPath(o.optString("originalPath", null));
        e.setWidth(o.optInt("width"));
        e.setHeight(o.optInt("height"));
        e.setLatitude(o.optDouble("latitude", 0));
        e.setLongitude(o.optDouble("longitude", 0));
        e.setSize(o.optLong("size"));
        e.setAddress(o.optString("location", null));
        e.setFullAddress(o.optString("fullAddress", null));
        e.setOrientation(o.optInt("orientation"));
        e.setDuration(o.optLong("duration"));
        e.setPrivacyTime(o.optLong("encryptTime"));
        // Only fileInfoType 1 becomes a video; any other value, or a missing key, gives an image.
        e.setMediaType(o.optInt("fileInfoType") == 1 ? ImageEntity.TYPE_VIDEO : ImageEntity.TYPE_IMAGE);
        e.setDeleteTime(o.optLong("trashTime"));
        // A missing album becomes "" rather than null, the same value sameAlbum uses for no album.
        e.setPrivacyAlbum(o.optString("tempEncrtptAlbum", ""));
        e.setCollectTime(o.optLong("collectTime"));
        e.setLabel(o.optString("label", null));
        e.setSubtitlePath(o.optString("subtitlePath", null));
        return e;
    }

    private static List<ImageEntity> newestFirst(List<ImageEntity> list) {
        // Sorts in place by descending date taken: dates 300, 100, 200 become 300, 200, 100. Equal
        // dates keep their order because Collections.sort is stable.
        Collections.sort(list, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        return list;
    }

    private static boolean sameAlbum(ImageEntity entity, String album) {
        // null and "" both mean no private album, so getImages(null) and getImages("") return the
        // same entries.
        String own = entity.getPrivacyAlbum() == null ? "" : entity.getPrivacyAlbum();
        return own.equals(album == null ? "" : album);
    }

    // ------------------------------------------------------------------ entries

    /**
     * Every entry, private and recycled.
     */
    public synchronized List<ImageEntity> getImages() {
        ensureLoaded();
        // A copy, so a caller that changes the list leaves the map alone; the entity objects
        // themselves are shared.
        return new ArrayList<>(entries.values());
    }

    /**
     * The private (not recycled) entries; newest first when sorted is set.
     */
    public synchronized List<ImageEntity> getImages(boolean sorted) {
        ensureLoaded();
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity entity : entries.values()) {
            if (!entity.isRecycled()) list.add(entity);
        }
        return sorted ? newestFirst(list) : list;
    }

    public List<ImageEntity> getAllImages(boolean sorted) {
        return getImages(sorted);
    }

    /**
     * Reads the entries again from the hide file, then returns the private ones.
     */
    public List<ImageEntity> loadImages(boolean sorted) {
        synchronized (this) {
            // Only the flag is cleared here; the next ensureLoaded, inside getImages, clears the
            // map and reads the file again.
            loaded = false;
        }
        return getImages(sorted);
    }

    /**
     * The private entries of one private album.
     */
    public List<ImageEntity> getImages(String album) {
        return getImages(album, true);
    }

    public synchronized List<ImageEntity> getImages(String album, boolean sorted) {
        List<ImageEntity> list = new ArrayList<>();
        // getImages(false) takes the same lock again, which Java monitors allow, and it already
        // leaves recycled entries out.
        for (ImageEntity entity : getImages(false)) {
            if (sameAlbum(entity, album)) list.add(entity);
        }
        return sorted ? newestFirst(list) : list;
    }

    public List<ImageEntity> getImagesByBucket(String album, boolean sorted) {
        return getImages(album, sorted);
    }

    public List<ImageEntity> getBucketItems(String album) {
        return getImages(album, false);
    }

    /**
     * The recycle bin, most recently deleted first.
     */
    public synchronized List<ImageEntity> getTrashList() {
        ensureLoaded();
        List<ImageEntity> list = new ArrayList<>();
        for (ImageEntity entity : entries.values()) {
            if (entity.isRecycled()) list.add(entity);
        }
        // Descending delete time: entries deleted at 500 and 900 come out with 900 first.
        Collections.sort(list, (a, b) -> Long.compare(b.getDeleteTime(), a.getDeleteTime()));
        return list;
    }

    /**
     * Keeps an entry that was just moved into the private space or the bin (replacing one with the
     * same path, and the entry itself under the path it had before).
     */
    public synchronized void add(ImageEntity entity) {
        ensureLoaded();
        // Removes the entity's earlier value, matched by equals, under whatever key it had, so an
        // entity whose path changed from /a to /b is not kept under both keys.
        entries.values().remove(entity);
        entries.put(entity.getPath(), entity);
        save();
    }

    public synchronized void updateImage(ImageEntity entity) {
        ensureLoaded();
        // Only an entry already kept under this path is replaced; an unknown path is ignored and
        // nothing is written.
        if (entries.containsKey(entity.getPath())) {
            entries.put(entity.getPath(), entity);
            save();
        }
    }

    public void updateEntity(ImageEntity entity) {
        updateImage(entity);
    }

    public void updateEntity(ImageEntity entity, int orientation) {
        updateOrientation(entity, orientation);
    }

    public synchronized void updateOrientation(ImageEntity entity, int orientation) {
        ensureLoaded();
        entity.setOrientation(orientation);
        ImageEntity stored = entries.get(entity.getPath());
        // When the caller holds a different object for the same path, the stored one is given the
        // new orientation along with the caller's width, height and size.
        if (stored != null && stored != entity) {
            stored.setOrientation(orientation);
            stored.setWidth(entity.getWidth());
            stored.setHeight(entity.getHeight());
            stored.setSize(entity.getSize());
        }
        // Written even when no stored entry matched the path.
        save();
    }

    /**
     * Forgets the entry at path (its file was restored or deleted).
     */
    public synchronized void removePath(String path) {
        ensureLoaded();
        // Nothing is written when the path was not kept.
        if (entries.remove(path) != null) {
            save();
        }
    }

    public synchronized void removeImages(List images) {
        ensureLoaded();
        boolean changed = false;
        for (Object item : images) {
            if (item instanceof ImageEntity) {
                // Items that are not ImageEntity are skipped; the file is written once, and only
                // if something was removed.
                changed |= entries.remove(((ImageEntity) item).getPath()) != null;
            }
        }
        if (changed) save();
    }

    /**
     * Moves private entries into the bin (toTrash) or back from the bin into the private space.
     */
    public synchronized void moveEntries(List images, boolean toTrash) {
        ensureLoaded();
        // One timestamp for the whole batch, so all moved entries share the same delete time in
        // getTrashList.
        long now = System.currentTimeMillis();
        for (Object item : images) {
            if (!(item instanceof ImageEntity)) continue;
            ImageEntity entity = (ImageEntity) item;
            // 0 clears the delete time when entries move back out of the bin.
            entity.setDeleteTime(toTrash ? now : 0);
            ImageEntity stored = entries.get(entity.getPath());
            if (stored != null) {
                stored.setDeleteTime(entity.getDeleteTime());
            } else {
                // An entry not kept yet is added with the delete time just set.
                entries.put(entity.getPath(), entity);
            }
        }
        save();
    }

    /**
     * Puts the private entries in a private album ("" takes them out of any album); true when any
     * was moved.
     */
    public synchronized boolean removeByPath(List images, String album) {
        ensureLoaded();
        boolean changed = false;
        for (Object item : images) {
            if (!(item instanceof ImageEntity)) continue;
            ImageEntity entity = (ImageEntity) item;
            ImageEntity stored = entries.get(entity.getPath());
            // The stored entry changes only when its album differs; the caller's entity is set
            // either way, so the caller's object matches the stored one.
            if (stored != null && !sameAlbum(stored, album)) {
                stored.setPrivacyAlbum(album);
                changed = true;
            }
            entity.setPrivacyAlbum(album);
        }
        if (changed) save();
        // Example: two entries already in album X moved to X return false and write nothing.
        return changed;
    }

    public boolean moveToPrivacy(List images, String album) {
        return removeByPath(images, album);
    }

    /**
     * A new private album holding the entries; false when the name is taken.
     */
    public boolean createAlbum(List<ImageEntity> images, String album) {
        // hasAlbum checks both the database names and the names entries carry.
        if (TextUtils.isEmpty(album) || hasAlbum(album)) {
            return false;
        }
        // The name is registered before the entries move, so even an empty list makes an album
        // that getAlbums shows.
        MediaDatabase.getInstance().insertPrivacyAlbum(album);
        removeByPath(images, album);
        return true;
    }

    /**
     * Renames the private album the entries are in; false when nothing was renamed.
     */
    public boolean renameBucket(List images, String album) {
        if (TextUtils.isEmpty(album) || hasAlbum(album)) {
            return false;
        }
        String oldName = null;
        for (Object item : images) {
            if (item instanceof ImageEntity) {
                // The old name comes from the first ImageEntity in the list only.
                oldName = ((ImageEntity) item).getPrivacyAlbum();
                break;
            }
        }
        if (oldName != null) {
            MediaDatabase.getInstance().renamePrivacyAlbum(oldName, album);
        }
        // True when any entry moved, or when an old name was found and renamed in the database
        // even if no stored entry matched; a list with no ImageEntity returns false.
        return removeByPath(images, album) || oldName != null;
    }

    // ------------------------------------------------------------------ private albums

    private boolean hasAlbum(String name) {
        // Exact, case-sensitive match against getAlbums, which reads the database and walks every
        // private entry on each call.
        for (GroupEntity album : getAlbums()) {
            if (name.equals(album.getBucketName())) return true;
        }
        return false;
    }

    public void saveAlbumName(String name) {
        MediaDatabase.getInstance().insertPrivacyAlbum(name);
    }

    public void addAlbum(String name) {
        MediaDatabase.getInstance().insertPrivacyAlbum(name);
    }

    public void removeAlbum(String name) {
        MediaDatabase.getInstance().deletePrivacyAlbum(name);
    }

    public void updateGroupName(GroupEntity group, String name) {
        String oldName = group.getBucketName();
        group.setBucketName(name);
        // The database row is renamed only when the name really changes; with a null old name the
        // group just takes the new name.
        if (oldName != null && !oldName.equals(name)) {
            MediaDatabase.getInstance().renamePrivacyAlbum(oldName, name);
        }
    }

    /**
     * Stores a private album's manual place.
     */
    public void updateGroup(GroupEntity group) {
        List<String> names = new ArrayList<>();
        for (GroupEntity album : getAlbumSettings()) {
            names.add(album.getBucketName());
        }
        // A group not yet in the stored order goes to the end, and the whole list of names is
        // saved again.
        if (!names.contains(group.getBucketName())) {
            names.add(group.getBucketName());
        }
        MediaDatabase.getInstance().savePrivacyOrder(names);
    }

    /**
     * Stores the list order as the private albums' manual order.
     */
    public void saveGroups(List groups) {
        List<String> names = new ArrayList<>();
        for (Object item : groups) {
            // Non-group items and groups without a name are left out of the saved order.
            if (item instanceof GroupEntity && ((GroupEntity) item).getBucketName() != null) {
                names.add(((GroupEntity) item).getBucketName());
            }
        }
        MediaDatabase.getInstance().savePrivacyOrder(names);
    }

    public void saveAlbumOrder(List groups) {
        saveGroups(groups);
    }

    /**
     * The stored private album rows (name and manual sort).
     */
    public List<GroupEntity> getAlbumSettings() {
        return MediaDatabase.getInstance().getPrivacyAlbums();
    }

    /**
     * The private albums: each registered name and each name its entries use, with count, cover
     * and newest date.
     */
    public List<GroupEntity> getAlbums() {
        Map<String, GroupEntity> albums = new LinkedHashMap<>();
        for (GroupEntity row : getAlbumSettings()) {
            // Database rows come first, in their stored order, and keep that place in the result.
            albums.put(row.getBucketName(), row);
        }
        for (ImageEntity entity : getImages(true)) {
            String name = entity.getPrivacyAlbum();
            // Entries with no album neither create an album nor count toward one.
            if (TextUtils.isEmpty(name)) continue;
            GroupEntity album = albums.get(name);
            if (album == null) {
                album = new GroupEntity();
                album.setBucketName(name);
                // An album named only by its entries gets that name as its album path and the
                // private parent id.
                album.setAlbumPath(name);
                album.setParentId(MediaDatabase.PRIVACY_PARENT_ID);
                albums.put(name, album);
            }
            // The entries come newest first, so the first entry counted for an album whose count
            // is still zero sets its cover path, orientation, date taken and modify times.
            if (album.getCount() == 0) {
                album.setPath(entity.getPath());
                album.setOrientation(entity.getOrientation());
                album.setDateTaken(entity.getDateTaken());
                album.setLastModify(entity.getLastModify());
                album.setCoverLastModify(entity.getLastModify());
            }
            album.setCount(album.getCount() + 1);
            if (entity.isVideo()) {
                album.setVideoCount(album.getVideoCount() + 1);
            }
            // An album's size is the sum of its entries' sizes.
            album.setSize(album.getSize() + entity.getSize());
        }
        return new ArrayList<>(albums.values());
    }
}
