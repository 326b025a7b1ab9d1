/*
 * A full-screen dialog that collects a file name and subtitle languages for a video entry, then
 * starts a subtitle download. newInstance stores the ImageEntity in an activity-scoped ViewModel,
 * and onCreateView reads it back. The view fills the name from the file name, shows the default
 * languages and builds two link texts whose spans send taps to onClick. The download branch builds
 * a SubtitleRequest, shows a SubtitleDownloadDialog, passes both to SubtitleDownloader and clears
 * autoPlay before closing. Any other close resumes playback when the host is a VideoPlayActivity
 * that asks for it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import gallery.R;
import notice.NoticeUtils;
import player.PlayerManager;
import skin.Theme;
import span.LinkSpan;
import subtitle.SubtitleDownloader;
import subtitle.SubtitleLanguages;
import theme.ThemeManager;
import util.AppLog;
import util.EditTextUtils;
import util.StatusBarUtil;
import util.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 字幕下载
 */
public class SubtitleDialog<T extends BActivity> extends com.prisario.base.activity.BaseDialogFragment<T> implements View.OnClickListener {

    /**
     * Keeps the entity across configuration changes. There is one instance per activity store, so
     * each newInstance call overwrites the entity.
     */
    public static class SubtitleViewModel extends ViewModel {
        private ImageEntity entity;

        public void setEntity(ImageEntity entity) {
            this.entity = entity;
        }

        public ImageEntity getEntity() {
            return entity;
        }
    }

    private EditText nameInput;
    private TextView siteView, languagesView;
    /**
     * A raw list whose items are cast to Language in updateLanguages; it is set there and passed
     * unchanged into the download request.
     */
    private List languages;
    private ImageEntity entity;
    /**
     * Read by the dismiss listener. Only a started download sets it to false, so cancel or any
     * other close resumes playback.
     */
    private boolean autoPlay = true;

    @Override
    protected final int getDialogWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected final int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isTransparentStatus() {
        return true;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    protected void setupLayoutParams(WindowManager.LayoutParams params) {
        // The cutout mode exists from API 28; earlier systems keep the default. It is set before
        // the params are handed to super.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.setupLayoutParams(params);
    }

    @Override
    protected void onWindowCreated(Dialog dialog, Window window) {
        if (isStatusBarEnabled()) {
            StatusBarUtil.setupWindow(window, getStatusBarColor(), getNavigationBarColor(), isLightStatusBar(), isTransparentStatus(), getWindowBackgroundColor());
        }
        // Full-screen mode hides the navigation bar with sticky immersive mode and marks the
        // window not focusable, so it does not take key input focus.
        if (isFullScreen()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    /**
     * Returns a dialog with no arguments; the entity travels only through the ViewModel, so this
     * must be called with the activity that will host the dialog.
     */
    public static SubtitleDialog newInstance(BActivity activity, ImageEntity entity) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        SubtitleViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), factory).get(SubtitleViewModel.class);
        viewModel.setEntity(entity);
        return new SubtitleDialog();
    }

