package app.helper;

import android.app.Activity;

import com.google.gson.Gson;
import com.lb.library.AppHelper;
import com.prisario.photoeditor.entity.FrameBean;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.Reader;

import ads.AdConditions;
import ads.AdManager;
import ads.LoadedAd;
import app.download.Constants;
import app.gallery.album.TabProResourceConfig;
import config.AdConfig;
import vip.VipManager;

/**
 * The editor's frame list and the ad that may show when the frame panel opens.
 */
public final class AdsHelper {
    private AdsHelper() {
    }

    /**
     * The frame list as last received from the resource server (kept in the frame folder), else
     * the one bundled with the app; null when neither can be read. Runs on a worker thread.
     */
    public static FrameBean loadFrameBean() {
        File file = new File(Constants.resourceDir("frame"), "frames.json");
        try (Reader reader = file.isFile() ? new FileReader(file) : new InputStreamReader(AppHelper.getInstance().getContext()
                .getAssets().open(new TabProResourceConfig().getFrameConfig(false).getAssetPath()))) {
            return new Gson().fromJson(reader, FrameBean.class);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Shows the frame panel's interstitial ad when one is loaded and the user is not VIP.
     */
    public static void onFramePanelShown() {
        if (VipManager.getInstance().isVip()) {
            return;
        }
        AdConfig.Options options = VipManager.getConfig().getAdConfig("interstitial_frame");
        if (options == null || !options.isInterstitialEnabled()) {
            return;
        }
        Activity activity = AppHelper.getInstance().getTopActivity();
        LoadedAd ad = AdManager.getInstance().getAdProvider().findAd("ADMOB_INTERSTITIAL", "interstitial_frame");
        if (ad != null && AdConditions.canShow(activity)) {
            ad.show(activity);
        }
    }
}
