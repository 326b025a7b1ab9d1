/*
 * Shows a swipeable full-screen preview of the image list cached under "preview_data", along with
 * the current image's file name, date, time and address, and lets the user trash or delete that
 * image or toggle its selection. onPreInit loads the list. onInitView wires the views and calls
 * setupViewPager, which picks the start page, builds the adapter and registers a page callback
 * that keeps currentIndex in step and refreshes the labels through updateInfo. The page callback,
 * the adapter listener, the menu actions and the data-change handler all share currentIndex. An
 * IndexedImage event with index 8 or 10 removes the current item, and the activity ends once the
 * list is empty.
 */
package com.prisario.gallery.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import util.WindowUtil;
import util.FileUtils;
import util.CacheStore;
import util.StatusBarUtil;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.lb.library.AndroidUtil;

import app.gallery.album.AdFlags;
import app.gallery.album.SlidingSelectionManager;

import java.util.ArrayList;
import java.util.List;

import app.gallery.BrightnessUtils;
import app.gallery.GalleryActions;
import app.gallery.AppPreferences;
import app.gallery.DateFormatter;
import app.gallery.ClickGuard;
import app.gallery.Defaults;

import screen.ScreenHelper;

import app.resources.ResourceIds;
import resources.StringIds;
import resources.LayoutIds;
import app.resources.Strings;

import analytics.AnalyticsHelper;

import gallery.adapter.PreviewAdapter;

import theme.ThemeManager;

import skin.Theme;

import app.events.IndexedImage;

import app.callback.ActionListener;

import lj.h_2;

import options.EditOptions;

import menu.BasePopupMenu;
import menu.GroupPopupMenu;
import menu.MenuItem2;

public class PhotoPreviewTrashActivity extends BaseGalleryActivity implements BasePopupMenu.Callback {
    private View backgroundView;
    /**
     * True while the configuration is landscape. It is set in onInitView and
     * onConfigurationChanged, and it decides whether bottomBarView is shown and which system bars
     * are hidden.
     */
    private boolean landscape = false;

    private View bottomBarView;
    private ColorImageView favoriteButton;
    private ViewPager2 viewPager;
    private ViewGroup bottomContainer;
    private View emptyView;

    private TextView titleView;
    private TextView dateView;
    private TextView timeView;
    private TextView addressView;
    private AnalyticsHelper entityLoader;
    /**
     * Untyped list of ImageEntity objects, shared with the pager adapter. onPreInit replaces it
     * with the cached list, which may be null, and onDataChange shrinks it in place.
     */
    private ArrayList items = new ArrayList<>();
    private PreviewAdapter pagerAdapter;
    /**
     * Selection state cached under "picture_selector". When it is present, the select button is
     * shown and the more button is hidden. When it is null, tapping select only flips the button.
     */
    private SlidingSelectionManager selectionHelper;
    /**
     * Pager position of the shown image. It becomes -1 when the requested entity is not in items,
     * and updateInfo then returns early.
     */
    private int currentIndex;
    /**
     * Last horizontal padding applied to bottomContainer, compared on every insets dispatch.
     * paddingLeft also starts at the int default of 0.
     */
    private int paddingLeft, paddingRight = 0;

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        WindowUtil.applyWindowFlags(this);
        Theme style = (Theme) ThemeManager.getInstance().getStyle();
        StatusBarUtil.setDarkMode(this, style.isDark());
        // The navigation bar is styled only when AdFlags.adEnabled is false; with the flag on,
        // setupViewPager and onWindowFocusChanged hide the system UI instead.
        if (!AdFlags.adEnabled) {
            setNavigationBarStyle(style.getNavigationBarColor(), style.isDark());
        }

        ScreenHelper.apply(this, true);
        // With the preference on, the window is raised to full brightness (1.0f) for the preview.
        if (AppPreferences.getInstance().isPreviewMaxBrightness()) {
            BrightnessUtils.setBrightness(this, 1.0f);
        }

