/*
 * Holds everything known about one photo or video, with many older accessor names mapped onto a
 * smaller set of fields, so several getters and setters read or write the same value. Status flags
 * are not stored but derived from fields: a positive collectTime means favorite, a positive
 * deleteTime means recycled, a positive privacyTime means private, and a dateTaken of zero or
 * below means the date is unknown. Display text such as the address, the name and the section key
 * is computed on demand with fallbacks, so these getters mostly return "" rather than null.
 * Entries move between screens and are copied through Parcel, so the read order in the Parcel
 * constructor must match the write order in writeToParcel field for field. Equality and hashing
 * follow the path, ignoring case.
 */
package com.prisario.gallery.entity;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import source.FileSource;

/**
 * One photo or video: a row of the image table (gallery.db), or an entry of the private space or
 * the recycle bin kept by AlbumCache. Several getters are other names of one field, because the
 * screens were written against different versions of this class.
 */
public class ImageEntity extends BaseImageEntity implements FileSource, Parcelable {
    /**
     * Values kept in mediaType. isVideo tests only for TYPE_VIDEO, so any other value, including
     * an unknown one, is treated as an image.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 3;
    /**
     * Placeholder address written for media whose place is not known yet.
     */
    public static final String UNKNOWN_ADDRESS = "unknow_address";

    private long id;
    private long mediaId;
    private String path;
    private long size;
    private long dateTaken;
    private long lastModify;
    private double longitude;
    private double latitude;
    private String country;
    private String adminArea;
    private String subAdminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    private String address;
    private String fullAddress;
    /**
     * Defaults to TYPE_IMAGE, so an entry built from a path alone counts as a photo.
     */
    private int mediaType = TYPE_IMAGE;
    private int bucketId;
    private String bucketName;
    private int orientation;
    /**
     * Zero means not a favorite. setFavorite stamps the current time in milliseconds.
     */
    private long collectTime;
    private long excludeTime;
    /**
     * A positive value marks the entry as recycled. setTrashTime writes this same field.
     */
    private long deleteTime;
    private int width;
    private int height;
    private long duration;
    private long videoStartTime;
    private String subtitlePath;
    private int subtitleOffset;
    private int subtitlePosition;
    private int subtitlePositionOffset;
    private String videoTexture;
    private int storyType;
    private long storyHideTime;
    private String label;
    /**
     * Starts at -1. isMotionPhoto is true only for 1, so the default reads as not a motion photo.
     */
    private int livePhotoState = -1;
    /**
     * Starts at -1. Here it is only stored and carried through Parcel.
     */
    private int isPerson = -1;

    // Private space and recycle bin
    private String originalPath;
    /**
     * A positive value marks the entry as private. setEncryptTime writes this same field.
     */
    private long privacyTime;
    /**
     * Read and written under several names: privacy key, album name, privacy path and temp encrypt
     * album. getExtra turns null into "".
     */
    private String privacyAlbum;
    private int parentId;

    // Working values, never stored in the image table
    private int groupId;
    private String destPath;
    private String targetPath;
    private String displayName;
    private String coverPath;
    private String make;
    private String model;
    private String aperture;
    private String exposureTime;
    private String iso;
    private String focalLength;
    private String whiteBalance;
    private String flash;
    private String groupName;
    private int groupIndex;
    private int indexInGroup;
    /**
     * Link to the section header. It is not parceled, so copy() and unparceled instances have it
     * null.
     */
    private ImageGroupEntity group;
    private boolean marked;

    public ImageEntity() {
    }

    /**
     * Only the path is set; every other field keeps its default, including mediaType TYPE_IMAGE
     * and livePhotoState -1.
     */
    public ImageEntity(String path) {
        this.path = path;
    }

    /**
     * Always false here, while ImageGroupEntity returns true, so lists holding both entries and
     * section headers can tell them apart.
     */
    @Override
    public boolean isGroup() {
        return false;
    }

