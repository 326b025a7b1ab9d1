/*
 * Hosts a two-tab picker that moves the chosen items into the group passed in the launching
 * Intent. Tab 0 is a picture grid and tab 1 is a folder page, and both share one
 * SlidingSelectionManager that is put in select mode. onInitView finds the views and then calls
 * setupPager before setupIndicator, because the tab strip reads the pager adapter that setupPager
 * creates. Selection changes come back through onSelectionChanged and onCountChanged. These update
 * the header title and the select-all and confirm buttons, and keep the two pages in step. Confirm
 * hands the selected items and the group to GalleryActions.moveToAlbum.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.albums.ui.AsyncContentView;
import app.albums.ui.GroupDirectoryPage;
import app.albums.ui.GroupGridView;
import app.gallery.AppPreferences;
import app.gallery.Defaults;
import app.gallery.GalleryActions;
import app.gallery.album.SlidingSelectionManager;
import app.resources.R;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.magicindicator.MagicIndicator;
import com.prisario.gallery.view.viewpager.MyViewPager;

import gallery.adapter.CollagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;
import theme.ThemeStyle;

import util.DensityUtils;
import util.ToastUtils;

import indicator.ViewPagerHelper;
import navigator.CommonNavigator;

public class AddSelectPictureActivity extends BasePreviewActivity implements View.OnClickListener, SlidingSelectionManager.SlidingSelectionListener {

    private GroupEntity group;
    private SlidingSelectionManager selection;
    private MyViewPager viewPager;
    private TextView titleView;
    private ColorImageView selectAllButton;
    private View confirmButton;
    private MagicIndicator indicator;
    private CollagePagerAdapter pagerAdapter;
    /**
     * Holds both pages in tab order, pictures at index 0 and folders at index 1; onDestroy casts
     * each entry to AsyncContentView to detach it, so every page added here must be one.
     */
    private List pages;
    private GroupGridView picturePage;
    private GroupDirectoryPage groupPage;

    // Accessors used by TabAdapter
    static MyViewPager getViewPager(AddSelectPictureActivity activity) {
        return activity.viewPager;
    }

    /**
     * TabAdapter reads this for the tab count and titles, so it is null until setupPager has run.
     */
    static CollagePagerAdapter getPagerAdapter(AddSelectPictureActivity activity) {
        return activity.pagerAdapter;
    }

    private void setSelectAllChecked(boolean checked) {
        selectAllButton.setSelected(checked);
    }

    @Override
    public void onSelectionChanged() {
        // Runs for a change made on either tab: the picture grid redraws from the shared selection
        // and the folder page drops its in-folder selection state.
        picturePage.reloadItems();
        groupPage.clearSelection();
    }

    private Drawable createIndicatorBackground() {
        ThemeStyle themeStyle = ThemeManager.getInstance().getStyle();
        // The 26dp radius, converted to pixels for this display, matches the round radius
        // TabAdapter gives its line indicator, so the track and the moving highlight have the same
        // shape.
        int radius = DensityUtils.dp2px(this, 26.0f);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        // Translucent light grey when the theme style reports isVisible, translucent white
        // otherwise; TabAdapter picks its indicator and title colors by the same test.
        if (themeStyle.isVisible()) {
            background.setColor(0x80EFEFEF);
        } else {
            background.setColor(0x1AFFFFFF);
        }
        return background;
    }

    private void setupPager() {
        // The group may be absent; then the title keeps its layout text and both pages are built
        // with a null group.
        group = getIntent().getParcelableExtra("group_entity");
        if (group != null) {
            titleView.setText(getString(R.string.choose_item, group.getBucketName()));
        }
        // Falls back to Defaults.defaultDataType when data_type is missing; launch always puts it.
        int dataType = getIntent().getIntExtra("data_type", Defaults.defaultDataType);
        selection = new SlidingSelectionManager();
        // The same manager goes to both pages, so a selection made on one tab is seen by the
        // other.
        selection.setSelectMode(true);
        selection.setListener(this);

        picturePage = new GroupGridView(this, selection, group, dataType);
        boolean viewAsList = AppPreferences.getInstance().isViewAsList();
        groupPage = new GroupDirectoryPage(this, selection, group, dataType, viewAsList);

        // The order of this list fixes the tab index that getContentView, onCountChanged and
        // onClick test against 1.
        pages = new ArrayList(2);
        pages.add(picturePage);
        pages.add(groupPage);

        // Titles are listed in the same order as pages.
        List titles = new ArrayList(2);
        titles.add(getString(R.string.picture));
        titles.add(getString(R.string.folder));

        pagerAdapter = new CollagePagerAdapter(pages, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float fl, int j) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i) {
                // Switching tabs re-runs onCountChanged with the current count, because the
                // select-all state depends on which tab's items are showing.
                if (selection != null && selection.getSelected() != null) {
                    onCountChanged(selection.getSelected().size());
                }
            }
        });
    }

    private void setupIndicator() {
        // Must run after setupPager: TabAdapter asks pagerAdapter for its count and titles, and
        // bind ties the strip to the pager that now has that adapter.
        indicator.setBackground(createIndicatorBackground());
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new TabAdapter(this));
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * Puts the two extras that setupPager reads back.
     */
    public static void launch(BaseActivity activity, GroupEntity group, int dataType) {
        Intent intent = new Intent(activity, AddSelectPictureActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("data_type", dataType);
        activity.startActivity(intent);
    }

    @Override
    protected void onInitView(View container, Bundle savedInstanceState) {
        super.onInitView(container, savedInstanceState);
        // The header is added to the toolbar with match-parent size on both axes (-1, -1), so it
        // fills the toolbar.
        View header = getLayoutInflater().inflate(R.layout.layout_select_folder_picture, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(-1, -1);
        toolbarLayout.getToolbar().addView(header, lp);
        titleView = header.findViewById(R.id.select_folder_pic_title);
        selectAllButton = header.findViewById(R.id.select_folder_pic_select_all);
        selectAllButton.setOnClickListener(this);
        // The icon is looked up in the whole activity, not in the header.
        selectAllButton.setIconView(findViewById(R.id.select_folder_pic_select_all_icon));
        confirmButton = header.findViewById(R.id.select_folder_pic_confirm);
        confirmButton.setOnClickListener(this);
        indicator = findViewById(R.id.select_folder_pic_tabs);
        viewPager = findViewById(R.id.select_folder_pic_pager);
        // Swiping is off, so pages change only through the tab titles.
        viewPager.setScrollable(false);
        setupPager();
        setupIndicator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_folder_picture;
    }

    /**
     * Picks which page supplies the current item view. The folder page is used only when getCurrentItem()
     * returns 1 and that page is in its in-folder selection state; otherwise the picture page is
     * used.
     */
    @Override
    public View getContentView() {
        if (viewPager.getCurrentItem() == 1 && groupPage.isSelecting()) {
            return groupPage.findCurrentItemView();
        }
        return picturePage.findCurrentItemView();
    }

    @Override
    public void onCountChanged(int count) {
        // With nothing selected the title goes back to the group name and both header buttons
        // hide; if group is null the title keeps its previous text.
        if (count == 0) {
            if (group != null) {
                titleView.setText(getString(R.string.choose_item, group.getBucketName()));
            }
            selectAllButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        } else {
            titleView.setText(getString(R.string.selected_count, count));
            selectAllButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        // Select-all is checked only when the count is at least the number of items in view and
        // every one of them is selected. For example, a folder of 5 with those 5 selected checks
        // it, but 5 selected elsewhere with only 4 of that folder's items among them does not.
        if (groupPage.isSelecting() && viewPager.getCurrentItem() == 1) {
            setSelectAllChecked(count >= groupPage.getItemCount() && selection.containsAllSelected(groupPage.getGroupItems()));
            // The picture grid is reloaded so its checks reflect changes made inside a folder.
            picturePage.reloadItems();
        } else if (viewPager.getCurrentItem() == 1) {
            // On the folder list a null item list leaves select-all unchecked.
            setSelectAllChecked(groupPage.getItems() != null && count >= groupPage.getItems().size() && selection.containsAllSelected(groupPage.getItems()));
        } else {
            setSelectAllChecked(count >= picturePage.getImageCount() && selection.containsAllSelected(picturePage.getAdapterItems()));
            // On the picture tab, any open in-folder selection is cleared.
            if (groupPage.isSelecting()) {
                groupPage.clearSelection();
            }
        }
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        titleView.setText(getString(R.string.choose_item, group.getBucketName()));
        selectAllButton.setSelected(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the preview, then lets the folder page handle it on tab 1, and only
        // then finishes the activity.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (viewPager.getCurrentItem() == 1 && groupPage != null && groupPage.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.select_folder_pic_select_all) {
            // Inside an open folder, select-all works on that folder's items only; the flag passed
            // is true while some of them are still unselected.
            if (groupPage.isSelecting() && viewPager.getCurrentItem() == 1) {
                selection.excludeSelection(groupPage.getGroupItems(), !selection.containsAllSelected(groupPage.getGroupItems()));
                groupPage.clearSelection();
                return;
            }
            // Elsewhere select-all toggles: if every visible item (folders on tab 1, pictures on
            // tab 0) is already selected the selection is cleared, otherwise replaceSelection is
            // called with that visible list.
            if (viewPager.getCurrentItem() == 1 && selection.containsAllSelected(groupPage.getItems())) {
                selection.clearSelection();
            } else if (viewPager.getCurrentItem() == 1 && !selection.containsAllSelected(groupPage.getItems())) {
                selection.replaceSelection(groupPage.getItems());
            } else if (selection.containsAllSelected(picturePage.getAdapterItems())) {
                selection.clearSelection();
            } else {
                selection.replaceSelection(picturePage.getAdapterItems());
            }
            picturePage.reloadItems();
        } else if (id == R.id.select_folder_pic_confirm) {
            // With nothing selected, confirm shows a hint toast instead of moving anything.
            if (selection.getSelected().isEmpty()) {
                util.ToastUtils.showToast(this, getString(R.string.select_item_tips));
            } else {
                GalleryActions.moveToAlbum(this, selection.getSelected(), group);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // pages is null if setupPager never ran.
        if (pages != null) {
            for (Object page : pages) {
                ((AsyncContentView) page).detach();
            }
        }
        super.onDestroy();
    }

    public void selectGroup(GroupEntity group) {
        groupPage.openGroup(group);
    }

    public void changeGroup(GroupEntity group) {
        groupPage.enterGroup(group);
    }

    /**
     * Keeps topInset in step with the same page choice that getContentView makes.
     */
    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        if (viewPager.getCurrentItem() == 1 && groupPage.isSelecting()) {
            topInset = groupPage.scrollToImage(entity);
        } else {
            topInset = picturePage.scrollToImage(entity);
        }
    }
}
