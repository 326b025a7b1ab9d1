/*
 * Shows images opened through an external intent's data URI in a swipeable ViewPager2, with a
 * bottom toolbar for edit, share, delete and rotate and an info panel for name, date, time and
 * address. handleIntent stores the URI and calls reloadData; getDefaultExtra resolves the URI to
 * an entity and loads the rest of its bucket, and onExtraUpdated copies a result list into
 * imageList, builds the adapter and seeks to currentIndex. currentIndex is shared state written by
 * getDefaultExtra, the page callback and syncCurrentEntity, and read by the info text, rotation
 * and event handlers. Theme, orientation and the ad flag decide which system bars show.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import util.FileUtils;
import util.StatusBarUtil;
import util.ToastUtils;
import util.WindowUtil;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.prisario.gallery.view.subscaleview.ScaleImageView;
import com.lb.library.AndroidUtil;

import app.gallery.AppPreferences;
import app.gallery.BrightnessUtils;
import app.gallery.ClickGuard;
import app.gallery.DateFormatter;
import app.gallery.Defaults;
import app.gallery.GalleryActions;
import app.gallery.StorageUtils;
import app.gallery.album.AdFlags;
import app.gallery.album.AlbumStoryHelper;
import app.events.IndexedImage;
import app.events.RefreshEvent;
import app.callback.ActionListener;

import helper.AppHolder;

import gallery.db.MediaDatabase;
import gallery.adapter.PreviewAdapter;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdBlockG;
import app.resources.Strings;

import theme.ThemeManager;

import skin.Theme;

import menu.GroupPopupMenu;
import menu.MenuHelper;
import menu.MenuItem2;

import lj.h_2;

import ui.ImmersiveHelper;

import operation.DeleteRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PhotoPreviewIntentActivity extends BaseGalleryActivity implements MenuHelper.OnMenuItemClickListener {

    private View rootView;

    /**
     * Raw list shared with the pager adapter; it is cleared and refilled in place, so the adapter
     * passed this same instance sees each change once notified.
     */
    private final ArrayList imageList = new ArrayList();

    private ViewPager2 viewPager;

    /**
     * Created lazily by getCurrentEntity, so callers that call it first can use this without a
     * null check.
     */
    private AppHolder menuHelper;

    private PreviewAdapter pagerAdapter;

    private ViewGroup bottomBar, infoPanel, toolbarGroup, shareGroup;

    private View emptyView;

    private TextView nameText, dateText, timeText, addressText;

    private Uri dataUri;

    /**
     * Last system-window insets applied to the bottom bar, kept so padding is only reset when they
     * change.
     */
    private int leftPadding, rightPadding;

    /**
     * Static, so the 200 ms rotate debounce is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private boolean landscape = false;

    private View topView;

    /**
     * Index of the page shown; syncCurrentEntity rereads it from the pager and clamps it into the
     * list's range.
     */
    private int currentIndex = 0;

    /**
     * Kept so a reload can unregister the old callback before adding a new one; otherwise each
     * reload would stack another listener.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    private void updateInfoText() {
        // Nothing to show for an empty list or a negative index; the entity read below also keeps
        // currentIndex in sync with the pager.
        if (imageList.isEmpty() || currentIndex <= -1) return;
        ImageEntity entity = syncCurrentEntity();
        nameText.setText(FileUtils.getFileName(entity.getPath()));
        // A zero date taken means none is known, so both date and time are blanked rather than
        // formatted from zero.
        if (entity.getDateTaken() != 0) {
            String date = DateFormatter.formatDate(entity.getDateTaken());
            dateText.setText(date);
            String time = DateFormatter.formatTime(entity.getDateTaken());
            timeText.setText(time);
        } else {
            dateText.setText("");
            timeText.setText("");
        }
        // A null address or this sentinel string both leave the address line empty.
        if (entity.getAddress() == null || entity.getAddress().equals("unknow_address")) {
            addressText.setText("");
        } else {
            addressText.setText(entity.getAddressText());
        }
    }

    private void updateEmptyState() {
        // The preference shows the file name; when it is off, emptyView takes the name's place.
        if (AppPreferences.getInstance().isDisplayFileName()) {
            nameText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            nameText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasImages() {
        // True only when the list is non-empty and its first entry has a nonzero bucket id; edit,
        // share, delete, the more button and showing the bars all depend on this.
        return imageList != null && !imageList.isEmpty() && ((ImageEntity) imageList.get(0)).getBucketId() != 0;
    }

    private void updateBottomVisibility() {
        if (topView != null) {
            // The top bar is hidden in landscape and shown in portrait.
            if (landscape) {
                topView.setVisibility(View.GONE);
            } else {
                topView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Matches by path, not identity; when no path matches it returns 0, so the pager opens at the
     * first image.
     */
    private int indexOfEntity(ImageEntity entity, List list) {
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(((ImageEntity) list.get(i)).getPath(), entity.getPath())) return i;
        }
        return 0;
    }

    private ImageEntity getCurrentEntity() {
        if (menuHelper == null) menuHelper = new AppHolder(this);
        // Returns null for an out-of-range index, unlike syncCurrentEntity, which clamps and never
        // returns null.
        return (currentIndex >= 0 && currentIndex < imageList.size()) ? (ImageEntity) imageList.get(currentIndex) : null;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;
        dataUri = intent.getData();
        // Without a data URI nothing can be loaded, so a toast is shown and the activity ends at
        // once.
        if (dataUri == null) {
            ToastUtils.show(this, ResourceIds2.open_failed);
            AndroidUtil.end(this);
            return;
        }
        reloadData();
        applyTheme();
    }

    private void onToolClick(View view) {
        // Edit, share and delete only run when hasImages holds; otherwise the
        // unsupported-operation toast is shown.
        if (!hasImages()) {
            ToastUtils.show(this, ResourceIds2.unsupported_operation);
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.edit_button) {
            GalleryActions.editImage(this, syncCurrentEntity());
        } else if (id == ResourceIds.share_button) {
            GalleryActions.shareImage(this, syncCurrentEntity());
        } else if (id == ResourceIds.delete_button) {
            List delete = new ArrayList(1);
            delete.add(syncCurrentEntity());
            // A one-item list, since only the image on screen is deleted.
            GalleryActions.deleteImagesWithPermissionCheck(this, delete, null, new DeleteRequest(shareGroup, false));
        }
    }

    private ImageEntity syncCurrentEntity() {
        // Precondition: imageList must be non-empty, since every path ends in a get. Example: the
        // pager reports 5 with three images, so currentIndex is clamped to 2 and the third image
        // is returned.
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= imageList.size()) {
            currentIndex = imageList.size() - 1;
        }
        return (currentIndex >= 0 && currentIndex < imageList.size()) ? (ImageEntity) imageList.get(currentIndex) : (ImageEntity) imageList.get(0);
    }

    private void rotateCurrent(ImageEntity entity) {
        // A ViewPager2's first child is its internal RecyclerView. The visible holder at
        // currentIndex rotates in place; when no visible scale image is found there, the file itself
        // is rotated by 90 degrees.
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        if (recyclerView != null) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(currentIndex);
            if (vh instanceof PreviewAdapter.PreviewHolder) {
                ScaleImageView img = ((PreviewAdapter.PreviewHolder) vh).scaleImage;
                if (img != null && img.getVisibility() == View.VISIBLE) {
                    img.rotate();
                    return;
                }
            }
        }
        GalleryActions.rotateImage(this, entity, 90);
    }

    @Override
    public List getCheckedItems() {
        // Builds the popup menu items for the current image.
        ImageEntity current = syncCurrentEntity();
        List items = new ArrayList();
        // The shortcut item appears only when the entity supports shortcuts and is neither GIF nor
        // SVG; the view-image item is always added.
        if (current.isShortcutSupported() && !StorageUtils.isGif(current.getPath()) && !StorageUtils.isSvgEntity(current)) {
            items.add(MenuItem2.create(ResourceIds2.menu_create_shortcut));
        }
        items.add(MenuItem2.create(ResourceIds2.menu_view_image));
        return items;
    }

    @Override
    protected Object getDefaultExtra(Object param) {
        List allImages = new ArrayList();
        // When the URI resolves to no known image, a single entity is built from the URI string
        // itself and currentIndex stays as it was.
        ImageEntity entity = AlbumStoryHelper.findImageByUri(this, dataUri);
        if (entity == null) {
            ImageEntity fallback = new ImageEntity();
            fallback.setPath(dataUri.toString());
            fallback.setType(ImageEntity.TYPE_IMAGE);
            allImages.add(fallback);
        } else {
            // The entity is inserted first if the database lacks its path, so the bucket query
            // below also returns it and indexOfEntity can find it.
            if (MediaDatabase.getInstance().findByPath(entity.getPath()) == null) {
                MediaDatabase.getInstance().insert(entity);
            }
            GroupEntity group = new GroupEntity();
            group.setBucketId(entity.getBucketId());
            allImages.addAll(MediaDatabase.getInstance().queryImages(group, Defaults.previewAlbumClass));
            // Example: the opened image is the fourth of its bucket, so currentIndex becomes 3 and
            // onExtraUpdated opens the pager there.
            currentIndex = indexOfEntity(entity, allImages);
        }
        return allImages;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View view) {
        if (item.getId() == ResourceIds2.menu_set_wallpaper) {
            GalleryActions.setAsWallpaper(this, syncCurrentEntity());
        } else if (item.getId() == ResourceIds2.menu_create_shortcut) {
            GalleryActions.createShortcut(this, syncCurrentEntity());
        } else if (item.getId() == ResourceIds2.menu_view_image) {
            GalleryActions.viewImage(this, syncCurrentEntity());
        } else if (item.getId() == ResourceIds2.menu_details) {
            DetailPreviewActivity.start(this, syncCurrentEntity());
        }
    }

    @Override
    protected void onExtraUpdated(Object param, Object result) {
        // The result is taken to be a list of ImageEntity objects; it replaces imageList's
        // contents.
        List list = (List) result;
        imageList.clear();
        imageList.addAll(list);
        pagerAdapter = new PreviewAdapter(this, imageList, new ActionListener() {
            @Override
            public void onDone() {
                // getCurrentEntity also creates menuHelper when needed, so the call must come
                // before menuHelper is used.
                if (getCurrentEntity() != null) {
                    menuHelper.hide();
                }
            }

            @Override
            public void onPageSelected(int position) {
                ImageEntity entity = getCurrentEntity();
                if (entity != null) {
                    menuHelper.select(entity, position);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Jumps straight to currentIndex without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
        // Each reload builds a new callback, so the previous one is removed first to keep a single
        // listener.
        if (pageChangeCallback != null) viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateInfoText();
            }
        };
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        toggleBars();
        updateInfoText();
        // Without a usable bucket the more menu is hidden, in line with the hasImages check for
        // the tool buttons.
        if (!hasImages()) {
            findViewById(ResourceIds.more_button).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        WindowUtil.setupWindow(this);
        Theme theme = (Theme) ThemeManager.getInstance().getStyle();
        StatusBarUtil.setLightStatusBar(this, theme.isDark());
        // The navigation bar is only styled from the theme when the ad flag is off.
        if (!AdFlags.adEnabled) {
            setNavigationBarStyle(theme.getBackgroundColor(), theme.isDark());
        }
        ImmersiveHelper.apply(this, true);
        // Optional preference that drives window brightness to full while previewing.
        if (AppPreferences.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtils.setWindowBrightness(this, 1.0f);
        }
        topView = findViewById(ResourceIds.top_bar);
        StatusBarUtil.setStatusBarPadding(topView);
        rootView = findViewById(ResourceIds.root_layout);
        viewPager = (ViewPager2) findViewById(ResourceIds.view_pager);
        ((SlideUpLayout) findViewById(ResourceIds.slide_layout)).setOnSlideListener(new SlideUpLayout.OnSlideListener() {
            @Override
            public void onSlideStart() {
            }

            @Override
            public void onSlideEnd() {
            }

            @Override
            public void onSlideClose() {
                // Sliding the layout closed finishes the activity; sliding it open opens the
                // detail screen for the current image.
                finish();
            }

            @Override
            public void onSlideOpen() {
                DetailPreviewActivity.start(PhotoPreviewIntentActivity.this, syncCurrentEntity());
            }
        });
        bottomBar = (ViewGroup) findViewById(ResourceIds.bottom_bar);
        infoPanel = (ViewGroup) findViewById(ResourceIds.info_panel);
        // The info panel fits system windows only when the ad flag is off.
        infoPanel.setFitsSystemWindows(!AdFlags.adEnabled);
        shareGroup = (ViewGroup) findViewById(ResourceIds.share_group);
        toolbarGroup = (ViewGroup) findViewById(ResourceIds.toolbar_group);
        findViewById(ResourceIds.back_button).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.more_button).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.detail_button).setOnClickListener(this::onStartClick);
        emptyView = findViewById(ResourceIds.empty_view);
        nameText = (TextView) findViewById(ResourceIds.name_text);
        dateText = (TextView) findViewById(ResourceIds.date_text);
        timeText = (TextView) findViewById(ResourceIds.time_text);
        addressText = (TextView) findViewById(ResourceIds.address_text);
        // The address line is shown or hidden once here, by preference.
        addressText.setVisibility(AppPreferences.getInstance().isShowPicAddr() ? View.VISIBLE : View.GONE);
        updateEmptyState();
        findViewById(ResourceIds.rotate_button).setOnClickListener(v -> {
            // Ignore repeated taps within 200 ms
            long currentTime = System.currentTimeMillis();
            // Math.abs also catches a clock that moved backward. Example: taps at 1000 and 1150 ms
            // differ by 150, so the second tap is ignored.
            if (Math.abs(currentTime - lastClickTime) < 200) return;
            lastClickTime = currentTime;
            // GIFs are always rotated as files; other images go through rotateCurrent, which
            // rotates the visible view when it can.
            if (StorageUtils.isGifEntity(syncCurrentEntity())) {
                GalleryActions.rotateImage(this, syncCurrentEntity(), 90);
            } else {
                rotateCurrent(syncCurrentEntity());
            }
        });
        findViewById(ResourceIds.hidden_action_first).setVisibility(View.GONE);
        findViewById(ResourceIds.hidden_action_second).setVisibility(View.GONE);
        findViewById(ResourceIds.hidden_action_third).setVisibility(View.GONE);
        findViewById(ResourceIds.extra_tool_button).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.edit_button).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.delete_button).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.share_button).setOnClickListener(this::onStartClick);
        // The initial orientation is read here and then kept current by onConfigurationChanged.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateBottomVisibility();
        if (AdFlags.adEnabled) {
            hideSystemUi();
        }
        handleIntent(getIntent());

        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            if (bottomBar == null) return insets;
            // Only left and right insets are applied. Example: a landscape navigation bar of 48 px
            // on the right gives bottom bar padding (0, 0, 48, 0).
            if (insets.getSystemWindowInsetLeft() != leftPadding || insets.getSystemWindowInsetRight() != rightPadding) {
                leftPadding = insets.getSystemWindowInsetLeft();
                rightPadding = insets.getSystemWindowInsetRight();
                bottomBar.setPadding(leftPadding, 0, rightPadding, 0);
            }
            return insets;
        });
    }

    private void applyTheme() {
        // Makes the bottom bar visible and colours it and the root from the preview colour, with a
        // dark variant for dark themes.
        bottomBar.setVisibility(View.VISIBLE);
        Theme theme = (Theme) ThemeManager.getInstance().getStyle();
        int bgColor = getResources().getColor(Strings.preview_background);
        if (theme.isDark()) {
            bgColor = getResources().getColor(Strings.preview_background_dark);
        }
        rootView.setBackgroundColor(bgColor);
        bottomBar.setBackgroundColor(bgColor);
        // With the ad flag on, only the status bar is toggled by orientation; with it off,
        // landscape also hides the system UI and portrait shows every bar.
        if (AdFlags.adEnabled) {
            if (landscape) {
                hideStatusBar();
            } else {
                showStatusBar();
            }
        } else {
            if (landscape) {
                hideStatusBar();
                hideSystemUi();
            } else {
                showAllSystemBars();
            }
        }
    }

    public void toggleBars() {
        // Hides the bars when they are visible, and always when hasImages is false, so a list
        // without a usable bucket never shows them.
        if (bottomBar.getVisibility() == View.VISIBLE || !hasImages()) {
            bottomBar.setVisibility(View.GONE);
            infoPanel.setVisibility(View.GONE);
            // Hidden bars use the plain preview background; shown bars, below, use the theme
            // background for root, bottom bar and toolbar.
            rootView.setBackgroundColor(getResources().getColor(Strings.preview_background));
            if (AdFlags.adEnabled) {
                hideStatusBar();
            } else if (landscape) {
                hideSystemUi();
            } else {
                hideAllSystemBars();
            }
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            infoPanel.setVisibility(View.VISIBLE);
            Theme theme = (Theme) ThemeManager.getInstance().getStyle();
            rootView.setBackgroundColor(theme.getBackgroundColor());
            bottomBar.setBackgroundColor(theme.getBackgroundColor());
            toolbarGroup.setBackgroundColor(theme.getBackgroundColor());
            if (AdFlags.adEnabled) {
                if (landscape) {
                    hideStatusBar();
                } else {
                    showStatusBar();
                }
            } else {
                if (landscape) {
                    hideStatusBar();
                    hideSystemUi();
                } else {
                    showAllSystemBars();
                }
            }
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // System bars are only adjusted here while the bottom bar is showing; hidden bars stay as
        // toggleBars left them.
        if (bottomBar.getVisibility() == View.VISIBLE) {
            if (AdFlags.adEnabled) {
                if (landscape) {
                    hideStatusBar();
                } else {
                    showStatusBar();
                }
            } else {
                if (landscape) {
                    hideStatusBar();
                    hideSystemUi();
                } else {
                    showAllSystemBars();
                }
            }
        }
        updateBottomVisibility();
    }

    @h_2
    public void onDataChange(RefreshEvent event) {
        if (pagerAdapter != null) {
            // Only the current page is rebound, since the refresh is assumed to concern the image
            // on screen.
            pagerAdapter.notifyItemChanged(currentIndex);
        }
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        int index = event.index;
        // Only these event indexes remove the current image; others are ignored.
        if (index == 8 || index == 10 || index == 7 || index == 6 || index == 4) {
            // Removes the pager's current item, which may differ from currentIndex if the two are
            // out of step.
            imageList.remove(viewPager.getCurrentItem());
            if (imageList.isEmpty()) {
                AndroidUtil.end(this);
                return;
            }
            // The pager is only repositioned for a nonzero index; at index 0 it stays on the first
            // page.
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfoText();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reloads from its data URI, so the same instance can switch to another
        // image.
        handleIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activity_photo_preview_intent;
    }

    public void onStartClick(View view) {
        // ClickGuard drops taps that come too soon after the last one for all buttons routed here.
        if (ClickGuard.isFastClick()) return;
        int id = view.getId();
        if (id == ResourceIds.back_button) {
            onBackPressed();
        } else if (view.getId() == ResourceIds.detail_button) {
            DetailPreviewActivity.start(this, syncCurrentEntity());
        } else if (id == ResourceIds.more_button) {
            new GroupPopupMenu(this, this).show(view);
        } else {
            // Every other button falls to onToolClick, which handles edit, share and delete.
            onToolClick(view);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With the ad flag on, system UI is hidden again each time the window regains focus.
        if (hasFocus && AdFlags.adEnabled) {
            hideSystemUi();
        }
    }
}
