/*
 * A chainable bundle of inputs for a subtitle search; each setter stores its value and returns the
 * same request, and the getters hand the values back for the search to use.
 */
package com.prisario.gallery.module.video.subtitle.download;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

/** A subtitle search for one video: its entity, the wanted languages and the file name searched. */
public class SubtitleRequest {
    private ImageEntity entity;
    /**
     * Holds a copy of the languages last set; starts empty.
     */
    private final List languages = new ArrayList();
    private String fileName;
    private String userAgent;

    public SubtitleRequest setImageEntity(ImageEntity entity) {
        this.entity = entity;
        return this;
    }

    /**
     * The old entries are removed first, so a null list leaves the request with no languages
     * rather than keeping the previous ones.
     */
    public SubtitleRequest setLanguages(List languages) {
        this.languages.clear();
        if (languages != null) {
            this.languages.addAll(languages);
        }
        return this;
    }

    public SubtitleRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public SubtitleRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    /**
     * Returns the request's own list, so changes made through it are seen by the request.
     */
    public List getLanguages() {
        return languages;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