    private void updateLanguages(List languages) {
        // The text reads as the label, a colon, then the names joined by commas. start marks the
        // first name, and the span runs from there to the end, so only the names act as a link. An
        // empty list leaves just the label.
        StringBuilder stringBuilder = new StringBuilder(activity.getResources().getString(R.string.subtitle_language) + ": ");
        int start = stringBuilder.length();
        this.languages = languages;
        for (int i = 0; i < this.languages.size(); i++) {
            stringBuilder.append(((Language) this.languages.get(i)).getName());
            if (i != this.languages.size() - 1) {
                stringBuilder.append(",");
            }
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder.toString());
        LinkSpan clickableSpan = new LinkSpan(ThemeManager.getInstance().getStyle().getThemeColor());
        // Taps on the span are routed to this dialog's onClick.
        clickableSpan.setClickListener(this);
        spannableStringBuilder.setSpan(clickableSpan, start, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        languagesView.setText(spannableStringBuilder);
    }

    /**
     * The site key is inserted into a translated string, and the span marks where it appears; if
     * the translation lacks the key, the span falls back to offset 0.
     */
    private CharSequence buildSiteLinkText() {
        String key = "www.opensubtitles.org";
        String content = activity.getResources().getString(R.string.subtitle_site_detail, key);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        LinkSpan clickableSpan = new LinkSpan(ThemeManager.getInstance().getStyle().getThemeColor());
        clickableSpan.setClickListener(this);
        int start = content.indexOf(key);
        if (start < 0) {
            start = 0;
        }
        spannableStringBuilder.setSpan(clickableSpan, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    public void openLink(Activity activity, String link) {
        NoticeUtils.show(activity, link);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_download) {
            // An empty name shows a toast and keeps the dialog open.
            String fileName = EditTextUtils.getText(nameInput, true);
            if (TextUtils.isEmpty(fileName)) {
                ToastUtils.showToast(this.activity, R.string.common_input_empty);
            } else {
                // The request carries the entity, the current language list, the typed name and a
                // fixed user-agent value.
                SubtitleRequest request = new SubtitleRequest().setImageEntity(entity).setLanguages(languages).setFileName(fileName).setUserAgent("YOUR_USER_AGENT");
                SubtitleDownloadDialog subtitleDownloadDialog = new SubtitleDownloadDialog(this.activity, request, null);
                subtitleDownloadDialog.show();
                // The progress dialog is shown first and then handed to the downloader along with
                // the same request.
                SubtitleDownloader.download(this.activity, request, subtitleDownloadDialog);
                openLink(this.activity, this.activity.getString(R.string.subtitle_link));
                // This is cleared before dismiss because the dismiss listener reads it; otherwise
                // closing here would resume playback.
                autoPlay = false;
                dismiss();
            }
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        } else if (id == R.id.sub_tv_langs) {
            // The picker's result replaces the language list and relabels the view.
            DialogUtils.showRatingDialog(this.activity, list -> updateLanguages(list));
        } else if (id == R.id.sub_tv_site) {
            siteView.setText(siteView.getText());
            Uri uri = Uri.parse("https://www.opensubtitles.org");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The browser application-id extra is keyed to this package, so a browser that honours
            // it can reuse one tab for this app.
            intent.putExtra("com.android.browser.application_id", this.activity.getPackageName());
            // A missing browser or any other failure is swallowed, and it is logged only when
            // AppLog.DEBUG is set.
            try {
                this.activity.startActivity(intent);
            } catch (Exception e) {
                if (AppLog.DEBUG) {
                    AppLog.log("Exception", e.toString());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same activity-scoped lookup as newInstance. A dialog restored after the process was
        // killed finds no entity there, as newInstance did not run for this activity: it closes.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        SubtitleViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), factory).get(SubtitleViewModel.class);
        entity = viewModel.getEntity();
        // With no entity there is nothing to show; dismissAllowingStateLoss closes the dialog even
        // if state was already saved, and returning null leaves no content view.
        if (entity == null) {
            dismissAllowingStateLoss();
            return null;
        }

        View root = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_add_subtitle, null);
        // site
        siteView = root.findViewById(R.id.sub_tv_site);
        siteView.setMovementMethod(LinkMovementMethod.getInstance());
        siteView.setText(buildSiteLinkText());

        root.findViewById(R.id.dialog_content).setBackground(((Theme) ThemeManager.getInstance().getStyle()).getDialogBackground());
        // languages
        languagesView = root.findViewById(R.id.sub_tv_langs);
        languagesView.setMovementMethod(LinkMovementMethod.getInstance());
        // name
        nameInput = root.findViewById(R.id.sub_et_name);
        // The name is capped at 80 characters.
        EditTextUtils.setMaxLength(nameInput, 80);
        // Pre-fills the last segment of the entity's path, extension included.
        nameInput.setText(new File(entity.getPath()).getName());
        if (ThemeManager.getInstance().getStyle().isNightMode()) {
            nameInput.setHighlightColor(nameInput.getResources().getColor(R.color.highlight_night));
        } else {
            nameInput.setHighlightColor(nameInput.getResources().getColor(R.color.highlight_day));
        }
        // buttons
        root.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        // Both buttons are handled in onClick by view id.
        root.findViewById(R.id.dialog_download).setOnClickListener(this);
        // 初始语言
        updateLanguages(SubtitleLanguages.getDefaultLanguages());

        setOnDismissListener(dialog -> {
            // Playback resumes only when no download was started, the host is the video player,
            // and that player reports it should resume.
            if (autoPlay && activity instanceof VideoPlayActivity) {
                VideoPlayActivity playActivity = (VideoPlayActivity) activity;
                if (playActivity.shouldResumePlay()) {
                    PlayerManager.getInstance().play();
                }
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog or window there is nothing to size yet.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        // Lets the content draw under the system bars, in line with the transparent status bar set
        // up in onWindowCreated.
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    /**
     * The window background is a plain fill of getWindowBackgroundColor.
     */
    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(this.getWindowBackgroundColor());
    }
}
