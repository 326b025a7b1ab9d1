/*
 * Shows one memory (a Story) as a slideshow with background music, and an info screen with the
 * cover, the title and other memories. onInitView reads the Story from the intent or saved state,
 * wires the views and starts executeAsync. onExtraUpdated takes the PreviewState that
 * getDefaultExtra builds and feeds it to the pager, thumbnail strip, grid and slideshow. The flags
 * playing, paused, userPaused and requestingPermission are shared by every place that may start
 * music or resume the slideshow. playMusic checks three of them itself, and several resume paths
 * also check requestingPermission. Menu picks and activity results change the Story, store it on
 * the thread pool and post a bus event.
 */
package com.prisario.gallery.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import util.CacheStore;
import util.DensityUtils;
import util.ScreenUtil;
import util.StatusBarUtil;

import dialog.DialogUtils;
import dialog.MessageDialog2;
import dialog.NameInputDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.behavior.BottomViewBehavior;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.MemoryNestedScrollView;
import com.prisario.gallery.view.recyclerview.layoutmanager.GalleryLayoutManager;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.viewpager.MyViewPager;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.SlidingSelectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import slideshow.MusicResolver;
import slideshow.SlideshowController;

import app.gallery.GalleryActions;
import app.gallery.MediaUriUtils;
import app.gallery.AppPreferences;
import app.gallery.DateFormatter;
import app.gallery.ClickGuard;

import gallery.db.MediaDatabase;

import app.story.player.StoryMusicPlayer;

import app.events.MainThreadBus;
import app.events.IndexedImage;
import app.events.ReservedP;
import app.events.RangeHolder;
import app.events.ReservedR;
import app.events.ReservedS;

import player.PlayerManager;
import service.AudioFocusManager;
import service.NavBarUtil;

import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds2;

import gallery.adapter.ThumbnailAdapter;
import gallery.adapter.ImageGridAdapter2;
import gallery.adapter.MemoryPreviewAdapter;
import gallery.adapter.MemoryStoryAdapter;

import decoration.SpacingDecoration;

import menu.ActionMenu;
import popup.BasePopup;
import menu.GroupPopupMenu;
import menu.MenuItem2;

import lj.h_2;

import alert.MaterialDialog;

import permission.PermissionRequest;
import permission.PermissionUtil;

import app.media.MediaScanner;

import music.MusicInfo;

import executor.ThreadPool;

import ui.ViewUtil;

import image.ImageLoader;

import app.security.StoryPrefs;

/**
 * 回忆预览界面
 * 全屏轮播回忆中的图片并播放背景音乐；底部面板显示图片网格和其他回忆，
 * 菜单可管理回忆、设置封面、重命名或删除回忆。
 *
 * Memory preview screen.
 *
 * The activity combines:
 * - full screen slideshow playback of the memory's images
 * - audio playback for the selected music track
 * - menus for managing, renaming, choosing covers and deleting memories
 * - a bottom sheet with an image grid and other memories
 * - immersive system UI management.
 */
public class MemoryPreviewActivity extends BaseGalleryActivity implements View.OnClickListener, BasePopup.PopupStateListener, StoryMusicPlayer.PlaybackListener {

    /**
     * One key serves the launch intent extra, the saved-state bundle and the CacheStore entry
     * written by switchStory, so all three hold a Story.
     */
    private static final String KEY_GROUP_ENTITY = "group_entity";

    /**
     * Page to show again when restoreView rebuilds the pager adapter; page changes and grid taps
     * set it, and clearPreviewState resets it to 0.
     */
    private int currentIndex;
    /**
     * Sorted images of the current memory. The pager, thumbnail, grid and slideshow are all given
     * this list, and onExtraUpdated and clearPreviewState empty and refill it in place.
     */
    private final List imageList = new ArrayList<>();
    private MyViewPager viewPager;
    private View previewLayout;
    private TextView indexText;

    private View topBar;
    private ImageView backImage;
    private ImageView coverImage;
    private TextView titleText;
    private TextView timeText;

    private RecyclerView storyList;
    private RecyclerView thumbnailList;
    private GalleryLayoutManager thumbLayoutManager;
    private ThumbnailAdapter thumbAdapter;
    private ImageGridAdapter2 gridAdapter;              // 底部面板中的图片网格
    private MemoryStoryAdapter storyAdapter;            // 横向"更多回忆"海报卡
    private MemoryNestedScrollView scrollView;
    private LinearLayout infoContainer;
    private LinearLayout panelView;
    private LinearLayout dateContainer;

    private BottomViewBehavior bottomBehavior;

