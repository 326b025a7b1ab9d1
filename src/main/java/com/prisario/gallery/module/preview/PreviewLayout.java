/*
 * Full-screen preview laid over a gallery activity: it pages through a list of ImageEntity items
 * in a ViewPager2, with top and bottom bars, an overflow menu, a slideshow, motion photo playback
 * and an info panel. openPreview fills the shared entity list, builds the views and the adapter,
 * then attaches to the activity by registering the theme listener, navigation bar listener and
 * event bus and setting brightness; close undoes that attachment. currentIndex, the pager's
 * current item and the activity's current entity are kept in step by the page callback and by
 * currentEntity. The methods that take event objects edit the list in place, notify the adapter
 * and refresh the header, and the removal paths close the preview when the list ends up empty.
 * Touches restart an auto-hide timer that can switch to the slideshow.
 */
package com.prisario.gallery.module.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import transition.TransitionHelper;

import com.lb.library.DensityUtil;
import util.FileUtil;
import util.KeyboardUtil;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import ui.ViewUtil;

import skin.Theme;
import theme.ThemeListener;
import theme.ThemeManager;

import dialog.ActionDialog;
import dialog.DialogHelper;
import dialog.InfoDialog;
import dialog.MediaAccessDialog;
import dialog.OverlayDialog;
import dialog.RemoveConfirmDialog;

import base.BaseDialog;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.gallery.activity.DetailLabelActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.gallery.activity.MemoryAddActivity;
import com.prisario.gallery.activity.MemoryManagerActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SetStoryCoverActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ExifInfo;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import app.gallery.album.LivePhotoPreviewController;
import control.MotionPlayState;
import control.ScreenMode;
import app.gallery.album.SlidingSelectionManager;
import control.StoryUtil;

import slideshow.SlideShowPlayer;

import story.StoryIds;

import menu.BasePopupMenu;
import menu.Dismissible;
import menu.GroupPopupMenu;
import menu.MenuItem2;
import menu.MenuProvider;

import app.gallery.AppPreferences;
import helper.BrightnessUtil;
import app.gallery.DateFormatter;
import helper.MediaActions;
import helper.MediaUtil;
import helper.PreviewConfig;
import helper.UiUtil;

import event.AlbumEmptyEvent;
import events.CancelLockEvent;
import event.DataChangeEvent;
import event.DataDeleteEvent;
import event.DataInsertEvent;
import event.EditDataSyncEvent;
import event.EditInsertEvent;
import event.EventBusHelper;
import event.ImageInfoChangeEvent;
import events.LockPrivateEvent;
import events.MediaUpdateEvent;
import event.PreviewRefreshEvent;
import event.PreviewReloadEvent;
import event.PrivacyChangeEvent;
import event.SearchInsertEvent;
import event.StoryCountChangeEvent;
import event.StoryListChangeEvent;

import lj.h_2;

import player.PlayerManager;
import video.ViewPagerUtil;

import res.Colors;
import res.Ids;
import res.Layouts;
import app.resources.Strings;

import motionphoto.MotionPhotoPlayer;

import gallery.adapter.PreviewAdapter;

import callback.MotionPlayCallback;

import anim.BarsAnimation;
import anim.BarsShowAnimation;

import navigation.NavigationBarListener;

import effect.ClickEffect;

import executor.ThreadPool;

import permission.PermissionUtil;

import database.GalleryDatabase;

import tracker.CaptureTracker;

import skin.AppTheme;

import cache.AlbumCache;

import storage.StoragePermission;

import subtitle.SubtitleChangeEvent;

import download.SubtitleDownloadEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own click, menu, navigation bar, theme, transition and slide-up listener, so all
 * of those sources call back into this one object. The transition and slide callbacks drive
 * opening and closing, and the rest restyle the view or run actions on the entity currently shown.
 */
