/*
 * Shows the app's settings screen: it loads current values from AppPreferences, SettingsManager,
 * Defaults and other singletons into switches and labels, and writes each change back when a row
 * is tapped. onInitView looks up every view, then bindClickListeners makes this activity the click
 * handler for all rows and an AdManager listener, and bindSettingStates fills the views; both
 * depend on fields assigned just before them. onResume calls refreshViews so rows tied to storage
 * access, ads and picker values stay current. The initial* fields snapshot a few options at start,
 * so onDestroy posts bus events only for options that changed while the screen was open. Scroll
 * position survives recreation as a fraction saved in onSaveInstanceState and restored after
 * layout.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import util.DensityUtils;
import util.FileUtils;

import check.PermissionCheck;

import dialog.ColorPickerDialog;
import dialog.DialogUtils;
import dialog.DurationDialog;
import dialog.DurationDialog2;
import dialog.MessageDialog;
import dialog.NumberInputDialog;
import dialog.SortDialog;
import dialog.SortOrderDialog;
import dialog.ThemeColorDialog;
import dialog.ThemeDialog;
import dialog.ThemeModeDialog;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.video.play.view.VideoOverlayView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import app.gallery.album.AdController;
import app.gallery.album.AdFlags;

import ads.AdManager;

import java.util.List;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.DateFormatter;
import app.gallery.Defaults;
import app.gallery.GalleryActions;

import events.DisplayOptionEvent;
import app.events.MainThreadBus;
import app.events.RefreshEvent;
import app.events.ResetEvent;
import events.ScanOptionEvent;
import events.SdCardOptionEvent;

import observer.DataObserver;

import player.OverlayModeNames;
import player.PlayerManager;
import player.SettingsManager;

import res.R;

import app.device.DeviceCheck;

import theme.ThemeManager;
import theme.ThemeStyle;

import sort.SortNames;
import themecolor.ThemeColorManager;
import themecolor.ThemeNames;
import subscription.SubscriptionManager;
import gallery.db.MediaDatabase;
import language.LanguageNames;
import locale.LocaleUtils;
import cache.AlbumCache;
import policy.PolicyBuilder;
import ui.ViewUtil;

/**
 * Every row's click goes to onClick, which branches on the view id. As a DataListener it is added
 * to AdManager in bindClickListeners and removed in onDestroy, and onDataChanged refreshes the
 * count badge.
 */
public class SettingActivity extends BaseGalleryActivity implements View.OnClickListener, DataObserver.DataListener {

    /**
     * Snapshots taken in bindSettingStates; onDestroy compares each one with the live value to
     * decide which change events to post.
     */
    private boolean initialShowFileName = false;
    private boolean initialShowVideoDuration = false;
    private boolean initialGroupByDate = false;
    private boolean initialScanFlag = false;
    private boolean initialShowSdCard = false;
    /**
     * True when the current orientation is landscape; it picks the header image scale type in
     * onInitView and onConfigurationChanged.
     */
    private boolean landscape = false;
    private TextView titleText;
    private TextView sortText;
    private TextView orderText;
    private TextView sizeText;
    private TextView minText;
    private TextView maxText;
    private TextView languageText;
    private TextView overlayText;
    private TextView themeText;
    private TextView modeText;
    private TextView countText;
    private TextView badgeText;
    private ImageView headerImage;
    private ImageView statusSwitch;
    private ImageView autoPlaySwitch;
    private ImageView repeatSwitch;
    private ImageView resumeSwitch;
    private ImageView hiddenIcon;
    private ImageView manageStorageSwitch;
    private ImageView videoSwitch;
    private ImageView scanSwitch;
    private ImageView videoDurationSwitch;
    private ImageView groupByDateSwitch;
    private ImageView sdCardSwitch;
    private ImageView fileNameSwitch;
    private ImageView keepScreenOnSwitch;
    private ImageView sizeFilterSwitch;
    private ImageView gestureSwitch;
    private ImageView edgeSwipeSwitch;
    private ImageView storageDialogSwitch;
    private ImageView dateFormatSwitch;
    /**
     * Bound to the max_size_layout view; it is visible only while the size filter is on, and
     * tapping it opens the maximum-size number dialog.
     */
    private LinearLayout subOptionsLayout;
    private ImageView animationSwitch;
    private ImageView subscriptionSwitch;
    /**
     * Shown or hidden by the result of SubscriptionManager.queryStatus in bindSettingStates.
     */
    private ImageView adBadge;
    private LinearLayout scanLayout;
    private ScrollView scrollView;

