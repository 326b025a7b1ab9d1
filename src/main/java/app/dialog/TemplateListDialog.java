/*
 * Full-screen dialog that lists templates of one type in a two-column staggered grid. Each cell
 * shows a preview sized to the template's aspect ratio, plus a download progress overlay. A tap
 * starts a download (optionally opening TemplateDownloadDialog), does nothing while a download
 * runs or while the archive is not extracted, or, once extracted, dismisses the dialog and posts a
 * TemplateSelectEvent. View holders listen for download callbacks through StatsHelper and unzip
 * the archive when a download finishes. onInitView must have run before showTemplates fills the
 * adapter and shows the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.fragment.app.FragmentActivity;

import base.BaseDialog;
import app.bus.EventCenter;
import vip.VipManager;
import app.download.Constants;
import download.DownloadManager;
import app.event.DialogDismissEvent;
import app.event.TemplateSelectEvent;
import common.FileUtils;
import common.ZipUtils;
import helper.ImageLoader;
import app.helper.StringHelper;
import download.DownloadListener;
import download.StatsHelper;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.Strings;
import app.widget.SpaceItemDecoration;

import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.util.List;

import util.DensityUtils;
import util.NetworkUtils;
import util.ScreenUtil;
import util.ToastUtils;

public class TemplateListDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView templateList;
    private TextView titleView;
    private TemplateAdapter adapter;
    /**
     * Holds the latest download dialog opened from a cell. It is replaced on each new download and
     * not read elsewhere in this class.
     */
    private TemplateDownloadDialog downloadDialog;

    public TemplateListDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Needs the views and adapter that onInitView creates. Scrolling to the top first means
     * reopening for another type starts at the first item.
     */
    public void showTemplates(TemplateBean.Type type, List<TemplateBean.Template> templates) {
        titleView.setText(StringHelper.getTypeName(context, type.getType()));
        templateList.scrollToPosition(0);
        adapter.setTemplates(templates);
        super.show();
    }

    @Override
    public void dismiss() {
        // Posted before the base dismissal on every call to dismiss, including the close button
        // and picking a template.
        EventCenter.getInstance().post(new DialogDismissEvent());
        super.dismiss();
    }

    @Override
    protected void onInitView(View roolView) {
        roolView.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        titleView = roolView.findViewById(ResourceIds.tv_title);
        templateList = roolView.findViewById(ResourceIds.recycler_view);
        int space = DensityUtils.dpToPx(context, 8);
        templateList.addItemDecoration(new SpaceItemDecoration(space));
        // Two vertical columns. Staggering lets cells whose heights differ per template (see bind)
        // pack without aligned rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        templateList.setLayoutManager(layoutManager);
        // The context is cast to Activity for the inflater, and the holders cast it to
        // FragmentActivity to show the download dialog, so this dialog must be built with such an
        // activity.
        adapter = new TemplateAdapter((Activity) context);
        templateList.setAdapter(adapter);
    }

    @Override
    protected int getWidth() {
        // Screen width minus a 56 dp margin. For example, 1080 px with dpToPx(56) = 168 px gives a
        // 912 px wide dialog.
        return ScreenUtil.getScreenWidth(context, true) - DensityUtils.dpToPx(context, 56);
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getMarginTop() {
        return DensityUtils.dpToPx(context, 16);
    }

    @Override
    protected int getLayoutRes() {
        return Layouts.dialog_template_list;
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener; item views register their holder instead.
        dismiss();
    }

    public boolean isVip() {
        return VipManager.getInstance().isVip();
    }

    private class TemplateAdapter extends RecyclerView.Adapter {
        private LayoutInflater layoutInflater;
        private List<TemplateBean.Template> templates;

        public TemplateAdapter(Activity activity) {
            layoutInflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // Before any list is set, the grid is simply empty.
            if (this.templates == null) {
                return 0;
            }
            return templates.size();
        }

        public void setTemplates(List<TemplateBean.Template> templates) {
            // Keeps the caller's list by reference and rebinds the whole grid, with no per-item
            // diffing.
            this.templates = templates;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateViewHolder(layoutInflater.inflate(Layouts.item_template, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
            templateViewHolder.bind(templates.get(position));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            // An empty payload list means a full bind, which the base class forwards to the
            // two-argument onBindViewHolder. Any payload only refreshes the progress overlay,
            // without reloading the preview.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
                templateViewHolder.updateProgress();
            }
        }
    }

    private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {
        private ImageView previewImage;
        private DownloadProgressView progressView;
        private TemplateBean.Template template;

        public TemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(ResourceIds.iv_preview);
            progressView = itemView.findViewById(ResourceIds.download_progress_view);
            progressView.setColor(VipManager.getInstance().getConfig().getProgressColor());
            itemView.setOnClickListener(this);
        }

        public void bind(TemplateBean.Template template) {
            this.template = template;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
            // Width-to-height ratio. A 600x900 template gives 0.667, so a 492 px cell gets 492 /
            // 0.667 = 738 px of height. A template height of 0 makes the ratio infinite and the
            // cell height 0.
            float scale = (float) this.template.getWidth() / this.template.getHeight();
            // Half the screen width after removing 32 dp, using integer division. For example,
            // 1080 px minus 96 px gives (1080 - 96) / 2 = 492 px.
            int screenWidth = (ScreenUtil.getScreenWidth(context) - DensityUtils.dpToPx(context, 32)) / 2;
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / scale);
            previewImage.setLayoutParams(layoutParams);
            ImageLoader.load(context, Constants.PREVIEW_BASE_URL + this.template.getPreview(), previewImage, 8);

            // Extract the archive if it is downloaded but not unzipped yet
            int state = DownloadManager.getState(this.template.getDownloadPath(), this.template.getSavePath());
            if (state == 3 && !FileUtils.exists(this.template.getUnzipPath())) {
                ZipUtils.unzip(this.template.getSavePath(), this.template.getUnzipPath());
            }

            // Init progress view and register event listener
            updateProgress();
        }

        /**
         * Syncs the overlay with the stored download state and registers this holder for callbacks
         * on the current template's path. It runs on every bind and every payload refresh, so a
         * recycled holder registers again for its new path.
         */
        public void updateProgress() {
            int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            progressView.setState(state);
            StatsHelper.register(template.getDownloadPath(), this);

            // Fully downloaded cells (state 3) hide the overlay; every other state keeps it
            // visible.
            if (state == 3) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDownloadStart(String path) {
            // The path check makes the holder ignore callbacks for any path but its current
            // template's, including one it was bound to before being recycled.
            if (template != null && template.getDownloadPath().equals(path)) {
                progressView.setState(2);
                progressView.setProgress(0f);
            }
        }

        @Override
        public void onDownloadProgress(String path, long progress, long total) {
            if (template != null && template.getDownloadPath().equals(path)) {
                progressView.setState(2);
                // Passes a 0 to 1 fraction rather than a scaled value. For example, 30 of 120
                // bytes gives 0.25.
                progressView.setProgress(((float) progress) / total);
            }
        }

        @Override
        public void onDownloadStateChanged(String path, int status) {
            if (template != null && template.getDownloadPath().equals(path)) {
                // Status 2: download failed, status 0: download finished
                if (status == 2) {
                    progressView.setState(0);
                    // On failure the overlay returns to state 0 and a download error is shown.
                    DownloadManager.showDownloadError(context);
                } else if (status == 0) {
                    progressView.setState(3);
                    progressView.setVisibility(View.GONE);
                    // A finished download hides the overlay and extracts the archive at once, so
                    // that a later tap can pass the isUnzipped check in onClick.
                    ZipUtils.unzip(template.getSavePath(), template.getUnzipPath());
                } else {
                    progressView.setState(0);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Reads the stored state afresh on each tap instead of relying on the overlay.
            int state = DownloadManager.getState(template.getDownloadPath(), template.getSavePath());
            if (state == 2 || state == 1) {
                // Download already running, nothing to do
            } else if (state == 0) {
                // Check network available
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.show(context, Strings.network_unavailable, 500);
                    return;
                }

                // Show download dialog
                if (VipManager.downloadDialogEnabled) {
                    downloadDialog = TemplateDownloadDialog.newInstance(template);
                    downloadDialog.show(((FragmentActivity) context).getSupportFragmentManager(), downloadDialog.getTag());
                }

                // The overlay moves to state 1 before any callback arrives. The holder itself is
                // passed as the listener for this download.
                progressView.setState(1);
                DownloadManager.startDownload(template.getDownloadPath(), template.getSavePath(), true, this);
            } else {
                // Any state other than 0, 1 or 2 ends up here, and the tap selects the template
                // only once its archive has been extracted.
                if (!ZipUtils.isUnzipped(template.getSavePath(), template.getUnzipPath())) {
                    // Not extracted yet, nothing to do
                } else {
                    // Dismissing first means DialogDismissEvent is posted before
                    // TemplateSelectEvent.
                    dismiss();
                    EventCenter.getInstance().post(new TemplateSelectEvent(template));
                }
            }
        }
    }
}
