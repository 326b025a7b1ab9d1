/*
 * Loads the story music list for the list loader. The bundled asset, the remote URL and the local
 * file all use the same relative names, and parseList turns the JSON array "story_musics" into
 * full music URLs under the base URL's music/ folder.
 */
package app.story;

import util.AppLog;
import util.FileUtils;
import util.IoUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import loader.ListLoader;

import server.ServerPaths;

public class StoryMusicLoader extends ListLoader {
    @Override
    protected List parseList(InputStream inputStream) {
        ArrayList arrayList = new ArrayList();
        String jsonString = IoUtils.readString(inputStream);
        Gson gson = new Gson();
        JsonObject storyMusicObj = gson.fromJson(jsonString, JsonObject.class);
        // The music base URL follows AppLog.debug, not the hasMore flag used for the JSON file's
        // own URL.
        String storyMusicDir = getBaseDir(AppLog.debug).concat("music/");
        JsonArray storyMusics = storyMusicObj.getAsJsonArray("story_musics");
        Iterator iterator = storyMusics.iterator();
        while (iterator.hasNext()) {
            // Each element must be an object with a string "music_name"; a missing array or field
            // throws instead of being skipped.
            arrayList.add(storyMusicDir + ((JsonElement) iterator.next()).getAsJsonObject().get("music_name").getAsString());
        }
        return arrayList;
    }

    @Override
    protected String getAssetPath() {
        return "music/story_music.json";
    }

    @Override
    protected String getRemoteUrl(boolean hasMore) {
        return getBaseDir(hasMore) + "story_music.json";
    }

    @Override
    protected String getLocalPath(boolean hasMore) {
        // Example: with external files path P, getLocalPath(true) gives P +
        // "test/music/story_music.json", and false drops the "test/" part.
        return getRootDir(hasMore) + getAssetPath();
    }

    protected String getBaseDir(boolean hasMore) {
        return ServerPaths.getBaseUrl(hasMore);
    }

    protected String getRootDir(boolean hasMore) {
        return hasMore ? FileUtils.getExternalFilesPath().concat("test/") : FileUtils.getExternalFilesPath();
    }
}
