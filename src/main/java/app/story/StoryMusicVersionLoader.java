/*
 * Locates the story music version file in the same places as StoryMusicLoader: a bundled asset,
 * the remote base URL, and external files storage.
 */
package app.story;

import server.ServerPaths;

import util.FileUtils;

import version.VersionLoader;

public class StoryMusicVersionLoader extends VersionLoader {
    @Override
    protected String getAssetPath() {
        return "music/story_music_version.json";
    }

    @Override
    protected String getRemoteUrl(boolean isPreviewFeature) {
        return getBaseDir(isPreviewFeature) + "story_music_version.json";
    }

    @Override
    protected String getLocalPath(boolean isPreviewFeature) {
        return getRootDir(isPreviewFeature) + getAssetPath();
    }

    protected String getBaseDir(boolean isPreviewFeature) {
        return ServerPaths.getBaseUrl(isPreviewFeature);
    }

    protected String getRootDir(boolean isPreviewFeature) {
        // The preview flag moves the local copy under a "test/" subfolder, keeping it apart from
        // the normal copy.
        return isPreviewFeature ? FileUtils.getExternalFilesPath().concat("test/") : FileUtils.getExternalFilesPath();
    }
}
