/*
 * Flattens a FrameBean into one list in which each Type is followed by its frames. A type is shown
 * as a title row; a frame is shown as a 96dp preview tile with a DownloadProgressView over it. A
 * frame counts as ready when LockUtils.isLocked(frame) is true or its zip is unpacked at its unzip
 * path. Tapping a ready frame passes it to callback.onFrameSelected. Tapping a frame that is not
 * ready, or a title, opens FramePickerDialog for the type found by walking back from that row. The
 * selection lives in the callback, so refresh() is needed to redraw the outline after it changes.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.model.download.DownloadProgressView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.FramePickerDialog;
import app.resources.Colors;
import common.ZipUtils;
import download.DownloadManager;
import lock.LockUtils;
import remote.DownloadUrls;
import util.DensityUtils;

/**
 * The picture frames, type by type: a type's title opens all its frames in the frame picker; a
 * frame that is on the device is applied at once, one that is not opens the picker of its type,
 * which downloads it.
 */
public class FrameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_FRAME = 1;
    private final Context context;
    private final FrameCallback callback;
    /**
     * Holds FrameBean.Type and FrameBean.Frame objects mixed together. The row type is chosen with
     * instanceof, and the order of a type followed by its frames is what lets typeOf find the type
     * a frame belongs to.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * One drawable serves as the foreground of whichever tile is selected. It has no fill, so only
     * the 2dp accent outline with 4dp corners shows over the preview.
     */
    private final GradientDrawable selectedForeground;

    public FrameListAdapter(Context context, FrameCallback callback) {
        this.context = context;
        this.callback = callback;
        selectedForeground = new GradientDrawable();
        selectedForeground.setStroke(DensityUtils.dpToPx(context, 2), ContextCompat.getColor(context, Colors.theme_accent));
        selectedForeground.setCornerRadius(DensityUtils.dpToPx(context, 4));
    }

    /**
     * Rebuilds items from scratch. For example, type A with frames a1 and a2 plus type B with
     * frame b1 gives [A, a1, a2, B, b1], which is five rows.
     */
    public void setFrameBean(FrameBean frameBean) {
        items.clear();
        for (FrameBean.Type type : frameBean.getTypes()) {
            items.add(type);
            items.addAll(type.getFrames());
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Walks back from position to the nearest title. With [A, a1, a2, B, b1], position 2 gives A
     * and position 3 gives B itself. A position of -1 (NO_POSITION) skips the loop and gives null,
     * which openPicker ignores.
     */
    private FrameBean.Type typeOf(int position) {
        for (int i = position; i >= 0; i--) {
            if (items.get(i) instanceof FrameBean.Type) {
                return (FrameBean.Type) items.get(i);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof FrameBean.Type ? TYPE_TITLE : TYPE_FRAME;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int padding = DensityUtils.dpToPx(context, 8);
        if (viewType == TYPE_TITLE) {
            TextView title = new TextView(context);
            title.setPadding(padding * 2, padding, padding * 2, padding);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TitleHolder(title);
        }
        FrameLayout itemView = new FrameLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 96));
        params.setMargins(padding, padding / 2, padding, padding / 2);
        itemView.setLayoutParams(params);
        ImageView preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        itemView.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DownloadProgressView progressView = new DownloadProgressView(context);
        itemView.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return new FrameHolder(itemView, preview, progressView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            ((TextView) holder.itemView).setText(((FrameBean.Type) items.get(position)).getType());
        } else {
            ((FrameHolder) holder).bind((FrameBean.Frame) items.get(position));
        }
    }

    private void openPicker(int position) {
        FrameBean.Type type = typeOf(position);
        if (type != null) {
            // The dialog receives the current selection and every frame of the type, not just the
            // frame that was tapped.
            new FramePickerDialog(context).show2(callback.getSelectedFrame(), type, type.getFrames());
        }
    }

    /**
     * A locked frame counts as ready even when its files are not unpacked, so tapping it goes to
     * onFrameSelected rather than to the picker.
     */
    private static boolean isReady(FrameBean.Frame frame) {
        return LockUtils.isLocked(frame) || ZipUtils.isUnzipped(frame.getSavePath(), frame.getUnzipPath());
    }

    class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TitleHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap during a list change passes NO_POSITION; typeOf then returns null and no
            // dialog opens.
            openPicker(getAdapterPosition());
        }
    }

    class FrameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView preview;
        private final DownloadProgressView progressView;
        /**
         * Set in bind; it is null only before the first bind, which is why onClick checks it.
         */
        private FrameBean.Frame frame;

        FrameHolder(View itemView, ImageView preview, DownloadProgressView progressView) {
            super(itemView);
            this.preview = preview;
            this.progressView = progressView;
            itemView.setOnClickListener(this);
        }

        /**
         * Each state is set both ways (progress shown or hidden, outline set or cleared) because a
         * recycled holder still shows the previous frame's state. The selected frame is matched
         * with equals.
         */
        void bind(FrameBean.Frame frame) {
            this.frame = frame;
            Glide.with(context).load(DownloadUrls.baseUrl + frame.getPreview()).into(preview);
            if (isReady(frame)) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                // Only frames that are not ready show a download state, read from DownloadManager
                // by download path and save path.
                progressView.setState(DownloadManager.getState(frame.getDownloadPath(), frame.getSavePath()));
            }
            ((FrameLayout) itemView).setForeground(frame.equals(callback.getSelectedFrame()) ? selectedForeground : null);
        }

        @Override
        public void onClick(View v) {
            if (frame == null) {
                return;
            }
            if (isReady(frame)) {
                callback.onFrameSelected(frame);
            } else {
                // A frame that is not ready is not applied; the picker for its type is opened
                // instead.
                openPicker(getAdapterPosition());
            }
        }
    }

    public interface FrameCallback {
        FrameBean.Frame getSelectedFrame();

        void onFrameSelected(FrameBean.Frame frame);
    }
}
