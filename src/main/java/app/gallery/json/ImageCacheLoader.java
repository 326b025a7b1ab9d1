/*
 * Reads a JSON array of image records from the file at GalleryPaths.getHideFileDirectory() and
 * turns each element into an ImageEntity. loadImages reads the text through readFileText, parses
 * it, and copies the fields key by key. It returns an empty list when the file is empty or is not
 * a JSON array.
 */
package app.gallery.json;

import android.text.TextUtils;

import app.gallery.GalleryPaths;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.IoUtils;

public abstract class ImageCacheLoader {

    public static List<ImageEntity> loadImages() {
        String dstPath = GalleryPaths.getHideFileDirectory();
        List<ImageEntity> imageEntityList = new ArrayList<>();
        String text = readFileText(dstPath);
        // A null or empty read gives an empty, mutable list rather than null.
        if (text == null || TextUtils.isEmpty(text))
            return imageEntityList;
        try {
            // Only this constructor can throw JSONException here, which leaves the list empty. The
            // opt getters below return defaults for missing or mistyped keys: 0 for numbers, NaN
            // for doubles and "" for strings.
            JSONArray jsonArray = new JSONArray(text);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jSONObject = jsonArray.optJSONObject(i);
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setId(jSONObject.optLong("_id"));
                // bucketId is read as a long and narrowed to int, so values beyond the int range
                // wrap.
                imageEntity.setBucketId((int) jSONObject.optLong("bucketId"));
                imageEntity.setBucketName(jSONObject.optString("bucketName"));
                imageEntity.setDateTaken(jSONObject.optLong("datetaken"));
                imageEntity.setPath(jSONObject.optString("path"));
                imageEntity.setWidth(jSONObject.optInt("width"));
                imageEntity.setHeight(jSONObject.optInt("height"));
                imageEntity.setLatitude(jSONObject.optDouble("latitude"));
                imageEntity.setLongitude(jSONObject.optDouble("longitude"));
                imageEntity.setSize(jSONObject.optLong("size"));
                imageEntity.setLocation(jSONObject.optString("location"));
                imageEntity.setFullAddress(jSONObject.optString("fullAddress"));
                imageEntity.setOrientation(jSONObject.optInt("orientation"));
                imageEntity.setDuration(jSONObject.optLong("duration"));
                imageEntity.setEncryptTime(jSONObject.optLong("encryptTime"));
                // The stored type is remapped. A stored 1 becomes 3, and any other value,
                // including a missing key read as 0, becomes 1.
                int storedFileInfoType = jSONObject.optInt("fileInfoType");
                int fileInfoType = 1;
                if (storedFileInfoType == 1) {
                    fileInfoType = 3;
                }
                imageEntity.setFileInfoType(fileInfoType);
                imageEntity.setTrashTime(jSONObject.optLong("trashTime"));
                imageEntity.setTempEncryptAlbum(jSONObject.optString("tempEncrtptAlbum"));
                imageEntityList.add(imageEntity);
            }
        } catch (JSONException jSONException) {
        }
        return imageEntityList;
    }

    /**
     * Delegates to IoUtils.readText; loadImages treats a null result as no data.
     */
    public static String readFileText(String dstPath) {
        return IoUtils.readText(new File(dstPath));
    }
}