    /**
     * True in landscape; drives the content padding, the compact story cards and adjustLayout's
     * choice of a grid or a horizontal list.
     */
    private boolean landscape = false;
    private Story story;
    private View contentView;
    /**
     * True while the info screen is shown in place of the pager. The SlideshowController callback
     * sets it, or the stored preference at launch does; the replay panel and switchStory clear it.
     * playMusic refuses to start while it is set.
     */
    private boolean playing = false;
    private SlideshowController slideshow;
    private ImageView playButton;
    private StoryMusicPlayer musicPlayer;
    /**
     * Set when the user pauses music with the play button, so automatic restarts from playMusic,
     * onResume and the replay panel stay silent until the button is pressed again.
     */
    private boolean userPaused;
    /**
     * Follows onPause and onResume so delayed work, such as the rotation rebuild or a music
     * restart, does not run while the screen is in the background.
     */
    private boolean paused;
    /**
     * Kept so the controller callback and exitPreview can dismiss whichever of the two popups is
     * still open.
     */
    private BasePopup moreMenu;
    private BasePopup musicMenu;
    private MemoryPreviewAdapter previewAdapter;
    private LinearLayout mainLayout;
    private View hintView;
    // The slideshow's title over the pictures: it goes and comes back with the pager.
    private View editCoverLayout;
    /**
     * Posted 3 seconds after onInitView to hide the hint; onExtraUpdated shows the hint once,
     * guarded by firstShow.
     */
    private final Runnable hideHintRunnable = () -> hintView.setVisibility(View.GONE);
    private boolean firstShow = true;
    private TextView editTitleText;
    private TextView editTimeText;
    /**
     * Last side insets seen, so the inset listener re-pads bottomInsetView only when the left or
     * right inset changes.
     */
    private int leftInset = 0;
    private int rightInset = 0;
    /**
     * Set by the rationale dialog's positive button and cleared by its negative one. While it is
     * set, onResume, onExtraUpdated and the rotation rebuild do not restart music or the
     * slideshow.
     */
    private boolean requestingPermission = false;
    /**
     * Set when an image change arrives while the slideshow is suspended; onResume clears it and
     * reloads once, so several such changes cost one reload.
     */
    private boolean reloadPending = false;

    /**
     * Callers pass the Story itself; it travels as a Parcelable extra under KEY_GROUP_ENTITY.
     */
    public static void start(BaseActivity from, Story storyId) {
        Intent starter = new Intent(from, MemoryPreviewActivity.class);
        starter.putExtra(KEY_GROUP_ENTITY, storyId);
        from.startActivity(starter);
    }

    /**
     * Package-level accessor for the current Story, used by RenameCallback, which reads and
     * renames it from a worker thread.
     */
    static Story getStory(MemoryPreviewActivity activity) {
        return activity.story;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activityMemoryPreview;
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    /**
     * Pauses of this screen count for the app's lifecycle tracking (BaseActivity's helper), as for
     * the root screens.
     */
    @Override
    public boolean isPersistentActivity() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);

        // Keeps the display on while this window is visible, so the slideshow is not cut off by
        // the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtil.applyStatusBarPadding(findViewById(ResourceIds.statusBarSpace));

        // Restores the stored info-screen state; when it is true, the end of onInitView calls
        // exitPreview so the activity opens on the info screen.
        playing = AppPreferences.getInstance().isMemoryPlay();

        // A fresh launch reads the Story from the intent; a recreation uses the copy saved by
        // onSaveInstanceState, which also carries later changes such as a switchStory.
        if (savedInstanceState == null) {
            story = getIntent().getParcelableExtra(KEY_GROUP_ENTITY);
        } else {
            story = savedInstanceState.getParcelable(KEY_GROUP_ENTITY);
        }

        if (story == null) {
            finish();
        }

        // 详细信息
        scrollView = view.findViewById(ResourceIds.memoryScrollView);
        topBar = view.findViewById(ResourceIds.topBar);
        backImage = view.findViewById(ResourceIds.backImage);
        coverImage = view.findViewById(ResourceIds.coverImage);
        titleText = view.findViewById(ResourceIds.coverTitle);
        timeText = view.findViewById(ResourceIds.coverTime);
        infoContainer = view.findViewById(ResourceIds.infoContainer);
        mainLayout = view.findViewById(ResourceIds.mainLayout);
        panelView = view.findViewById(ResourceIds.replayPanel);
        contentView = view.findViewById(ResourceIds.contentView);
        dateContainer = view.findViewById(ResourceIds.dateContainer);
        view.findViewById(ResourceIds.topBackButton).setOnClickListener(this);
        view.findViewById(ResourceIds.replayPanel).setOnClickListener(this);
        hintView = view.findViewById(ResourceIds.hintView);

        // 编辑封面
        editTitleText = view.findViewById(ResourceIds.editTitle);
        editTimeText = view.findViewById(ResourceIds.editTime);
        editTitleText.setText(story.getBucketName());
        editTimeText.setText(story.getStoryTime());
        editCoverLayout = view.findViewById(ResourceIds.editCoverLayout);
        editCoverLayout.setOnClickListener(this);

