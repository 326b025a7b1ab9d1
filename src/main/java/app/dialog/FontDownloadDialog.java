/*
 * Shows a progress dialog for one font download and closes itself when that download ends. The
 * font arrives in the arguments and is read back in onCreateView, which also registers the dialog
 * with StatsHelper for download callbacks. Each callback is then filtered by the font's download
 * path. A start resets the bar and progress scales it; state 0 shows the completion text and
 * schedules a close four seconds later, and any other state closes at once. onDestroyView cancels
 * that pending close and unregisters, so callbacks stop with the view.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BaseFragmentDialog;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;

import download.DownloadListener;
import download.StatsHelper;

import vip.VipManager;

import util.DensityUtils;
import util.DrawableUtils;
import util.StringUtils;

import helper.ImageLoader;

import remote.DownloadUrls;

public class FontDownloadDialog extends BaseFragmentDialog<BaseActivity> implements OnClickListener, DownloadListener {
    private FontEntity font;

    private TextView titleText;
    private ProgressBar progressBar;

    /**
     * Kept as a single instance so the same runnable can be removed before each repost and again
     * when the view is destroyed.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            FontDownloadDialog.this.dismissAllowingStateLoss();
        }
    };

    public static FontDownloadDialog newInstance(FontEntity font) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FONT", font);
        FontDownloadDialog dialog = new FontDownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDownloadStart(String downloadPath) {
        // Callbacks for other downloads are ignored, and when no font was read from the arguments
        // every callback is ignored.
        if (font != null && StringUtils.isEqual(downloadPath, font.getDownloadPath())) {
            this.titleText.setText(ResourceIds2.downloading);
            this.progressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadStateChanged(String downloadPath, int state) {
        if (font != null && StringUtils.isEqual(downloadPath, font.getDownloadPath())) {
            // State 0 schedules a delayed close; every other state closes right away.
            if (state == 0) { // Download finished
                titleText.setText(ResourceIds2.downloadComplete);
                progressBar.setProgress(100);
                // Removing first keeps repeated finish callbacks from stacking several delayed
                // dismissals; 4 * 1000L gives a delay of 4000 ms.
                progressBar.removeCallbacks(dismissRunnable);
                progressBar.postDelayed(dismissRunnable, 4 * 1000L);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDownloadProgress(String downloadPath, long downloaded, long total) {
        if (font != null && StringUtils.isEqual(downloadPath, font.getDownloadPath())) {
            // Converts the byte ratio to the bar's own scale. For example, 512 of 2048 bytes with
            // a max of 100 gives 0.25 * 100 = 25.
            progressBar.setProgress((int) ((downloaded / (float) total) * progressBar.getMax()));
        }
    }

    @Override
    public boolean isEditorReady() {
        // Readiness comes straight from the host activity's isReady.
        return ((BaseActivity) this.activity).isReady();
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams params) {
        super.adjustWindowParams(params);
        // Sets the window's vertical offset to minus 32 dp, converted to pixels for this activity,
        // after the base class has applied its own parameters.
        params.y = -DensityUtils.dp(this.activity, 32);
    }

    @Override
    public void onClick(View v) {
        // Only the close button gets this listener, and it closes the dialog allowing state loss.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (getArguments() != null) {
            // The font is read only here, so callbacks that arrive before the view exists find it
            // null and are ignored.
            font = getArguments().getParcelable("KEY_FONT");
        }
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdBlockG.downloadDialog, null);

        view.findViewById(ResourceIds.downloadClose).setOnClickListener(this);
        ImageView previewImage = (ImageView) view.findViewById(ResourceIds.downloadPreview);
        // The preview image URL is the shared base URL joined with the font's thumbnail path.
        ImageLoader.load(activity, DownloadUrls.baseUrl + font.getThumbPath(), previewImage, 8);
        titleText = (TextView) view.findViewById(ResourceIds.downloadTitle);
        progressBar = (ProgressBar) view.findViewById(ResourceIds.progressBar);

        // Registration happens after titleText and progressBar are assigned, so callbacks can
        // update them; it is paired with unregister in onDestroyView.
        StatsHelper.register(this);
        NativeAdsContainer adLayout = view.findViewById(ResourceIds.adContainer);
        // The ad container is optional in the layout. When it is present, it gets the download
        // dialog placement name and the matching config from VipManager.
        if (adLayout != null) {
            adLayout.setPlacementName("native_download_dialog");
            adLayout.setAdConfig(VipManager.getInstance().getConfig().getAdConfig("native_download_dialog"));

            adLayout.setOnAdStateChangedListener((ad, state) -> {
                // An ad state of 0 hides the adSpace view, and any other state shows it.
                view.findViewById(ResourceIds.adSpace).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending delayed close so it cannot run after the view is gone.
        progressBar.removeCallbacks(dismissRunnable);
        StatsHelper.unregister(this);
        super.onDestroyView();
    }

    @Override
    protected Drawable createBackground() {
        return DrawableUtils.roundRect(DensityUtils.dp(activity, 14), Color.WHITE);
    }
}
