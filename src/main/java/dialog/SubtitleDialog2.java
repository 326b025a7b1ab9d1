/*
 * Shows a full-screen list of downloadable subtitles, lets the user select one, and starts its
 * download alongside a progress dialog. newInstance puts the request, the subtitle list and the
 * listener into a SubtitleViewModel scoped to the activity, and onCreateView reads them back, so
 * the fragment carries no arguments of its own. The adapter and its view holders share the outer
 * selectedSubtitle field: tapping a row sets it and rebinds every row, so only the matching thumb
 * is marked. Dismissing the dialog can resume playback when it sits over the video player.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.GalleryPaths;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import com.lb.library.AppHelper;
import com.lb.library.CollectionUtils;

import subtitle.SubtitleListener;

import skin.Theme;

import theme.ThemeManager;
import theme.ThemeStyle;

import player.PlayerManager;

import util.ColorTintUtils;
import util.StatusBarUtil;
import util.SubtitleUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import download.SubtitleLogger;
import message.MessageHelper;

public class SubtitleDialog2<T extends BActivity> extends BaseDialogFragment<T> implements View.OnClickListener {

    /**
     * Keeps the dialog's inputs in the activity's ViewModelStore, where they outlive a fragment
     * the system recreates, for example after a configuration change.
     */
    public static class SubtitleViewModel extends ViewModel {
        private SubtitleRequest request;

        private SubtitleListener listener;

        /**
         * Raw list; the adapter casts each element to SubtitleInfo.
         */
        private List subtitles;

        public SubtitleListener getListener() {
            return listener;
        }

        public List getSubtitles() {
            return subtitles;
        }

        public SubtitleRequest getRequest() {
            return request;
        }

        public void setListener(SubtitleListener listener) {
            this.listener = listener;
        }

        public void setSubtitles(List subtitles) {
            this.subtitles = subtitles;
        }

        public void setRequest(SubtitleRequest request) {
            this.request = request;
        }
    }

    private SubtitleRequest request;

    private SubtitleListener subtitleListener;

    private List subtitleInfos;
    /**
     * Shared with the view holders. It stays null until a row is tapped, and the download button
     * does nothing but toast while it is null.
     */
    private SubtitleInfo selectedSubtitle;
    private SubtitleAdapter adapter;

    /**
     * Fills the activity-scoped view model before returning a bare instance. A later call on the
     * same activity overwrites these values, because the provider hands back the same view model
     * for the same store and class.
     */
    public static SubtitleDialog2 newInstance(BActivity activity, SubtitleRequest request, ArrayList subtitles, SubtitleListener listener) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity.getViewModelStore(), factory);
        SubtitleViewModel subtitleViewModel = viewModelProvider.get(SubtitleViewModel.class);
        subtitleViewModel.setRequest(request);
        subtitleViewModel.setSubtitles(subtitles);
        subtitleViewModel.setListener(listener);
        return new SubtitleDialog2();
    }

    @Override
    protected final int getDialogWidth(Configuration newConfig) {
        // Width and height both return -1, and onStart sets the window layout to MATCH_PARENT in
        // any case.
        return -1;
    }

    @Override
    protected final int getDialogHeight(Configuration newConfig) {
        return -1;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    protected boolean shouldApplyWindowStyle() {
        return true;
    }

    @Override
    public void onResumeDialog() {
        super.onResumeDialog();
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        // On API 28 and above, lets the window extend into a short-edge display cutout before the
        // base class applies the remaining parameters.
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.applyLayoutParams(params);
    }

    @Override
    protected void configureWindow(Dialog dialog, Window window) {
        // Applies the shared bar and window styling when enabled, then adds the immersive system
        // UI visibility and window flags on top when immersive.
        if (shouldApplyWindowStyle()) {
            StatusBarUtil.setupWindow(window, getStatusBarStyle(), getNavigationBarStyle(), getWindowStyle(), isFullscreen(), getBackgroundColor());
        }
        if (isImmersive()) {
            window.getDecorView().setSystemUiVisibility(4098);
            window.setFlags(8, 8);
        }
    }

    public void showMessage(Activity activity, String message) {
        // onClick passes the top activity from AppHelper, because this dialog has already been
        // dismissed at that point.
        MessageHelper.show(activity, message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Download needs a selected subtitle; without one only a toast appears and the dialog
        // stays open.
        if (id == ResourceIds.subtitle_download) {
            if (selectedSubtitle != null) {
                dismiss();
                // The progress dialog shown here is the one told of the end, so it closes then.
                SubtitleDownloadDialog progress = new SubtitleDownloadDialog(activity, request, selectedSubtitle);
                progress.show();
                SubtitleLogger.download(activity, request, selectedSubtitle, GalleryPaths.getDownloadPath(), progress);
                showMessage(AppHelper.getInstance().getTopActivity(), activity.getString(ResourceIds2.subtitle_downloading));
            } else {
                ToastUtils.show(activity, ResourceIds2.subtitle_not_selected);
            }
        } else if (id == ResourceIds.subtitle_cancel) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads back what newInstance stored in the same activity-scoped view model, so that must
        // run first; the list must then be non-null, since size() is called on it below.
        View root = inflater.inflate(LayoutIds.dialog_subtitle_list, null);
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity.getViewModelStore(), factory);
        SubtitleViewModel subtitleViewModel = viewModelProvider.get(SubtitleViewModel.class);
        this.request = subtitleViewModel.getRequest();
        subtitleInfos = subtitleViewModel.getSubtitles();
        subtitleListener = subtitleViewModel.getListener();
        View dialogLayout = root.findViewById(ResourceIds.subtitle_dialog_layout);
        dialogLayout.setBackground(((Theme) ThemeManager.getInstance().getStyle()).getDialogBackground());
        RecyclerView listView = root.findViewById(ResourceIds.subtitle_recycler);
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new SubtitleAdapter(inflater));
        // More than five entries cap the dialog layout at DialogUtils.getMaxHeight, so the list
        // scrolls inside it; five or fewer keep the layout's own height.
        if (subtitleInfos.size() > 5) {
            ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
            params.height = DialogUtils.getMaxHeight();
            dialogLayout.setLayoutParams(params);
        }
        root.findViewById(ResourceIds.subtitle_cancel).setOnClickListener(this);
        root.findViewById(ResourceIds.subtitle_download).setOnClickListener(this);
        // Runs on any dismissal, download and cancel included, and resumes playback only when the
        // host is VideoPlayActivity and it reports it should resume.
        setOnDismissListener(dialog -> {
            if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).shouldResumePlay()) {
                PlayerManager.getInstance().resume();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        // The window exists by now, so it is stretched to fill the screen, centred, and set not to
        // fit system windows, letting content draw behind the system bars.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.CENTER);
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
    }

    @Override
    protected Drawable createBackground() {
        // Plain colour fill from getBackgroundColor; the themed panel background is set on the
        // inner layout in onCreateView.
        return new ColorDrawable(getBackgroundColor());
    }

    // 列表适配器
    private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleViewHolder> {

        /**
         * Inflater from onCreateView, reused for every row.
         */
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // Reads the outer list on each call and counts it through CollectionUtils.size.
            return CollectionUtils.size(subtitleInfos);
        }

        @Override
        public void onBindViewHolder(SubtitleViewHolder holder, int position) {
            // Each raw list element is cast to SubtitleInfo here, so the list must hold only
            // SubtitleInfo objects.
            holder.bind((SubtitleInfo) subtitleInfos.get(position));
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubtitleViewHolder(inflater.inflate(LayoutIds.item_subtitle,
                    parent, false));
        }
    }

    // 列表项holder
    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The row's current item, replaced on each bind and compared with the shared selection.
         */
        private SubtitleInfo subtitle;

        private final TextView titleView;

        private final ImageView thumbView;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds.subtitle_item_title);
            thumbView = itemView.findViewById(ResourceIds.subtitle_item_thumb);
            itemView.setOnClickListener(this);

            // The title uses the theme's on-colour, and the thumb gets a colour state list from
            // the on-colour and accent colour, so its tint follows the selected state set in
            // updateSelection.
            ThemeStyle style = ThemeManager.getInstance().getStyle();
            titleView.setTextColor(style.getOnColor());
            ImageViewCompat.setImageTintList(thumbView, ColorTintUtils.createColorStateList(style.getOnColor(),
                    style.getAccentColor()));
        }

        /**
         * Appends " language,formatted size" to the name and colours that tail from the end of the
         * name to the end of the string. Example: name "movie" (length 5) and extra " en,12 kB"
         * (length 9) give a span over indices 5 to 14.
         */
        private CharSequence buildLabel(SubtitleInfo subtitle) {
            String title = subtitle.getName();
            String extra = " " + subtitle.getLanguage() + "," + Formatter.formatFileSize(itemView.getContext(), subtitle.getSize());
            String string = title + extra;
            SpannableStringBuilder builder = new SpannableStringBuilder(string);
            ThemeStyle style = ThemeManager.getInstance().getStyle();
            builder.setSpan(new ForegroundColorSpan(style.getOnColor()), title.length(),
                    title.length() + extra.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        private void updateSelection() {
            // Marks the thumb when this row's subtitle equals the shared selection according to
            // SubtitleUtils.isEqual.
            thumbView.setSelected(SubtitleUtils.isEqual(selectedSubtitle, subtitle));
        }

        public void bind(SubtitleInfo subtitleInfo) {
            this.subtitle = subtitleInfo;
            titleView.setText(buildLabel(subtitle));
            updateSelection();
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing. Otherwise the selection is
            // stored and every row is notified with an "updateState" payload. The adapter does not
            // override the payload form of onBindViewHolder, so each row runs the full bind, which
            // rebuilds its label and thumb state.
            if (!SubtitleUtils.isEqual(selectedSubtitle, subtitle)) {
                selectedSubtitle = subtitle;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
            }
        }
    }
}