        // 预览
        previewLayout = view.findViewById(ResourceIds.previewLayout);
        indexText = view.findViewById(ResourceIds.indexText);
        viewPager = view.findViewById(ResourceIds.viewPager);
        // Each page change records the index, shows that image's date in indexText and centres its
        // thumbnail. It reads the thumbLayoutManager field, so it follows the manager that is
        // replaced after rotation.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                ImageEntity image = (ImageEntity) imageList.get(position);
                indexText.setText(DateFormatter.formatDate(image.getDateTaken()));
                thumbLayoutManager.smoothScrollToCenter(position);
            }
        });
        // Landscape pads both sides by BasePreviewActivity.getMaxPosition() with a 16 dp top;
        // portrait uses only a 46 dp top. onConfigurationChanged repeats the same rule.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            int maxPosition = BasePreviewActivity.getMaxPosition();
            contentView.setPadding(maxPosition, DensityUtils.dpToPx(this, 16f), maxPosition, 0);
        } else {
            contentView.setPadding(0, DensityUtils.dpToPx(this, 46f), 0, 0);
        }

        storyList = view.findViewById(ResourceIds.storyList);
        storyList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 4)));
        storyList.addItemDecoration(new SpacingDecoration(DensityUtils.dpToPx(this, 12), 0));
        storyList.addItemDecoration(new gallery.adapter.SpaceItemDecoration(DensityUtils.dpToPx(this, 12), 0));
        storyAdapter = new MemoryStoryAdapter(this);

        // adjustLayout reads landscape, set just above, and gives storyList its layout manager
        // before the adapter is attached.
        adjustLayout();

        storyList.setAdapter(storyAdapter);
        storyAdapter.setCompactMode(landscape);

        thumbnailList = view.findViewById(ResourceIds.thumbnailList);
        thumbnailList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(this, 2)));
        thumbLayoutManager = new GalleryLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // Tapping a thumbnail, through either the layout manager's listener or the adapter's,
        // jumps the pager without animation, and the page listener then updates the date and the
        // centring.
        thumbLayoutManager.setOnItemClickListener((itemView, position) -> viewPager.setCurrentItem(position, false));
        thumbnailList.setLayoutManager(thumbLayoutManager);
        thumbAdapter = new ThumbnailAdapter(this, position -> viewPager.setCurrentItem(position, false));
        thumbnailList.setAdapter(thumbAdapter);

        StatusBarUtil.applyStatusBarPadding(findViewById(ResourceIds.sheetStatusBarSpace));

        View sheet = view.findViewById(ResourceIds.bottomSheet);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sheet.getLayoutParams();
        // The behavior comes from the sheet's layout params and may be null; the state listener
        // ties the slideshow, the system bars and the buttons to the sheet.
        bottomBehavior = (BottomViewBehavior) params.getBehavior();
        if (bottomBehavior != null) {
            bottomBehavior.setStateListener(state -> {
                // Dragging pauses the slideshow. Collapsing hides the system bars, restores the
                // translucent navigation bar, resumes the show and re-enables the buttons.
                // Expanding does the reverse, so taps meant for the sheet cannot reach the
                // controls behind it.
                if (state == BottomSheetBehavior.STATE_DRAGGING) {
                    slideshow.pause();
                } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    hideAllSystemBars();
                    scrollView.updateBottomZone();
                    // 半透明黑色导航栏
                    setNavigationBarStyle(0x4D000000, false);
                    slideshow.resume();

                    // enable click
                    view.findViewById(ResourceIds.selectButton).setEnabled(true);
                    view.findViewById(ResourceIds.moreButton).setEnabled(true);
                    view.findViewById(ResourceIds.backButton).setEnabled(true);
                } else if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    setNavigationBarStyle(Color.WHITE, true);
                    showAllSystemBars();

                    // in order to prevent accidental touch
                    view.findViewById(ResourceIds.selectButton).setEnabled(false);
                    view.findViewById(ResourceIds.moreButton).setEnabled(false);
                    view.findViewById(ResourceIds.backButton).setEnabled(false);
                }
            });
        }

        RecyclerView gridView = view.findViewById(ResourceIds.imageGrid);
        gridView.setLayoutManager(new GridLayoutManager(this, ColumnSettings.getInstance().getEffectiveColumnCount()));
        gridView.addItemDecoration(new SpaceItemDecoration(2));
        // A grid tap closes the sheet and, for a non-negative position, rebuilds the pager at that
        // image. restoreView resumes the slideshow only if the sheet already reports collapsed.
        gridView.setAdapter(gridAdapter = new ImageGridAdapter2(this, position -> {
            if (bottomBehavior != null) {
                bottomBehavior.hide();
            }
            if (position >= 0) {
                currentIndex = position;
                restoreView();
            }
        }));

        view.findViewById(ResourceIds.backButton).setOnClickListener(this);
        view.findViewById(ResourceIds.selectButton).setOnClickListener(this);
        view.findViewById(ResourceIds.moreButton).setOnClickListener(this);
        playButton = view.findViewById(ResourceIds.playButton);
        playButton.setOnClickListener(this);
        view.findViewById(ResourceIds.musicButton).setOnClickListener(this);

        // Starts the first load of images and music; onExtraUpdated receives the PreviewState
        // built in getDefaultExtra.
        executeAsync(ThreadPool.getExecutor(), null);

        // The callback handed to the controller switches to the info screen. It pauses music,
        // hides the pager and the overlay, shows the top bar, locks the sheet, stores the state
        // and dismisses any open popups.
        slideshow = new SlideshowController(viewPager, () -> {
            if (musicPlayer != null) {
                musicPlayer.pause();
            }

            // 隐藏预览布局
            hidePreviewPanel();
            playing = true;
            showSystemUi();

            AppPreferences.getInstance().setMemoryPlay(true);
            hintView.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            editCoverLayout.setVisibility(View.GONE);
            bottomBehavior.setDraggable(false);
            if (moreMenu != null) {
                moreMenu.onDismiss();
            }
            if (musicMenu != null) {
                musicMenu.onDismiss();
            }
        });

        // Pauses the app's other player so its audio does not mix with the memory's music.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }

        musicPlayer = new StoryMusicPlayer();
        musicPlayer.setListener(this);
        StatusBarUtil.setLightStatusBar(this, false);
        NavBarUtil.setTranslucent(this, true);
        setNavigationBarStyle(0x4D000000, false);
        hideAllSystemBars();
        // The hint shown on the first load is hidden after 3000 ms.
        hintView.postDelayed(hideHintRunnable, 3000);

        View bottomInsetView = findViewById(ResourceIds.bottomInsetView);
        // Re-pads bottomInsetView with the side insets only when they differ from the stored pair,
        // for example when rotation moves the navigation bar to one side. The insets are returned
        // unchanged to the rest of the hierarchy.
        previewLayout.setOnApplyWindowInsetsListener((viewApply, windowInsets) -> {
            if (bottomInsetView != null) {
                if (windowInsets.getSystemWindowInsetLeft() != leftInset || windowInsets.getSystemWindowInsetRight() != rightInset) {
                    leftInset = windowInsets.getSystemWindowInsetLeft();
                    rightInset = windowInsets.getSystemWindowInsetRight();
                    bottomInsetView.setPadding(leftInset, 0, windowInsets.getSystemWindowInsetRight(), 0);
                }
            }
            return windowInsets;
        });

        // Opening while the stored state is set skips straight to the info screen.
        if (playing) {
            exitPreview();
        }
    }

    /**
     * Enters the info screen without going through the controller's callback. It clears the
     * slideshow and pauses music only when both objects exist, hides the preview, shows the top
     * bar and locks the sheet. Unlike the callback it does not write AppPreferences, because the
     * flag is already true when it runs.
     */
    private void exitPreview() {
        // 隐藏预览布局
        if (slideshow != null && musicPlayer != null) {
            slideshow.clear();
            musicPlayer.pause();
        }
        hidePreviewPanel();
        showSystemUi();
        hintView.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        bottomBehavior.setDraggable(false);
        if (moreMenu != null) {
            moreMenu.onDismiss();
        }
        if (musicMenu != null) {
            musicMenu.onDismiss();
        }
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
            editCoverLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the overlay controls and the top bar and returns to immersive mode; previewLayout
     * becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void hidePreviewPanel() {
        hideAllSystemBars();
        previewLayout.setVisibility(View.INVISIBLE);
        topBar.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // When a rotation reaches this method, the padding, the card mode and the story layout are
        // recomputed in the same way as in onInitView.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape) {
            int maxPosition = BasePreviewActivity.getMaxPosition();
            contentView.setPadding(maxPosition, DensityUtils.dpToPx(this, 16f), maxPosition, 0);
        } else {
            contentView.setPadding(0, DensityUtils.dpToPx(this, 46f), 0, 0);
        }

        if (storyAdapter != null) {
            storyAdapter.setCompactMode(landscape);
        }

        // The sheet is closed 180 ms later.
        if (bottomBehavior != null) {
            thumbnailList.postDelayed(() -> bottomBehavior.hide(), 180);
        }
        adjustLayout();

        // The slideshow pauses. One second later the thumbnail strip gets a new layout manager and
        // adapter, centred on currentIndex, and the show resumes only if no permission request is
        // pending and the screen is not paused.
        if (slideshow != null) {
            slideshow.pause();
            thumbnailList.postDelayed(() -> {
                thumbLayoutManager = new GalleryLayoutManager(this, RecyclerView.HORIZONTAL, false);
                thumbLayoutManager.setOnItemClickListener((itemView, position) -> viewPager.setCurrentItem(position, false));
                thumbnailList.setLayoutManager(thumbLayoutManager);
                thumbAdapter = new ThumbnailAdapter(this, position -> viewPager.setCurrentItem(position, false));
                thumbnailList.setAdapter(thumbAdapter);
                thumbAdapter.setItems(imageList);
                thumbLayoutManager.scrollToCenter(currentIndex);
                if (!requestingPermission && !paused) {
                    slideshow.resume();
                }
            }, 1000L);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too close together are dropped by ClickGuard.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.getId() == ResourceIds.backButton || v.getId() == ResourceIds.topBackButton) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.selectButton) {
            SlidingSelectionManager selectionController = new SlidingSelectionManager();
            selectionController.excludeSelection(imageList, true);
            DialogUtils.showSelectImagesDialog(this, imageList, selectionController);
        } else if (v.getId() == ResourceIds.moreButton) {
            // A new popup is built on each tap; the field keeps the latest one so it can be
            // dismissed later.
            moreMenu = new GroupPopupMenu(this, this);
            moreMenu.show(v);
        } else if (v.getId() == ResourceIds.playButton) {
            // The button toggles the music, and userPaused records the choice for playMusic.
            // playMusic may still refuse to start while the info screen is up or the activity is
            // paused.
            if (musicPlayer != null) {
                if (musicPlayer.isPlaying()) {
                    userPaused = true;
                    musicPlayer.pause();
                } else {
                    userPaused = false;
                    playMusic();
                }
            }
        } else if (v.getId() == ResourceIds.musicButton) {
            // On Android 13 and later, without all-files access or READ_MEDIA_AUDIO, the music
            // button first asks for the permission with request 2012, answered in
            // onActivityResult. It also pauses the show and the music while the request is open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !Environment.isExternalStorageManager() && !PermissionUtil.isGranted(this, Manifest.permission.READ_MEDIA_AUDIO)) {
                MaterialDialog.Builder builder = DialogUtils.createTitleBuilder(this);
                builder.positiveListener = (dialog, which) -> requestingPermission = true;
                builder.negativeListener = (dialog, which) -> requestingPermission = false;

                PermissionUtil.request(new PermissionRequest.Builder(this, 2012, Manifest.permission.READ_MEDIA_AUDIO)
                        .setRationale(builder)
                        .build());

                if (slideshow != null) {
                    slideshow.pause();
                    if (musicPlayer != null) {
                        musicPlayer.pause();
                    }
                }
                return;
            }
            // With no music set, the audio picker opens directly; otherwise the music popup opens.
            if (TextUtils.isEmpty(story.getMusicPath())) {// 没背景音乐
                GalleryActions.pickAudio(this);
            } else {
                musicMenu = new ActionMenu(this, this);
                musicMenu.show(v);
            }
        } else if (v.getId() == ResourceIds.replayPanel) {
            // The replay panel restarts from the first image. It clears playing in memory and in
            // AppPreferences, stops the slideshow, brings back the pager and overlay and makes the
            // sheet draggable again. Music resumes unless the user paused it, and the other
            // memories reload.
            hidePreviewPanel();
            topBar.setVisibility(View.GONE);

            // 恢复界面
            viewPager.setCurrentItem(0, false);
            playing = false;
            AppPreferences.getInstance().setMemoryPlay(false);
            slideshow.stop();
            viewPager.setVisibility(View.VISIBLE);
            editCoverLayout.setVisibility(View.VISIBLE);
            if (bottomBehavior != null) {
                bottomBehavior.setDraggable(true);
            }

            if (musicPlayer != null && !userPaused) {
                playMusic();
            }
            loadStoryImages();
        } else if (v.getId() == ResourceIds.editCoverLayout) {
            // Tapping the overlay opens the sheet and pauses the show, but only outside the info
            // screen, where the top bar is visible.
            if (topBar.getVisibility() != View.VISIBLE) {
                if (bottomBehavior != null) {
                    bottomBehavior.show();
                }
                slideshow.pause();
            }
        }
    }

    @h_2
    public void onDataChange(IndexedImage change) {
        // Image changes are deferred while the slideshow is suspended; onResume reloads the
        // images when playback comes back.
        if (slideshow != null && !slideshow.isSuspended()) {
            executeAsync(ThreadPool.getExecutor(), null);
        } else {
            reloadPending = true;
        }
    }

    @h_2
    public void onDataChange(ReservedP change) {
        executeAsync(ThreadPool.getExecutor(), true);
    }

    @h_2
    public void onDataChange(RangeHolder change) {
        int start = change.getStart();
        // Only a range whose start matches this memory's start id changes the Story's end id; the
        // reload runs for any range.
        if (start == story.getStartId()) {// 修改的是当前
            story.setEndId(change.getEnd());
            story.setStartId(start);
        }
        executeAsync(ThreadPool.getExecutor(), true);
    }

    @h_2
    public void onDataChange(ReservedS change) {
        executeAsync(ThreadPool.getExecutor(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the music player when the activity is destroyed.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // paused blocks playMusic and the rotation resume until onResume. Music is paused inside
        // the slideshow check, and the two objects are created together in onInitView.
        paused = true;
        if (slideshow != null) {
            slideshow.pause();
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // While a permission dialog is up, resuming does nothing, so neither the show nor the
        // music restarts behind it.
        if (requestingPermission) {
            return;
        }
        // A suspended slideshow is rebuilt at currentIndex and resumed if the sheet is collapsed.
        // Music restarts unless the user paused it or the info screen is shown.
        if (slideshow != null && slideshow.isSuspended()) {
            restoreView();
            if (musicPlayer != null && (!userPaused && !playing)) {
                playMusic();
            }
        }
        // One deferred reload covers every image change skipped while the show was suspended.
        if (reloadPending) {
            reloadPending = false;
            executeAsync(ThreadPool.getExecutor(), null);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the current Story, including renames and switched memories, so that onInitView can
        // restore it after recreation.
        outState.putParcelable(KEY_GROUP_ENTITY, story);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        // Keeps the play button icon in step with the player's reported state, however playback
        // was started or stopped.
        playButton.setImageResource(playing ? Drawables.musicPlayingIcon : Drawables.musicPausedIcon);
    }

    @Override
    public void onPlaybackEnded() {
        // A track that ends is started again through playMusic, under the same guards as any other
        // start.
        playMusic();
    }

    private void playMusic() {
        // Music starts only when the user has not paused it, the info screen is not shown and the
        // activity is in the foreground; audio focus is requested before each start.
        if (musicPlayer != null && !userPaused && !playing && !paused) {
            AudioFocusManager.getInstance().requestFocus();
            musicPlayer.play();
        }
    }

    /**
     * Setting a new adapter resets the pager's position, so the jump back to currentIndex must
     * come after initPageAdapter.
     */
    private void restoreView() {
        initPageAdapter();
        viewPager.setCurrentItem(currentIndex, false);
        if (bottomBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {// 底部面板未展开
            slideshow.resume();
        }
    }

    /**
     * Public toggle for the overlay controls: hides them if they are visible, otherwise shows them
     * unless the info screen is up.
     */
    public void toggleControls() {
        if (previewLayout != null) {
            if (previewLayout.getVisibility() == View.VISIBLE) {
                hidePreviewPanel();
                return;
            }
            showControls();
        }
    }

    /**
     * Does nothing on the info screen, where the top bar is visible.
     */
    private void showControls() {
        if (topBar.getVisibility() == View.GONE) {
            showAllSystemBars();
            previewLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the info screen's cover, title and time and the overlay title from the current
     * Story; the overlay time is set only in onInitView and switchStory.
     */
    public void updateStoryInfo() {
        ViewUtil.setTopMargin(coverImage, DensityUtils.dpToPx(this, 16f));
        ImageLoader.loadStoryCover(this, story, DensityUtils.dpToPx(this, 16f), coverImage);
        titleText.setText(story.getBucketName());
        timeText.setText(story.getStoryTime());
        editTitleText.setText(story.getBucketName());
    }

    /**
     * Each call creates a new adapter holding the current imageList; a caller that needs a page
     * other than the first must set it afterwards.
     */
    private void initPageAdapter() {
        previewAdapter = new MemoryPreviewAdapter(this);
        viewPager.setAdapter(previewAdapter);
        previewAdapter.setItems(imageList);
    }

    /**
     * Does the loading work for executeAsync: resolves the memory's music, reads its images and
     * sorts them by modification time, oldest first. For example, times 300, 100 and 200 become
     * 100, 200, 300; Long.compare avoids the overflow that a subtraction could hit.
     */
    @Override
    protected Object getDefaultExtra(Object extra) {
        PreviewState previewState = new PreviewState();
        previewState.info = MusicResolver.getInstance().resolve(story);
        previewState.images = MediaDatabase.getInstance().getStoryImages(story);
        Collections.sort(previewState.images, (o1, o2) -> Long.compare(o1.getDateModified(), o2.getDateModified()));
        return previewState;
    }

    /**
     * Applies one load: stores a resolved music path as the memory's last music, refills
     * imageList, then rebuilds the pager, thumbnails, grid, date label and slideshow from it.
     */
    @Override
    protected void onExtraUpdated(Object oldExtra, Object newExtra) {
        PreviewState loadData = (PreviewState) newExtra;
        List images = loadData.images;
        MusicInfo info = loadData.info;
        String path = info.getPath();
        // Only a non-empty path is written back; the database update, the preference and the
        // ReservedR post happen on the thread pool.
        if (!TextUtils.isEmpty(path)) {
            story.setLastMusic(path);
            ThreadPool.getExecutor().execute(() -> {
                // 设置 lastMusic
                MediaDatabase.getInstance().updateStory(story);
                StoryPrefs.getInstance().setLastApplyMusic(path);
                MainThreadBus.getInstance().post(ReservedR.create());
            });
        }

        imageList.clear();
        imageList.addAll(images);

        // A memory left without images closes the screen; imageList has already been emptied at
        // this point.
        if (images.isEmpty()) {
            finish();
            return;
        }
        viewPager.setVisibility(View.VISIBLE);
        editCoverLayout.setVisibility(View.VISIBLE);
        initPageAdapter();
        updateStoryInfo();

        thumbAdapter.setItems(imageList);
        // Posted so that the centring runs after the strip has taken the new items.
        thumbnailList.post(() -> {
            thumbLayoutManager.scrollToCenter(viewPager.getCurrentItem());
        });

        gridAdapter.setImages(imageList);

        indexText.setText(DateFormatter.formatDate(((ImageEntity) imageList.get(viewPager.getCurrentItem())).getDateTaken()));

        slideshow.setImages(imageList);

        // Music restarts here only under the playMusic guards and when no permission request is
        // pending.
        if (!requestingPermission) {
            if (musicPlayer != null && !userPaused && !paused && !playing) {
                playMusic();
            }
        }

        // The hint appears on the first load only, and never on the info screen.
        if (firstShow && !playing) {
            hintView.setVisibility(View.VISIBLE);
            firstShow = false;
        }

        // Outside the info screen, the slideshow is stopped, the pager is shown, the controls are
        // hidden and the player is prepared with the Story's music.
        if (!playing) {
            slideshow.stop();
            viewPager.setVisibility(View.VISIBLE);
            hidePreviewPanel();
            if (musicPlayer != null) {
                musicPlayer.prepare(story);
            }
        }

        // A resolved file path is passed to MediaScanner.scan.
        if (!TextUtils.isEmpty(info.getFilePath())) {
            MediaScanner.scan(info.getFilePath());
        }

        // Reloads the other-memory cards and scrolls that list back to its start.
        loadStoryImages();

        storyList.post(() -> storyList.scrollToPosition(0));
    }

    /**
     * The four memory-management entries; onMenuItemClick matches these ids.
     */
    @Override
    public List getCheckedItems() {
        List result = new ArrayList<>();
        result.add(MenuItem2.of(ResourceIds2.manageMemory));
        result.add(MenuItem2.of(ResourceIds2.setCover));
        result.add(MenuItem2.of(ResourceIds2.rename));
        result.add(MenuItem2.of(ResourceIds2.delete));
        return result;
    }

    /**
     * The two music entries, matched by id in onMenuItemClick; removing the music sets an empty
     * path.
     */
    @Override
    public List getSelectedImages() {
        List result = new ArrayList<>();
        result.add(MenuItem2.of(ResourceIds2.selectMusic));
        result.add(MenuItem2.of(ResourceIds2.removeMusic));
        return result;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View anchor) {
        if (item.getId() == ResourceIds2.manageMemory) {
            MemoryManagerActivity.start(this, story);
        } else if (item.getId() == ResourceIds2.setCover) {
            SetStoryCoverActivity.start(this, story);
        } else if (item.getId() == ResourceIds2.rename) {
            // The rename dialog uses RenameCallback; a failure to show the dialog is printed and
            // ignored.
            NameInputDialog nameDialog = new NameInputDialog(this, 3, new RenameCallback(this));
            try {
                nameDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getId() == ResourceIds2.delete) {
            // Deleting copies imageList first, so the background removal works on a fixed snapshot
            // even if a reload refills the list. After the removal, the UI thread posts ReservedS
            // and closes the screen.
            new MessageDialog2(this, v -> {
                List toRemove = new ArrayList<>(imageList);
                ThreadPool.getExecutor().execute(() -> {
                    MediaDatabase.getInstance().removeStoryImages(story.getStartId(), toRemove);
                    runOnUiThread(() -> {
                        MainThreadBus.getInstance().post(ReservedS.create());
                        finish();
                    });
                });
            }).show();
        } else if (item.getId() == ResourceIds2.selectMusic) {
            GalleryActions.pickAudio(this);
        } else if (item.getId() == ResourceIds2.removeMusic) {
            changeMusic("");
        }
    }

    /**
     * The player is released before the path changes and prepared again with the new one; an empty
     * path removes the music. The Story is then stored and ReservedR posted on the thread pool.
     */
    private void changeMusic(String path) {
        musicPlayer.release();
        story.setMusicPath(path);
        musicPlayer.prepare(story);
        ThreadPool.getExecutor().execute(() -> {
            MediaDatabase.getInstance().updateStory(story);
            MainThreadBus.getInstance().post(ReservedR.create());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 2009 carries a Uri. Its file path is used when MediaUriUtils can
        // give one; otherwise the Uri string itself becomes the music path.
        if (requestCode == 2009 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // 获取路径
                String destPath = MediaUriUtils.getPathFromUri(this, data.getData());
                if (TextUtils.isEmpty(destPath)) {
                    destPath = data.getData().toString();
                }
                if (!TextUtils.isEmpty(destPath)) {
                    changeMusic(destPath);
                }
            }
        } else if (requestCode == 20010 && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned "data_type" extra holds the new cover, applied to both the cover
                // path and the path, and stored again: a reload of this screen may have written
                // its row back with the old cover meanwhile.
                String path = data.getStringExtra("data_type");
                if (!TextUtils.isEmpty(path)) {
                    story.setCoverPath(path);
                    story.setPath(path);
                    ThreadPool.getExecutor().execute(() -> {
                        MediaDatabase.getInstance().updateStory(story);
                        MainThreadBus.getInstance().post(ReservedR.create());
                    });
                }
            }
        } else if (requestCode == 2012 && PermissionUtil.isGranted(this, Manifest.permission.READ_MEDIA_AUDIO)) {
            // Reached after the permission request returns; the picker opens only if
            // READ_MEDIA_AUDIO is now granted, whatever the result code.
            GalleryActions.pickAudio(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded sheet; only a second press leaves the screen.
        if (bottomBehavior != null && bottomBehavior.isExpanded()) {
            bottomBehavior.hide();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Carries one load's images and music from getDefaultExtra to onExtraUpdated.
     */
    static class PreviewState {
        List<ImageEntity> images;
        MusicInfo info;
    }

    /**
     * Loads the more-memories cards: a random set of stories chosen for the current Story is
     * fetched on the thread pool and handed to the card adapter on the UI thread.
     */
    public void loadStoryImages() {
        ThreadPool.getExecutor().execute(() -> {
            List stories = AlbumStoryHelper.getRandomStories(story);
            runOnUiThread(() -> {
                storyAdapter.setStories(stories);
            });
        });
    }

    /**
     * Switches to another memory in place. playing is cleared first so that playMusic can run at
     * the end, the old pages are dropped and a reload starts, and the new music is prepared and
     * stored. The pager stays hidden until onExtraUpdated shows it, and the Story is also put in
     * CacheStore.
     */
    public void switchStory(Story story) {
        playing = false;
        this.story = story;
        previewAdapter = null;
        clearPreviewState();
        hidePreviewPanel();
        changeMusic(story.getMusicPath());
        editTitleText.setText(story.getBucketName());
        editTimeText.setText(story.getStoryTime());
        topBar.setVisibility(View.GONE);
        CacheStore.put(KEY_GROUP_ENTITY, story);

        // 恢复界面
        viewPager.setCurrentItem(0, false);
        AppPreferences.getInstance().setMemoryPlay(false);
        slideshow.stop();
        viewPager.setVisibility(View.GONE);
        if (bottomBehavior != null) {
            bottomBehavior.setDraggable(true);
        }

        if (musicPlayer != null && !userPaused && !playing) {
            playMusic();
        }
    }

    /**
     * Drops the previous memory's pages and loads the images and music of the one now set.
     */
    private void clearPreviewState() {
        currentIndex = 0;
        imageList.clear();
        executeAsync(ThreadPool.getExecutor(), null);
    }

    /**
     * Portrait uses a horizontal card list whose height is a third of the screen width, times 1.2,
     * plus 10 dp. On a 1080 px screen where 10 dp is 30 px, that gives 360 × 1.2 + 30 = 462 px.
     * Landscape uses a two-column grid with wrapping height.
     */
    public void adjustLayout() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) storyList.getLayoutParams();
        if (landscape) {
            storyList.setLayoutManager(new GridLayoutManager(this, 2));
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            storyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            lp.height = (int) (ScreenUtil.getScreenWidth(this) / 3D * 1.2D) + DensityUtils.dpToPx(this, 10f);
        }
        mainLayout.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) panelView.getLayoutParams();
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) dateContainer.getLayoutParams();

        // In landscape the replay panel spans the real screen width less 100 dp with a navigation
        // bar, or less 40 dp without one, and the date column takes its height. Portrait uses the
        // screen width and an 80 dp bottom padding.
        if (landscape) {
            if (ScreenUtil.hasNavigationBar(this)) {
                lp1.width = ScreenUtil.getRealScreenWidth(this) - DensityUtils.dpToPx(this, 100f);
            } else {
                lp1.width = ScreenUtil.getRealScreenWidth(this) - DensityUtils.dpToPx(this, 40f);
            }

            lp2.height = lp1.height;
            infoContainer.setGravity(Gravity.CENTER);
            dateContainer.setPadding(DensityUtils.dpToPx(this, 20f), 0, 0, 0);
            mainLayout.setPadding(0, 0, 0, 0);
        } else {
            if (ScreenUtil.hasNavigationBar(this)) {
                lp1.width = ScreenUtil.getScreenWidth(this);
            } else {
                lp1.width = ScreenUtil.getScreenWidth(this);
            }

            infoContainer.setGravity(Gravity.BOTTOM);
            dateContainer.setPadding(0, DensityUtils.dpToPx(this, 20f), 0, 0);
            mainLayout.setPadding(0, 0, 0, DensityUtils.dpToPx(this, 80f));
        }
    }
}
