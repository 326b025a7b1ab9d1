/*
 * Static entry points that build and show the app's dialogs, plus small helpers for dialog sizes
 * and drawables. Many routines start from createDialogBuilder, which fills a
 * MaterialDialog.Builder with theme-derived colours, backgrounds, default texts and flags. Callers
 * then override a few fields and either show the builder at once or return it for the caller to
 * finish. The rest construct dedicated dialog classes, apply a DialogConfig with setConfig before
 * show, or show a fragment through the activity's support fragment manager. Helpers read the
 * application context from AppHelper and the current style from ThemeManager, so both must be
 * ready before any method here runs.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.BaseDialog;

import util.DensityUtils;
import util.ScreenUtil;
import util.ToastUtils;

import permission.Permission;
import permission.PermissionHelper;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.library.AppHelper;

import app.gallery.GalleryActions;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.SlidingSelectionManager;
import app.dialog.OptionPopup;
import app.resource2.StringRes;
import app.video.cut.ProgressDialog;
import app.video.cut.ProgressListener;
import app.video.cut.RenameDialog;

import config.ChoiceCallback;
import config.DialogConfig;
import config.WallpaperCallback;
import callback.GroupPickListener;
import db.SortListener;

import option.OptionSelectListener;

import drawable.DrawableLoader;

import alert.DialogActions;
import alert.MaterialDialog;

import subtitle.SubtitleListener;

import java.util.ArrayList;
import java.util.List;

import app.resources.Dimens;
import app.resources.Drawables;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import theme.ThemeManager;
import theme.ThemeStyle;

/**
 * Abstract and made only of static members, so it is used only through its static methods.
 */
public abstract class DialogUtils {

    /**
     * Used as the builder's contentColor when the theme style reports visible, and by
     * showConfirmDialog.
     */
    public static int noColor = -1;
    /**
     * Used as the builder's contentColor when the theme style is not visible.
     */
    public static int darkThemeColor = -15526890;
    /**
     * getStateDrawable and getBackground load the Drawables values directly, so changing these
     * fields does not change what those methods return.
     */
    public static int checkedIconDrawable = Drawables.drawableLowerM;
    public static float titleTextSize = 24.0F;
    public static int listItemWidth = 80;
    public static int negativeButtonBackground = Drawables.drawableLowerK4;
    public static int uncheckedIconDrawable = Drawables.drawableLowerN;
    public static int listItemHeight = 80;
    public static int themeIconDrawableB = Drawables.drawableC4;
    public static int dialogAlpha = 128;
    public static int positiveButtonBackground = Drawables.drawableLowerJ4;
    public static int themeIconDrawableA = Drawables.drawableB4;

    public static void showDialogWithOptions(BaseActivity activity, DialogConfig config, SortListener listener) {
        SortOptionsDialog dialog = new SortOptionsDialog(activity, listener);
        dialog.setConfig(config);
        dialog.show();
    }

    public static void showOptionDialog(BaseActivity activity, DialogConfig config) {
        BaseDialog builder = new SettingsPromptDialog(activity);
        builder.setConfig(config);
        builder.show();
    }

    public static void showInputDialog(BaseActivity activity, String title, int maxLength, OptionSelectListener listener) {
        PlayModeDialog dialog = new PlayModeDialog(activity, title, maxLength, listener);
        dialog.show();
    }

