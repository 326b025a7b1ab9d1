package com.prisario.gallery.module.video.subtitle.download;

/** One subtitle file found by a search: its name, title, language, size and where to fetch it. */
public class SubtitleInfo {
    private final String name;
    private final String title;
    private final String language;
    private final long size;
    private final String downloadUrl;

    public SubtitleInfo(String name, String title, String language, long size, String downloadUrl) {
        this.name = name;
        this.title = title;
        this.language = language;
        this.size = size;
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
