/*
 * Shows a progress dialog for one resource group download and closes itself when that download
 * ends. The group is passed in the arguments and read back in onCreateView, which also registers
 * the dialog with StatsHelper. Callbacks are filtered by the group's name rather than by a file
 * path. A start resets the bar and progress scales it; state 0 shows the completion text and
 * closes four seconds later, and any other state closes at once. onDestroyView removes the pending
 * close and the registration.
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
import com.prisario.photoeditor.entity.ResourceBean;

import download.DownloadListener;
import download.StatsHelper;

import vip.VipManager;

import util.DensityUtils;
import util.DrawableUtils;
import util.StringUtils;

import helper.ImageLoader;

import remote.DownloadUrls;

public class GroupDownloadDialog extends BaseFragmentDialog<BaseActivity> implements OnClickListener, DownloadListener {
    private ResourceBean.GroupBean group;

    private TextView titleText;
    private ProgressBar progressBar;

    /**
     * Kept as one instance so it can be cancelled before each repost and on view destruction.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            GroupDownloadDialog.this.dismissAllowingStateLoss();
        }
    };

    /**
     * Stores the group under KEY_GROUP_BEAN, the key onCreateView reads back.
     */
    public static GroupDownloadDialog newInstance(ResourceBean.GroupBean frame) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_GROUP_BEAN", frame);
        GroupDownloadDialog dialog = new GroupDownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onDownloadStart(String downloadPath) {
        // The key compared here is the group's name, so the download must be reported under that
        // name for any callback to reach this dialog; with no group, all callbacks are ignored.
        if (group != null && StringUtils.isEqual(downloadPath, group.getGroup_name())) {
            this.titleText.setText(ResourceIds2.downloading);
            this.progressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadStateChanged(String downloadPath, int state) {
        if (group != null && StringUtils.isEqual(downloadPath, group.getGroup_name())) {
            // Finishing shows the completion text and delays the close; every other state closes
            // immediately.
            if (state == 0) { // Download finished
                titleText.setText(ResourceIds2.downloadComplete);
                progressBar.setProgress(100);
                // Cancelling first means a repeated finish callback restarts the 4000 ms wait
                // rather than adding a second close.
                progressBar.removeCallbacks(dismissRunnable);
                progressBar.postDelayed(dismissRunnable, 4 * 1000L);
            } else {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void onDownloadProgress(String downloadPath, long downloaded, long total) {
        if (group != null && StringUtils.isEqual(downloadPath, group.getGroup_name())) {
            // Scales to the bar's maximum. For example, 1 of 4 bytes with a max of 100 gives 0.25
            // * 100 = 25.
            progressBar.setProgress((int) ((downloaded / (float) total) * progressBar.getMax()));
        }
    }

    @Override
    public boolean isEditorReady() {
        // Readiness is taken from the host activity's isReady.
        return ((BaseActivity) this.activity).isReady();
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams params) {
        super.adjustWindowParams(params);
        // Applies a vertical offset of minus 32 dp, in pixels, after the base class's adjustments.
        params.y = -DensityUtils.dp(this.activity, 32);
    }

    @Override
    public void onClick(View v) {
        // Bound only to the close button; closes the dialog allowing state loss.
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        if (getArguments() != null) {
            // The qualifier is required because the onCreateView parameter named group is the
            // ViewGroup, which shadows the field.
            this.group = getArguments().getParcelable("KEY_GROUP_BEAN");
        }
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdBlockG.downloadDialog, null);

        view.findViewById(ResourceIds.downloadClose).setOnClickListener(this);
        ImageView previewImage = (ImageView) view.findViewById(ResourceIds.downloadPreview);
        // The preview image comes from the shared base URL plus the group's background URL.
        ImageLoader.load(activity, DownloadUrls.baseUrl + this.group.getGroup_bg_url(), previewImage, 8);
        titleText = (TextView) view.findViewById(ResourceIds.downloadTitle);
        progressBar = (ProgressBar) view.findViewById(ResourceIds.progressBar);

        // Registered after the title and progress views are assigned so callbacks can update them;
        // undone in onDestroyView.
        StatsHelper.register(this);
        NativeAdsContainer adLayout = view.findViewById(ResourceIds.adContainer);
        // The ad container is optional. When present, it uses the download dialog placement and
        // the matching config from VipManager.
        if (adLayout != null) {
            adLayout.setPlacementName("native_download_dialog");
            adLayout.setAdConfig(VipManager.getInstance().getConfig().getAdConfig("native_download_dialog"));

            adLayout.setOnAdStateChangedListener((ad, state) -> {
                // Ad state 0 hides the adSpace view, and any other state shows it.
                view.findViewById(ResourceIds.adSpace).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes a pending delayed close so it cannot fire after the view is destroyed.
        progressBar.removeCallbacks(dismissRunnable);
        StatsHelper.unregister(this);
        super.onDestroyView();
    }

    @Override
    protected Drawable createBackground() {
        return DrawableUtils.roundRect(DensityUtils.dp(activity, 14), Color.WHITE);
    }
}
