package app.download;

import com.lb.library.AppHelper;

import java.io.File;

import remote.DownloadUrls;

/**
 * Where the editor's downloadable resources come from and where they are kept.
 */
public final class Constants {
    /**
     * Base address of resource previews on the maker's server; the build names no server.
     */
    public static final String PREVIEW_BASE_URL = DownloadUrls.baseUrl;

    private Constants() {
    }

    /**
     * The private folder resources of one kind ("frame", "template", ...) are saved in.
     */
    public static String resourceDir(String kind) {
        return new File(AppHelper.getInstance().getContext().getFilesDir(), "editor/" + kind).getAbsolutePath();
    }
}