    /**
     * A field-by-field copy; the display group link is not copied.
     */
    public ImageEntity copy() {
        // Round-trips through writeToParcel and the Parcel constructor. A field added to one but
        // not the other is lost or shifts every later field.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start so the constructor reads from the first written value.
            parcel.setDataPosition(0);
            return new ImageEntity(parcel);
        } finally {
            // Runs in finally, so the parcel is released even when reading fails.
            parcel.recycle();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * getFilePath, setFilePath, getImagePath and getStoredPath all use the same path field as
     * getPath and setPath.
     */
    public String getFilePath() {
        return path;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public String getImagePath() {
        return path;
    }

    /**
     * The path the file is stored under; for a motion photo this is the whole JPEG with its video.
     */
    public String getStoredPath() {
        return path;
    }

    /**
     * Where the file lies in the recycle bin, or null when it is not recycled.
     */
    public String getTrashPath() {
        // Returns path only while deleteTime is positive. It is the same field that normal entries
        // use.
        return isRecycled() ? path : null;
    }

    public String getFolderPath() {
        // null when path is null or has no parent: "a.jpg" gives null, while "/x/a.jpg" gives
        // "/x".
        return path == null ? null : new File(path).getParent();
    }

    public String getName() {
        // A non-empty display name wins over the file name, and setName and setDisplayName write
        // the same field. With path "/x/a.jpg" and no display name the result is "a.jpg"; with a
        // null path it is "".
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        return path == null ? "" : new File(path).getName();
    }

    public void setName(String name) {
        this.displayName = name;
    }

    public String getDisplayName() {
        return getName();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * File name the entry had before it went into the private space or the recycle bin.
     */
    public String getOriginalName() {
        // Falls back to path when originalPath is empty, so an entry never hidden or recycled
        // gives its current file name.
        String source = TextUtils.isEmpty(originalPath) ? path : originalPath;
        return source == null ? "" : new File(source).getName();
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    /**
     * getDate, getTime, getDateKey and getDateAdded all return dateTaken, and setDateAdded
     * overwrites it.
     */
    public long getDate() {
        return dateTaken;
    }

    public long getTime() {
        return dateTaken;
    }

    public long getDateKey() {
        return dateTaken;
    }

    public long getDateAdded() {
        return dateTaken;
    }

    public void setDateAdded(long dateAdded) {
        this.dateTaken = dateAdded;
    }

    /**
     * A dateTaken of zero or below counts as unknown. isUnknownDate and isDateHidden apply the
     * same test.
     */
    public boolean isDateEmpty() {
        return dateTaken <= 0;
    }

    public boolean isUnknownDate() {
        return dateTaken <= 0;
    }

    public boolean isDateHidden() {
        return dateTaken <= 0;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    /**
     * getLastModified, getDateModified and getModifiedTime, and their setters, all share
     * lastModify, which also feeds getExifKey.
     */
    public long getLastModified() {
        return lastModify;
    }

    public void setLastModified(long lastModified) {
        this.lastModify = lastModified;
    }

    public long getDateModified() {
        return lastModify;
    }

    public void setDateModified(long dateModified) {
        this.lastModify = dateModified;
    }

    public long getModifiedTime() {
        return lastModify;
    }

    public void setModifiedTime(long modifiedTime) {
        this.lastModify = modifiedTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Writes the short address, but getLocation returns getAddressText. So after setLocation("x"),
     * getLocation still returns the full address if one is set.
     */
    public void setLocation(String location) {
        this.address = location;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    /**
     * The place shown to the user: the full address when known, else the short one; "" when the
     * place is unknown.
     */
    public String getAddressText() {
        // Example: with fullAddress null and address UNKNOWN_ADDRESS the result is ""; with
        // fullAddress null and address "Park" it is "Park".
        if (!TextUtils.isEmpty(fullAddress)) {
            return fullAddress;
        }
        if (TextUtils.isEmpty(address) || UNKNOWN_ADDRESS.equals(address)) {
            return "";
        }
        return address;
    }

    public String getLocationText() {
        return getAddressText();
    }

    public String getDisplayAddress() {
        return getAddressText();
    }

    public String getLocation() {
        return getAddressText();
    }

    /**
     * Key that groups media by place: the locality when known, else the short address; never null.
     */
    public String getAddressKey() {
        // Unlike getAddressText, this does not filter the placeholder. Entries with
        // UNKNOWN_ADDRESS and no locality therefore all share that one key.
        if (!TextUtils.isEmpty(locality)) {
            return locality;
        }
        return address == null ? "" : address;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * setFileInfoType and setType are other names for setMediaType.
     */
    public void setFileInfoType(int fileInfoType) {
        this.mediaType = fileInfoType;
    }

    public void setType(int type) {
        this.mediaType = type;
    }

    public boolean isVideo() {
        return mediaType == TYPE_VIDEO;
    }

    public boolean isImage() {
        // The negation of isVideo, so an unknown type is counted as an image, and exactly one of
        // isImage and isVideo is true.
        return mediaType != TYPE_VIDEO;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * getRotation and setRotation share the orientation field.
     */
    public int getRotation() {
        return orientation;
    }

    public void setRotation(int rotation) {
        this.orientation = rotation;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public boolean isFavorite() {
        return collectTime > 0;
    }

    public void setFavorite(boolean favorite) {
        // true stamps the current time in milliseconds and false clears it to 0. isFavorite checks
        // only for a positive value, so any earlier stamp still counts.
        this.collectTime = favorite ? System.currentTimeMillis() : 0;
    }

    public long getExcludeTime() {
        return excludeTime;
    }

    public void setExcludeTime(long excludeTime) {
        this.excludeTime = excludeTime;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setTrashTime(long trashTime) {
        this.deleteTime = trashTime;
    }

    /**
     * isTrashed, isInRecycleBin and getTrashPath all rest on this one test.
     */
    public boolean isRecycled() {
        return deleteTime > 0;
    }

    public boolean isTrashed() {
        return isRecycled();
    }

    public boolean isInRecycleBin() {
        return isRecycled();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Usable for editing and collage: the file is there and its size is known to be non-zero.
     */
    public boolean isValid() {
        // Reads the file system on each call: an empty path, a missing file and a zero-length file
        // all give false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    public boolean isShortcutSupported() {
        // Only photos that are neither private nor recycled qualify; isImage rejects videos.
        return isImage() && !isPrivate() && !isRecycled();
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    /**
     * getSubtitle and setSubtitle share subtitlePath with the subtitle path accessors.
     */
    public String getSubtitle() {
        return subtitlePath;
    }

    public void setSubtitle(String subtitle) {
        this.subtitlePath = subtitle;
    }

    public int getSubtitleOffset() {
        return subtitleOffset;
    }

    public void setSubtitleOffset(int subtitleOffset) {
        this.subtitleOffset = subtitleOffset;
    }

    /**
     * Writes subtitleOffset, the same field as setSubtitleOffset.
     */
    public void setSubtitleDelay(int delay) {
        this.subtitleOffset = delay;
    }

    public int getSubtitlePosition() {
        return subtitlePosition;
    }

    public void setSubtitlePosition(int subtitlePosition) {
        this.subtitlePosition = subtitlePosition;
    }

    /**
     * setSubtitleTrack and setSubtitleStart both overwrite subtitlePosition, so whichever is
     * called last wins.
     */
    public void setSubtitleTrack(int track) {
        this.subtitlePosition = track;
    }

    public void setSubtitleStart(int start) {
        this.subtitlePosition = start;
    }

    public int getSubtitlePositionOffset() {
        return subtitlePositionOffset;
    }

    public void setSubtitlePositionOffset(int subtitlePositionOffset) {
        this.subtitlePositionOffset = subtitlePositionOffset;
    }

    /**
     * Writes subtitlePositionOffset, the same field as setSubtitlePositionOffset.
     */
    public void setSubtitleEnd(int end) {
        this.subtitlePositionOffset = end;
    }

    public String getVideoTexture() {
        return videoTexture;
    }

    public void setVideoTexture(String videoTexture) {
        this.videoTexture = videoTexture;
    }

    public int getStoryType() {
        return storyType;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    /**
     * getStoryId and setStoryId share storyType with the story type accessors.
     */
    public int getStoryId() {
        return storyType;
    }

    public void setStoryId(int storyId) {
        this.storyType = storyId;
    }

    /**
     * Name of the memory this entry belongs to; memories are named after their place.
     */
    public String getStoryName() {
        // Gives the same result as getAddressText, so an entry with an unknown place gives "".
        return getAddressText();
    }

    /**
     * Backed by storyHideTime.
     */
    public long getMemoryTime() {
        return storyHideTime;
    }

    public void setMemoryTime(long memoryTime) {
        this.storyHideTime = memoryTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * getTitle, setTitle and getDescription all use the label field.
     */
    public String getTitle() {
        return label;
    }

    public void setTitle(String title) {
        this.label = title;
    }

    public String getDescription() {
        return label;
    }

    public int getLivePhotoState() {
        return livePhotoState;
    }

    public void setLivePhotoState(int livePhotoState) {
        this.livePhotoState = livePhotoState;
    }

    /**
     * A motion ("live") photo: a JPEG with a video appended, as found by the scan (state 1).
     */
    public boolean isMotionPhoto() {
        // Any other state, including the default -1, means not a motion photo.
        return livePhotoState == 1;
    }

    public boolean isLivePhoto() {
        return isMotionPhoto();
    }

    public int getIsPerson() {
        return isPerson;
    }

    public void setIsPerson(int isPerson) {
        this.isPerson = isPerson;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public long getPrivacyTime() {
        return privacyTime;
    }

    public void setPrivacyTime(long privacyTime) {
        this.privacyTime = privacyTime;
    }

    public void setEncryptTime(long encryptTime) {
        this.privacyTime = encryptTime;
    }

    /**
     * In the private space (hidden from the gallery).
     */
    public boolean isPrivate() {
        // True when privacyTime is above 0; isPrivacy delegates here.
        return privacyTime > 0;
    }

    public boolean isPrivacy() {
        return isPrivate();
    }

    /**
     * Kept by AlbumCache (private space or recycle bin) rather than by the image table.
     */
    public boolean isInAlbumCache() {
        // True when either privacyTime or deleteTime is positive. isCacheEntity, isCached and
        // isAlbumEntity delegate here.
        return isPrivate() || isRecycled();
    }

    public boolean isCacheEntity() {
        return isInAlbumCache();
    }

    public boolean isCached() {
        return isInAlbumCache();
    }

    public boolean isAlbumEntity() {
        return isInAlbumCache();
    }

    /**
     * The private album the entry is put in when it is hidden; the same value as its privacy album.
     */
    public String getPrivacyKey() {
        return privacyAlbum;
    }

    public void setPrivacyKey(String privacyKey) {
        this.privacyAlbum = privacyKey;
    }

    /**
     * Name of the private album the entry was put in; empty when it is loose in the private space.
     */
    public String getPrivacyAlbum() {
        return privacyAlbum;
    }

    public void setPrivacyAlbum(String privacyAlbum) {
        this.privacyAlbum = privacyAlbum;
    }

    public String getPrivacyAlbumName() {
        return privacyAlbum;
    }

    /**
     * getPrivacyAlbumName, getPrivacyPath and setTempEncryptAlbum use the same privacyAlbum field.
     */
    public String getPrivacyPath() {
        return privacyAlbum;
    }

    public void setTempEncryptAlbum(String album) {
        this.privacyAlbum = album;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Parceled with the other fields, so a copy keeps it, unlike the group link.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * A cover the user picked for this motion photo.
     */
    public boolean hasCustomCover() {
        // True when coverPath is set and differs from path; a cover equal to path never counts
        // here.
        return !TextUtils.isEmpty(coverPath) && !coverPath.equals(path);
    }

    /**
     * A cover frame the app extracted for this video or motion photo.
     */
    public boolean hasGeneratedCover() {
        // Needs coverPath equal to path and a video or motion photo. A plain photo whose coverPath
        // equals its path satisfies neither this nor hasCustomCover.
        return !TextUtils.isEmpty(coverPath) && coverPath.equals(path) && (isVideo() || isMotionPhoto());
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAperture() {
        return aperture;
    }

    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(String exposureTime) {
        this.exposureTime = exposureTime;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    /**
     * Key of the EXIF details cached for this file: its path and modify time.
     */
    public String getExifKey() {
        // Example: path "/x/a.jpg" with lastModify 42 gives "/x/a.jpg_42". A change to the file's
        // modify time therefore yields a new key, and a null path gives "null_42".
        return path + "_" + lastModify;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getIndexInGroup() {
        return indexInGroup;
    }

    public void setIndexInGroup(int indexInGroup) {
        this.indexInGroup = indexInGroup;
    }

    public ImageGroupEntity getGroup() {
        return group;
    }

    public void setGroup(ImageGroupEntity group) {
        this.group = group;
    }

    /** A photo, not a video: the adapters count these apart for the album's subtitle. */
    public boolean isSelected() {
        return isImage();
    }

    /**
     * Same test as isSelected; neither reads the marked flag.
     */
    public boolean isChecked() {
        return isImage();
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public String getSectionName() {
        // May be null; getGroupKey returns "" instead.
        return groupName;
    }

    @Override
    public String getGroupKey() {
        return groupName == null ? "" : groupName;
    }

    @Override
    public String getExtra() {
        // The private album name, or "" when none is set.
        return privacyAlbum == null ? "" : privacyAlbum;
    }

    /**
     * The media store Uri of this entry (by media id), or a file Uri when it has none.
     */
    public Uri getImageUri() {
        // mediaType picks the collection. When mediaId is 0 or less, path must be non-null,
        // because the fallback builds a File from it.
        Uri uri = getUri(mediaType);
        return uri != null ? uri : Uri.fromFile(new File(path));
    }

    @Override
    public Uri getUri(int subscript) {
        // A mediaId of zero or below means no media store row is known, so no content Uri can be
        // built.
        if (mediaId <= 0) {
            return null;
        }
        // Only TYPE_VIDEO selects the video collection; every other value uses the images
        // collection. Example: mediaId 42 with type 1 gives the images content Uri with 42
        // appended.
        return ContentUris.withAppendedId(subscript == TYPE_VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
    }

    /**
     * Two entries are the same media when their paths match, ignoring case as the image table does.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ImageEntity)) return false;
        ImageEntity other = (ImageEntity) o;
        // With a null path on either side, the two are equal only when both paths are null and the
        // ids match; a null path never matches a non-null one.
        if (path == null || other.path == null) return id == other.id && path == other.path;
        // Example: "/X/A.JPG" equals "/x/a.jpg".
        return path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        // Lower-cases with the root locale to go with the case-blind equals. With a null path the
        // id, cut to int, is the hash, in line with the null branch of equals.
        return path == null ? (int) id : path.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return "ImageEntity{" + path + "}";
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. That order is not the
     * declaration order (groupName and groupIndex come before the camera fields), so any change
     * must be made in both places at the same position.
     */
    protected ImageEntity(Parcel in) {
        id = in.readLong();
        mediaId = in.readLong();
        path = in.readString();
        size = in.readLong();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        longitude = in.readDouble();
        latitude = in.readDouble();
        country = in.readString();
        adminArea = in.readString();
        subAdminArea = in.readString();
        locality = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
        address = in.readString();
        fullAddress = in.readString();
        mediaType = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        orientation = in.readInt();
        collectTime = in.readLong();
        excludeTime = in.readLong();
        deleteTime = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        videoStartTime = in.readLong();
        subtitlePath = in.readString();
        subtitleOffset = in.readInt();
        subtitlePosition = in.readInt();
        subtitlePositionOffset = in.readInt();
        videoTexture = in.readString();
        storyType = in.readInt();
        storyHideTime = in.readLong();
        label = in.readString();
        livePhotoState = in.readInt();
        isPerson = in.readInt();
        originalPath = in.readString();
        privacyTime = in.readLong();
        privacyAlbum = in.readString();
        parentId = in.readInt();
        groupId = in.readInt();
        destPath = in.readString();
        targetPath = in.readString();
        displayName = in.readString();
        coverPath = in.readString();
        make = in.readString();
        model = in.readString();
        groupName = in.readString();
        groupIndex = in.readInt();
        aperture = in.readString();
        exposureTime = in.readString();
        iso = in.readString();
        focalLength = in.readString();
        whiteBalance = in.readString();
        flash = in.readString();
        indexInGroup = in.readInt();
        // Stored as an int: 1 for true, 0 for false.
        marked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only fields declared in this class are written, and the group link is left out.
        dest.writeLong(id);
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(country);
        dest.writeString(adminArea);
        dest.writeString(subAdminArea);
        dest.writeString(locality);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
        dest.writeString(address);
        dest.writeString(fullAddress);
        dest.writeInt(mediaType);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(orientation);
        dest.writeLong(collectTime);
        dest.writeLong(excludeTime);
        dest.writeLong(deleteTime);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeLong(videoStartTime);
        dest.writeString(subtitlePath);
        dest.writeInt(subtitleOffset);
        dest.writeInt(subtitlePosition);
        dest.writeInt(subtitlePositionOffset);
        dest.writeString(videoTexture);
        dest.writeInt(storyType);
        dest.writeLong(storyHideTime);
        dest.writeString(label);
        dest.writeInt(livePhotoState);
        dest.writeInt(isPerson);
        dest.writeString(originalPath);
        dest.writeLong(privacyTime);
        dest.writeString(privacyAlbum);
        dest.writeInt(parentId);
        dest.writeInt(groupId);
        dest.writeString(destPath);
        dest.writeString(targetPath);
        dest.writeString(displayName);
        dest.writeString(coverPath);
        dest.writeString(make);
        dest.writeString(model);
        dest.writeString(groupName);
        dest.writeInt(groupIndex);
        dest.writeString(aperture);
        dest.writeString(exposureTime);
        dest.writeString(iso);
        dest.writeString(focalLength);
        dest.writeString(whiteBalance);
        dest.writeString(flash);
        dest.writeInt(indexInGroup);
        dest.writeInt(marked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild entries from a Parcel, for example
     * when one is passed in an Intent.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
