package com.prisario.gallery.module.story.entity;

import android.os.Parcel;

import com.prisario.gallery.entity.GroupEntity;

/**
 * A memory: media of one story type (a day, a trip, a place...), stored in the story table
 * (story_type is its id) with its images linked in story_image. The album fields of GroupEntity
 * hold its name (bucketName), cover and image count.
 */
public class Story extends GroupEntity {
    private int storyType;
    private int subType;
    private long startTime = -1;
    private long endTime = -1;
    private String storyAddress;
    private String musicPath;
    private String lastMusic;
    private String storyTime;
    private String storyName;

    public Story() {
    }

    public Story(int storyType) {
        this.storyType = storyType;
    }

    public int getStoryType() {
        return storyType;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public int getId() {
        return storyType;
    }

    public void setId(int id) {
        this.storyType = id;
    }

    public int getStoryId() {
        return storyType;
    }

    public int getStart() {
        return storyType;
    }

    public void setStart(int start) {
        this.storyType = start;
    }

    public int getStartId() {
        return storyType;
    }

    public void setStartId(int startId) {
        this.storyType = startId;
    }

    /**
     * The range events of a memory carry its type and its new item count.
     */
    public void setEnd(int end) {
        setCount(end);
    }

    public void setEndId(int endId) {
        setCount(endId);
    }

    @Override
    public int getType() {
        return storyType;
    }

    /**
     * The built-in story type a custom memory was made from (last_story_type); 0 when none.
     */
    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getStoryAddress() {
        return storyAddress;
    }

    public void setStoryAddress(String storyAddress) {
        this.storyAddress = storyAddress;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    /**
     * Music last applied automatically (default_music_path).
     */
    public String getLastMusic() {
        return lastMusic;
    }

    public void setLastMusic(String lastMusic) {
        this.lastMusic = lastMusic;
    }

    /**
     * The title the user gave the memory (story_title); the same value as its bucket name.
     */
    public String getTitle() {
        return getBucketName();
    }

    public void setTitle(String title) {
        setBucketName(title);
    }

    /**
     * The date or range shown under the memory's name.
     */
    public String getStoryTime() {
        return storyTime;
    }

    public void setStoryTime(String storyTime) {
        this.storyTime = storyTime;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    /**
     * Memories are the same when they have the same story type.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Story)) return false;
        return storyType == ((Story) o).storyType;
    }

    @Override
    public int hashCode() {
        return storyType;
    }

    protected Story(Parcel in) {
        super(in);
        storyType = in.readInt();
        subType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        storyAddress = in.readString();
        musicPath = in.readString();
        lastMusic = in.readString();
        storyTime = in.readString();
        storyName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(storyType);
        dest.writeInt(subType);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(storyAddress);
        dest.writeString(musicPath);
        dest.writeString(lastMusic);
        dest.writeString(storyTime);
        dest.writeString(storyName);
    }

    public static final Creator<Story> CREATOR = new Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel in) {
            return new Story(in);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };
}
