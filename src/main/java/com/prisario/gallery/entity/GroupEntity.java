/*
 * Holds one album or album group as a plain record that is loaded from the album table, filled
 * with counts and cover data from the image table, and passed between screens as a Parcelable.
 * groupType picks between album and group, albumId picks the fixed album kind, and parentId links
 * an album to the group that holds it. equals and hashCode rest on just four fields, so the same
 * album reloaded with fresh counts still matches. The Parcel constructor and writeToParcel must
 * move the same fields in the same order.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An album (a folder of media, or one of the fixed albums such as Camera, Videos or Favorites) or
 * a group of albums the user made. Stored as a row of the album table; the counts, cover and times
 * are filled from the image table when the album is loaded.
 * <p>
 * albumId names the fixed albums (1 camera, 2 favorites, 3 videos, 4 collages, 5 downloads,
 * 6 locations, 7 screenshots; 0 a plain folder). groupType 1 marks a group of albums; its
 * groupId (the row id) is the parentId of the albums inside it.
 */
public class GroupEntity implements GroupParent, Parcelable {
    /**
     * These are the two groupType values read by isAlbum and isGroup; an entity not built through
     * GroupEntity(int) keeps groupType 0 and so counts as an album until set otherwise.
     */
    public static final int GROUP_TYPE_ALBUM = 0;
    public static final int GROUP_TYPE_GROUP = 1;

    /**
     * Row id in the album table; it stays 0 after every constructor here until setGroupId or the
     * Parcel constructor sets it.
     */
    private int groupId;
    private int albumId;
    private String albumPath;
    private String bucketName;
    private int bucketId;
    private int sort = 9999;
    private int imageSortType;
    private boolean imageSortDesc;
    private int photoAlbumSort = 9999;
    private int videoAlbumSort = 9999;
    private int defaultSort = 9999;
    private long pinTime;
    private int albumType = 1;
    private String coverPath;
    private long createTime;
    private long modifyTime;
    private int groupType;
    private int parentId;

    // Filled from the image table
    private String path;
    private int count;
    private int videoCount;
    private long size;
    private long lastModify;
    private long dateTaken;
    private long coverLastModify;
    private int orientation;
    private boolean hide;
    /**
     * Starts as an empty list rather than null, so callers can add cover albums right away.
     */
    private List<GroupEntity> coverAlbumList = new ArrayList<>();

    public GroupEntity() {
    }

