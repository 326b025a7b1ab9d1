/*
 * Dialog fragment that shows a template's preview and the download progress for that template. It
 * receives DownloadListener callbacks after registering with StatsHelper in onCreateView, and
 * stops when it unregisters in onDestroyView. Every callback ignores URLs other than the
 * template's download path. A status of 0 shows a completion message and closes the dialog four
 * seconds later through a posted runnable; any other status, or the close button, dismisses it at
 * once. The template must be supplied through newInstance, since onCreateView reads it from the
 * arguments.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.DensityUtils;
import util.DrawableUtils;
import util.StringUtils;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.TemplateBean;

import vip.VipManager;
import app.download.Constants;
import helper.ImageLoader;
import download.DownloadListener;
import download.StatsHelper;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;

public class TemplateDownloadDialog extends BaseDialogFragment<BaseActivity> implements View.OnClickListener, DownloadListener {

    private final static String KEY_TEMPLATE = "KEY_TEMPLATE";
    private TemplateBean.Template template;
    private TextView statusText;
    private ProgressBar progressBar;

    /**
     * Posted on the progress bar so the delayed close can be cancelled with removeCallbacks.
     * dismissAllowingStateLoss lets it close even if the host's state was already saved when the
     * runnable fires.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };

    /**
     * Stores the template as a Parcelable argument, so it comes back with the fragment arguments
     * when the fragment is recreated.
     */
    public static TemplateDownloadDialog newInstance(TemplateBean.Template template) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_TEMPLATE, template);

        TemplateDownloadDialog fragment = new TemplateDownloadDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDownloadStart(String url) {
        if (template != null && StringUtils.equals(url, template.getDownloadPath())) {
            statusText.setText(Strings.downloading);
            progressBar.setProgress(0);
        }
    }

    @Override
    public void onDownloadProgress(String url, long progress, long total) {
        if (template != null && StringUtils.equals(url, template.getDownloadPath())) {
            // Scales the fraction to the bar's maximum. With max 100, 30 of 120 bytes gives 0.25 *
            // 100 = 25. A total of 0 makes the float division infinite or NaN before the int cast.
            progressBar.setProgress((int) ((((float) progress) / total) * progressBar.getMax()));
        }
    }

    @Override
    public void onDownloadStateChanged(String url, int status) {
        if (template != null && StringUtils.equals(url, template.getDownloadPath())) {
            if (status == 0) {
                statusText.setText(Strings.download_complete);
                progressBar.setProgress(100);
                // Any close already queued is removed first, so only one delayed dismissal is
                // pending. The dialog then closes 4000 ms after the latest completion.
                progressBar.removeCallbacks(dismissRunnable);
                progressBar.postDelayed(dismissRunnable, 4000);
            } else {
                // Every non-zero status closes the dialog immediately, with no message.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, template stays null and the preview load below dereferences it, so
        // the fragment has to come from newInstance.
        if (getArguments() != null) {
            template = getArguments().getParcelable(KEY_TEMPLATE);
        }

        View root = LayoutInflater.from(getContext()).inflate(Layouts.dialog_template_download, null);
        root.findViewById(ResourceIds.btn_download_close)
                .setOnClickListener(this);

        ImageView imageView = root.findViewById(ResourceIds.iv_download_preview);
        ImageLoader.load(context, Constants.PREVIEW_BASE_URL + template.getPreview(), imageView, 8);

        statusText = root.findViewById(ResourceIds.tv_download_status);
        progressBar = root.findViewById(ResourceIds.download_progress_bar);
        // Registration happens only after statusText and progressBar are bound, because the
        // callbacks write to both.
        StatsHelper.register(this);

        NativeAdsContainer container1 = root.findViewById(ResourceIds.native_ads_container);
        // The ad container is optional in the layout. When present, its surrounding layout is
        // hidden while it reports zero ads and shown otherwise.
        if (container1 != null) {
            container1.setPlacement("native_download_dialog");
            container1.setAdId(VipManager.getInstance().getAdConfig().getAdId("native_download_dialog"));
            container1.setOnVisibilityChanged((adType, count) -> root.findViewById(ResourceIds.native_ads_layout).setVisibility(count == 0 ? View.GONE : View.VISIBLE));
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending delayed close and stops download callbacks before the views are torn
        // down by the base class.
        progressBar.removeCallbacks(dismissRunnable);
        StatsHelper.unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void onSetWindowParams(WindowManager.LayoutParams params) {
        super.onSetWindowParams(params);
        // Offsets the window's y position by -32 dp after the base class has filled in its
        // parameters.
        params.y = -DensityUtils.dpToPx(context, 32);
    }

    @Override
    protected Drawable createBackground() {
        // White background with a 14 dp corner radius.
        return DrawableUtils.createRoundedDrawable(DensityUtils.dpToPx(context, 14), Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