    /**
     * Both buttons are enabled here because createDialogBuilder leaves them hidden. The negative
     * button gets no listener of its own.
     */
    public static void showDeleteConfirmDialog(BActivity activity, Permission permission, View.OnClickListener callback, DialogConfig config) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        builder.header = activity.getString(StringRes.stringQuaternary);
        builder.title = activity.getString(ResourceIds2.deleteTitle);
        builder.positiveText = activity.getString(StringRes.stringTertiary);
        builder.negativeText = activity.getString(ResourceIds2.cancel);
        builder.showPositive = true;
        builder.showNegative = true;
        // The callback receives a null view, so it must not use its argument. The dialog is
        // dismissed only after the callback returns.
        builder.positiveListener = (dialog, which) -> {
            callback.onClick(null);
            DialogActions.dismiss();
        };
        MaterialDialog.show(activity, builder);
    }

    public static void showListDialogWithDefaults(BaseActivity activity, List items, GalleryActions.ResultCallback callback, DialogConfig config, View.OnClickListener listener) {
        // Passes every argument through unchanged, including the config and listener.
        showDeleteDialog(activity, items, callback, config, listener);
    }

    public static void showStoragePermissionDialog(BaseActivity activity) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        builder.title = activity.getString(ResourceIds2.storageTitle);
        builder.positiveText = activity.getString(ResourceIds2.storageGrant);
        // The dialog stays open while the permission is still missing. Each tap on the positive
        // button shows the toast again until the check passes.
        builder.positiveListener = (dialog, which) -> {
            if(PermissionHelper.getInstance().hasPermission(activity, Permission.of(32))) {
                DialogActions.dismiss();
            } else {
                ToastUtils.show(activity,ResourceIds2.storageDenied);
            }
        };
        builder.negativeText = activity.getString(ResourceIds2.cancel);
        builder.showPositive = true;
        builder.showNegative = true;
        MaterialDialog.show(activity, builder);
    }

    public static void showDeleteDialog(BaseActivity activity, List items, GalleryActions.ResultCallback callback, DialogConfig config, View.OnClickListener listener) {
        // Any exception from setConfig or show is caught and dropped, so the caller gets no sign
        // that nothing appeared.
        ConfirmDialog3 dialog = new ConfirmDialog3(activity, items, listener);
        try {
            dialog.setConfig(config);
            dialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Always the "delete forever" wording: the items skip the recycle bin.
     */
    public static void showDeletePermanentlyDialog(BaseActivity activity, List items, GalleryActions.ResultCallback callback, DialogConfig config, View.OnClickListener listener) {
        // The extra true argument is the only difference from showDeleteDialog. Here exceptions
        // from setConfig or show reach the caller.
        ConfirmDialog3 dialog = new ConfirmDialog3(activity, items, true, listener);
        dialog.setConfig(config);
        dialog.show();
    }

    /**
     * Home screen, lock screen, both, or another app through "set as".
     */
    public static void showWallpaperDialog(BaseActivity activity, DialogConfig config, WallpaperCallback callback) {
        ListChoiceDialog dialog = new ListChoiceDialog(activity, ResourceIds2.wallpaperTitle);
        // Each callback::method reference is evaluated at once, so a null callback throws
        // NullPointerException before the dialog is built.
        dialog.addOption(ResourceIds2.wallpaperHome, callback::onHomeScreen);
        dialog.addOption(ResourceIds2.wallpaperLock, callback::onLockScreen);
        dialog.addOption(ResourceIds2.wallpaperBoth, callback::onBoth);
        dialog.addOption(ResourceIds2.wallpaperOther, callback::onAttach);
        dialog.setConfig(config);
        dialog.show();
    }

    /**
     * Shares the media of the chosen albums, all of them selected to start with.
     */
    public static void showMediaListDialog(BaseActivity activity, List items, SlidingSelectionManager selection) {
        // With a null selection, showSelectImagesDialog builds a fresh manager over items.
        showSelectImagesDialog(activity, items, selection);
    }

    public static void showColumnsDialog(Context activity, int type, DialogConfig config) {
        // Goes through showDialogWithType, which always passes false as the weekly flag.
        showDialogWithType(activity, type, config);
    }

    /**
     * The same choice as getDefaultBackground, for a given visibility.
     */
    public static Drawable getBackground(boolean visible) {
        // Loaded from the application context, so the drawable does not hold on to an activity.
        // For example, true loads drawableLowerJ4 and false loads drawableLowerK4.
        return DrawableLoader.load(AppHelper.getInstance().getContext().getApplicationContext(), visible ? Drawables.drawableLowerJ4 : Drawables.drawableLowerK4);
    }

    /**
     * Returns 70% of the screen height, truncated toward zero.
     */
    public static int getMaxHeight() {
        // For a screen height of 2000 px this gives 1400.
        return (int) (ScreenUtil.getScreenHeight(AppHelper.getInstance().getContext().getApplicationContext()) * .7f);
    }

    public static MaterialDialog.Builder createCameraRationale(Activity activity) {
        // Only the title is set. The buttons stay hidden from the base builder unless the caller
        // enables them.
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        builder.title = activity.getString(ResourceIds2.cameraRationale);
        return builder;
    }

    public static Dialog showLoadingDialog(Activity activity) {
        // Shown before it is returned; the caller keeps the Dialog so it can dismiss it.
        final Dialog dialog = new LoadingDialog(activity);
        dialog.show();
        return dialog;
    }

    public static Drawable getDefaultBackground() {
        // Reads the current theme on every call, so the result follows theme changes without
        // caching.
        if (ThemeManager.getInstance().getStyle().isVisible()) {
            return DrawableLoader.load(AppHelper.getInstance().getContext().getApplicationContext(), Drawables.drawableLowerJ4);
        }
        return DrawableLoader.load(AppHelper.getInstance().getContext().getApplicationContext(), Drawables.drawableLowerK4);
    }

    public static void showBuilderDialog(BActivity activity, DialogConfig config, OptionPopup.OptionListener listener) {
        OptionPopup dialog = new OptionPopup(activity, listener);
        dialog.setConfig(config);
        dialog.show();
    }

    public static void showMultiSelectDialog(BaseActivity activity, List items, BaseActivity.DoneCallback doneCallback, DialogConfig[] configs, GroupPickListener callback) {
        // The list shown comes from AlbumStoryHelper.cachedList, not from the items argument. The
        // whole configs array is handed to the dialog.
        GroupPickerDialog dialog = new GroupPickerDialog(activity, AlbumStoryHelper.cachedList, callback);
        dialog.setConfig(configs);
        dialog.show();
    }

    public static Drawable getStateDrawable(boolean isChecked) {
        if (isChecked) {
            return DrawableLoader.load(AppHelper.getInstance().getContext().getApplicationContext(), Drawables.drawableLowerM);
        }
        return DrawableLoader.load(AppHelper.getInstance().getContext().getApplicationContext(), Drawables.drawableLowerN);
    }

    /**
     * A rounded dialog background in the given colour, such as the theme's dialog colour.
     */
    public static Drawable getStateDrawable(int color) {
        // A GradientDrawable defaults to a rectangle, so this yields a filled rectangle with 12 dp
        // corners in the given colour.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DensityUtils.dp2px(AppHelper.getInstance().getContext(), 12.0f));
        return drawable;
    }

    public static void showConfirmDialog(BActivity activity, DialogConfig config, View.OnClickListener callback) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        // These overrides replace the base layout, title colour and background. The background is
        // drawableS4 even under a dark style, where the base builder would have chosen drawableL.
        builder.layout = ResourceIdBlockG.layoutPlain;
        builder.titleColor = 0xff000000;
        builder.background = DrawableLoader.load(activity, Drawables.drawableS4);
        builder.contentColor = noColor;
        builder.cancelable = true;
        builder.showPositive = true;
        // As in showDeleteConfirmDialog, the callback gets a null view and the dismiss follows it.
        builder.positiveListener = (dialog, which) -> {
            callback.onClick(null);
            DialogActions.dismiss();
        };
        MaterialDialog.show(activity, builder);
    }

    public static void showCollageDialog(BaseActivity activity, DialogConfig config, ChoiceCallback callback) {
        ChoiceDialog dialog = new ChoiceDialog(activity, callback);
        dialog.setConfig(config);
        dialog.show();
    }

    public static MaterialDialog.Builder createStorageRationale(Activity activity) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        // Inflated with a null parent, so the root's layout params come from the dialog that hosts
        // it.
        builder.customView = activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutTitled, null);
        // Below API level 33 (Android 13) the secondary text is replaced. From 33 on, the layout's
        // own text stays.
        if (Build.VERSION.SDK_INT < 33) {
            ((TextView) builder.customView.findViewById(ResourceIds.secondaryTextId)).setText(ResourceIds2.rationaleText);
        }
        return builder;
    }

    public static void showRatingDialog(Context activity, LanguagePickerDialog.OnLanguagesSelectedListener listener) {
        LanguagePickerDialog dialog = new LanguagePickerDialog(activity, listener);
        dialog.show();
    }

    public static int getDialogMargin() {
        // Converts 8 dp to pixels for the current display.
        return DensityUtils.dp2px(AppHelper.getInstance().getContext(), 8.0f);
    }

    public static int getDialogMaxWidth() {
        // For a screen width of 1080 px this gives 864, truncated toward zero.
        return (int) (ScreenUtil.getScreenWidth(AppHelper.getInstance().getContext().getApplicationContext()) * .8f);
    }

    public static void showDialogWithType(Context activity, int type, DialogConfig config) {
        // Delegates with the flag false, so the dialog is built in its non-weekly form.
        showDialogWithTypeAndFlag(activity, type, false, config);
    }

    public static void showDialogWithTypeAndFlag(Context activity, int type, boolean isWeekly, DialogConfig config) {
        WeekdayDialog dialog = new WeekdayDialog(activity, type, isWeekly);
        // Failures in setConfig or show are swallowed silently.
        try {
            dialog.setConfig(config);
            dialog.show();
        } catch (Exception e) {

        }
    }

    public static MaterialDialog.Builder createTwoTitleBuilder(Activity activity) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        // The second assignment replaces the first, so the builder ends with the titleSecond
        // string.
        builder.title = activity.getString(ResourceIds2.defaultHeader);
        builder.title = activity.getString(ResourceIds2.titleSecond);
        return builder;
    }

    public static int getWrapWidth(Context context) {
        // Returns the WRAP_CONTENT constant regardless of the context passed in.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static void showTwoButtonDialog(BaseActivity activity, String title, String message, boolean showIcon, boolean onlyFirst, View.OnClickListener callback) {
        MessageDialog dialog = new MessageDialog(activity, title, message, onlyFirst, callback);
        // showIcon drives both back-key and outside-touch cancelling; onlyFirst goes to the
        // dialog's constructor.
        dialog.setBackCancelable(showIcon);
        dialog.setOutsideCancelable(showIcon);
        // A failure to show is printed to the log and not rethrown.
        try {
            dialog.show();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static void showRationaleDialog(Activity activity, DialogInterface.OnClickListener listener) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        builder.customView = activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutRationale, null);
        if (Build.VERSION.SDK_INT < 33) {
            ((TextView) builder.customView.findViewById(ResourceIds.secondaryTextId)).setText(ResourceIds2.rationaleText);
        }
        // Both button flags are off. The positive listener is still stored on the builder for
        // whatever the custom layout wires to it.
        builder.showPositive = false;
        builder.showNegative = false;
        builder.positiveListener = listener;
        builder.negativeText = null;
        // 24 dp of padding around the custom view.
        builder.padding = DensityUtils.dp2px(activity, 24.0f);
        MaterialDialog.build(activity, builder).show();
    }

    public static MaterialDialog.Builder createCameraDeniedDialog(Activity activity) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        // Unlike the rationale builders, both texts are set on every API level.
        builder.customView = activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutTitled, null);
        ((TextView) builder.customView.findViewById(ResourceIds.primaryTextId)).setText(ResourceIds2.primaryText);
        ((TextView) builder.customView.findViewById(ResourceIds.secondaryTextId)).setText(ResourceIds2.secondaryText);
        return builder;
    }

    public static void showImageInfoDialog(BActivity activity, ImageEntity entity) {
        // Tagged with the dialog's class name in the support fragment manager.
        SubtitleDialog.newInstance(activity, entity).show(activity.getSupportFragmentManager(), SubtitleDialog.class.getName());
    }

    public static void showSubtitleDownloadDialog(Context activity, SubtitleRequest request, ArrayList cache, SubtitleListener listener) {
        // The Context is cast to BActivity twice, so passing any other Context throws
        // ClassCastException.
        SubtitleDialog2.newInstance((BActivity) activity, request, cache, listener).show(((BActivity) activity).getSupportFragmentManager(), SubtitleDialog2.class.getName());
    }

    public static void showSaveDialog(BActivity activity, ImageEntity entity, RenameDialog.RenameCallback callback) {
        new RenameDialog(activity, entity, callback).show();
    }

    public static MaterialDialog.Builder createDialogBuilder(Activity activity) {
        // Read once, so every themed value below comes from the same style snapshot.
        ThemeStyle si = ThemeManager.getInstance().getStyle();
        MaterialDialog.Builder builder = MaterialDialog.Builder.create(activity, true);
        builder.layout = ResourceIdBlockG.layoutBase;
        builder.header = activity.getString(ResourceIds2.defaultHeader);
        int headerDrawableId = Drawables.drawableS4;
        // Dark styles get drawableL; all others get drawableS4.
        builder.background = DrawableLoader.load(activity, si.isDark() ? Drawables.drawableL : headerDrawableId);
        builder.titleColor = si.getIconColor();
        // Touches outside never dismiss a base dialog unless a caller overrides this; the same
        // flag is set again below.
        builder.cancelOnTouchOutside = false;
        builder.textSize = activity.getResources().getDimension(Dimens.dimenD);
        // A new medium sans-serif typeface is requested on each call.
        builder.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        builder.showDivider = false;
        builder.cancelOnTouchOutside = false;
        // Buttons start hidden, so every caller that wants a button must set showPositive or
        // showNegative to true.
        builder.showPositive = false;
        builder.showNegative = false;
        builder.negativeColor = -8552824;
        builder.positiveColor = -1;
        builder.messageColor = -8552824;
        builder.onColor = si.getOnColor();
        // Default confirm and cancel labels, which callers overwrite when they need other wording.
        builder.positiveText = activity.getString(ResourceIds2.confirm);
        builder.negativeText = activity.getString(ResourceIds2.cancel);
        builder.positiveBackground = DrawableLoader.load(activity, Drawables.drawableLowerD5);
        builder.maxLines = 1;
        builder.negativeBackground = DrawableLoader.load(activity, Drawables.drawableLowerM4);
        builder.neutralBackground = DrawableLoader.load(activity, Drawables.drawableLowerM4);
        // contentColor is darkThemeColor when the style is not visible and noColor otherwise.
        builder.contentColor = !si.isVisible() ? darkThemeColor : noColor;
        builder.cancelable = true;
        return builder;
    }

    public static MaterialDialog.Builder createTitleBuilder(Activity activity) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        // Only the title differs from the base builder.
        builder.title = activity.getString(ResourceIds2.titleSimple);
        return builder;
    }

    public static MaterialDialog.Builder createStorageDeniedDialog(Activity activity) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        builder.gravity = 0;
        // Both texts of the titled layout are set unconditionally, on top of a gravity of 0.
        builder.customView = activity.getLayoutInflater().inflate(ResourceIdBlockG.layoutTitled, null);
        ((TextView) builder.customView.findViewById(ResourceIds.primaryTextId)).setText(ResourceIds2.titleMain);
        ((TextView) builder.customView.findViewById(ResourceIds.secondaryTextId)).setText(ResourceIds2.subtitleMain);
        return builder;
    }

    public static MaterialDialog.Builder createRequestDeniedDialog(Activity activity) {
        MaterialDialog.Builder builder = createDialogBuilder(activity);
        // Uses the same string as the primary text of createStorageDeniedDialog, but as a plain
        // title.
        builder.title = activity.getString(ResourceIds2.titleMain);
        return builder;
    }

    /**
     * Returned already showing; the caller reports progress through it (a ProgressListener) and
     * closes it.
     */
    public static ProgressDialog showProgressDialog(BActivity activity) {
        // Shown before it is returned, so progress can be reported right away.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        return dialog;
    }

    public static int getWrapHeight(Context context) {
        // Like getWrapWidth, this ignores the context and returns WRAP_CONTENT.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static void openPrivacyPolicy(BaseActivity activity) {
        try {
            // An explicit intent to PrivacyActivity; any failure to start it, such as the activity
            // not being declared, is only printed.
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialogWithListener(BaseActivity activity, DialogConfig config, View.OnClickListener listener) {
        ConfirmActionDialog dialog = new ConfirmActionDialog(activity, listener);
        // Exceptions from setConfig or show are dropped without a log.
        try {
            dialog.setConfig(config);
            dialog.show();
        } catch (Exception e) {

        }
    }

    public static void showTitledDialog(Activity activity, DialogInterface.OnClickListener listener) {
        // Same setup as showRationaleDialog, except the text comes from the two-title builder
        // instead of a custom view.
        MaterialDialog.Builder builder = createTwoTitleBuilder(activity);
        builder.showPositive = false;
        builder.showNegative = false;
        builder.positiveListener = listener;
        builder.negativeText = null;
        builder.padding = DensityUtils.dp2px(activity, 24.0f);
        MaterialDialog.build(activity, builder).show();
    }

    public static void showActionDialog(Context activity, Runnable runnable) {
        // The click listener ignores its view and just runs the runnable.
        PromptDialog dialog = new PromptDialog(activity, view -> runnable.run());
        dialog.show();
    }

    public static void showFragmentDialog(BActivity activity, View.OnClickListener listener) {
        // Shown as a fragment and tagged with its class name.
        OptionDialog dialog = OptionDialog.newInstance(activity, listener);
        dialog.show(activity.getSupportFragmentManager(), OptionDialog.class.getName());
    }

    public static void showSelectImagesWithEntityDialog(BaseActivity activity, List items, SlidingSelectionManager selection, ImageEntity entity) {
        // Only a new manager gets the entity marked as selected. A manager passed in is used as it
        // is, and entity is then not applied.
        if (selection == null) {
            selection = new SlidingSelectionManager();
            selection.setItems(items);
            selection.setSelected(entity, true);
        }
        // too many images for a single selection
        if (selection.getSelection().size() > 150) {
            ToastUtils.show(activity,ResourceIds2.tooManyImages);
        } else {
            // The final true separates this path from showSelectImagesDialog, which passes false.
            ShareDialog2.newInstance(activity, items, selection, true).show(activity.getSupportFragmentManager(), ShareDialog2.class.getName());
        }
    }

    public static void showSelectImagesDialog(BaseActivity activity, List items, SlidingSelectionManager selection) {
        // A fresh manager gets the items but marks nothing selected here. Its selection size then
        // depends on what setItems itself selects.
        if (selection == null) {
            selection = new SlidingSelectionManager();
            selection.setItems(items);
        }
        // Same 150-item limit as showSelectImagesWithEntityDialog.
        if (selection.getSelection().size() > 150) {
            ToastUtils.show(activity,ResourceIds2.tooManyImages);
        } else {
            ShareDialog2.newInstance(activity, items, selection, false).show(activity.getSupportFragmentManager(), ShareDialog2.class.getName());
        }
    }
}