    /**
     * Re-syncs rows whose state can change while the screen is in the background, such as storage
     * access granted in another screen; onResume calls it on every resume.
     */
    private void refreshViews() {
        // Below API 30, or once the app already holds storage-manager access, the recycle bin row
        // is offered; otherwise the manage-storage row takes its place, so exactly one of the two
        // is visible.
        if (Build.VERSION.SDK_INT < 30 || DeviceCheck.isStorageManager()) {
            findViewById(R.id.recycle_bin_item).setVisibility(View.VISIBLE);
            findViewById(R.id.manage_storage_item).setVisibility(View.GONE);
        } else {
            findViewById(R.id.manage_storage_item).setVisibility(View.VISIBLE);
            findViewById(R.id.recycle_bin_item).setVisibility(View.GONE);
        }
        // With ads off, the ads row and divider are hidden and invalidateOptionsMenu makes
        // onCreateOptionsMenu run again, which then inflates nothing.
        if (!AdFlags.adEnabled) {
            titleText.setText(R.string.settings_header_title);
            findViewById(R.id.ads_item).setVisibility(View.GONE);
            findViewById(R.id.ads_divider).setVisibility(View.GONE);
            invalidateOptionsMenu();
        }

        // Each stored index is used directly as an array position, so an index outside the array's
        // bounds throws ArrayIndexOutOfBoundsException here.
        languageText.setText(getString(LanguageNames.LANGUAGES[AppPreferences.getInstance().getThemeMode()]));
        overlayText.setText(getString(VideoOverlayView.OVERLAY_NAMES[SettingsManager.getInstance().getOverlayIndex()]));
        modeText.setText(getString(OverlayModeNames.MODES[SettingsManager.getInstance().getModeIndex()]));
        sizeText.setText(String.format(getString(R.string.number_value), SettingsManager.getInstance().getSizeValue()));
        themeText.setText(getString(ThemeNames.COLOR_NAMES[ThemeColorManager.getInstance().getColorIndex()]));
        // The storage-permission row and its divider appear only while PermissionCheck reports the
        // permission is not granted.
        if (PermissionCheck.isGranted(this)) {
            findViewById(R.id.storage_dialog_item).setVisibility(View.GONE);
            findViewById(R.id.storage_dialog_divider).setVisibility(View.GONE);
        } else {
            findViewById(R.id.storage_dialog_item).setVisibility(View.VISIBLE);
            findViewById(R.id.storage_dialog_divider).setVisibility(View.VISIBLE);
        }
    }

    private void applyExtraState(boolean extra) {
    }

