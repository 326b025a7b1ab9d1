package com.prisario.gallery.entity;

/**
 * A search suggestion or a typed search word. Types: 1 week, 2 place, 3 video, 4 photo, 5 GIF,
 * 0 text typed by the user.
 */
public class SearchKeyEntity {
    private final int type;
    private final String key;
    private String keyword;

    public SearchKeyEntity(int type, String key) {
        this.type = type;
        this.key = key;
        this.keyword = key;
    }

    public int getType() {
        return type;
    }

    /**
     * The text shown for the suggestion.
     */
    public String getKey() {
        return key;
    }

    /**
     * The text searched for.
     */
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchKeyEntity)) return false;
        SearchKeyEntity that = (SearchKeyEntity) o;
        return type == that.type && java.util.Objects.equals(keyword, that.keyword);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(type, keyword);
    }
}