    /**
     * Only this constructor sets groupType; passing GROUP_TYPE_GROUP makes isGroup true.
     */
    public GroupEntity(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Builds a fixed-album entry by id and display name; groupType stays 0, so it counts as an
     * album.
     */
    public GroupEntity(int albumId, String bucketName) {
        this.albumId = albumId;
        this.bucketName = bucketName;
    }

    public GroupEntity(int albumId, String bucketName, String albumPath) {
        this.albumId = albumId;
        this.bucketName = bucketName;
        this.albumPath = albumPath;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    /**
     * Kind of list this album shows; the fixed-album id (see the class comment).
     */
    public int getType() {
        return albumId;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getImageSortType() {
        return imageSortType;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    public boolean isPin() {
        return pinTime > 0;
    }

    public void setPin(boolean pin) {
        // Pinning stamps the current wall-clock time in milliseconds and unpinning writes 0, which
        // isPin reads as not pinned; pinning an already pinned entity replaces the old stamp.
        this.pinTime = pin ? System.currentTimeMillis() : 0;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean isGroup() {
        // groupType is compared with exact values, so a value other than 0 or 1 makes both isGroup
        // and isAlbum false.
        return groupType == GROUP_TYPE_GROUP;
    }

    public boolean isAlbum() {
        return groupType == GROUP_TYPE_ALBUM;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Path of the cover image.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getImageCount() {
        // Videos are subtracted from the total, so count must include them: count 12 with
        // videoCount 5 gives 7 images.
        return count - videoCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getCoverLastModify() {
        return coverLastModify;
    }

    public void setCoverLastModify(long coverLastModify) {
        this.coverLastModify = coverLastModify;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Excluded from the gallery (all its media carry an exclude time).
     */
    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /**
     * Up to four albums whose covers are drawn on a group's tile.
     */
    public List<GroupEntity> getCoverAlbumList() {
        // Returns the stored list itself, so changes a caller makes to it show up in this entity.
        return coverAlbumList;
    }

    public void setCoverAlbumList(List<GroupEntity> coverAlbumList) {
        // Keeps the given reference as it is; passing null makes getCoverAlbumList return null.
        this.coverAlbumList = coverAlbumList;
    }

    /**
     * Changes whenever the cover image changes, so a cached cover thumbnail is not reused.
     */
    public String getSignatureKey() {
        // For example, coverLastModify 5000 and orientation 90 give "5000_90"; a change of
        // orientation alone is enough to change the key.
        return coverLastModify + "_" + orientation;
    }

    /**
     * Albums are the same when they have the same kind, group row and folder.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupEntity that = (GroupEntity) o;
        // Names, counts, sort settings and cover data are left out, so two loads of the same album
        // with different counts are equal.
        return albumId == that.albumId && groupId == that.groupId && groupType == that.groupType
                && Objects.equals(albumPath, that.albumPath);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal entities always hash alike; a field
        // added to one of the two methods must be added to the other.
        return Objects.hash(albumId, groupId, groupType, albumPath);
    }

    @Override
    public String toString() {
        // Prints only the class name, bucket name and folder path, which is enough to tell albums
        // apart in logs.
        return getClass().getSimpleName() + "{" + bucketName + ", " + albumPath + "}";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so a mismatch in order or type shifts every later value. coverAlbumList is neither
     * written nor read, so an unparcelled entity keeps its initial empty list.
     */
    protected GroupEntity(Parcel in) {
        groupId = in.readInt();
        albumId = in.readInt();
        albumPath = in.readString();
        bucketName = in.readString();
        bucketId = in.readInt();
        sort = in.readInt();
        imageSortType = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, matching the byte writes in
        // writeToParcel.
        imageSortDesc = in.readByte() != 0;
        photoAlbumSort = in.readInt();
        videoAlbumSort = in.readInt();
        defaultSort = in.readInt();
        pinTime = in.readLong();
        albumType = in.readInt();
        coverPath = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        groupType = in.readInt();
        parentId = in.readInt();
        path = in.readString();
        count = in.readInt();
        videoCount = in.readInt();
        size = in.readLong();
        lastModify = in.readLong();
        dateTaken = in.readLong();
        coverLastModify = in.readLong();
        orientation = in.readInt();
        hide = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor above, with the image-table
        // fields following the album-table ones.
        dest.writeInt(groupId);
        dest.writeInt(albumId);
        dest.writeString(albumPath);
        dest.writeString(bucketName);
        dest.writeInt(bucketId);
        dest.writeInt(sort);
        dest.writeInt(imageSortType);
        dest.writeByte((byte) (imageSortDesc ? 1 : 0));
        dest.writeInt(photoAlbumSort);
        dest.writeInt(videoAlbumSort);
        dest.writeInt(defaultSort);
        dest.writeLong(pinTime);
        dest.writeInt(albumType);
        dest.writeString(coverPath);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeInt(groupType);
        dest.writeInt(parentId);
        dest.writeString(path);
        dest.writeInt(count);
        dest.writeInt(videoCount);
        dest.writeLong(size);
        dest.writeLong(lastModify);
        dest.writeLong(dateTaken);
        dest.writeLong(coverLastModify);
        dest.writeInt(orientation);
        dest.writeByte((byte) (hide ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened into the Parcel.
        return 0;
    }

    /**
     * Parcelable requires this static field; Android uses it to rebuild entities through the
     * protected Parcel constructor and to make typed arrays.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };
}