        bottomBarView = findViewById(ResourceIds.previewBar);
        StatusBarUtil.addStatusBarPadding(bottomBarView);
        backgroundView = findViewById(ResourceIds.previewRoot);
        viewPager = findViewById(ResourceIds.previewPager);
        bottomContainer = findViewById(ResourceIds.previewBottomContainer);
        findViewById(ResourceIds.previewBack).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.previewMore).setOnClickListener(this::onStartClick);
        // Share, edit, detail and collect are hidden here, so only back, more and select stay
        // wired to onStartClick.
        findViewById(ResourceIds.previewShare).setVisibility(View.GONE);
        findViewById(ResourceIds.previewEdit).setVisibility(View.GONE);
        findViewById(ResourceIds.previewDetail).setVisibility(View.GONE);
        findViewById(ResourceIds.previewCollect).setVisibility(View.GONE);
        favoriteButton = findViewById(ResourceIds.previewSelect);
        favoriteButton.setOnClickListener(this::onStartClick);
        favoriteButton.setLinkedView(findViewById(ResourceIds.previewSelectLayout));

        emptyView = findViewById(ResourceIds.previewTitleSpace);
        titleView = findViewById(ResourceIds.previewTitle);
        dateView = findViewById(ResourceIds.previewDate);
        timeView = findViewById(ResourceIds.previewTime);
        addressView = findViewById(ResourceIds.previewAddress);
        // Visibility is fixed from the preference at start, but updateInfo still fills the text on
        // every page change.
        addressView.setVisibility(AppPreferences.getInstance().isShowPicAddr() ? View.VISIBLE : View.GONE);
        updateTitleVisibility();


        // Orientation has to be known before updateBottomBarVisibility and setupViewPager run,
        // because both that method and updateColors branch on landscape.
        this.landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateBottomBarVisibility();
        setupViewPager();
        // Keep the bottom container clear of the side insets
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            // setPadding is called only when either inset value differs from the cached pair, so
            // repeated dispatches with equal values leave the layout alone.
            if (bottomContainer != null && (windowInsets.k() != paddingLeft || windowInsets.l() != paddingRight)) {
                paddingLeft = windowInsets.k();
                paddingRight = windowInsets.l();
                bottomContainer.setPadding(paddingLeft, 0, paddingRight, 0);
            }
            return windowInsets;
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityPhotoPreviewTrash;
    }

    @Override
    public List getCheckedItems() {
        List entities = new ArrayList<>();
        entities.add(MenuItem2.create(StringIds.trashAction));
        entities.add(MenuItem2.create(StringIds.deleteAction));
        return entities;
    }


    @Override
    protected boolean onPreInit(Bundle savedInstanceState) {
        // A missing cache entry leaves items null. setupViewPager treats that like an empty list
        // and finishes.
        items = (ArrayList) CacheStore.get("preview_data", false);
        return super.onPreInit(savedInstanceState);
    }

    private void updateInfo() {
        // Skips on an empty list or an unresolved start index. Otherwise it reads the entity
        // through getCurrentEntity, which syncs currentIndex from the pager.
        if (items.size() == 0 || currentIndex <= -1) {
            return;
        }
        ImageEntity imageEntity = getCurrentEntity();
        titleView.setText(FileUtils.getFileName(imageEntity.getPath()));
        // A date taken of 0 is treated as unknown, and both labels are blanked instead of
        // formatting that value.
        if (imageEntity.getDateTaken() != 0) {
            dateView.setText(DateFormatter.formatDate(imageEntity.getDateTaken()));
            timeView.setText(DateFormatter.formatTime(imageEntity.getDateTaken()));
        } else {
            dateView.setText("");
            timeView.setText("");
        }
        // The address label is cleared for a null address or the "unknow_address" value; otherwise
        // it shows getAddressText.
        if (imageEntity.getAddress() == null || imageEntity.getAddress().equals("unknow_address")) {
            addressView.setText("");
        } else {
            addressView.setText(imageEntity.getAddressText());
        }
        // Keeps the select button in step with the cached selection for each page shown.
        if (selectionHelper != null) {
            favoriteButton.setSelected(selectionHelper.isSelected(imageEntity));
        }

    }

    // Shows either the file name or a spacer, per user preference
    private void updateTitleVisibility() {
        if (AppPreferences.getInstance().isDisplayFileName()) {
            titleView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void updateBottomBarVisibility() {
        if (bottomBarView != null) {
            if (landscape) {
                bottomBarView.setVisibility(View.GONE);
            } else {
                bottomBarView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Start index example with 5 items: startAtEnd set and no "preview_position" extra gives 4; an
     * extra gives its indexOf, or -1 if absent; neither case leaves currentIndex at 0.
     */
    private void setupViewPager() {
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        selectionHelper = (SlidingSelectionManager) CacheStore.get("picture_selector", false);
        ImageEntity entity = getIntent().getParcelableExtra("preview_position");
        if (Defaults.startAtEnd && entity == null) {
            currentIndex = items.size() - 1;
        } else if (entity != null) {
            currentIndex = items.indexOf(entity);
        }
        // Both listener callbacks go through findCurrentEntity, which uses currentIndex as last
        // stored rather than asking the pager.
        pagerAdapter = new PreviewAdapter(this, items, new ActionListener() {
            @Override
            public void onDone() {
                ImageEntity entity = findCurrentEntity();
                if (entity != null) {
                    entityLoader.reset();
                }
            }

            @Override
            public void onPageSelected(int position) {
                ImageEntity entity = findCurrentEntity();
                if (entity != null) {
                    entityLoader.track(entity, position);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps to the start page without a smooth scroll.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateInfo();
            }
        });
        // In selection mode, the more button and its trash/delete popup are replaced by the select
        // toggle.
        if (selectionHelper != null) {
            bottomContainer.setVisibility(View.VISIBLE);
            findViewById(ResourceIds.previewMore).setVisibility(View.GONE);
            favoriteButton.setVisibility(View.VISIBLE);
        }
        updateColors();
        if (AdFlags.adEnabled) {
            hideSystemUi();
        }
        // Fills the labels for the start page, because the page callback registered above only
        // covers later selections.
        updateInfo();
    }

    /**
     * Creates entityLoader on first use, so the adapter callbacks can call reset or track on it.
     * Returns null when currentIndex is outside the list.
     */
    private ImageEntity findCurrentEntity() {
        if (entityLoader == null) {
            entityLoader = new AnalyticsHelper(this);
        }
        if (currentIndex < 0 || currentIndex >= items.size()) {
            return null;
        }
        ImageEntity entity = (ImageEntity) items.get(currentIndex);
        return entity;
    }

    /**
     * Reads the pager position, clamps it into the list and stores it back. For example, a
     * position of 7 with 5 items becomes 4.
     */
    private ImageEntity getCurrentEntity() {
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= items.size()) {
            currentIndex = items.size() - 1;
        }

        if (currentIndex < 0 || currentIndex >= items.size()) {
            return (ImageEntity) items.get(0);
        }
        ImageEntity entity = (ImageEntity) items.get(currentIndex);
        return entity;
    }

    /**
     * Sets the root and bottom container to the light or dark preview color, following the theme's
     * isDark. It then picks the bars to show from AdFlags.adEnabled and orientation, the same
     * choice onConfigurationChanged repeats.
     */
    private void updateColors() {
        bottomContainer.setVisibility(View.VISIBLE);
        int color = getResources().getColor(Strings.previewBackground);
        Theme style = (Theme) ThemeManager.getInstance().getStyle();
        if (style.isDark()) {
            color = getResources().getColor(Strings.previewBackgroundDark);
        }
        backgroundView.setBackgroundColor(color);
        bottomContainer.setBackgroundColor(color);
        if (AdFlags.adEnabled) {
            if (landscape) {
                hideStatusBar();
            } else {
                showStatusBar();
            }
        } else {
            if (landscape) {
                hideStatusBar();
                showSystemUi();
            } else {
                showAllSystemBars();
            }
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        // For example, with 3 items on page 2, item 2 is removed and the size drops to 2. The
        // pager is re-selected at 2, and updateInfo clamps through getCurrentEntity to show item
        // 1.
        if (event.index == 8 || event.index == 10) {
            currentIndex = viewPager.getCurrentItem();
            if (items.size() > currentIndex) {
                items.remove(currentIndex);
                pagerAdapter.notifyDataSetChanged();
            }
            // Ends the activity once the last image is gone, so no empty pager is left on screen.
            if (items.isEmpty()) {
                AndroidUtil.end(this);
                return;
            }
            // Index 0 is not re-selected, because after removal the pager already sits at the
            // first remaining item.
            if (currentIndex > 0) {
                viewPager.setCurrentItem(currentIndex, false);
            }
            pagerAdapter.notifyDataSetChanged();
            updateInfo();
        }
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View view) {
        // Each action wraps only the current entity in a one-item list. Trash goes through
        // moveToTrashOrDelete, and delete goes through deleteImagesDirectlyWithOptions.
        if (item.getTitleRes() == StringIds.trashAction) {
            List imageEntityList = new ArrayList<>(1);
            imageEntityList.add(getCurrentEntity());
            GalleryActions.moveToTrashOrDelete(this, imageEntityList, null, new EditOptions(false));
        } else if (item.getTitleRes() == StringIds.deleteAction) {
            List imageEntityList = new ArrayList<>(1);
            imageEntityList.add(getCurrentEntity());
            GalleryActions.deleteImagesDirectlyWithOptions(this, imageEntityList, null, new EditOptions(false));
        }
    }

    public void onStartClick(View view) {
        // Taps that ClickGuard reports as too fast are dropped, which stops double toggles and
        // double popups.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.previewBack) {
            onBackPressed();
        } else if (id == ResourceIds.previewSelect) {
            if (selectionHelper != null) {
                // The helper gets the negation of the button state before the flip below, so the
                // helper and the button end up agreeing.
                selectionHelper.setSelected(getCurrentEntity(), !favoriteButton.isSelected());
            }
            favoriteButton.setSelected(!favoriteButton.isSelected());
        } else if (id == ResourceIds.previewMore) {
            // The popup opens only while bottomContainer is visible.
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                GroupPopupMenu popupMenus = new GroupPopupMenu(this, this);
                popupMenus.show(view);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // With AdFlags.adEnabled, system UI is hidden while the window has focus and shown again
        // when focus leaves, for example to a dialog.
        if (hasFocus) {
            if (AdFlags.adEnabled) {
                hideSystemUi();
            }
        } else {
            if (AdFlags.adEnabled) {
                showSystemUi();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Bars are re-chosen only while the bottom container is visible. The bottom bar is updated
        // for the new orientation in every case.
        if (bottomContainer.getVisibility()==View.VISIBLE) {
            if (AdFlags.adEnabled) {
                if (landscape) {
                    hideStatusBar();
                } else {
                    showStatusBar();
                }
            } else {
                if (landscape) {
                    hideStatusBar();
                    showSystemUi();
                } else {
                    showAllSystemBars();
                }
            }
        }
        updateBottomBarVisibility();
    }
}
