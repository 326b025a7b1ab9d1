package vip;

import android.app.Activity;
import android.content.Intent;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.manager.params.BaseParams;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.SolnoRoParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import config.AdConfig;
import media.MediaSource;

/**
 * Entry to the photo editor and its settings. The editor opens in one of its modes with the
 * parameters the gallery hands over; VIP state comes from billing, which has never been paid here.
 */
public class VipManager {
    public static final int MODE_EDIT = 0;
    public static final int MODE_COLLAGE = 1;
    public static final int MODE_FREESTYLE = 2;
    public static final int MODE_STITCH = 3;

    private static final VipManager INSTANCE = new VipManager();
    private static final AdConfig CONFIG = new AdConfig();
    private final MediaSource mediaSource = new MediaSource();

    /** Set once a purchase is known; nothing is ever bought in this build. */
    public static boolean isVip;
    public static boolean downloadDialogEnabled = true;
    private static BaseParams<?> pendingParams;

    public static VipManager getInstance() {
        return INSTANCE;
    }

    public static AdConfig getConfig() {
        return CONFIG;
    }

    /**
     * Where the editor's photo picker reads the device's photos and albums.
     */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public AdConfig getAdConfig() {
        return CONFIG;
    }

    public boolean isVip() {
        return isVip;
    }

    /** The parameters of the editor being opened; the editor screen takes them once. */
    public static BaseParams<?> takePendingParams() {
        BaseParams<?> params = pendingParams;
        pendingParams = null;
        return params;
    }

    public static void openEditor(Activity activity, int requestCode, EditorParams params) {
        open(activity, requestCode, MODE_EDIT, params);
    }

    public static void editCollage(Activity activity, int requestCode, CollageParams params) {
        open(activity, requestCode, MODE_COLLAGE, params);
    }

    public static void editFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        open(activity, requestCode, MODE_FREESTYLE, params);
    }

    public static void editStitch(Activity activity, int requestCode, StitchParams params) {
        open(activity, requestCode, MODE_STITCH, params);
    }

    public static void editSolnoRo(Activity activity, int requestCode, SolnoRoParams params) {
        pendingParams = params;
        activity.startActivityForResult(new Intent(activity, SolnoRoActivity.class), requestCode);
    }

    private static void open(Activity activity, int requestCode, int mode, BaseParams<?> params) {
        pendingParams = params;
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(PhotoEditorActivity.EXTRA_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
