/*
 * Supplies the view and window setup for a DialogProgress screen that reports an operation's
 * progress. createView inflates the layout, sizes its container to the screen, picks the title
 * from the operation mode and caches the bar, text and state views in fields. Later calls to
 * updateProgress, showInProgress, showCompleted and adjustWidth work on those fields and do
 * nothing before createView has run. updateProgress also finishes the dialog on a -1/-1 pair, or
 * once current reaches total.
 */
package app.gallery.album;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.gallery.ClickGuard;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import java.text.NumberFormat;

import skin.Theme;

import filedialog.ProgressDialogProvider;

import theme.ThemeManager;

import util.ScreenUtil;
import util.StatusBarUtil;

public class ProgressDialogView implements ProgressDialogProvider {
    /**
     * Formats whole percentages for the current locale; with zero fraction digits, 2 of 3 shows as
     * 67%.
     */
    private final NumberFormat percentFormat;
    private TextView percentText;
    private TextView countText;
    private View backgroundView;
    private View loadingView;
    private View doneView;
    private ProgressBar progressBar;

    public ProgressDialogView() {
        NumberFormat percentInstance = NumberFormat.getPercentInstance();
        this.percentFormat = percentInstance;
        percentInstance.setMaximumFractionDigits(0);
    }

    @Override
    public void updateProgress(final DialogProgress dialogProgress, final int current, final int total) {
        // A value of -1 for both arguments is a finish signal and skips all drawing.
        if (current == -1 && total == -1) {
            dialogProgress.finish();
        } else if (total != 0) {
            if (progressBar != null) {
                // finish() is requested first, but the bar and texts are still updated, so the
                // last frame shows the full count, e.g. 10/10 and 100%.
                if (current >= total) {
                    dialogProgress.finish();
                }
                progressBar.setProgress(current);
                progressBar.setMax(total);
                // The digits in the pattern are minimum field widths: current 3 and total 10 give
                // "3/10", while a one-digit total is padded with a leading space.
                countText.setText(String.format("%1d/%2d", current, total));
                if (percentFormat != null) {
                    // Example: current 3 and total 8 give 0.375, which prints as 38% because the
                    // formatter rounds to a whole percent.
                    final String format = percentFormat.format((double) current / total);
                    final SpannableString text = new SpannableString(format);
                    // The span covers the whole percentage text.
                    text.setSpan(new StyleSpan(1), 0, text.length(), 33);
                    percentText.setText(text);
                    return;
                }
                percentText.setText("");
            }
        }
    }

    @Override
    public void adjustWidth(DialogProgress dialogProgress, boolean tablet) {
        if (backgroundView != null) {
            ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
            // Uses 70% of the screen width on tablets and 95% elsewhere; a phone 1080 pixels wide
            // gets 1026.
            if (tablet) {
                params.width = (int) (ScreenUtil.getScreenWidth(dialogProgress) * 0.7f);
            } else {
                params.width = (int) (ScreenUtil.getScreenWidth(dialogProgress) * 0.95f);
            }
            backgroundView.setLayoutParams(params);
        }

    }

    @Override
    public void showCompleted() {
        // Only loadingView is null-checked, because doneView is set in the same createView call.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupWindow(DialogProgress dialogProgress, OperationParam param) {
        StatusBarUtil.applyTranslucentBars(dialogProgress);
        StatusBarUtil.setSystemBarColors(dialogProgress, false, 0, false, 0);
        // When the operation parameter is selected, the navigation bar is hidden in sticky
        // immersive mode, so a swipe shows it only briefly.
        if (param.isSelected()) {
            Window window = dialogProgress.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void showInProgress() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(DialogProgress dialogProgress, OperationParam param, Runnable runnable, Runnable resumeAction) {
        View view = LayoutInflater.from(dialogProgress).inflate(ResourceIdBlockG.dialogProgress, null);
        backgroundView = view.findViewById(ResourceIds.progressContainer);
        Theme theme = (Theme) ThemeManager.getInstance().getStyle();
        // The background drawable comes straight from the theme rather than from a light/dark
        // choice.
        backgroundView.setBackground(theme.getDialogBackground());
        ViewGroup.LayoutParams params = backgroundView.getLayoutParams();
        // The initial sizing uses the same ratios as adjustWidth, with ScreenUtil deciding here
        // whether the device is a tablet.
        if (ScreenUtil.isTablet(dialogProgress)) {
            params.width = (int) (ScreenUtil.getScreenWidth(dialogProgress) * 0.7f);
        } else {
            params.width = (int) (ScreenUtil.getScreenWidth(dialogProgress) * 0.95f);
        }

        backgroundView.setLayoutParams(params);
        TextView title = view.findViewById(ResourceIds.progressTitle);
        int mode = param.getMode();

        // TYPE_0 and TYPE_5 share a title; modes not listed keep the layout's default title text.
        if (mode == OperationParam.TYPE_0 || mode == OperationParam.TYPE_5) {
            title.setText(ResourceIds2.titleType0);
        } else if (mode == OperationParam.TYPE_3) {
            title.setText(ResourceIds2.titleType3);
        } else if (mode == OperationParam.TYPE_4) {
            title.setText(ResourceIds2.titleType4);
        } else if (mode == OperationParam.TYPE_1) {
            title.setText(ResourceIds2.titleType1);
        } else if (mode == OperationParam.TYPE_2) {
            title.setText(ResourceIds2.titleType2);
        } else if (mode == OperationParam.TYPE_6) {
            title.setText(ResourceIds2.titleType6);
        }
        loadingView = view.findViewById(ResourceIds.progressLoading);
        doneView = view.findViewById(ResourceIds.progressDone);
        progressBar = view.findViewById(ResourceIds.progressBar);
        percentText = view.findViewById(ResourceIds.progressPercent);
        countText = view.findViewById(ResourceIds.progressCount);
        // The single button runs runnable on each tap.
        view.findViewById(ResourceIds.progressButton).setOnClickListener(v -> {
            runnable.run();
        });
        // Replaces the layout's progress drawable with one built for this dialog.
        Drawable drawable = ClickGuard.createProgressDrawable(dialogProgress);
        progressBar.setProgressDrawable(drawable);
        return view;
    }
}
