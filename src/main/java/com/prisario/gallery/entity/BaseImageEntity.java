package com.prisario.gallery.entity;

/**
 * One row of a media list: either a media entry (ImageEntity) or a section header that owns the
 * entries after it (ImageGroupEntity).
 */
public abstract class BaseImageEntity {
    private String sectionTitle;

    public abstract boolean isGroup();

    /**
     * Section headers are drawn as title rows.
     */
    public boolean isTitleItem() {
        return isGroup();
    }

    public boolean isHeader() {
        return isGroup();
    }

    /**
     * A row that holds no media of its own (a section header): it takes a whole grid row.
     */
    public boolean isPlaceholder() {
        return isGroup();
    }

    /**
     * Rows that are not media (headers) are hidden from the media lists built out of a display
     * list.
     */
    public boolean isHidden() {
        return isGroup();
    }

    /**
     * Media rows under this row: the header's entries, 0 for a media row.
     */
    public int getChildCount() {
        return 0;
    }

    public int getImageCount() {
        return getChildCount();
    }

    public String getTitle() {
        return sectionTitle;
    }

    public void setTitle(String title) {
        this.sectionTitle = title;
    }

    /**
     * Names the row; for a header this is its title.
     */
    public void setName(String name) {
        this.sectionTitle = name;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    /**
     * Name of the section the row belongs to.
     */
    public String getSectionName() {
        return sectionTitle;
    }

    /**
     * Key that decides whether two rows belong to the same section.
     */
    public String getGroupKey() {
        String name = getSectionName();
        return name == null ? "" : name;
    }
}