public class PreviewLayout extends FrameLayout implements
        View.OnClickListener,
        BasePopupMenu.OnItemClickListener,
        NavigationBarListener,
        ThemeListener,
        TransitionHelper.Listener,
        SlideUpLayout.SlideListener {
    /**
     * Static, so the 500 ms back-press window in isFastBack is shared by every PreviewLayout in
     * the process; it only moves forward when a press is accepted.
     */
    private static long lastBackPressTime;
    /**
     * Static time of the last accepted rotate tap; the rotate button ignores any tap within 200 ms
     * of it.
     */
    private static long lastRotateClickTime;

    /**
     * Main-looper handler used only to post and cancel autoHideTask, so removeCallbacks on it
     * never touches tasks posted to the pager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The list the pager shows, passed to the adapter in setupAdapter. Handlers below edit it in
     * place and then call notifyDataSetChanged; an edit without that call leaves the pager on
     * stale pages. The field is final, so each openPreview clears and refills the same list.
     */
    private final ArrayList<ImageEntity> entities = new ArrayList<>();

    /**
     * True only when opened through openList. Such a preview starts the slideshow at once, keeps
     * the screen on, skips video auto-play and does not arm the auto-hide timer on attach.
     */
    private boolean isStandalone;
    private boolean isMemoryMode;
    /**
     * Both flags are taken from the first entity in setupAdapter and then applied to the whole
     * list. isPrivate swaps recycle for unhide and makes lock events close the preview. isSecret
     * marks a recycle-bin item; it cuts the menu down to restore and permanent delete and hides
     * the tool bars.
     */
    private boolean isPrivate;
    private boolean isSecret;
    private boolean isCoverMode;

    private SlidingSelectionManager selector;
    private GroupEntity group;
    /**
     * Index of the page shown. It can lag behind the pager between events; currentEntity rewrites
     * it from the pager's current item, clamped into the list, each time it is called.
     */
    private int currentIndex;
    /**
     * Set by openPreview and cleared only when the exit transition ends. While it is true a second
     * open is ignored, and DetailLoader stops its loop once it turns false.
     */
    private boolean isShowing = false;
    private BasePreviewActivity activity;
    private BasePopupMenu menuPopup;
    private boolean autoPlayVideo;
    /**
     * Set before actions that open another screen or dialog. The next loss of window focus
     * consumes it and uses it to decide whether the tool and action bars stay visible.
     */
    private boolean awaitingReturn = false;
    /**
     * Blocks autoHideTask after it has fired once or after the user has left the slideshow, so the
     * preview does not fall back into full screen by itself; attachToActivity clears it on each
     * open.
     */
    private boolean suppressPreview;
    private boolean isLandscape = false;
    /**
     * Last left and right system window insets applied to the top bar; the insets listener
     * compares against these so it repads only when they change.
     */
    private int paddingLeft;
    private int paddingRight = 0;

    private ColorImageView selectButton;
    private ViewGroup topBar;
    private ViewGroup bottomBar;
    private ViewGroup bottomPanel;
    private ViewGroup toolsBar;
    private ViewGroup navigationSpace;
    private ViewGroup actionBar;
    private View infoButton;
    private TextView favoriteLabel;
    private TextView removeButton;
    private View secondaryTitle;
    private TextView titleText;
    private TextView dateText;
    private TextView timeText;
    private TextView locationText;
    private View favoriteButton;
    private ImageView favoriteIcon;
    private View rotateButton;
    private MotionPhotoPlayer motionPlayer;
    private SlideUpLayout slideUpLayout;

    private ViewPager2 viewPager;
    private PreviewAdapter adapter;
    private SlideShowPlayer slideShowPlayer;
    private ViewPager2.OnPageChangeCallback pageChangeListener;
    private TransitionHelper transitionHelper;

    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Marks that realignPager's pre-draw pass has already scrolled; the next pre-draw then makes
     * the pager visible instead of scrolling again.
     */
    private boolean scrollAligned;

    /**
     * Used as an upper bound, in milliseconds, on the auto-hide delay; keepScreenOn replaces the
     * starting value with the system screen-off timeout when its branch runs.
     */
    private int screenTimeout = 15;
    /**
     * Created per open in initViews, then released and set to null in close, which is why every
     * use below checks it for null first.
     */
    private LivePhotoPreviewController infoPanel;

    /**
     * Direction of the last page change, written in onPageSelected. After the shown item is
     * removed, a backward swipe moves the pager one page back instead of staying on the same
     * index.
     */
    private boolean scrollingForward = true;

    /**
     * Runs after the auto-hide delay. It enters full screen only while the preview is open, not
     * suppressed and no slideshow is playing, and then suppresses itself so later timer resets
     * cannot start it again during this open.
     */
    private final Runnable autoHideTask = () -> {
        if (isShowing && !suppressPreview
                && (slideShowPlayer == null || !slideShowPlayer.isPlaying())) {
            enterFullscreen();
            suppressPreview = true;
        }
    };

    /**
     * Builds the overflow menu fresh each time it is asked, from the entity on the page at that
     * moment, so the items follow the current page rather than the one shown when the menu object
     * was made.
     */
    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public List getItems() {
            List menuItems = new ArrayList<>();
            // A recycle-bin list gets only the two recycle-bin actions and nothing else.
            if (isSecret) {
                menuItems.add(MenuItem2.create(Strings.restore));
                menuItems.add(MenuItem2.create(Strings.delete_permanently));
                return menuItems;
            }
            ImageEntity entity = currentEntity();
            // Rename, move and copy are offered only for items that are not private.
            if (!entity.isPrivacy()) {
                menuItems.add(MenuItem2.create(Strings.rename));
            }
            if (entity.isImage() && !MediaUtil.isGif(entity)) {
                menuItems.add(MenuItem2.create(Strings.set_as));
            }
            if (!entity.isPrivacy()) {
                menuItems.add(MenuItem2.create(Strings.move_to));
                menuItems.add(MenuItem2.create(Strings.copy_to));
            } else if (entity.isPrivacy()) {
                if (TextUtils.isEmpty(entity.getPrivacyAlbumName())) {
                    menuItems.add(MenuItem2.create(Strings.add_to_privacy_album));
                } else {
                    menuItems.add(MenuItem2.create(Strings.remove_from_privacy_album));
                }
            }
            menuItems.add(MenuItem2.create(Strings.slideshow));
            // The label follows the stored preference; the matching branch in onMenuItemClick
            // flips the preference and updates the title views.
            if (AppPreferences.getInstance().isShowFileName()) {
                menuItems.add(MenuItem2.create(Strings.hide_file_name));
            } else {
                menuItems.add(MenuItem2.create(Strings.show_file_name));
            }
            menuItems.add(MenuItem2.create(Strings.open_with));
            // Set-as and print share one rule: they appear only for still images that are not
            // GIFs.
            if (entity.isImage() && !MediaUtil.isGif(entity)) {
                menuItems.add(MenuItem2.create(Strings.print));
            }
            return menuItems;
        }
    };

    private final View statusBarView;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation happens on every
     * path.
     */
    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the preview layout into this view and sizes the status bar placeholder. The other
     * views are found later in initViews on the first open, so most view fields stay null until
     * then.
     */
    public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), Layouts.layout_preview, this);
        statusBarView = findViewById(Ids.preview_status_bar);
        StatusBarUtil.applyStatusBarHeight(statusBarView);
    }

    /**
     * Detaches a pending realign listener from the pager's observer. Removal is attempted only on
     * a live observer, and the field is cleared either way, so a second call does nothing.
     */
    private void removePreDrawListener() {
        View pager = viewPager;
        if (pager != null && preDrawListener != null) {
            ViewTreeObserver observer = pager.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
            preDrawListener = null;
        }
    }

    /**
     * Called from setupAdapter. Only standalone previews, or the auto full-screen preference, keep
     * the window awake; the same branch reads the system screen-off timeout in milliseconds, which
     * resetAutoHideTimer uses as its cap. If the setting is missing, the earlier value stays.
     */
    private void keepScreenOn() {
        if (isStandalone || AppPreferences.getInstance().isAutoFullScreen()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenTimeout = Settings.System.getInt(activity.getContentResolver(), "screen_off_timeout");
            } catch (Settings.SettingNotFoundException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Drops any earlier callback before registering a new one, so page changes never reach this
     * view twice.
     */
    private void registerPageChangeListener() {
        if (pageChangeListener != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeListener);
        }
        pageChangeListener = new PageChangeCallback();
        viewPager.registerOnPageChangeCallback(pageChangeListener);
    }

    /**
     * Shared path behind the three public open methods. The order matters: the list and index are
     * filled before initViews and setupAdapter read them, the adapter exists before
     * attachToActivity starts the enter transition on the pager, and a standalone open then starts
     * the slideshow. A call while a preview is already showing returns without doing anything.
     */
    private void openPreview(BasePreviewActivity activity, List list, int position,
                             SlidingSelectionManager selector, GroupEntity group, boolean autoPlay) {
        if (isShowing) {
            return;
        }
        isShowing = true;
        this.activity = activity;
        entities.clear();
        entities.addAll(list);
        // Created once per view and reused by later opens.
        if (transitionHelper == null) {
            transitionHelper = new TransitionHelper(this.activity, this);
        }
        currentIndex = position;
        notifyActivityEntity(entities, position);
        this.selector = selector;
        this.group = group;
        // The autoPlay flag from openList is the only thing that makes a preview standalone.
        isStandalone = autoPlay;
        initViews();
        setupAdapter();
        attachToActivity();
        if (isStandalone) {
            enterFullscreen();
        }
        if (ScreenMode.immersive) {
            BasePreviewActivity.setRefreshBars(true);
        }
        // Repads the top bar and info panel controls only when the left or right inset differs
        // from the last values, and returns the insets unchanged so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, insets) -> {
            if (topBar != null && (insets.getSystemWindowInsetLeft() != paddingLeft || insets.getSystemWindowInsetRight() != paddingRight)) {
                paddingLeft = insets.getSystemWindowInsetLeft();
                paddingRight = insets.getSystemWindowInsetRight();
                topBar.setPadding(paddingLeft, 0, paddingRight, 0);
                if (infoPanel != null) {
                    infoPanel.setControlsPadding(paddingLeft, 0, paddingRight, 0);
                }
            }
            return insets;
        });
    }

    /**
     * Reapplies the theme colors, shows the bars and the info panel, then chooses the system bars.
     * In immersive mode the status bar is shown only in portrait and the navigation bar is left
     * alone; otherwise landscape shows just the navigation bar and portrait shows both. Memory
     * management, selection and recycle-bin previews keep the bottom bar hidden.
     */
    private void showBars() {
        onThemeChanged((AppTheme) ThemeManager.getInstance().getTheme());
        if (!isMemoryMode && selector == null && !isSecret) {
            bottomBar.setVisibility(VISIBLE);
        }
        topBar.setVisibility(VISIBLE);
        if (infoPanel != null) {
            infoPanel.show(entities.get(currentIndex));
        }
        if (ScreenMode.immersive) {
            if (isLandscape) {
                activity.hideStatusBar();
                return;
            }
            activity.showStatusBar();
            return;
        }
        if (isLandscape) {
            activity.hideStatusBar();
            activity.showNavigationBar();
            return;
        }
        activity.showSystemBars();
    }

    // Starts the slideshow over the current list
    private void enterFullscreen() {
        // The filter check comes first, so a list with nothing to play only shows its toast and
        // leaves the bars and window flags as they were.
        if (isAllFiltered(entities)) {
            return;
        }
        ensureSlideShowPlayer();
        if (ScreenMode.immersive) {
            activity.hideStatusBar();
        } else {
            activity.hideSystemBars();
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The slideshow starts at the entity on the current page.
        slideShowPlayer.setData(entities, currentEntity());
        slideShowPlayer.start();
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        // The pending auto-hide run is dropped because the slideshow is already the full-screen
        // state it would have entered.
        handler.removeCallbacks(autoHideTask);
    }

    /**
     * Runs on every touch and on focus gain. It arms the timer only for a normal preview (not
     * recycle bin, memory management or selection) with auto full screen turned on, and each call
     * cancels the pending run first, so the delay counts from the latest touch.
     */
    private void resetAutoHideTimer() {
        if (!isSecret && isShowing && !isMemoryMode && selector == null
                && AppPreferences.getInstance().isAutoFullScreen()) {
            handler.removeCallbacks(autoHideTask);
            int seconds = PreviewConfig.autoHideSeconds;
            // Never wait longer than the system screen timeout
            long delay = seconds * 1000 > screenTimeout ? screenTimeout : seconds * 1000L;
            handler.postDelayed(autoHideTask, delay);
        }
    }

    /**
     * Called from the info panel's expand listener. The location line is hidden while the panel is
     * expanded and otherwise follows the show-location preference; before initViews has found the
     * view, it does nothing.
     */
    private void updateInfoVisibility(boolean hidden) {
        View view = locationText;
        if (view == null) {
            return;
        }
        if (hidden) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(AppPreferences.getInstance().isShowLocation() ? VISIBLE : GONE);
    }

    /**
     * Rewrites the header texts and button states from the entity on the current page, and does
     * nothing for an empty list. It goes through currentEntity, so it also resyncs currentIndex
     * with the pager.
     */
    private void refreshInfo() {
        if (!entities.isEmpty()) {
            ImageEntity entity = currentEntity();
            titleText.setText(FileUtil.getName(entity.getPath()));
            // A date taken of zero counts as unknown and clears both the date and the time text.
            if (entity.getDateTaken() != 0L) {
                dateText.setText(DateFormatter.formatDate(entity.getDateTaken()));
                timeText.setText(DateFormatter.formatTime(entity.getDateTaken()));
            } else {
                dateText.setText("");
                timeText.setText("");
            }
            // An address that is null or equal to the literal checked here clears the location
            // line instead of showing it.
            if (entity.getAddress() != null && !entity.getAddress().equals("unknow_address")) {
                locationText.setText(entity.getLocationText());
            } else {
                locationText.setText("");
            }
            // The icon's selected state is the inverse of favorite: selected means the item is not
            // a favorite, and the label then offers to add it. The favorite click handler relies
            // on this same mapping.
            favoriteIcon.setSelected(!entity.isFavorite());
            favoriteLabel.setText(favoriteIcon.isSelected() ? Strings.add_favorite : Strings.remove_favorite);
            // In selection previews the select button mirrors the selector. It is hidden in the
            // story cover picker, and when adding to a memory it is hidden for items whose story
            // id equals the group's; in that case group is cast to Story.
            if (!isMemoryMode) {
                SlidingSelectionManager selector = this.selector;
                if (selector != null) {
                    selectButton.setSelected(selector.isSelected(entity));
                    boolean hideSelect = activity instanceof SetStoryCoverActivity;
                    if (activity instanceof MemoryAddActivity) {
                        Story story = (Story) group;
                        hideSelect = entity.getStoryId() == story.getStoryId();
                    }
                    selectButton.setVisibility(hideSelect ? GONE : VISIBLE);
                }
            }
            // Rotate needs a non-GIF image outside the recycle bin and outside selection. Favorite
            // needs no selector and a non-private item. Video edit needs a non-private video, and
            // image edit a non-GIF image.
            rotateButton.setVisibility(!isSecret && selector == null && entity.isImage()
                    && !MediaUtil.isGif(entity) ? VISIBLE : GONE);
            favoriteButton.setVisibility(selector == null && !entity.isPrivacy() ? VISIBLE : GONE);
            bottomBar.findViewById(Ids.preview_video_edit)
                    .setVisibility(!entity.isImage() && !entity.isPrivacy() ? VISIBLE : GONE);
            bottomBar.findViewById(Ids.preview_image_edit)
                    .setVisibility(!entity.isImage() || MediaUtil.isGif(entity) ? GONE : VISIBLE);
        }
    }

    /**
     * The file name title and its placeholder are mutually exclusive, chosen by the show-file-name
     * preference.
     */
    private void updateTitleVisibility() {
        if (AppPreferences.getInstance().isShowFileName()) {
            titleText.setVisibility(VISIBLE);
            secondaryTitle.setVisibility(GONE);
            return;
        }
        titleText.setVisibility(GONE);
        secondaryTitle.setVisibility(VISIBLE);
    }

    /**
     * The status bar placeholder takes space only in portrait; in landscape it is gone.
     */
    private void updateStatusBarView() {
        View view = statusBarView;
        if (view != null) {
            if (isLandscape) {
                view.setVisibility(GONE);
                return;
            }
            view.setVisibility(VISIBLE);
        }
    }

    // Large batches close the preview instead of being merged
    private boolean acceptBatch(int size) {
        // A batch of 151 closes the preview and returns false, so the caller skips its merge; a
        // batch of 150 is merged.
        if (size > 150) {
            close();
            return false;
        }
        return true;
    }

    /**
     * Used by the motion play callback. It returns the entity at currentIndex, or null when that
     * index is outside the list, and it also creates the MotionPhotoPlayer on first use, so
     * callers can use motionPlayer right after a non-null result.
     */
    private ImageEntity getPlayingEntity() {
        if (motionPlayer == null) {
            motionPlayer = new MotionPhotoPlayer(activity);
        }
        int index = currentIndex;
        if (index >= 0 && index < entities.size()) {
            return entities.get(currentIndex);
        }
        return null;
    }

    /**
     * Counterpart of showBars; it also sets the plain preview background whatever the theme. In
     * immersive mode only the status bar is hidden, in either orientation. Otherwise landscape
     * hides just the navigation bar and portrait hides both system bars.
     */
    private void hideBars() {
        if (!isMemoryMode && selector == null && !isSecret) {
            bottomBar.setVisibility(GONE);
        }
        topBar.setVisibility(GONE);
        if (infoPanel != null) {
            infoPanel.hide();
        }
        setBackgroundColor(getResources().getColor(Colors.preview_background));
        if (ScreenMode.immersive) {
            if (isLandscape) {
                activity.hideStatusBar();
                return;
            }
            activity.hideStatusBar();
            return;
        }
        if (isLandscape) {
            activity.hideNavigationBar();
            return;
        }
        activity.hideSystemBars();
    }

    /**
     * Builds the adapter for the current list and sets up every mode-dependent view; an empty list
     * closes the preview instead. The mode flags are computed here from the activity type and the
     * first entity, before showBars and refreshInfo read them.
     */
    private void setupAdapter() {
        ArrayList<ImageEntity> entities = this.entities;
        if (entities != null && !entities.isEmpty()) {
            autoPlayVideo = AppPreferences.getInstance().isAutoPlayVideo();
            keepScreenOn();
            // The adapter reports motion photo start and stop through this callback. Both methods
            // act on the entity at currentIndex, found through getPlayingEntity.
            adapter = new PreviewAdapter(activity, this.entities, new MotionPlayCallback() {
                @Override
                public void onStop() {
                    ImageEntity entity = getPlayingEntity();
                    if (entity != null) {
                        motionPlayer.stop();
                        // While the motion part of this file is still being extracted, the stopped
                        // mark and the panel update are skipped.
                        if (entity.isMotionPhoto() && !MotionPhotoPlayer.isExtracting(entity.getPath())) {
                            MotionPlayState.markStopped(entity.getPath());
                            if (infoPanel != null) {
                                infoPanel.onMotionStopped(entity);
                            }
                        }
                    }
                }

                @Override
                public void onStart(int position) {
                    ImageEntity entity = getPlayingEntity();
                    if (entity != null) {
                        if (entity.isMotionPhoto()) {
                            MotionPlayState.markStarted(entity.getPath());
                        }
                        motionPlayer.play(entity, position);
                    }
                }
            });
            // A rotation requested from inside a page first stops any motion playback of the
            // current entity.
            adapter.setOnRotateListener((rotate, extra) -> runWithMotionStopped(currentEntity(), rotate));
            if (infoPanel != null) {
                infoPanel.setAdapter(adapter);
            }
            viewPager.setAdapter(adapter);
            // Jumps without animation, so the first page shown is the requested position and not
            // page zero.
            viewPager.setCurrentItem(currentIndex, false);
            if (infoPanel != null && !this.entities.isEmpty()) {
                int position = currentIndex;
                // Posted so the panel learns the first entity after the pager has laid out. It is
                // skipped if the list has shrunk or the pager has moved to another page by then.
                viewPager.post(() -> {
                    if (infoPanel != null && position >= 0 && position < this.entities.size()
                            && viewPager.getCurrentItem() == position) {
                        infoPanel.onPreviewEntityChanged(position, this.entities.get(position));
                    }
                });
            }
            // Memory and cover modes depend only on the activity's type.
            isMemoryMode = activity instanceof MemoryManagerActivity;
            isCoverMode = activity instanceof SetStoryCoverActivity;
            if (!this.entities.isEmpty()) {
                ImageEntity entity = this.entities.get(0);
                isPrivate = entity.isPrivacy();
                isSecret = entity.isInRecycleBin();
                actionBar.setVisibility(isSecret ? GONE : VISIBLE);
                // Private lists swap the recycle button for unhide.
                if (isPrivate) {
                    findViewById(Ids.preview_recycle).setVisibility(GONE);
                    findViewById(Ids.preview_unhide).setVisibility(VISIBLE);
                } else {
                    findViewById(Ids.preview_recycle).setVisibility(VISIBLE);
                    findViewById(Ids.preview_unhide).setVisibility(GONE);
                }
            }
            // There are three layouts: memory management, selection, and the normal preview. Only
            // the normal branch can auto-start a video.
            if (isMemoryMode) {
                topBar.setVisibility(isCoverMode ? GONE : VISIBLE);
                bottomBar.setVisibility(GONE);
                infoButton.setVisibility(GONE);
                findViewById(Ids.preview_more).setVisibility(GONE);
                selectButton.setVisibility(GONE);
                removeButton.setVisibility(VISIBLE);
            } else if (selector != null) {
                topBar.setVisibility(VISIBLE);
                toolsBar.setVisibility(GONE);
                infoButton.setVisibility(GONE);
                findViewById(Ids.preview_more).setVisibility(GONE);
                selectButton.setVisibility(VISIBLE);
            } else {
                topBar.setVisibility(VISIBLE);
                toolsBar.setVisibility(isSecret ? GONE : VISIBLE);
                infoButton.setVisibility(isSecret ? GONE : VISIBLE);
                findViewById(Ids.preview_more).setVisibility(VISIBLE);
                selectButton.setVisibility(GONE);
                autoPlayVideo();
            }
            showBars();
            // In immersive mode the navigation bar is hidden after showBars, which leaves it
            // untouched.
            if (ScreenMode.immersive) {
                activity.hideNavigationBar();
            }
            refreshInfo();
            // Ask for media access again when the current file can't be read
            if (Build.VERSION.SDK_INT >= 34 && PermissionUtil.hasPermissions(activity, BaseActivity.MEDIA_PERMISSIONS)) {
                viewPager.postDelayed(() -> {
                    if (getVisibility() == GONE) {
                        close();
                        return;
                    }
                    ImageEntity entity = currentEntity();
                    try {
                        if (!new File(entity.getPath()).canRead()) {
                            awaitingReturn = true;
                            new MediaAccessDialog(activity).show();
                        }
                    } catch (Exception ignored) {
                    }
                }, 300L);
            }
            // EXIF details are filled in on a pool thread so the first page is not held up.
            ThreadPool.get().execute(new DetailLoader());
            return;
        }
        close();
    }

    /**
     * Creates the slideshow player once per open; close sets it back to null. The touch layout's
     * exit listener stops the show. The player's callback receives an entity, moves the pager to
     * it without animation and shows the bars, and also suppresses the auto-hide task so the show
     * does not start again.
     */
    private void ensureSlideShowPlayer() {
        if (slideShowPlayer == null) {
            SlideTouchLayout touchLayout = findViewById(Ids.preview_slide_layout);
            touchLayout.setOnExitListener(this::exitFullscreen);
            slideShowPlayer = new SlideShowPlayer(activity, touchLayout, entity -> {
                suppressPreview = true;
                currentIndex = entities.indexOf(entity);
                viewPager.setCurrentItem(currentIndex, false);
                showBars();
            });
        }
    }

    /**
     * Views are found and listeners set only on the first open, while viewPager is still null; the
     * code after that block runs on every open and resets orientation- and mode-dependent
     * visibility. The pager, both bars and the header are tied to the slide-up layout.
     */
    private void initViews() {
        if (viewPager == null) {
            viewPager = findViewById(Ids.preview_pager);
            ViewPagerUtil.applyScrollMode(viewPager, 512);
            UiUtil.disableOverScroll(viewPager);
            slideUpLayout = findViewById(Ids.preview_slide_up);
            slideUpLayout.setSlideListener(this);
            slideUpLayout.bind(this, viewPager);
            topBar = findViewById(Ids.preview_top_bar);
            bottomBar = findViewById(Ids.preview_bottom_bar);
            bottomPanel = findViewById(Ids.preview_bottom_panel);
            toolsBar = findViewById(Ids.preview_tools_bar);
            navigationSpace = findViewById(Ids.preview_navigation_space);
            actionBar = findViewById(Ids.preview_action_bar);
            slideUpLayout.addFollowView(topBar);
            slideUpLayout.addFollowView(bottomBar);
            rotateButton = findViewById(Ids.preview_rotate);
            // Debounced to one tap per 200 ms across all instances. A motion photo first needs
            // write permission and, when MediaUtil says so, SD card access through
            // ActivityAccredit; both requests use the rotate request code, which onRequestResult
            // handles by retrying the rotation. Other items rotate at once.
            rotateButton.setOnClickListener(v -> {
                long now = System.currentTimeMillis();
                if (Math.abs(now - lastRotateClickTime) >= 200L) {
                    lastRotateClickTime = now;
                    ImageEntity entity = currentEntity();
                    if (entity.isMotionPhoto()) {
                        if (!MotionPhotoPlayer.hasPermission()) {
                            StoragePermission.requestWrite(activity, 20260630);
                            return;
                        }
                        if (MediaUtil.needsSdCardAccess(activity, entity.getPath())) {
                            Intent intent = new Intent(activity, ActivityAccredit.class);
                            try {
                                activity.startActivityForResult(intent, 20260630);
                                return;
                            } catch (Exception exception) {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivityForResult(intent, 20260630);
                                return;
                            }
                        }
                    }
                    rotateImage(entity);
                }
            });
            infoButton = findViewById(Ids.preview_info);
            infoButton.setOnClickListener(this);
            removeButton = findViewById(Ids.preview_remove_from_memory);
            removeButton.setOnClickListener(this);
            selectButton = findViewById(Ids.preview_select);
            selectButton.setOnClickListener(this);
            selectButton.bindBackground(findViewById(Ids.preview_select_bg));
            secondaryTitle = findViewById(Ids.preview_title_placeholder);
            slideUpLayout.addFollowView(findViewById(Ids.preview_header));
            titleText = findViewById(Ids.preview_title);
            dateText = findViewById(Ids.preview_date);
            timeText = findViewById(Ids.preview_time);
            locationText = findViewById(Ids.preview_location);
            findViewById(Ids.preview_back).setOnClickListener(this);
            favoriteIcon = findViewById(Ids.preview_favorite_icon);
            favoriteLabel = findViewById(Ids.preview_favorite_text);
            favoriteButton = findViewById(Ids.preview_favorite);
            favoriteButton.setOnClickListener(this);
            findViewById(Ids.preview_more).setOnClickListener(this);
            findViewById(Ids.preview_recycle).setOnClickListener(this);
            findViewById(Ids.preview_unhide).setOnClickListener(this);
            findViewById(Ids.preview_video_edit).setOnClickListener(this);
            findViewById(Ids.preview_image_edit).setOnClickListener(this);
            findViewById(Ids.preview_delete).setOnClickListener(this);
            findViewById(Ids.preview_slideshow).setOnClickListener(this);
            registerPageChangeListener();
        }
        // A new info panel is made on each open because close releases the old one.
        if (infoPanel == null) {
            infoPanel = new LivePhotoPreviewController(activity, this);
            infoPanel.setOnExpandListener(expanded -> updateInfoVisibility(expanded));
        }
        // The action bar keeps a 10 dp minimum height only in immersive mode without a selector.
        actionBar.setMinimumHeight(selector == null && ScreenMode.immersive ? DensityUtil.dp2px(activity, 10.0F) : 0);
        actionBar.setVisibility(isSecret ? GONE : VISIBLE);
        toolsBar.setVisibility(isSecret ? GONE : VISIBLE);
        // Orientation is read from the current configuration here; later changes arrive through
        // onConfigurationChanged.
        isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        navigationSpace.setVisibility(isLandscape ? GONE : VISIBLE);
        updateStatusBarView();
        updateTitleVisibility();
        locationText.setVisibility(!AppPreferences.getInstance().isShowLocation() ? GONE : VISIBLE);
    }

    /**
     * For a motion photo, playback is stopped through the info panel before the action runs. Any
     * other entity, or a null one, just runs the action; the action runs even when there is no
     * panel.
     */
    private void runWithMotionStopped(ImageEntity entity, Runnable action) {
        if (entity != null && entity.isMotionPhoto()) {
            if (infoPanel != null) {
                infoPanel.stopMotion();
            }
            action.run();
            return;
        }
        action.run();
    }

    /**
     * Returns true for a press within 500 ms of the last accepted one; Math.abs also treats a
     * clock that moved backwards as close. Presses at 1000 and 1300 ms give false then true, and
     * since the stored time stays at 1000, a third press at 1600 is accepted.
     */
    public static boolean isFastBack() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastBackPressTime) < 500L) {
            return true;
        }
        lastBackPressTime = now;
        return false;
    }

    /**
     * Items MediaUtil marks as special are rotated in the file by 90 degrees; others are rotated
     * in the viewer after motion playback is stopped.
     */
    private void rotateImage(ImageEntity entity) {
        if (MediaUtil.isSpecialImage(entity)) {
            MediaActions.rotateFile(activity, entity, 90);
            return;
        }
        runWithMotionStopped(entity, () -> rotateInView(entity));
    }

    /**
     * ViewPager2's first child is its internal RecyclerView, which is how the holder of the
     * current page is found. Only a visible image holder is rotated. When there is no such child,
     * the file is rotated by 90 degrees instead.
     */
    private void rotateInView(ImageEntity entity) {
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentIndex);
            if (holder instanceof PreviewAdapter.ImageHolder) {
                ScaleImageView imageView = ((PreviewAdapter.ImageHolder) holder).imageView;
                if (imageView != null && imageView.getVisibility() == VISIBLE) {
                    imageView.rotateConfirmed();
                }
            }
            return;
        }
        MediaActions.rotateFile(activity, entity, 90);
    }

    /**
     * With the auto-play preference on and a preview that is not standalone, landing on a video
     * with no slideshow playing opens the video player, with the adapter's data as the playlist,
     * unless the player's play mode value is 2. Exceptions, such as an index outside the list, are
     * printed and ignored.
     */
    private void autoPlayVideo() {
        if (autoPlayVideo && !isStandalone) {
            try {
                ImageEntity entity = entities.get(currentIndex);
                SlideShowPlayer player = slideShowPlayer;
                if ((player == null || !player.isPlaying()) && !entity.isImage()
                        && PlayerManager.getInstance().getPlayMode().getValue() != 2) {
                    PlayerManager.getInstance().setPlaylist(adapter.getData(), entity, 0);
                    VideoPlayActivity.open(activity, true);
                    return;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // Re-aligns the pager on the current page after a layout change, hidden until aligned
    private void realignPager() {
        // The realign uses two pre-draw passes. The first scrolls the internal RecyclerView so the
        // target page starts at offset zero and cancels that frame by returning false; the next
        // makes the pager opaque and removes the listener. The target is the current item clamped
        // into the adapter's range.
        if (viewPager != null) {
            PreviewAdapter adapter = this.adapter;
            if (adapter != null && adapter.getItemCount() > 0) {
                int target = Math.min(Math.max(viewPager.getCurrentItem(), 0), this.adapter.getItemCount() - 1);
                viewPager.setAlpha(0.0F);
                scrollAligned = false;
                removePreDrawListener();
                preDrawListener = () -> {
                    if (viewPager != null) {
                        PreviewAdapter currentAdapter = this.adapter;
                        if (currentAdapter != null && currentAdapter.getItemCount() > 0) {
                            int width = viewPager.getWidth();
                            View child = viewPager.getChildAt(0);
                            if (child instanceof RecyclerView && width > 0) {
                                RecyclerView recyclerView = (RecyclerView) child;
                                if (!scrollAligned) {
                                    recyclerView.stopScroll();
                                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                    if (layoutManager instanceof LinearLayoutManager) {
                                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(target, 0);
                                    } else {
                                        recyclerView.scrollToPosition(target);
                                    }
                                    // With target 3, width 1080 and a measured offset of 2900, dx
                                    // is 3240 - 2900 = 340 pixels, which removes the part of a
                                    // page left over from the resize.
                                    int dx = target * width - recyclerView.computeHorizontalScrollOffset();
                                    if (dx != 0) {
                                        recyclerView.scrollBy(dx, 0);
                                    }
                                    scrollAligned = true;
                                    return false;
                                }
                                viewPager.setAlpha(1.0F);
                                removePreDrawListener();
                            }
                            return true;
                        }
                    }
                    removePreDrawListener();
                    return true;
                };
                viewPager.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                // Fallback: if no pre-draw pass has revealed the pager within 200 ms, it is made
                // visible anyway and the listener is removed.
                viewPager.postDelayed(() -> {
                    View pager = viewPager;
                    if (pager != null && pager.getAlpha() < 1.0F) {
                        removePreDrawListener();
                        viewPager.setAlpha(1.0F);
                    }
                }, 200L);
            }
        }
    }

    /**
     * Tells the activity which entity is shown. A position outside the list, an element of the
     * wrong type or a null activity ends in the catch and is ignored.
     */
    public void notifyActivityEntity(List list, int position) {
        try {
            activity.setCurrentEntity((ImageEntity) list.get(position));
        } catch (Exception ignored) {
        }
    }

    /**
     * Expects the slideshow player to exist. Besides stopping the show, it clears the
     * keep-screen-on flag and suppresses the auto-hide task, so the preview stays out of full
     * screen.
     */
    public void exitFullscreen() {
        ToastUtil.show(activity, Strings.slideshow_stopped);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideShowPlayer.stop();
        suppressPreview = true;
    }

    /**
     * Hiding needs window focus, so a tap while a dialog holds focus leaves the bars shown;
     * showing has no such check.
     */
    public void toggleBars() {
        if (topBar.getVisibility() == VISIBLE) {
            if (hasWindowFocus()) {
                hideBars();
            }
            return;
        }
        showBars();
    }

    /**
     * Last step of closing, reached from the exit transition or called directly by close. It
     * clears isShowing so the next open is accepted, hides the view and resets the slide-up
     * layout.
     */
    @Override
    public void onExitTransitionEnd() {
        isShowing = false;
        setVisibility(GONE);
        slideUpLayout.reset();
    }

    public int getIndex() {
        return currentIndex;
    }

    /**
     * Applies only outside immersive mode. In portrait the bottom panel is padded by the
     * navigation bar height so its buttons sit above that bar; in landscape the padding is
     * removed.
     */
    @Override
    public void onNavigationBarHeightChanged(int height) {
        if (!ScreenMode.immersive) {
            View view = bottomPanel;
            if (view != null) {
                if (isLandscape) {
                    view.setPadding(0, 0, 0, 0);
                    return;
                }
                view.setPadding(0, 0, 0, height);
            }
        }
    }

    public GroupEntity getGroup() {
        return group;
    }

    @Override
    public void onSlideStart() {
        if (infoPanel != null) {
            infoPanel.onSlideStart();
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and affect the pages shown.
     */
    public ArrayList<ImageEntity> getEntityList() {
        return entities;
    }

    @Override
    public void onEnterTransitionEnd() {
        slideUpLayout.restore();
    }

    /**
     * Every touch restarts the auto-hide countdown before it is dispatched. An exception thrown by
     * a child during dispatch is caught, and the event is reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        resetAutoHideTimer();
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception exception) {
            return false;
        }
    }

    @Override
    public void onSlideCancel() {
        if (infoPanel != null) {
            infoPanel.onSlideCancel();
        }
    }

    /**
     * Hides the bars until the window regains focus; onWindowFocusChanged then shows them again.
     * Private and recycle-bin lists are left alone.
     */
    public void hideToolsTemporarily() {
        if (!isPrivate && !isSecret) {
            toolsBar.setVisibility(INVISIBLE);
            actionBar.setVisibility(INVISIBLE);
            awaitingReturn = true;
        }
    }

    @Override
    public void onSlideExit() {
        close();
    }

    /**
     * Private and recycle-bin items open the privacy detail screen; all others open the normal
     * one.
     */
    @Override
    public void onSlideDetail() {
        if (!isPrivate && !isSecret) {
            DetailLabelActivity.open(activity, currentEntity());
            return;
        }
        DetailPrivacyActivity.open(activity, currentEntity());
    }

    /**
     * Applies the two slideshow preferences and returns true, after a centered toast, only when
     * they leave nothing to show. With neither preference on, it returns false without scanning. A
     * list of two videos with images-only on returns true.
     */
    public boolean isAllFiltered(List list) {
        List remaining = new ArrayList<>();
        boolean imagesOnly = AppPreferences.getInstance().isSlideshowImagesOnly();
        boolean skipSpecial = AppPreferences.getInstance().isSlideshowSkipSpecial();
        if (imagesOnly || skipSpecial) {
            for (ImageEntity entity : (List<ImageEntity>) list) {
                if (imagesOnly && !entity.isImage() || skipSpecial && MediaUtil.isSpecialImage(entity)) {
                    continue;
                }
                remaining.add(entity);
            }
            if (remaining.isEmpty()) {
                ToastUtil.showCenter(activity, Strings.no_slideshow_items);
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the item's title string id. Items with the plain copy and move ids fall
     * through to copyOrMove at the end, while copy_to and move_to open the album picker. Actions
     * that leave for another screen set awaitingReturn first, so the next focus loss handles the
     * bars.
     */
    @Override
    public void onMenuItemClick(MenuItem2 item, View view) {
        if (item.getTitleId() == Strings.copy_to) {
            List list = new ArrayList<>(1);
            list.add(currentEntity());
            MoveToAlbumActivity.open(activity, list, true);
            return;
        }
        if (item.getTitleId() == Strings.move_to) {
            ImageEntity entity = currentEntity();
            List list = new ArrayList<>(1);
            list.add(entity);
            // A private item is moved through the private album picker instead.
            if (entity.isPrivacy()) {
                MoveToPrivacyAlbumActivity.open(activity, list);
                return;
            }
            MoveToAlbumActivity.open(activity, list, false);
            return;
        }
        if (item.getTitleId() == Strings.slideshow) {
            enterFullscreen();
            return;
        }
        if (item.getTitleId() == Strings.rename) {
            ImageEntity entity = currentEntity();
            BarsAnimation animation = new BarsAnimation(toolsBar, actionBar, false);
            animation.setAnimate(false);
            awaitingReturn = true;
            activity.rename(entity, animation, renamed -> refreshInfo());
            return;
        }
        if (item.getTitleId() != Strings.copy && item.getTitleId() != Strings.move) {
            if (item.getTitleId() == Strings.set_as) {
                MediaActions.setAs(activity, currentEntity(), new BarsAnimation(toolsBar, actionBar, false));
                return;
            }
            if (item.getTitleId() == Strings.print) {
                MediaActions.print(activity, currentEntity());
                return;
            }
            if (item.getTitleId() == Strings.open_with) {
                awaitingReturn = true;
                MediaActions.openWith(activity, currentEntity());
                return;
            }
            if (item.getTitleId() == Strings.remove_from_privacy_album) {
                List list = new ArrayList<>(1);
                list.add(currentEntity());
                // On success a count of one is shown and a PrivacyChangeEvent is posted;
                // onPrivacyChange then drops the shown item from this list.
                if (AlbumCache.getInstance().removeByPath(list, "")) {
                    ToastUtil.showMessage(activity, activity.getString(Strings.removed_count, Integer.valueOf(1)));
                    EventBusHelper.getInstance().post(new PrivacyChangeEvent());
                    return;
                }
            } else {
                if (item.getTitleId() == Strings.add_to_privacy_album) {
                    List list = new ArrayList<>(1);
                    list.add(currentEntity());
                    MoveToPrivacyAlbumActivity.open(activity, list);
                    return;
                }
                if (item.getTitleId() == Strings.share) {
                    ArrayList list = new ArrayList<>();
                    awaitingReturn = true;
                    // Share reads the entity straight from the pager's position instead of going
                    // through currentEntity.
                    list.add(entities.get(viewPager.getCurrentItem()));
                    MediaActions.share(activity, list, new BarsAnimation(toolsBar, actionBar, false));
                    return;
                }
                if (item.getTitleId() == Strings.details) {
                    if (!isPrivate && !isSecret) {
                        DetailLabelActivity.open(activity, currentEntity());
                        return;
                    }
                    DetailPrivacyActivity.open(activity, currentEntity());
                    return;
                }
                if (item.getTitleId() == Strings.hide_file_name) {
                    AppPreferences.getInstance().setShowFileName(false);
                    updateTitleVisibility();
                    return;
                }
                if (item.getTitleId() == Strings.show_file_name) {
                    AppPreferences.getInstance().setShowFileName(true);
                    updateTitleVisibility();
                    return;
                }
                if (item.getTitleId() == Strings.restore) {
                    List list = new ArrayList<>(1);
                    list.add(currentEntity());
                    BarsAnimation animation = new BarsAnimation(actionBar, false);
                    MediaActions.restore(activity, list, null, animation);
                    return;
                }
                if (item.getTitleId() == Strings.delete_permanently) {
                    List list = new ArrayList<>(1);
                    list.add(currentEntity());
                    BarsAnimation animation = new BarsAnimation(actionBar, false);
                    MediaActions.deletePermanently(activity, list, null, animation);
                }
            }
            return;
        }
        List list = new ArrayList<>(1);
        list.add(currentEntity());
        BarsAnimation animation = new BarsAnimation(toolsBar, actionBar, false);
        activity.copyOrMove(list, item.getTitleId() == Strings.copy, null, animation);
    }

    /**
     * Picks the dark or light preview background and applies it to this view, the top bar and the
     * bottom panel.
     */
    @Override
    public void onThemeChanged(Theme theme) {
        int color = getResources().getColor(Colors.preview_background);
        if (theme.isDark()) {
            color = getResources().getColor(Colors.preview_background_dark);
        }
        setBackgroundColor(color);
        topBar.setBackgroundColor(color);
        bottomPanel.setBackgroundColor(color);
    }

    /**
     * Resumes actions that first had to ask for access. Codes 2006 and 2007 match the ones passed
     * when requesting storage management for video and image edit, and they rerun that edit
     * without checking again. The other two codes recheck access, meaning all-files access on API
     * 30 and above or no SD card access needed below it, and only then resume the info panel or
     * the rotation.
     */
    public void onRequestResult(int requestCode) {
        ViewPager2 pager = viewPager;
        if (pager != null) {
            if (requestCode == 2006) {
                MediaActions.editVideo(activity, entities.get(pager.getCurrentItem()));
                return;
            }
            if (requestCode == 2007) {
                MediaActions.editImage(activity, currentEntity());
                return;
            }
            if (requestCode == 20260708) {
                ImageEntity entity = currentEntity();
                if (infoPanel != null && (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()
                        || Build.VERSION.SDK_INT < 30 && !MediaUtil.needsSdCardAccess(activity, entity.getPath()))) {
                    infoPanel.onPermissionGranted();
                    return;
                }
            } else if (requestCode == 20260630) {
                ImageEntity entity = currentEntity();
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 30 && Environment.isExternalStorageManager()
                        || sdkInt < 30 && !MediaUtil.needsSdCardAccess(activity, entity.getPath())) {
                    // The retry waits 350 ms and rotates the entity captured when the result
                    // arrived, even if the page has changed since.
                    postDelayed(() -> rotateImage(entity), 350L);
                }
            }
        }
    }

    /**
     * A press inside the fast-back window returns false. Otherwise a playing slideshow is stopped
     * first, and only a later press closes the preview. True means the press was consumed.
     */
    public boolean onBackPressed() {
        if (isFastBack()) {
            return false;
        }
        SlideShowPlayer player = slideShowPlayer;
        if (player != null && player.isPlaying()) {
            exitFullscreen();
            return true;
        }
        if (getVisibility() == VISIBLE) {
            close();
            return true;
        }
        return false;
    }

    /**
     * Undoes openPreview and attachToActivity. The exit transition runs only when the list is not
     * empty and the activity has a transition position of zero or more; otherwise the view is
     * hidden at once. The activity-bound steps are skipped when no activity was set, while the
     * motion player, info panel and realign listener are released either way.
     */
    public void close() {
        // The activity is told the last shown entity before the exit transition starts.
        if (!entities.isEmpty() && currentIndex < entities.size()) {
            notifyActivityEntity(entities, currentIndex);
        }
        ThemeManager.getInstance().removeListener(this);
        if (transitionHelper != null && !entities.isEmpty() && activity.getTransitionPosition() >= 0) {
            transitionHelper.startExit(viewPager);
        } else {
            onExitTransitionEnd();
        }
        // Brightness -1 is the reset paired with the 1.0F set in attachToActivity and resume.
        if (AppPreferences.getInstance().isMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, -1.0F);
        }
        if (activity != null) {
            handler.removeCallbacks(autoHideTask);
            Dismissible popup = menuPopup;
            if (popup != null) {
                popup.onDismiss();
            }
            try {
                EventBusHelper.getInstance().unregister(this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            activity.showStatusBar();
            if (ScreenMode.immersive) {
                activity.showNavigationBar();
            } else {
                activity.showSystemBars();
            }
            BasePreviewActivity.setRefreshBars(true);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            AppTheme theme = (AppTheme) ThemeManager.getInstance().getTheme();
            activity.applyBarColor(theme.getBarColor(), theme.isDark());
            // Setting this to null makes ensureSlideShowPlayer build a new player, tied to the
            // next open's touch layout and activity.
            slideShowPlayer = null;
            activity.reloadData();
            activity.removeNavigationBarListener(this);
            ViewUtil.release(activity.getPreviewRoot());
        }
        MotionPhotoPlayer player = motionPlayer;
        if (player != null) {
            player.stop();
        }
        LivePhotoPreviewController panel = infoPanel;
        if (panel != null) {
            panel.release();
            infoPanel = null;
        }
        removePreDrawListener();
        View pager = viewPager;
        if (pager != null) {
            // The pager is made opaque again in case a realign was interrupted while it was
            // hidden.
            pager.setAlpha(1.0F);
        }
    }

    @h_2
    public void onCancelLock(CancelLockEvent event) {
        // Only private lists close on this event.
        if (isPrivate) {
            close();
        }
    }

    /**
     * Every button tap comes here after a fast-click filter. An empty list closes the preview, and
     * a pager position outside the list only shows a toast. The favorite branch sets the icon
     * before the change is stored, using refreshInfo's inverted mapping: an item that was a
     * favorite becomes selected, and its label offers adding it again.
     */
    @Override
    public void onClick(View view) {
        if (!UiUtil.isFastClick()) {
            if (entities.isEmpty()) {
                ToastUtil.show(activity, Strings.file_not_found);
                close();
                return;
            }
            int position = viewPager.getCurrentItem();
            if (position >= entities.size() || position < 0) {
                ToastUtil.show(activity, Strings.file_not_found);
                return;
            }
            int id = view.getId();
            if (id == Ids.preview_back) {
                close();
                return;
            }
            if (id == Ids.preview_rotate) {
                rotateImage(currentEntity());
                return;
            }
            if (id == Ids.preview_info) {
                if (!isPrivate && !isSecret) {
                    DetailLabelActivity.open(activity, currentEntity());
                    return;
                }
                DetailPrivacyActivity.open(activity, currentEntity());
                return;
            }
            if (id == Ids.preview_favorite) {
                ClickEffect.getInstance().play(view);
                List list = new ArrayList<>(1);
                ImageEntity entity = entities.get(position);
                list.add(entity);
                boolean favorite = entity.isFavorite();
                boolean newFavorite = !favorite;
                favoriteIcon.setSelected(favorite);
                favoriteLabel.setText(favoriteIcon.isSelected() ? Strings.add_favorite : Strings.remove_favorite);
                MediaActions.setFavorite(activity, list, newFavorite);
                return;
            }
            if (id == Ids.preview_more) {
                // The menu opens only while the top bar is visible. The auto-hide timer is paused
                // while the menu is open and restarted when it is dismissed.
                if (topBar.getVisibility() == VISIBLE) {
                    menuPopup = new GroupPopupMenu(activity, menuProvider, this);
                    menuPopup.show(view);
                    menuPopup.setOnDismissCallback(() -> resetAutoHideTimer());
                    handler.removeCallbacks(autoHideTask);
                    return;
                }
            } else {
                if (id == Ids.preview_remove_from_memory) {
                    ImageEntity entity = currentEntity();
                    // The memory's cover image cannot be removed from it.
                    if (entity.getPath().equals(group.getCoverPath())) {
                        ToastUtil.show(activity, Strings.cannot_remove_cover);
                        return;
                    }
                    awaitingReturn = true;
                    LivePhotoPreviewController panel = infoPanel;
                    if (panel != null) {
                        panel.pausePlayback();
                    }
                    // The database removal runs on a pool thread, and the list changes happen back
                    // on the UI thread only when the removal succeeded. Stories with ids below
                    // StoryIds.firstCustomId are recounted and post a count change; others post a
                    // list change.
                    new RemoveConfirmDialog(activity, dialogView -> ThreadPool.get().execute(() -> {
                        Story story = (Story) group;
                        int storyId = story.getStoryId();
                        if (GalleryDatabase.getInstance().removeFromStory(storyId, entity)) {
                            if (storyId < StoryIds.firstCustomId) {
                                int count = StoryUtil.queryCount(story);
                                story.setCount(count);
                                EventBusHelper.getInstance().post(StoryCountChangeEvent.of(storyId, count));
                            } else {
                                EventBusHelper.getInstance().post(StoryListChangeEvent.create());
                            }
                            activity.runOnUiThread(() -> {
                                // Removes the item at the pager's position at the moment this
                                // runs, and closes the preview when that was the last one.
                                entities.remove(viewPager.getCurrentItem());
                                if (entities.isEmpty()) {
                                    close();
                                    return;
                                }
                                int index = currentIndex;
                                if (index > 0) {
                                    viewPager.setCurrentItem(index, false);
                                }
                                adapter.notifyDataSetChanged();
                                refreshInfo();
                                LivePhotoPreviewController controller = infoPanel;
                                if (controller != null) {
                                    int current = currentIndex;
                                    controller.onPreviewEntityChanged(current, entities.get(current));
                                }
                            });
                        }
                    })).show();
                    return;
                }
                if (id == Ids.preview_recycle) {
                    List list = new ArrayList<>(1);
                    list.add(entities.get(position));
                    // Recycling the only remaining item turns off the activity's delete animation.
                    if (entities.size() == 1) {
                        activity.setShowDeleteAnimation(false);
                    }
                    BarsAnimation animation = new BarsAnimation(toolsBar, actionBar, false);
                    animation.setAnimate(false);
                    awaitingReturn = true;
                    activity.recycle(list, animation, new BarsShowAnimation(toolsBar, actionBar, true),
                            new BarsAnimation(toolsBar, actionBar, false), new BarsAnimation(toolsBar, actionBar, false));
                    return;
                }
                if (id == Ids.preview_unhide) {
                    List list = new ArrayList<>(1);
                    list.add(entities.get(position));
                    MediaActions.unhide(activity, list, null);
                    return;
                }
                if (id == Ids.preview_video_edit) {
                    // On API 30 and above without all-files access, storage management is
                    // requested with code 2006, and onRequestResult continues the edit.
                    if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                        StoragePermission.requestManageStorage(activity, 2006, ScreenMode.immersive);
                        return;
                    }
                    MediaActions.editVideo(activity, entities.get(position));
                    return;
                }
                if (id == Ids.preview_image_edit) {
                    if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                        StoragePermission.requestManageStorage(activity, 2007, ScreenMode.immersive);
                        return;
                    }
                    ImageEntity entity = currentEntity();
                    if (MotionPhotoPlayer.isExtracting(entity.getPath())) {
                        Dialog dialog = DialogHelper.showLoading(activity);
                        // Wait for the motion photo extraction before editing
                        ThreadPool.get().execute(() -> {
                            while (MotionPhotoPlayer.isExtracting(entity.getPath())) {
                                SystemClock.sleep(100L);
                            }
                            activity.runOnUiThread(() -> {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                MediaActions.editImage(activity, entity);
                            });
                        });
                        return;
                    }
                    MediaActions.editImage(activity, entity);
                    return;
                }
                if (id == Ids.preview_slideshow) {
                    DialogHelper.showSlideshowDialog(activity, entities, null, currentEntity());
                    return;
                }
                if (id == Ids.preview_delete) {
                    List list = new ArrayList<>(1);
                    list.add(entities.get(position));
                    // awaitingReturn is set only when the delete can go ahead without a further
                    // storage permission screen.
                    if (Build.VERSION.SDK_INT < 30 || StoragePermission.hasManageStorage()) {
                        awaitingReturn = true;
                    }
                    BarsAnimation animation = new BarsAnimation(toolsBar, actionBar, false);
                    animation.setAnimate(false);
                    MediaActions.delete(activity, list, null, animation);
                    return;
                }
                if (id == Ids.preview_select) {
                    // In memory add, a new selection is refused once the selected count plus the
                    // memory's current count reaches 100; with 95 in the memory and 5 selected, a
                    // sixth is refused. Deselecting is always allowed.
                    boolean selected = selectButton.isSelected();
                    boolean select = !selected;
                    if (activity instanceof MemoryAddActivity) {
                        SlidingSelectionManager selector = this.selector;
                        if (selector != null && !selected
                                && selector.getSelectedList().size() + group.getCount() >= 100) {
                            ToastUtil.show(activity, Strings.memory_limit_reached);
                            return;
                        }
                    }
                    SlidingSelectionManager selector = this.selector;
                    if (selector != null) {
                        selector.setSelected(currentEntity(), select);
                    }
                    selectButton.setSelected(select);
                }
            }
        }
    }

    /**
     * Acts only while the preview is visible: it updates the orientation flag, bottom padding,
     * navigation spacer and system bars, then realigns the pager because page widths change. The
     * system bars are changed only when the top bar is showing. A playing slideshow is relaid out
     * either way.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (activity != null && getVisibility() == VISIBLE) {
            isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
            onNavigationBarHeightChanged(BasePreviewActivity.getNavigationBarHeight());
            navigationSpace.setVisibility(isLandscape ? GONE : VISIBLE);
            if (topBar.getVisibility() == VISIBLE) {
                if (ScreenMode.immersive) {
                    if (isLandscape) {
                        activity.hideStatusBar();
                    } else {
                        activity.showStatusBar();
                    }
                } else if (isLandscape) {
                    activity.hideStatusBar();
                    activity.showNavigationBar();
                } else {
                    activity.showSystemBars();
                }
            }
            updateStatusBarView();
            realignPager();
        }
        SlideShowPlayer player = slideShowPlayer;
        if (player != null && player.isPlaying()) {
            slideShowPlayer.relayout();
        }
    }

    /**
     * Only a special image on the current page is redrawn; other entities are left as they are.
     */
    @h_2
    public void onDataChange(MediaUpdateEvent event) {
        ImageEntity entity = currentEntity();
        if (entity == null || MediaUtil.isSpecialImage(entity)) {
            if (adapter != null) {
                adapter.notifyItemChanged(currentIndex);
            }
        }
    }

    /**
     * Type 3 updates a motion photo in place; the other types may refresh the header, remove the
     * shown item or insert one. The type values are used as they arrive, with no names of their
     * own here.
     */
    @h_2
    public void onDataChange(DataChangeEvent event) {
        int type = event.type;
        if (type == 3) {
            ImageEntity entity = currentEntity();
            ImageEntity changed = event.getEntity();
            // The duration is copied only when the event carries a non-zero one and the shown item
            // is a motion photo, and then that page is redrawn.
            if (adapter != null && entity.isMotionPhoto() && changed != null && changed.getDuration() != 0L) {
                entity.setDuration(changed.getDuration());
                adapter.notifyItemChanged(currentIndex);
            }
            LivePhotoPreviewController panel = infoPanel;
            if (panel != null) {
                panel.onMotionStopped(entity);
                return;
            }
        } else {
            if (type == 1) {
                refreshInfo();
            }
            // The list is refreshed for types 6, 7, 8 and 10, for type 4 inside a group, and for
            // type 1 inside a group whose album id is 2.
            boolean refreshList = type == 8 || type == 10 || type == 7 || type == 6 || (type == 4 && group != null)
                    || (type == 1 && group != null && group.getAlbumId() == 2);
            if (refreshList) {
                // The shown item is kept for type 4 in albums 2, 3, 6 and 8, and for type 7 when
                // the list is not private; in every other refresh case it is removed.
                if ((type != 4 || group.getAlbumId() != 2 && group.getAlbumId() != 6 && group.getAlbumId() != 3
                        && group.getAlbumId() != 8) && (type != 7 || isPrivate)) {
                    int position = viewPager.getCurrentItem();
                    if (!entities.isEmpty() && position >= 0 && position < entities.size()) {
                        entities.remove(position);
                    }
                }
                if (entities.isEmpty()) {
                    if (group == null) {
                        EventBusHelper.getInstance().post(new AlbumEmptyEvent());
                    }
                    close();
                    return;
                }
                // With currentIndex 5 and the last swipe going backward, the pager moves to 4;
                // going forward it stays on 5, which now shows the next item. Index 0 never moves
                // the pager.
                int index = currentIndex;
                if (index > 0) {
                    if (!scrollingForward) {
                        index--;
                        index = Math.max(index, 0);
                    }
                    viewPager.setCurrentItem(index, false);
                }
                adapter.notifyDataSetChanged();
                refreshInfo();
                LivePhotoPreviewController panel = infoPanel;
                if (panel != null) {
                    int current = currentIndex;
                    panel.onPreviewEntityChanged(current, entities.get(current));
                }
                if (isLandscape) {
                    activity.hideStatusBar();
                } else {
                    activity.showStatusBar();
                }
            }
            ImageEntity inserted = event.getEntity();
            // Type 5 outside a group inserts the entity at currentIndex, clamped into 0..size, and
            // then advances the index so the item already shown stays on screen. With currentIndex
            // 3, the new entity goes to 3, the old one moves to 4, and the pager jumps to 4.
            if (type == 5 && group == null && inserted != null) {
                if (currentIndex < 0) {
                    currentIndex = 0;
                }
                if (currentIndex > entities.size()) {
                    currentIndex = entities.size();
                }
                entities.add(currentIndex, inserted);
                currentIndex++;
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
    }

    @h_2
    public void onDataDelete(DataDeleteEvent event) {
        List list = event.getList();
        if (entities != null && acceptBatch(list.size())) {
            // The shown entity is captured before removal so it can be found again afterwards.
            ImageEntity current = entities.get(currentIndex);
            entities.removeAll(list);
            if (entities.isEmpty()) {
                close();
                return;
            }
            // Example: with A, B, C, D and C shown at 2, deleting A and B leaves C, D and
            // currentIndex 0; the pager is then not moved and only the adapter is notified. If the
            // shown item itself was deleted, the index is left unchanged.
            int index = entities.indexOf(current);
            if (index >= 0) {
                currentIndex = index;
            }
            int position = currentIndex;
            if (position > 0) {
                viewPager.setCurrentItem(position, false);
            }
            adapter.notifyDataSetChanged();
            refreshInfo();
        }
    }

    @h_2
    public void onDataInsert(DataInsertEvent event) {
        List list = event.getList();
        // Whether the batch belongs here is judged by the bucket id of its first entity only, and
        // inserts are ignored when no group is open.
        boolean sameBucket = group != null && !list.isEmpty()
                && ((ImageEntity) list.get(0)).getBucketId() == group.getBucketId();
        ImageEntity captured = null;
        if (sameBucket && entities != null) {
            String lastPath = CaptureTracker.getInstance().getLastPath();
            // The last entity whose path matches the capture tracker's last path becomes the one
            // to show.
            for (ImageEntity entity : (List<ImageEntity>) list) {
                if (entity.getPath().equals(lastPath)) {
                    captured = entity;
                }
            }
            if (acceptBatch(list.size())) {
                // With a captured entity, the batch is moved to the front and the preview jumps to
                // its first item. Otherwise ascending order appends the batch; descending order
                // prepends it and re-finds the shown entity so the view does not move.
                if (captured != null) {
                    entities.removeAll(list);
                    entities.addAll(0, list);
                    currentIndex = 0;
                    adapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentIndex, false);
                } else if (PreviewConfig.ascendingOrder) {
                    entities.addAll(list);
                } else {
                    ImageEntity current = entities.get(currentIndex);
                    entities.removeAll(list);
                    entities.addAll(0, list);
                    int index = entities.indexOf(current);
                    if (index >= 0) {
                        currentIndex = index;
                    }
                }
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
        if (captured != null) {
            ImageEntity target = captured;
            // Told to the activity 500 ms later, after the pager has settled on the new page.
            viewPager.postDelayed(() -> activity.setCurrentEntity(target), 500L);
        }
    }

    @h_2
    public void onEditDataInSync(EditDataSyncEvent event) {
    }

    /**
     * The edited entity is taken when the group's album id is 7 and the entity is in the edited or
     * collage bucket, or otherwise when there is no group, the buckets match, or the album id is
     * one of 2, 3, 6, 8, 9, 14, 15 or 17. Its privacy must also match the list's.
     */
    @h_2
    public void onEditInsert(EditInsertEvent event) {
        ImageEntity entity = event.getEntity();
        GroupEntity currentGroup = this.group;
        if ((currentGroup != null && currentGroup.getAlbumId() == 7
                ? entity.getBucketId() == GalleryDatabase.EDITED_BUCKET_ID || entity.getBucketId() == GalleryDatabase.COLLAGE_BUCKET_ID
                : group == null || entity.getBucketId() == group.getBucketId() || group.getAlbumId() == 3
                || group.getAlbumId() == 2 || group.getAlbumId() == 6 || group.getAlbumId() == 15
                || group.getAlbumId() == 14 || group.getAlbumId() == 9 || group.getAlbumId() == 8
                || group.getAlbumId() == 17) && (!isPrivate || entity.isPrivacy()) && (isPrivate || !entity.isPrivacy())) {
            GroupEntity bucketGroup = this.group;
            if (bucketGroup != null && !TextUtils.isEmpty(bucketGroup.getBucketName())) {
                entity.setBucketName(group.getBucketName());
            }
            if (event.isReplace()) {
                // A replaced entity takes the place of the last equal entry and keeps that entry's
                // non-empty bucket name. If there is no such entry, it goes to the end in
                // ascending order or the front in descending order, and the index follows it.
                int lastIndex = entities.lastIndexOf(entity);
                if (lastIndex >= 0) {
                    String bucketName = entities.get(lastIndex).getBucketName();
                    if (bucketName != null && !bucketName.isEmpty()) {
                        entity.setBucketName(bucketName);
                    }
                }
                entities.remove(entity);
                if (lastIndex >= 0) {
                    entities.add(lastIndex, entity);
                    currentIndex = lastIndex;
                } else if (PreviewConfig.ascendingOrder) {
                    entities.add(entity);
                    currentIndex = entities.size() - 1;
                } else {
                    entities.add(0, entity);
                    currentIndex = 0;
                }
            } else {
                // A new entity goes at currentIndex, after first moving the index past the shown
                // item in ascending order, so in that case it lands right after the item being
                // viewed.
                if (PreviewConfig.ascendingOrder) {
                    currentIndex++;
                }
                entities.remove(entity);
                entities.add(currentIndex, entity);
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
            // The activity's entity and the header are updated 500 ms later, after the jump has
            // been laid out.
            viewPager.postDelayed(() -> {
                activity.setCurrentEntity(entity);
                refreshInfo();
            }, 500L);
            LivePhotoPreviewController panel = infoPanel;
            if (panel != null) {
                int current = currentIndex;
                panel.onPreviewEntityChanged(current, entities.get(current));
            }
        }
    }

    /**
     * Only the entity on the current page is compared, by id; a match copies the new name and path
     * and refreshes the header.
     */
    @h_2
    public void onImageInfoChange(ImageInfoChangeEvent event) {
        ImageEntity entity = currentEntity();
        ImageEntity changed = event.getEntity();
        if (entity.getId() == changed.getId()) {
            entity.setName(changed.getName());
            entity.setPath(changed.getPath());
            refreshInfo();
        }
    }

    @h_2
    public void onLockPrivate(LockPrivateEvent event) {
        // Only a private list reacts, by telling the activity its privacy lock is on.
        if (isPrivate) {
            activity.onPrivacyLocked();
        }
    }

    /**
     * Both refresh events reload the activity's data and redraw every page, but only once an
     * adapter exists.
     */
    @h_2
    public void onPreviewRefresh(PreviewRefreshEvent event) {
        if (adapter != null) {
            activity.reloadData();
            adapter.notifyDataSetChanged();
        }
    }

    @h_2
    public void onPreviewRefresh(PreviewReloadEvent event) {
        if (adapter != null) {
            activity.reloadData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Assumes the change concerns the shown item, so it removes the item at the pager's position;
     * the list is then closed if empty, or the pager, header and info panel are updated.
     */
    @h_2
    public void onPrivacyChange(PrivacyChangeEvent event) {
        if (!entities.isEmpty()) {
            entities.remove(viewPager.getCurrentItem());
        }
        if (entities.isEmpty()) {
            close();
            return;
        }
        int index = currentIndex;
        if (index > 0) {
            viewPager.setCurrentItem(index, false);
        }
        adapter.notifyDataSetChanged();
        refreshInfo();
        LivePhotoPreviewController panel = infoPanel;
        if (panel != null) {
            int current = currentIndex;
            panel.onPreviewEntityChanged(current, entities.get(current));
        }
    }

    /**
     * Descending order prepends the results and shifts currentIndex by their count, so the same
     * item stays shown: with index 2 and three new results, the index becomes 5. Ascending order
     * appends and leaves the index alone.
     */
    @h_2
    public void onSearchInsert(SearchInsertEvent event) {
        if (entities != null && event.getList() != null && !event.getList().isEmpty()) {
            if (PreviewConfig.ascendingOrder) {
                entities.addAll(event.getList());
            } else {
                entities.addAll(0, event.getList());
                currentIndex += event.getList().size();
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    /**
     * The player's current entity is matched first by list lookup, then by a case-insensitive path
     * check, before its subtitle is copied into the list's entry.
     */
    @h_2
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        ImageEntity entity = PlayerManager.getInstance().getCurrentEntity();
        int index = entities.indexOf(entity);
        if (index > -1 && entities.get(index).getPath().equalsIgnoreCase(entity.getPath())) {
            entities.get(index).setSubtitle(entity.getSubtitle());
        }
    }

    @h_2
    public void onVideoSubtitleChange(SubtitleChangeEvent event) {
        ImageEntity entity = PlayerManager.getInstance().getCurrentEntity();
        int index = entities.indexOf(entity);
        if (index > -1 && entities.get(index).getPath().equalsIgnoreCase(entity.getPath())) {
            entities.get(index).setSubtitle(entity.getSubtitle());
        }
    }

    /**
     * On regaining focus the navigation bar is hidden again in immersive mode, the timer restarts,
     * and the bars come back, with the tools bar left hidden in selection mode. On losing focus,
     * an info or overlay dialog hides the bars, and a pending awaitingReturn is consumed: the bars
     * stay only if an action sheet is showing. The auto-hide run is always cancelled on focus
     * loss.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isShowing && getVisibility() == VISIBLE && ScreenMode.immersive) {
                activity.hideNavigationBar();
            }
            resetAutoHideTimer();
            if (!isSecret) {
                View view = toolsBar;
                if (view != null && (view.getVisibility() != VISIBLE || actionBar.getVisibility() != VISIBLE)) {
                    if (selector == null) {
                        toolsBar.setVisibility(VISIBLE);
                    }
                    actionBar.setVisibility(VISIBLE);
                }
            }
            return;
        }
        if (toolsBar != null) {
            BaseDialog dialog = activity.getShowingDialog();
            if (dialog instanceof InfoDialog || dialog instanceof OverlayDialog) {
                if (ScreenMode.immersive) {
                    activity.showNavigationBar();
                }
                toolsBar.setVisibility(INVISIBLE);
                actionBar.setVisibility(INVISIBLE);
            }
        }
        if (toolsBar != null && awaitingReturn) {
            awaitingReturn = false;
            if (isActionDialogShowing()) {
                toolsBar.setVisibility(VISIBLE);
                actionBar.setVisibility(VISIBLE);
            } else {
                if (ScreenMode.immersive) {
                    activity.showNavigationBar();
                }
                toolsBar.setVisibility(INVISIBLE);
                actionBar.setVisibility(INVISIBLE);
            }
        }
        handler.removeCallbacks(autoHideTask);
    }

    /**
     * Called when the activity pauses. It restores the system brightness only while the preview is
     * visible with max brightness on, then pauses the info panel.
     */
    public void pause() {
        // Paired with resume, which sets full brightness again.
        if (getVisibility() == VISIBLE && AppPreferences.getInstance().isMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, -1.0F);
        }
        LivePhotoPreviewController panel = infoPanel;
        if (panel != null) {
            panel.onActivityPause();
        }
    }

    /**
     * Hooks the preview into the activity: the theme listener, enter transition, bar colors,
     * navigation bar listener and event bus registration. close removes each of them. Standalone
     * opens skip the auto-hide timer because the slideshow is already running.
     */
    protected void attachToActivity() {
        ThemeManager.getInstance().addListener(this);
        TransitionHelper helper = transitionHelper;
        if (helper != null) {
            helper.startEnter(this, viewPager);
        }
        suppressPreview = false;
        AppTheme theme = (AppTheme) ThemeManager.getInstance().getTheme();
        int color = getResources().getColor(Colors.preview_background);
        int barColor = theme.isDark() ? getResources().getColor(Colors.preview_background_dark) : color;
        activity.applyBarColor(barColor, theme.isDark());
        if (!isStandalone) {
            resetAutoHideTimer();
        }
        if (AppPreferences.getInstance().isMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, 1.0F);
        }
        activity.addNavigationBarListener(this);
        if (activity instanceof SearchActivity) {
            // In search, focus is taken by this view and the keyboard is hidden so it does not
            // cover the preview.
            requestFocus();
            KeyboardUtil.hide(this, activity);
        }
        try {
            EventBusHelper.getInstance().register(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called when the activity resumes. While the preview is visible, it checks whether the shown
     * file still exists; if it is gone, the item is removed, or the preview closes when it was the
     * last. A file that still exists reshows the info panel while the top bar is visible.
     */
    public void resume() {
        if (getVisibility() == VISIBLE && AppPreferences.getInstance().isMaxBrightness()) {
            BrightnessUtil.setBrightness(activity, 1.0F);
        }
        if (!entities.isEmpty() && getVisibility() == VISIBLE && isShowing) {
            ImageEntity entity = entities.get(currentIndex);
            if (!TextUtils.isEmpty(entity.getPath()) && FileUtil.exists(entity.getPath())) {
                if (infoPanel != null && topBar.getVisibility() == VISIBLE) {
                    infoPanel.show(entity);
                    return;
                }
            } else {
                entities.remove(viewPager.getCurrentItem());
                if (entities.isEmpty()) {
                    close();
                    return;
                }
                adapter.notifyDataSetChanged();
                refreshInfo();
            }
        }
    }

    /**
     * Opens a normal preview at the given position, with no selection.
     */
    public void openWithoutSelector(BasePreviewActivity activity, List list, int position, GroupEntity group) {
        openPreview(activity, list, position, null, group, false);
    }

    /**
     * Opens a preview in selection mode; the selector hides the bottom bar and tools and shows the
     * select button.
     */
    public void openWithSelector(BasePreviewActivity activity, List list, int position,
                                 SlidingSelectionManager selector, GroupEntity group) {
        openPreview(activity, list, position, selector, group, false);
    }

    /**
     * Opens a standalone slideshow preview. It starts at the last item when the slideshow mode
     * preference is 3, otherwise at the first, and returns without opening when the filters leave
     * nothing to play.
     */
    public void openList(BasePreviewActivity activity, List list, GroupEntity group) {
        int position = AppPreferences.getInstance().getSlideshowMode() == 3 && !list.isEmpty() ? list.size() - 1 : 0;
        this.activity = activity;
        if (isAllFiltered(list)) {
            return;
        }
        openPreview(activity, list, position, null, group, true);
    }

    /**
     * The action sheet is a fragment, not one of the activity's dialogs, so it is looked for
     * among the activity's fragments.
     */
    private boolean isActionDialogShowing() {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ActionDialog && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never returns null: an empty list gives a new blank ImageEntity that is not part of the
     * list. It reads the pager's current item and stores it, clamped to 0..size-1, in
     * currentIndex; pager item 7 on a 5-item list gives index 4.
     */
    public ImageEntity currentEntity() {
        ArrayList<ImageEntity> entities = this.entities;
        if (entities != null && !entities.isEmpty()) {
            int position = viewPager.getCurrentItem();
            currentIndex = position;
            if (position < 0) {
                currentIndex = 0;
            } else if (position >= this.entities.size()) {
                currentIndex = this.entities.size() - 1;
            }
            return this.entities.get(currentIndex);
        }
        return new ImageEntity();
    }

    /**
     * Keeps the preview in step with swipes: it records the direction, resets the page being left,
     * updates the index and the activity, refreshes the header after a short delay, may auto-play
     * a video and informs the info panel.
     */
    class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            int previousIndex = currentIndex;
            scrollingForward = previousIndex <= position;
            if (previousIndex != position) {
                // The page being left is reset on a later frame, after the selection has been
                // handled.
                viewPager.post(() -> adapter.resetItem(previousIndex));
            }
            currentIndex = position;
            notifyActivityEntity(entities, position);
            // The header refresh is delayed 100 ms so it reads the pager after the new page has
            // settled.
            viewPager.postDelayed(() -> refreshInfo(), 100L);
            autoPlayVideo();
            if (infoPanel != null) {
                infoPanel.onPreviewEntityChanged(position, entities.get(position));
            }
        }
    }

    // Fills in the stored EXIF details of the loaded entities in the background
    class DetailLoader implements Runnable {
        // Copied when the loader is built on the UI thread, so the background loop never walks
        // the live list.
        private final List<ImageEntity> snapshot = new ArrayList<>(entities);

        @Override
        public void run() {
            // EXIF values come from the database's LRU cache, keyed by each entity's EXIF key;
            // entities with no cached entry stay unchanged. The loop stops once the preview
            // closes, and the final refreshInfo runs on the UI thread. The snapshot holds the same
            // entity objects as the list, so values written here show up in the preview.
            androidx.collection.LruCache exifMap = GalleryDatabase.getInstance().getExifMap();
            for (ImageEntity entity : snapshot) {
                if (!isShowing) {
                    break;
                }
                ExifInfo info = (ExifInfo) exifMap.get(entity.getExifKey());
                if (info != null) {
                    entity.setMake(info.getMake());
                    entity.setModel(info.getModel());
                    entity.setAperture(info.getAperture());
                    entity.setExposureTime(info.getExposureTime());
                    entity.setIso(info.getIso());
                    entity.setFocalLength(info.getFocalLength());
                    entity.setWhiteBalance(info.getWhiteBalance());
                    entity.setFlash(info.getFlash());
                }
            }
            activity.runOnUiThread(() -> refreshInfo());
        }
    }
}
