/*
 * Shows a grid of frames in a popup and lets the user pick one, downloading and unzipping a frame
 * before it can be chosen. show2 loads a frame list into FrameAdapter. Each view holder reads its
 * frame's state from DownloadManager, registers with StatsHelper for that frame's download
 * callbacks and drives a progress view. Tapping a locked or ready frame dismisses the popup and
 * posts a FrameSelectedEvent. Tapping one not yet downloaded starts the download, and the finish
 * callback unzips it and may select it automatically.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.Drawables;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import app.event.FrameRefreshEvent;
import app.event.FrameSelectedEvent;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import decoration.SpacingDecoration;

import download.DownloadListener;
import download.StatsHelper;

import helper.ImageLoader;
import helper.TextFormatter;

import download.DownloadManager;
import download.DownloadTaskRegistry;
import remote.DownloadUrls;

import bus.EventDispatcher;

import popup.BasePopup;

import vip.VipManager;

import util.AccessUtils;
import util.DensityUtils;
import util.ScreenUtil;
import util.ThreadUtils;
import util.ToastUtils;

import lock.LockUtils;

import java.util.List;

import common.FileUtils;
import common.ZipUtils;

public class FramePickerDialog extends BasePopup implements OnClickListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private FrameAdapter adapter;
    /**
     * Holds the last download dialog shown, which is only created for VIP users.
     */
    private FrameDownloadDialog downloadDialog;
    /**
     * The frame drawn with selectedForeground; holders compare against it with equals in
     * updateState.
     */
    private FrameBean.Frame selectedFrame;
    private Drawable selectedForeground;

    public FramePickerDialog(Context context) {
        super(context);
    }

    @Override
    public int getWidthMode() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHorizontalPadding() {
        return DensityUtils.dp(context, 16);
    }

    @Override
    protected int getContentWidth() {
        // The content width is the value from ScreenUtil.getHeight with true, minus 56 dp.
        return ScreenUtil.getHeight(context, true) - DensityUtils.dp(context, 56);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.framePickerDialog;
    }

    /**
     * Must run after initViews, since it writes to titleView and to the adapter created there. The
     * selection is set before the list is swapped, so holders bound after notifyDataSetChanged
     * compare against the new value; the scroll to the top comes before the data change.
     */
    public void show2(FrameBean.Frame selectedFrame, FrameBean.Type type, List frames) {
        this.selectedFrame = selectedFrame;
        titleView.setText(TextFormatter.format(context, type.getType()));
        recyclerView.scrollToPosition(0);
        adapter.setFrames(frames);
        super.show();
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(ResourceIds.pickerClose).setOnClickListener(this);
        titleView = view.findViewById(ResourceIds.pickerTitle);
        recyclerView = view.findViewById(ResourceIds.recyclerView);
        // Tablets get three columns and other devices two, with 8 dp spacing between cells.
        int spanCount = ScreenUtil.isTablet(context) ? 3 : 2;
        int spacing = DensityUtils.dp(context, 8);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing));
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FrameAdapter(context);
        recyclerView.setAdapter(adapter);
        // Loaded once and shared by every holder; only the selected frame's cell shows it.
        selectedForeground = ContextCompat.getDrawable(context, Drawables.frameSelectedForeground);
    }

    @Override
    public void onClick(View v) {
        // Only the close button uses this listener; item taps are handled in FrameViewHolder.
        dismiss();
    }

    @Override
    public boolean isCancelableOutside() {
        return true;
    }

    @Override
    public void dismiss() {
        // Posted before the base dismissal on every path, including selection, so a
        // FrameRefreshEvent always goes out before the FrameSelectedEvent that the holder posts
        // after calling dismiss.
        EventDispatcher.getDefault().post(new FrameRefreshEvent());
        super.dismiss();
    }

    /**
     * Adapter over an untyped list whose items are cast to FrameBean.Frame at bind time; a null
     * list counts as zero items.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {

        private LayoutInflater inflater;
        private List frames;

        public FrameAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return frames == null ? 0 : frames.size();
        }

        public void bindItem(FrameViewHolder holder, int position) {
            holder.bindFrame((FrameBean.Frame) frames.get(position));
        }

        /**
         * Empty payloads fall back to the base adapter, which calls the two-argument
         * onBindViewHolder and so bindItem for a full bind. Any payload refreshes only the state
         * overlay, skipping the image reload and the unzip check.
         */
        public void bindItemPayload(FrameViewHolder holder, int position, List payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateState();
            }
        }

        @Override
        public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(ResourceIdBlockG.frameItem, parent, false);
            return new FrameViewHolder(view);
        }

        public void setFrames(List frames) {
            this.frames = frames;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public void onBindViewHolder(FrameViewHolder holder, int position, List payloads) {
            bindItemPayload(holder, position, payloads);
        }
    }

    /**
     * One frame cell that also acts as the DownloadListener for its frame, so each callback is
     * checked against the frame currently bound.
     */
    private class FrameViewHolder extends RecyclerView.ViewHolder implements OnClickListener, DownloadListener {
        private FrameBean.Frame frame;
        private ImageView thumbView;
        private DownloadProgressView progressView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(ResourceIds.frameThumb);
            progressView = itemView.findViewById(ResourceIds.downloadProgressView);
            itemView.setOnClickListener(this);
        }

        public void bindFrame(FrameBean.Frame frame) {
            this.frame = frame;
            ImageLoader.loadSimple(context, DownloadUrls.baseUrl + frame.getPreview(), thumbView);

            // For an unlocked frame whose DownloadManager state is 3, the archive is unzipped
            // during binding when the unzip folder is missing. This makes a download that finished
            // without being unzipped usable.
            if (!LockUtils.isLocked(frame)) {
                if (DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()) == 3) {
                    // Downloaded but not yet unzipped
                    if (!FileUtils.exists(frame.getUnzipPath())) {
                        ZipUtils.unzip(frame.getSavePath(), frame.getUnzipPath());
                    }
                }
            }
            this.updateState();
        }

        public void updateState() {
            if (LockUtils.isLocked(frame)) {
                progressView.setVisibility(View.GONE);
            } else {
                int downloadState = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                progressView.setState(downloadState);
                // Registers this holder for the frame's path on each refresh, so callbacks reach
                // whichever holder currently shows that frame.
                StatsHelper.register(frame.getDownloadPath(), this);
                if (downloadState == 3) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setVisibility(View.VISIBLE);
                }
            }
            // The item root is cast to FrameLayout, so the item layout's root must be one. The
            // highlight is cleared for every other frame because holders are reused.
            if (frame.equals(selectedFrame)) {
                ((FrameLayout) itemView).setForeground(selectedForeground);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Locked frames skip every download check and go straight to selection. For unlocked
            // frames, getState 1 or 2 ignores the tap, 0 starts a download, and any other state
            // selects only once the archive is unzipped.
            if (frame != null && !LockUtils.isLocked(frame)) {
                int state = DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath());
                if (state == 2 || state == 1) {
                    return;
                }
                if (state == 0) {
                    // When offline, the tap shows the network error toast and nothing starts.
                    if (!AccessUtils.isConnected(context)) {
                        ToastUtils.show(context, ResourceIds2.networkError, 500);
                        return;
                    }
                    // Only VIP users see the separate download dialog. Every user gets the
                    // download started and the cell switched to progress view state 1 immediately.
                    if (VipManager.isVip) {
                        downloadDialog = FrameDownloadDialog.newInstance(frame);
                        downloadDialog.show(context.getSupportFragmentManager(), downloadDialog.getTag());
                    }
                    progressView.setState(1);
                    // This holder is passed as the listener, so the callbacks below drive the cell
                    // and the unzip step.
                    DownloadManager.startDownload(frame.getDownloadPath(), frame.getSavePath(), true, this);
                    return;
                }
                if (!ZipUtils.isUnzipped(frame.getSavePath(), frame.getUnzipPath())) {
                    return;
                }
            }
            // This dismiss is the popup's override, so the refresh event is posted before the
            // selection event.
            dismiss();
            EventDispatcher.getDefault().post(new FrameSelectedEvent(frame));
        }

        @Override
        public void onDownloadStart(String downloadPath) {
            // Matching uses the frame's own path with equals, so a frame with a null path matches
            // nothing.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                progressView.setState(2);
                progressView.setProgress(0);
            }
        }

        @Override
        public void onDownloadStateChanged(String downloadPath, int state) {
            // These callback state codes differ from those of DownloadManager.getState. Here 2
            // resets the cell and shows a download error, 0 means finished, and any other value
            // resets the cell to state 0.
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                if (state == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(context);
                } else if (state == 0) { // Download finished
                    progressView.setState(3);
                    progressView.setVisibility(View.GONE);
                    // Captured because the holder may be rebound to another frame before the
                    // asynchronous unzip reports back.
                    final FrameBean.Frame finishedFrame = this.frame;
                    ZipUtils.unzipAsync(this.frame.getSavePath(), this.frame.getUnzipPath(),

                            new ZipUtils.UnzipListener() {
                                @Override
                                public void onFinish() {
                                    // Outside a BaseEditorActivity the unzip still completes, but
                                    // nothing is selected automatically.
                                    if (!(context instanceof BaseEditorActivity)) {
                                        return;
                                    }

                                    // Auto-selection also requires the path to be in
                                    // DownloadTaskRegistry. Dismissal and the event are posted through
                                    // ThreadUtils rather than run in the async unzip callback.
                                    if (DownloadTaskRegistry.getInstance().isTaskRunning(downloadPath)) {
                                        ThreadUtils.getInstance().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismiss();
                                                EventDispatcher.getDefault().post(new FrameSelectedEvent(finishedFrame));
                                            }
                                        });
                                    }
                                }
                            });
                } else {
                    progressView.setState(0);
                }
            }
        }

        @Override
        public void onDownloadProgress(String downloadPath, long downloaded, long total) {
            if (frame != null && frame.getDownloadPath() != null && frame.getDownloadPath().equals(downloadPath)) {
                progressView.setState(2);
                // Passes a fraction rather than a scaled integer. For example, 300 of 1200 bytes
                // gives 0.25.
                progressView.setProgress(downloaded / (float) total);
            }
        }
    }
}
