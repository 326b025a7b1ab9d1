package com.prisario.photoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of mosaic styles (one tab of the mosaic panel).
 */
public class MosaicGroup {
    private final String group;
    private final List<MosaicEntity> mosaicList = new ArrayList<>();

    public MosaicGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public List<MosaicEntity> getMosaicList() {
        return mosaicList;
    }

    /**
     * One mosaic style: the asset path of its shader image (the two classic styles are built
     * from the photo itself and only named so) and of its thumbnail.
     */
    public static class MosaicEntity {
        private final String shaderPath;
        private final String thumbPath;

        public MosaicEntity(String shaderPath, String thumbPath) {
            this.shaderPath = shaderPath;
            this.thumbPath = thumbPath;
        }

        public String getShaderPath() {
            return shaderPath;
        }

        public String getThumbPath() {
            return thumbPath;
        }
    }
}
