package com.prisario.photoeditor.view.collage.template;

import java.io.Serializable;

/**
 * A bundled collage template: how many photos it holds, its thumbnail and, for shaped cells, its
 * shape image (asset paths).
 */
public class Template implements Serializable {
    private int amount;
    private String thumbPath;
    private String shapePath;

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getShapePath() {
        return shapePath;
    }
}
