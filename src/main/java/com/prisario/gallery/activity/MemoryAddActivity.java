/*
 * Picks photos to add to a story, either from all photos or by browsing albums, in two pager tabs
 * that share one selection. Both pages write into one SlidingSelectionManager, whose callbacks
 * update the title and make the other page redraw its marks. Swiping is off, so tabs change only
 * through the indicator built by TitleAdapter. Confirm copies the selection, adds it to the story
 * on the thread pool, posts an event suited to the story type and finishes.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import util.DensityUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.magicindicator.MagicIndicator;
import com.prisario.gallery.view.viewpager.MyViewPager;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.SlidingSelectionManager;

import java.util.ArrayList;
import java.util.List;

import story.StoryTypes;

import app.events.MainThreadBus;
import app.events.RangeHolder;
import app.events.StoryRefreshEvent;

import app.albums.ui.AsyncContentView;
import app.albums.ui.MemoryAddView;
import app.albums.ui.StoryView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;

import navigator.CommonNavigator;

import indicator.ViewPagerHelper;

import gallery.adapter.CollagePagerAdapter;

import gallery.db.MediaDatabase;

import executor.ThreadPool;

public class MemoryAddActivity extends BasePreviewActivity implements View.OnClickListener, SlidingSelectionManager.SlidingSelectionListener {
    private TextView titleView;
    private MyViewPager viewPager;
    /**
     * The two pages, photos first and albums second; the pager adapter and onDestroy both use this
     * list.
     */
    private List presenters;
    /**
     * Shared by both pages, so an item picked on one stays picked on the other.
     */
    private SlidingSelectionManager selectionManager;
    private Story story;
    private CollagePagerAdapter pagerAdapter;
    private MemoryAddView imagePresenter;
    private StoryView groupPresenter;
    private MagicIndicator tabIndicator;
    private View confirmButton;
    /**
     * Guards confirm against a second submit while the background add runs; onInitView clears it.
     */
    private boolean submitting = false;

    /**
     * Accessors for TitleAdapter, which reaches the pager and its adapter through them.
     */
    static MyViewPager getViewPager(MemoryAddActivity activity) {
        return activity.viewPager;
    }

    static CollagePagerAdapter getPagerAdapter(MemoryAddActivity activity) {
        return activity.pagerAdapter;
    }

    public static void start(BaseActivity activity, Story story) {
        Intent intent = new Intent(activity, MemoryAddActivity.class);
        intent.putExtra("group_entity", story);
        activity.startActivity(intent);
    }

    @Override
    public void onSelectionChanged() {
        // Any change redraws both pages, since either may show the changed item.
        imagePresenter.refreshSelection();
        groupPresenter.refreshSelection();
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        submitting = false;
        story = (Story) getIntent().getParcelableExtra("group_entity");
        findViewById(ResourceIds.memoryBack).setOnClickListener(this);
        confirmButton = findViewById(ResourceIds.memoryConfirm);
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(ResourceIds.memoryTitle);
        tabIndicator = (MagicIndicator) findViewById(ResourceIds.memoryIndicator);
        viewPager = (MyViewPager) findViewById(ResourceIds.memoryViewPager);
        // With swiping off, TitleAdapter's tab clicks are the only way to change pages.
        viewPager.setScrollable(false);
        // Starts with no selection, which hides confirm. setupPager must run before setupIndicator
        // because TitleAdapter counts and titles its tabs from pagerAdapter.
        updateTitle(0);
        setupPager();
        setupIndicator();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityMemoryAdd;
    }

    @Override
    public View getContentView() {
        // Page 0 is the photos page and page 1 the albums page, in the order setupPager adds them.
        if (viewPager.getCurrentItem() == 0) {
            return imagePresenter.getView();
        }
        return groupPresenter.getView();
    }

    @Override
    public void onCountChanged(int selectedCount) {
        updateTitle(selectedCount);
        // While an album is open, the page not on screen redraws so its marks match the new
        // selection.
        if (groupPresenter.isGroupOpened() && viewPager.getCurrentItem() == 1) {
            imagePresenter.refreshSelection();
        } else if (groupPresenter.isGroupOpened() && viewPager.getCurrentItem() == 0) {
            groupPresenter.refreshSelection();
        }
    }

    @Override
    public void onSelectModeChanged(boolean selecting) {
    }

    @Override
    public void onBackPressed() {
        if (previewLayout == null || !previewLayout.onBackPressed()) {
            // On the albums tab the album page handles back first; if it does not, back leaves the
            // screen.
            if (viewPager.getCurrentItem() != 1 || groupPresenter == null || !groupPresenter.handleBack()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == ResourceIds.memoryBack) {
            onBackPressed();
        } else if (v.getId() == ResourceIds.memoryConfirm && !submitting) {
            submitting = true;
            // The selection is copied on the UI thread, so later changes do not alter what the
            // background task adds.
            List items = new ArrayList(selectionManager.getSelected());
            ThreadPool.getExecutor().execute(() -> {
                int dataType = story.getType();
                MediaDatabase.getInstance().addToStory(items, dataType);
                // Story types below customTypeStart get a RangeHolder with the type and a fresh
                // item count; custom types get a general story refresh.
                if (dataType < StoryTypes.customTypeStart) {
                    int count = AlbumStoryHelper.countStoryItems(story);
                    MainThreadBus.getInstance().post(RangeHolder.of(dataType, count));
                } else {
                    MainThreadBus.getInstance().post(StoryRefreshEvent.create());
                }
                // The screen closes on the UI thread, only after the add and the event.
                runOnUiThread(() -> finish());
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (presenters != null) {
            for (AsyncContentView presenter : (List<AsyncContentView>) presenters) {
                presenter.detach();
            }
        }
        super.onDestroy();
    }

    public void addGroup(GroupEntity group) {
        groupPresenter.openGroup(group);
    }

    public void removeGroup(GroupEntity group) {
        groupPresenter.pushGroup(group);
    }

    public void updateTitle(int selectedCount) {
        // With nothing selected, confirm hides and a prompt shows; otherwise the title shows the
        // count, e.g. 4.
        if (selectedCount == 0) {
            confirmButton.setVisibility(View.GONE);
            titleView.setText(StringIds.selectItemsTitle);
            return;
        }
        confirmButton.setVisibility(View.VISIBLE);
        titleView.setText(getString(StringIds.selectedCount, selectedCount));
    }

    @Override
    public void onImageEntityChanged(ImageEntity imageEntity) {
        if (viewPager.getCurrentItem() == 0) {
            // The item returned from the preview is scrolled to on the page on screen, and the
            // inset it returns is kept in topInset.
            topInset = imagePresenter.scrollToImage(imageEntity);
        } else {
            topInset = groupPresenter.scrollToImage(imageEntity);
        }
    }

    /**
     * Rounded 26dp background behind the tabs; its fill is one of two fixed colors chosen by the
     * style's isVisible flag.
     */
    private Drawable createIndicatorBackground() {
        Drawable drawable;
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        int radius = DensityUtils.dp2px(this, 26.0f);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius((float) radius);
        if (style.isVisible()) {
            drawable = shape;
            shape.setColor(-2131759121);
        } else {
            drawable = shape;
            shape.setColor(452984831);
        }
        return drawable;
    }

    private void setupPager() {
        selectionManager = new SlidingSelectionManager();
        // The manager starts in select mode and reports to this screen through its listener.
        selectionManager.setSelectMode(true);
        selectionManager.setListener(this);
        imagePresenter = new MemoryAddView(this, selectionManager, story);
        groupPresenter = new StoryView(this, selectionManager, story);
        presenters = new ArrayList(2);
        presenters.add(imagePresenter);
        presenters.add(groupPresenter);
        // Titles line up with presenters by index: photos, then albums.
        List titles = new ArrayList(2);
        titles.add(getString(StringIds.tabPhotos));
        titles.add(getString(StringIds.tabAlbums));
        pagerAdapter = new CollagePagerAdapter(presenters, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs reruns onCountChanged, so the new page matches the current
                // selection.
                if (selectionManager != null && selectionManager.getSelected() != null) {
                    onCountChanged(selectionManager.getSelected().size());
                }
            }
        });
    }

    private void setupIndicator() {
        tabIndicator.setBackground(createIndicatorBackground());
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new TitleAdapter(this));
        tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }
}