    /**
     * Copies current setting values into the snapshot fields, labels and switch selection states;
     * it must run after onInitView has assigned every view field.
     */
    private void bindSettingStates() {
        this.initialShowFileName = Defaults.showFileName;
        this.initialShowVideoDuration = Defaults.showVideoDuration;
        this.initialGroupByDate = Defaults.groupByDate;
        // The scan flag is read from AppPreferences, unlike the other snapshots, which come from
        // Defaults; onDestroy compares it against AppPreferences too.
        this.initialScanFlag = AppPreferences.getInstance().isScanEnabled();
        this.initialShowSdCard = Defaults.showSdCard;
        this.sortText.setText(getString(SortNames.TYPE_NAMES[AppPreferences.getInstance().getSortType()]));
        this.orderText.setText(getString(SortNames.ORDER_NAMES[AppPreferences.getInstance().getSortOrder()]));
        this.countText.setText(formatCountLabel(Defaults.recycleBinDays));
        this.overlayText.setText(getString(VideoOverlayView.OVERLAY_NAMES[SettingsManager.getInstance().getOverlayIndex()]));
        this.modeText.setText(getString(OverlayModeNames.MODES[SettingsManager.getInstance().getModeIndex()]));
        this.minText.setText(String.format(getString(R.string.number_value), Defaults.minFilterSize));
        this.maxText.setText(String.format(getString(R.string.number_value), Defaults.maxFilterSize));
        this.minText.setText(String.format(getString(R.string.number_value), Defaults.minFilterSize));
        this.maxText.setText(String.format(getString(R.string.number_value), Defaults.maxFilterSize));
        this.fileNameSwitch.setSelected(Defaults.showFileName);
        this.videoDurationSwitch.setSelected(Defaults.showVideoDuration);
        this.groupByDateSwitch.setSelected(Defaults.groupByDate);
        this.scanSwitch.setSelected(this.initialScanFlag);
        this.statusSwitch.setSelected(AppPreferences.getInstance().isStatusBarShown());
        // The auto-play row and its divider are shown only while video is enabled, the same rule
        // the video_item click applies later.
        if (AppPreferences.getInstance().isVideoEnabled()) {
            this.videoSwitch.setSelected(true);
            findViewById(R.id.auto_play_item).setVisibility(View.VISIBLE);
            findViewById(R.id.auto_play_divider).setVisibility(View.VISIBLE);
        } else {
            this.videoSwitch.setSelected(false);
            findViewById(R.id.auto_play_item).setVisibility(View.GONE);
            findViewById(R.id.auto_play_divider).setVisibility(View.GONE);
        }
        this.autoPlaySwitch.setSelected(SettingsManager.getInstance().isAutoPlay());
        this.hiddenIcon.setSelected(SettingsManager.getInstance().isHiddenShown());
        this.keepScreenOnSwitch.setSelected(Defaults.keepScreenOn);
        this.animationSwitch.setSelected(AppPreferences.getInstance().isAnimationEnabled());
        this.storageDialogSwitch.setSelected(false);
        this.repeatSwitch.setSelected(SettingsManager.getInstance().isRepeatEnabled());
        boolean extra = SettingsManager.getInstance().isResumeEnabled();
        this.resumeSwitch.setSelected(extra);
        applyExtraState(extra);
        this.sdCardSwitch.setSelected(Defaults.showSdCard);
        this.sizeFilterSwitch.setSelected(AppPreferences.getInstance().isSizeFilterEnabled());
        this.gestureSwitch.setSelected(AppPreferences.getInstance().isGestureEnabled());
        this.edgeSwipeSwitch.setSelected(AppPreferences.getInstance().isEdgeSwipeEnabled());
        this.dateFormatSwitch.setSelected(AppPreferences.getInstance().isSystemDateFormat());
        this.subscriptionSwitch.setSelected(SubscriptionManager.getInstance().isEnabled());

        // The badge is set from AdManager's current count first; the query callback then decides
        // adBadge visibility from result.isAvailable().
        updateBadge();
        SubscriptionManager.getInstance().queryStatus(this, result -> {
            boolean subscribed = result.isAvailable();
            adBadge.setVisibility(subscribed ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Wires every row to onClick; scanLayout and subOptionsLayout must already be assigned, which
     * onInitView does before calling this.
     */
    private void bindClickListeners() {
        View crossPromoView = findViewById(R.id.remove_ads_card);
        // The corner radius is 32 dp converted to pixels for the device's density.
        ViewUtil.setRoundCorner(crossPromoView, DensityUtils.dp2px(this, 32.0f));
        crossPromoView.setOnClickListener(this);

        findViewById(R.id.language_item).setOnClickListener(this);
        findViewById(R.id.recycle_bin_item).setOnClickListener(this);
        findViewById(R.id.overlay_item).setOnClickListener(this);
        findViewById(R.id.mode_item).setOnClickListener(this);
        findViewById(R.id.size_item).setOnClickListener(this);
        findViewById(R.id.sort_type_item).setOnClickListener(this);
        findViewById(R.id.scan_all_item).setOnClickListener(this);
        this.scanLayout.setOnClickListener(this);
        findViewById(R.id.sort_order_item).setOnClickListener(this);
        findViewById(R.id.min_size_item).setOnClickListener(this);
        findViewById(R.id.theme_color_item).setOnClickListener(this);
        findViewById(R.id.manage_storage_item).setOnClickListener(this);
        findViewById(R.id.status_bar_item).setOnClickListener(this);
        findViewById(R.id.scan_option_item).setOnClickListener(this);
        findViewById(R.id.sd_card_item).setOnClickListener(this);
        findViewById(R.id.group_by_date_item).setOnClickListener(this);
        findViewById(R.id.animation_item).setOnClickListener(this);
        findViewById(R.id.file_name_item).setOnClickListener(this);
        findViewById(R.id.video_duration_item).setOnClickListener(this);
        findViewById(R.id.keep_screen_on_item).setOnClickListener(this);
        findViewById(R.id.storage_dialog_item).setOnClickListener(this);
        findViewById(R.id.video_item).setOnClickListener(this);
        findViewById(R.id.auto_play_item).setOnClickListener(this);
        findViewById(R.id.hidden_item).setOnClickListener(this);
        findViewById(R.id.repeat_item).setOnClickListener(this);
        findViewById(R.id.resume_item).setOnClickListener(this);
        findViewById(R.id.size_filter_item).setOnClickListener(this);
        findViewById(R.id.gesture_item).setOnClickListener(this);
        findViewById(R.id.edge_swipe_item).setOnClickListener(this);
        findViewById(R.id.date_format_item).setOnClickListener(this);
        findViewById(R.id.subscription_option_item).setOnClickListener(this);
        this.subOptionsLayout.setOnClickListener(this);
        findViewById(R.id.subscription_manager_item).setOnClickListener(this);
        findViewById(R.id.subscription_item).setOnClickListener(this);
        findViewById(R.id.ads_item).setOnClickListener(this);
        findViewById(R.id.startup_dialog_item).setOnClickListener(this);
        findViewById(R.id.faq_item).setOnClickListener(this);
        findViewById(R.id.feedback_item).setOnClickListener(this);
        findViewById(R.id.privacy_policy_item).setOnClickListener(this);
        // Pairs with removeListener in onDestroy; this activity stays registered with AdManager
        // for its whole lifetime.
        AdManager.getInstance().addListener(this);
    }

    /**
     * Answers through PackageManager.hasSystemFeature; a null context returns false without a
     * lookup.
     */
    public static boolean isArcDevice(Context context) {
        if (context != null) {
            return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
        }
        return false;
    }

    /**
     * Starts this activity from any context; when the context is not an Activity, Android requires
     * FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Turns a retention value into a label: -1 gives the forever string, 0 the off string, and any
     * other value the day or days string with n inserted. The singular or plural string is chosen
     * from Defaults.recycleBinDays; both callers pass that value or set it first, so for 1 the
     * singular is used and for 30 the plural with "30".
     */
    private String formatCountLabel(int n) {
        if (n == -1) {
            return getString(R.string.recycle_bin_forever);
        }
        if (n == 0) {
            return getString(R.string.recycle_bin_off);
        }
        return getString(Defaults.recycleBinDays < 2 ? R.string.recycle_bin_day : R.string.recycle_bin_days, String.valueOf(n));
    }

    /**
     * Updates the in-memory value, persists it and refreshes the label in that order, so
     * formatCountLabel sees the new Defaults value when it picks singular or plural.
     */
    private void setDisplayCount(int count) {
        Defaults.recycleBinDays = count;
        AppPreferences.getInstance().setRecycleBinDays(count);
        countText.setText(formatCountLabel(count));
        // Reloads the trash list so that onExtraUpdated prunes it against the new retention value.
        reloadData();
    }

    /**
     * The null check covers a call that arrives before onInitView has found badgeText; a count of
     * 0 hides the badge, and any other count is shown as its decimal text.
     */
    private void updateBadge() {
        if (badgeText != null) {
            int count = AdManager.getInstance().getCount();
            badgeText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            badgeText.setText(String.valueOf(count));
        }
    }

    /**
     * Opens the colour dialog and puts the picked name in the theme label; it runs from the theme
     * row click, or from onActivityResult once storage-manager access has been granted.
     */
    private void showNameDialog() {
        new ThemeColorDialog(this, name -> themeText.setText(name)).show();
    }

    /**
     * The same dialog serves both limits: max is true for the maximum label and false for the
     * minimum. A result is shown only if its text is non-empty and does not start with "0", so 0
     * leaves the label unchanged while 250 is displayed formatted with number_value.
     */
    private void showNumberDialog(final boolean max) {
        new NumberInputDialog(this, max, result -> {
            String str = String.valueOf(result);
            if (!TextUtils.isEmpty(str) && !str.startsWith("0")) {
                if (max) {
                    maxText.setText(String.format(getString(R.string.number_value), result));
                } else {
                    minText.setText(String.format(getString(R.string.number_value), result));
                }
            }
        }).show();
    }

    /**
     * Finds every view and applies device and orientation rules, then binds listeners before
     * states, and last restores the saved scroll position.
     */
    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        toolbarLayout.setTitle(getString(R.string.settings));

        this.scrollView = findViewById(R.id.scroll_view);
        // Hides the vertical scrollbar on devices where isArcDevice reports the feature.
        if (isArcDevice(this)) {
            this.scrollView.setVerticalScrollBarEnabled(false);
        }

        this.titleText = findViewById(R.id.remove_ads_title);
        this.headerImage = findViewById(R.id.remove_ads_image);
        this.scanLayout = findViewById(R.id.scan_layout);
        this.subOptionsLayout = findViewById(R.id.max_size_layout);

        this.statusSwitch = findViewById(R.id.status_bar_switch);
        this.fileNameSwitch = findViewById(R.id.file_name_switch);
        this.videoDurationSwitch = findViewById(R.id.video_duration_switch);
        this.groupByDateSwitch = findViewById(R.id.group_by_date_switch);
        this.manageStorageSwitch = findViewById(R.id.manage_storage_switch);
        this.manageStorageSwitch.setSelected(false);
        this.scanSwitch = findViewById(R.id.scan_option_switch);
        this.sdCardSwitch = findViewById(R.id.sd_card_switch);

        // The SD card option makes sense only with at least two storage volumes, so with one
        // volume, or on a device isArcDevice matches, the row and divider are hidden.
        if (FileUtils.getStorageVolumes(this).size() < 2 || isArcDevice(this)) {
            findViewById(R.id.sd_card_item).setVisibility(View.GONE);
            findViewById(R.id.sd_card_divider).setVisibility(View.GONE);
        }

        this.videoSwitch = findViewById(R.id.video_switch);
        this.autoPlaySwitch = findViewById(R.id.auto_play_switch);
        this.resumeSwitch = findViewById(R.id.resume_switch);
        this.hiddenIcon = findViewById(R.id.hidden_switch);
        this.animationSwitch = findViewById(R.id.animation_switch);
        this.storageDialogSwitch = findViewById(R.id.storage_dialog_switch);
        this.keepScreenOnSwitch = findViewById(R.id.keep_screen_on_switch);
        this.repeatSwitch = findViewById(R.id.repeat_switch);
        this.sizeFilterSwitch = findViewById(R.id.size_filter_switch);
        this.gestureSwitch = findViewById(R.id.gesture_switch);
        this.edgeSwipeSwitch = findViewById(R.id.edge_swipe_switch);
        this.dateFormatSwitch = findViewById(R.id.date_format_switch);
        this.subscriptionSwitch = findViewById(R.id.subscription_option_switch);
        this.adBadge = findViewById(R.id.subscription_badge);

        this.languageText = findViewById(R.id.language_text);
        this.themeText = findViewById(R.id.theme_color_text);
        this.sizeText = findViewById(R.id.size_text);
        this.countText = findViewById(R.id.recycle_bin_text);
        this.overlayText = findViewById(R.id.overlay_text);
        this.modeText = findViewById(R.id.mode_text);
        this.sortText = findViewById(R.id.sort_type_text);
        this.orderText = findViewById(R.id.sort_order_text);
        this.minText = findViewById(R.id.min_size_text);
        this.maxText = findViewById(R.id.max_size_text);

        // The size filter sub-options and their divider are made visible here only when the filter
        // is on; the size_filter_item click toggles them afterwards.
        if (AppPreferences.getInstance().isSizeFilterEnabled()) {
            this.subOptionsLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.size_filter_divider).setVisibility(View.VISIBLE);
        }

        this.badgeText = findViewById(R.id.gift_count_text);
        // Landscape uses CENTER_CROP for the header banner and portrait uses FIT_XY;
        // onConfigurationChanged repeats the same choice.
        this.landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.headerImage.setScaleType(this.landscape ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);

        bindClickListeners();
        bindSettingStates();

        // Restoring is posted to the view's queue so it runs after layout, when getHeight returns
        // measured values rather than 0.
        if (savedInstanceState != null) {
            float percent = savedInstanceState.getFloat("scrollPercent", 0f);
            scrollView.post(() -> {
                int scrollableHeight = scrollView.getHeight();
                int contentHeight = scrollView.getChildAt(0).getHeight();
                // Inverts the saved fraction of the bottom edge: with content 4000 px, viewport
                // 1000 px and percent 0.6, the target is 2400 - 1000 = 1400, the scrollY that was
                // saved. ScrollView.scrollTo clamps a negative target, as from the 0f default, to
                // the top.
                int scrollTo = (int) (contentHeight * percent - scrollableHeight);
                scrollView.scrollTo(0, scrollTo);
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Ignores param and supplies the cached trash list; the base class passes it to onExtraUpdated
     * as result.
     */
    @Override
    protected Object getDefaultExtra(Object param) {
        return AlbumCache.getInstance().getTrashList();
    }

    /**
     * The raw List cast relies on getDefaultExtra returning a List or null.
     */
    @Override
    protected void onExtraUpdated(Object param, Object result) {
        // Runs with the list returned by getDefaultExtra, which may be null or empty.
        GalleryActions.removeExpiredTrash(this, (List) result, null);
    }

    /**
     * The title text colour and banner image are switched as a pair, so the text stays matched to
     * the banner's light or dark variant.
     */
    @Override
    public void onThemeChanged(ThemeStyle theme) {
        super.onThemeChanged(theme);
        if (theme.hasLightBanner()) {
            this.titleText.setTextColor(-9748703);
            this.headerImage.setImageResource(R.drawable.remove_ads_banner_light);
        } else {
            this.titleText.setTextColor(-3943714);
            this.headerImage.setImageResource(R.drawable.remove_ads_banner_dark);
        }
    }

    /**
     * Request code 2001 is the one the manage-storage row sends, and 128 the one the theme colour
     * row sends; each is answered here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001) {
            refreshViews();
        } else if (requestCode == 128 && Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            showNameDialog();
        }
    }

    /**
     * ClickGuard.isFastClick drops rapid repeat taps before any branch runs, so one tap cannot
     * open two dialogs.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();

        // Choosing index 0 (off) while the trash still holds items first asks for confirmation;
        // any other index, or an empty or null trash list, applies at once. For example, picking 0
        // with three trashed items shows the message dialog, and setDisplayCount(0) runs only from
        // its confirm callback.
        if (id == R.id.recycle_bin_item) {
            new DurationDialog(this, index -> {
                List trashItems = AlbumCache.getInstance().getTrashList();
                if (index != 0 || trashItems == null || trashItems.isEmpty()) {
                    setDisplayCount(index);
                } else {
                    new MessageDialog(SettingActivity.this, getString(R.string.recycle_bin_close_title),
                            getString(R.string.recycle_bin_close_message), dv -> setDisplayCount(index)).show();
                }
            }).show();

        } else if (id == R.id.language_item) {
            new ThemeDialog(SettingActivity.this, finalLanguageText -> languageText.setText(finalLanguageText)).show();

        } else if (id == R.id.overlay_item) {
            new ColorPickerDialog(SettingActivity.this, finalOverlayText -> overlayText.setText(finalOverlayText)).show();

        } else if (id == R.id.mode_item) {
            new ThemeModeDialog(this, finalModeText -> modeText.setText(finalModeText)).show();

        } else if (id == R.id.size_item) {
            // After the label is updated, a RefreshEvent on MainThreadBus tells subscribers to
            // redraw with the new value.
            new DurationDialog2(this, value -> {
                sizeText.setText(getString(R.string.number_value, value));
                MainThreadBus.getInstance().post(new RefreshEvent());
            }).show();

        } else if (id == R.id.sort_type_item) {
            new SortDialog(this, finalSortText -> sortText.setText(finalSortText)).show();

        } else if (id == R.id.sort_order_item) {
            new SortOrderDialog(this, finalOrderText -> orderText.setText(finalOrderText)).show();

        } else if (id == R.id.scan_layout) {
            ScanActivity.startScanMode0(this);

        } else if (id == R.id.scan_all_item) {
            ScanActivity.startScanMode1(this);

        } else if (id == R.id.theme_color_item) {
            // On API 30 and above, storage-manager access is requested first with code 128, and
            // onActivityResult opens the dialog once it is granted.
            if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                DeviceCheck.requestStorageManager(this, 128);
            } else {
                showNameDialog();
            }

        } else if (id == R.id.max_size_layout) {
            showNumberDialog(true);

        } else if (id == R.id.min_size_item) {
            showNumberDialog(false);

        } else if (id == R.id.file_name_item) {
            // Toggle pattern used by most switches: the new value is the opposite of the switch's
            // selected state, and Defaults, AppPreferences and the switch are written only when
            // that value differs from the current setting, which keeps the three in step.
            boolean newFileName = !fileNameSwitch.isSelected();
            if (Defaults.showFileName != newFileName) {
                Defaults.showFileName = newFileName;
                AppPreferences.getInstance().setShowFileName(newFileName);
                fileNameSwitch.setSelected(newFileName);
            }
        } else if (id == R.id.video_duration_item) {
            boolean newVideoDuration = !videoDurationSwitch.isSelected();
            if (Defaults.showVideoDuration != newVideoDuration) {
                Defaults.showVideoDuration = newVideoDuration;
                AppPreferences.getInstance().setShowVideoDuration(newVideoDuration);
                videoDurationSwitch.setSelected(newVideoDuration);
            }
        } else if (id == R.id.group_by_date_item) {
            boolean newGroupByDate = !groupByDateSwitch.isSelected();
            if (Defaults.groupByDate != newGroupByDate) {
                Defaults.groupByDate = newGroupByDate;
                AppPreferences.getInstance().setGroupByDate(newGroupByDate);
                groupByDateSwitch.setSelected(newGroupByDate);
            }
        } else if (id == R.id.manage_storage_item) {
            if (Build.VERSION.SDK_INT >= 30) {
                DeviceCheck.requestStorageManager(this, 2001);
            }
        } else if (id == R.id.status_bar_item) {
            boolean newStatus = !statusSwitch.isSelected();
            if (AppPreferences.getInstance().isStatusBarShown() != newStatus) {
                AppPreferences.getInstance().setStatusBarShown(newStatus);
                statusSwitch.setSelected(newStatus);
            }
        } else if (id == R.id.scan_option_item) {
            boolean newScan = !scanSwitch.isSelected();
            if (AppPreferences.getInstance().isScanEnabled() != newScan) {
                AppPreferences.getInstance().setScanEnabled(newScan);
                scanSwitch.setSelected(newScan);
                // Turning scanning off also removes the album named by the scan_album_name string
                // from MediaDatabase.
                if (!newScan) {
                    MediaDatabase.getInstance().removeAlbum(getString(R.string.scan_album_name));
                }
            }
        } else if (id == R.id.video_item) {
            // The player's auto-play is on only when video is enabled and the saved auto-play
            // setting is also on; the saved auto-play value itself is left unchanged.
            boolean newVideo = !videoSwitch.isSelected();
            videoSwitch.setSelected(newVideo);
            AppPreferences.getInstance().setVideoEnabled(newVideo);
            PlayerManager.getInstance().setAutoPlay(newVideo && SettingsManager.getInstance().isAutoPlay());
            findViewById(R.id.auto_play_item).setVisibility(newVideo ? View.VISIBLE : View.GONE);
            findViewById(R.id.auto_play_divider).setVisibility(newVideo ? View.VISIBLE : View.GONE);
        } else if (id == R.id.auto_play_item) {
            // The new value goes both to PlayerManager for the current session and to
            // SettingsManager for storage.
            boolean newAutoPlay = !autoPlaySwitch.isSelected();
            autoPlaySwitch.setSelected(newAutoPlay);
            PlayerManager.getInstance().setAutoPlay(newAutoPlay);
            SettingsManager.getInstance().setAutoPlay(newAutoPlay);
        } else if (id == R.id.hidden_item) {
            boolean newHidden = !hiddenIcon.isSelected();
            hiddenIcon.setSelected(newHidden);
            SettingsManager.getInstance().setHiddenShown(newHidden);
        } else if (id == R.id.storage_dialog_item) {
            DialogUtils.showStoragePermissionDialog(this);
        } else if (id == R.id.animation_item) {
            boolean newAnimation = !animationSwitch.isSelected();
            animationSwitch.setSelected(newAnimation);
            AppPreferences.getInstance().setAnimationEnabled(newAnimation);
        } else if (id == R.id.keep_screen_on_item) {
            boolean newKeepScreenOn = !keepScreenOnSwitch.isSelected();
            if (Defaults.keepScreenOn != newKeepScreenOn) {
                Defaults.keepScreenOn = newKeepScreenOn;
                AppPreferences.getInstance().setKeepScreenOn(newKeepScreenOn);
                keepScreenOnSwitch.setSelected(newKeepScreenOn);
            }
        } else if (id == R.id.repeat_item) {
            boolean newRepeat = !repeatSwitch.isSelected();
            repeatSwitch.setSelected(newRepeat);
            SettingsManager.getInstance().setRepeatEnabled(newRepeat);
        } else if (id == R.id.resume_item) {
            boolean newResume = !resumeSwitch.isSelected();
            resumeSwitch.setSelected(newResume);
            SettingsManager.getInstance().setResumeEnabled(newResume);
            applyExtraState(newResume);
        } else if (id == R.id.sd_card_item) {
            boolean newSdCard = !sdCardSwitch.isSelected();
            if (Defaults.showSdCard != newSdCard) {
                Defaults.showSdCard = newSdCard;
                AppPreferences.getInstance().setShowSdCard(newSdCard);
                sdCardSwitch.setSelected(newSdCard);
            }
        } else if (id == R.id.size_filter_item) {
            // The sub-options layout and its divider follow the filter's new state, matching what
            // onInitView shows at start.
            boolean newSizeFilter = !sizeFilterSwitch.isSelected();
            if (AppPreferences.getInstance().isSizeFilterEnabled() != newSizeFilter) {
                AppPreferences.getInstance().setSizeFilterEnabled(newSizeFilter);
                subOptionsLayout.setVisibility(newSizeFilter ? View.VISIBLE : View.GONE);
                findViewById(R.id.size_filter_divider).setVisibility(newSizeFilter ? View.VISIBLE : View.GONE);
                sizeFilterSwitch.setSelected(newSizeFilter);
            }
        } else if (id == R.id.gesture_item) {
            boolean newGesture = !gestureSwitch.isSelected();
            if (AppPreferences.getInstance().isGestureEnabled() != newGesture) {
                AppPreferences.getInstance().setGestureEnabled(newGesture);
                gestureSwitch.setSelected(newGesture);
            }
        } else if (id == R.id.edge_swipe_item) {
            boolean newEdgeSwipe = !edgeSwipeSwitch.isSelected();
            if (AppPreferences.getInstance().isEdgeSwipeEnabled() != newEdgeSwipe) {
                AppPreferences.getInstance().setEdgeSwipeEnabled(newEdgeSwipe);
                edgeSwipeSwitch.setSelected(newEdgeSwipe);
            }
        } else if (id == R.id.date_format_item) {
            // DateFormatter.reset runs before the new preference is stored, and
            // LocaleUtils.applyLocale runs after both.
            boolean newDateFormat = !dateFormatSwitch.isSelected();
            DateFormatter.reset();
            AppPreferences.getInstance().setSystemDateFormat(newDateFormat);
            dateFormatSwitch.setSelected(newDateFormat);
            LocaleUtils.applyLocale(this);
        } else if (id == R.id.subscription_option_item) {
            boolean newSubscription = !subscriptionSwitch.isSelected();
            subscriptionSwitch.setSelected(newSubscription);
            SubscriptionManager.getInstance().setEnabled(newSubscription);
        } else if (id == R.id.remove_ads_card) {
            RemoveAdsActivity.launch(this);
        } else if (id == R.id.subscription_manager_item) {
            startActivity(new Intent(this, SubscriptionManagerActivity.class));
        } else if (id == R.id.subscription_item) {
            SubscriptionManager.getInstance().showSubscriptions(this);
        } else if (id == R.id.ads_item) {
            AdManager.getInstance().showDialog(this);
        } else if (id == R.id.startup_dialog_item) {
            AdController.showStartupDialog(this);
        } else if (id == R.id.faq_item) {
            ActivityFaq.launch(this);
        } else if (id == R.id.feedback_item) {
            AndroidUtil.start(this, ActivityFeedback.class);
        } else if (id == R.id.privacy_policy_item) {
            // The privacy page takes its toolbar, text, header and secondary colours and its light
            // flag from the current ThemeManager style, so it matches the active theme.
            PolicyBuilder policy = new PolicyBuilder()
                    .setUrl("https://privacy.example/gallery/AppPrivacy.html")
                    .setChineseUrl("https://privacy.example/gallery/AppPrivacy_cn.html")
                    .setToolbarBackground(new ColorDrawable(ThemeManager.getInstance().getStyle().getElevation()))
                    .setLightTheme(ThemeManager.getInstance().getStyle().isLight())
                    .setTextColor(ThemeManager.getInstance().getStyle().getTextColor())
                    .setHeaderDrawable(ThemeManager.getInstance().getStyle().getHeaderDrawable())
                    .setSecondaryColor(ThemeManager.getInstance().getStyle().getSecondaryColor())
                    .setTitle(getString(R.string.privacy_policy));
            PrivacyPolicyActivity.open(this, policy);
        }
    }

    /**
     * Android calls this only for configuration changes the activity handles itself; other changes
     * recreate the activity, and onInitView applies the same scale type rule.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.headerImage.setScaleType(this.landscape ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_XY);
    }

    /**
     * The menu is inflated only while ads are enabled; refreshViews calls invalidateOptionsMenu
     * when they are off so this runs again and adds nothing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AdFlags.adEnabled) {
            getMenuInflater().inflate(R.menu.activity_setting, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called as an AdManager listener; it only refreshes the count badge.
     */
    @Override
    public void onDataChanged() {
        updateBadge();
    }

    /**
     * Compares each snapshot from bindSettingStates with the live value and posts an event only
     * for options that changed; the file name and video duration options share one
     * DisplayOptionEvent.
     */
    @Override
    protected void onDestroy() {
        if (initialShowSdCard != Defaults.showSdCard) {
            MainThreadBus.getInstance().post(SdCardOptionEvent.create());
        }
        if (initialShowFileName != Defaults.showFileName || initialShowVideoDuration != Defaults.showVideoDuration) {
            MainThreadBus.getInstance().post(DisplayOptionEvent.create());
        }
        if (initialGroupByDate != Defaults.groupByDate) {
            // groupLoaded is cleared before ResetEvent is posted, so anything acting on the event
            // sees the grouping marked as not loaded.
            Defaults.groupLoaded = false;
            MainThreadBus.getInstance().post(new ResetEvent());
        }
        if (initialScanFlag != AppPreferences.getInstance().isScanEnabled()) {
            MainThreadBus.getInstance().post(ScanOptionEvent.create());
        }
        // Unregisters before super.onDestroy so AdManager no longer holds this destroyed activity.
        AdManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * Saves the bottom edge of the visible area as a fraction of content height: scrollY 1400 plus
     * viewport 1000 over content 4000 gives 0.6. The childHeight check skips saving when the
     * content has not been measured, which also avoids dividing by zero.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int scrollHeight = scrollView.getHeight();
            int childHeight = scrollView.getChildAt(0).getHeight();
            if (childHeight > 0) {
                float percent = (float) (scrollY + scrollHeight) / childHeight;
                savedInstanceState.putFloat("scrollPercent", percent);
            }
        }
    }
}
