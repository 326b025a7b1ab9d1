/*
 * Lists background choices: a fixed "none" entry, a local-image entry, and then the server images
 * taken from AppConfig, some of which draw as divider lines. Server entries run a
 * download-then-unzip flow. Clicking an undownloaded entry starts a DownloadManager download with
 * its holder as listener, progress callbacks drive a DownloadProgressView, and a finished download
 * is unzipped before the entry is reported as clicked. The selected row is marked by setting a
 * shared rounded stroke drawable as its foreground, based on what ItemListener reports.
 * refreshChecks redraws only that state through a payload rebind.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import download.DownloadManager;
import download.DownloadTaskRegistry;
import com.prisario.photoeditor.entity.ServerImage;
import com.prisario.photoeditor.model.download.DownloadProgressView;
import download.DownloadListener;
import download.StatsHelper;
import helper.AppConfig;
import helper.ImageLoader;
import util.DensityUtils;
import util.MainThreadPoster;
import util.NetworkUtils;
import util.ToastUtils;
import common.FileUtils;
import common.ZipUtils;

import java.util.List;

public class ServerImageAdapter extends RecyclerView.Adapter {

    /**
     * These view types also fix the layout order: none and local always take positions 0 and 1,
     * and each server entry becomes either a line or an image.
     */
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_LOCAL = 1;
    private static final int VIEW_TYPE_LINE = 2;
    private static final int VIEW_TYPE_IMAGE = 3;

    private AppCompatActivity activity;
    private ItemListener listener;
    private List images;
    /**
     * A single instance is reused as the foreground of whichever rows are selected. Only a stroke
     * and a corner radius are set on it.
     */
    private GradientDrawable strokeDrawable;

    public ServerImageAdapter(AppCompatActivity activity, ItemListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Server entry at list index i sits at adapter position i + 2.
        images = AppConfig.getInstance().getImages();
        strokeDrawable = new GradientDrawable();
        int cornerPx = DensityUtils.dpToPx(activity, 8.0f);
        strokeDrawable.setStroke(DensityUtils.dpToPx(activity, 2.0f), ContextCompat.getColor(activity, res.color.colorSelected));
        strokeDrawable.setCornerRadius(cornerPx);
    }

    // Two fixed items (none and local) precede the server images.
    @Override
    public int getItemCount() {
        return images.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_NONE;
        }
        if (position == 1) {
            return VIEW_TYPE_LOCAL;
        }
        // Worked example: position 5 reads list index 3 and becomes a line row only if that
        // entry's isLine() is true.
        if (((ServerImage) images.get(position - 2)).isLine()) {
            return VIEW_TYPE_LINE;
        }
        return VIEW_TYPE_IMAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_NONE) {
            ((NoneHolder) holder).bind(position);
            return;
        }
        if (getItemViewType(position) == VIEW_TYPE_LOCAL) {
            ((LocalHolder) holder).bind(position);
            return;
        }
        // Line rows bind nothing because LineHolder styles its view once, in its constructor.
        if (getItemViewType(position) == VIEW_TYPE_LINE) {
            return;
        }
        ((ServerImageHolder) holder).bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full rebind through the base class. Any payload, such as
        // "check" from refreshChecks, only refreshes the selection or state for the row's type.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        if (getItemViewType(position) == VIEW_TYPE_NONE) {
            ((NoneHolder) holder).updateCheck();
            return;
        }
        if (getItemViewType(position) == VIEW_TYPE_LOCAL) {
            ((LocalHolder) holder).updateContent();
            return;
        }
        if (getItemViewType(position) == VIEW_TYPE_LINE) {
            return;
        }
        ((ServerImageHolder) holder).updateState();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NONE) {
            return new NoneHolder(LayoutInflater.from(activity).inflate(res.layout.adapter_item_none, parent, false));
        }
        if (viewType == VIEW_TYPE_LOCAL) {
            return new LocalHolder(LayoutInflater.from(activity).inflate(res.layout.adapter_item_local, parent, false));
        }
        if (viewType == VIEW_TYPE_LINE) {
            return new LineHolder(LayoutInflater.from(activity).inflate(res.layout.adapter_item_line, parent, false));
        }
        return new ServerImageHolder(LayoutInflater.from(activity).inflate(res.layout.adapter_item_server_image, parent, false));
    }

    public void refreshChecks() {
        // The payload routes every row to the partial bind in the three-argument onBindViewHolder,
        // so existing holders update their selection without reloading thumbnails.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    class NoneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        public NoneHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(res.id.icon);
            itemView.setOnClickListener(this);
            // Each holder builds its own background drawable, while the selection stroke is
            // shared.
            GradientDrawable selectedDrawable = new GradientDrawable();
            selectedDrawable.setColor(ContextCompat.getColor(activity, res.color.colorBackground));
            selectedDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 5.0f));
            imageView.setBackground(selectedDrawable);
            imageView.setColorFilter(ContextCompat.getColor(activity, res.color.colorNormal));
        }

        public void bind(int position) {
            updateCheck();
        }

        public void updateCheck() {
            if (listener.isNoneSelected()) {
                ((FrameLayout) itemView).setForeground(strokeDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // Passes a null image. Only the position tells the listener that the none entry (0)
            // was clicked rather than the local entry (1).
            listener.onItemClick(pos, null);
        }
    }

    class LocalHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbView;
        private ImageView checkView;
        private GradientDrawable background;

        public LocalHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(res.id.image);
            checkView = (ImageView) itemView.findViewById(res.id.icon);
            itemView.setOnClickListener(this);
            GradientDrawable thumbBg = new GradientDrawable();
            thumbBg.setColor(ContextCompat.getColor(activity, res.color.colorBackground));
            thumbBg.setCornerRadius(DensityUtils.dpToPx(activity, 5.0f));
            thumbView.setBackground(thumbBg);
            checkView.setColorFilter(ContextCompat.getColor(activity, res.color.colorNormal));
            background = new GradientDrawable();
            // An alpha of 200 out of 255 makes the check icon's backdrop mostly opaque. The
            // backdrop is only applied when a local image exists.
            background.setColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(activity, res.color.colorBackground), 200));
            background.setCornerRadius(DensityUtils.dpToPx(activity, 5.0f));
        }

        public void bind(int position) {
            updateContent();
        }

        public void updateContent() {
            // When there is no local path, both the thumbnail and the check backdrop are cleared,
            // so a recycled row cannot show a stale picture.
            if (TextUtils.isEmpty(listener.getLocalImagePath())) {
                thumbView.setImageDrawable(null);
                checkView.setBackground(null);
            } else {
                ImageLoader.loadRounded(activity, listener.getLocalImagePath(), thumbView, 5);
                checkView.setBackground(background);
            }
            // The local entry's selection comes from isImageSelected, separate from server
            // selection, which goes through getSelectedImage.
            if (listener.isImageSelected()) {
                ((FrameLayout) itemView).setForeground(strokeDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            listener.onItemClick(pos, null);
        }
    }

    class LineHolder extends RecyclerView.ViewHolder {

        private View lineView;

        public LineHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(res.id.line);
            GradientDrawable lineDrawable = new GradientDrawable();
            int radius = DensityUtils.dpToPx(activity, 1.0f);
            lineDrawable.setColor(ContextCompat.getColor(activity, res.color.colorNormal));
            lineDrawable.setCornerRadius(radius);
            lineView.setBackground(lineDrawable);
        }
    }

    class ServerImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadListener {

        private ImageView thumbView;
        private DownloadProgressView progressView;
        /**
         * Replaced on every bind. Clicks and download callbacks read it, so a recycled holder only
         * acts for the entry it currently shows.
         */
        private ServerImage image;

        public ServerImageHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(res.id.image);
            progressView = (DownloadProgressView) itemView.findViewById(res.id.progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onDownloadStart(String path) {
            ServerImage serverImage = image;
            // Callbacks arrive keyed by path. Comparing the path with the bound image's download
            // path drops events for an entry this holder no longer shows.
            if (serverImage != null && serverImage.getDownloadPath() != null && image.getDownloadPath().equals(path)) {
                progressView.setState(2);
                progressView.setProgress(0.0f);
            }
        }

        @Override
        public void onDownloadStateChanged(String path, int state) {
            ServerImage serverImage = image;
            if (serverImage != null && serverImage.getDownloadPath() != null && image.getDownloadPath().equals(path)) {
                // An incoming state of 2 resets the view to state 0 and shows the download error.
                // An incoming 0 marks the view as 3, hides it and starts the unzip. Any other
                // state resets the view to 0.
                if (state == 2) {
                    progressView.setState(0);
                    DownloadManager.showDownloadError(activity);
                } else if (state == 0) {
                    progressView.setState(3);
                    progressView.setVisibility(8);
                    // The image and position are captured now because the holder may be rebound to
                    // another entry before the unzip finishes.
                    final ServerImage finished = image;
                    final int position = getAdapterPosition();
                    ZipUtils.unzip(image.getSavePath(), image.getUnzipPath(), new ZipUtils.UnzipCallback() {
                        @Override
                        public void onFinished() {
                            // Selection is reported only if the registry still lists a running
                            // task for this path. The click is posted through MainThreadPoster so
                            // the listener gets it on the main thread.
                            if (DownloadTaskRegistry.getInstance().isTaskRunning(path)) {
                                MainThreadPoster.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onItemClick(position, finished);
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
        public void onDownloadProgress(String path, long current, long total) {
            ServerImage serverImage = image;
            if (serverImage != null && serverImage.getDownloadPath() != null && image.getDownloadPath().equals(path)) {
                progressView.setState(2);
                // The fraction is current divided by total. For example, 512 of 2048 gives 0.25;
                // multiplying by 1.0f first makes this float division, because long division would
                // give 0.
                progressView.setProgress(current * 1.0f / total);
            }
        }

        public void bind(int position) {
            image = (ServerImage) images.get(position - 2);
            // With status 3, the thumbnail comes from the "thumb" file inside the unzip folder
            // when that folder exists. Otherwise the server thumbnail is shown and ZipUtils.clean
            // is run on the save and unzip paths.
            int status = DownloadManager.getState(image.getDownloadPath(), image.getSavePath());
            if (status == 3) {
                if (FileUtils.exists(image.getUnzipPath())) {
                    ImageLoader.loadRounded(activity, image.getUnzipPath().concat("/thumb"), thumbView, 5);
                } else {
                    ImageLoader.loadThumbnail(activity, image.getThumb(), thumbView, 5);
                    ZipUtils.clean(image.getSavePath(), image.getUnzipPath());
                }
            } else {
                ImageLoader.loadThumbnail(activity, image.getThumb(), thumbView, 5);
            }
            updateState();
        }

        public void updateState() {
            int status = DownloadManager.getState(image.getDownloadPath(), image.getSavePath());
            progressView.setState(status);
            // Runs on every full bind and on every payload refresh, passing this holder and the
            // bound image's download path to StatsHelper.
            StatsHelper.register(image.getDownloadPath(), this);
            // Status 3 hides the progress view (8 is View.GONE); every other status shows it (0 is
            // View.VISIBLE).
            if (status == 3) {
                progressView.setVisibility(8);
            } else {
                progressView.setVisibility(0);
            }
            // Compares with equals against the listener's selected image, so a null selection
            // leaves every server row without the stroke.
            if (image.equals(listener.getSelectedImage())) {
                ((FrameLayout) itemView).setForeground(strokeDrawable);
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            int status = DownloadManager.getState(image.getDownloadPath(), image.getSavePath());
            // Statuses 1 and 2 return before startDownload, so repeated taps do not start a second
            // download.
            if (status == 2 || status == 1) {
                return;
            }
            if (status == 0) {
                // Without a connection, the only effect is a toast with a duration of 500.
                if (!NetworkUtils.isConnected(activity)) {
                    ToastUtils.show(activity, res.string.network_error, 500);
                    return;
                } else {
                    // Progress state 1 is shown at once, before any callback arrives. This holder
                    // is passed as the listener, so the callbacks above drive the view from then
                    // on.
                    progressView.setState(1);
                    DownloadManager.startDownload(image.getDownloadPath(), image.getSavePath(), true, this);
                    return;
                }
            }
            // Any other status, such as 3, selects the entry only once the archive is confirmed
            // unzipped.
            if (ZipUtils.isUnzipped(image.getSavePath(), image.getUnzipPath())) {
                listener.onItemClick(pos, image);
            }
        }
    }

    public interface ItemListener {

        /**
         * The image is null for the none and local entries, and non-null for server entries.
         */
        void onItemClick(int position, ServerImage image);

        ServerImage getSelectedImage();

        boolean isNoneSelected();

        boolean isImageSelected();

        String getLocalImagePath();
    }
}
