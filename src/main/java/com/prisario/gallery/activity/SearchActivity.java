/*
 * Runs a media search screen with two states: a browse layout of stored keywords, albums, folders,
 * recent images and a search history, and a result layout that fills as the user adds keywords.
 * createExtra gathers the browse lists into a SearchData holder, and onExtraSet shows each section
 * or hides it when its list is empty. SearchView callbacks drive searching: startSearch asks a
 * lazily built DataLoader to load, refreshSearchResults runs the queries and hands them to the UI
 * thread, and showSearchResults fills the grid adapter. Four selection listeners on that adapter
 * share the title, the select-all button and the action bar, and onClick runs the actions on the
 * current selection.
 */
package com.prisario.gallery.activity;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.CacheStore;
import util.DensityUtils;
import util.KeyboardUtil;
import util.ToastUtils;

import dialog.DialogUtils;
import dialog.MessageDialog;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpacingDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.search.SearchView;
import com.lb.library.CollectionUtil;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import album.DataLoader;
import app.gallery.album.GroupSelectionManager;
import app.gallery.album.SlidingSelectionManager;

import java.util.ArrayList;
import java.util.List;

import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.GalleryActions;

import gallery.db.MediaDatabase;

import decoration.SpanSpacingDecoration;

import app.events.DataRefreshEvent;
import events.ImageListEvent;
import app.events.ImageSelection;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import events.MediaDataChangeEvent;
import events.SaveSearchTextEvent;
import app.events.ToggleState;

import app.resources.ResourceIds;
import res.ResourceLayouts;
import res.ResourceStrings;

import gallery.adapter.AlbumListAdapter;
import gallery.adapter.AlbumPreviewAdapter;
import gallery.adapter.GroupAdapter;
import gallery.adapter.SearchKeyAdapter;

import executor.ThreadPool;

import lj.h_2;

import theme.ThemeManager;

/**
 * Serves as the search-key, data-loader and search-view callback target at once, so one instance
 * handles keyword taps, load results and search-field events.
 */
public class SearchActivity extends BasePreviewActivity implements SearchKeyAdapter.SearchKeyListener, DataLoader.Callback, SearchView.Listener {
    /**
     * Browse layout, shown when no keywords are entered and there is something to browse.
     */
    private View mainLayout;
    /**
     * Result layout, shown while a search is active; it holds the loading view, the suggestion row
     * and the result grid.
     */
    private View searchLayout;
    private SearchView searchView;
    private AlbumListAdapter keywordAdapter;
    private AlbumListAdapter albumAdapter;
    private AlbumListAdapter folderAdapter;
    private AlbumPreviewAdapter matchAdapter;
    private SearchKeyAdapter resultAdapter;
    private GalleryRecyclerView keywordRecycler;
    private GalleryRecyclerView albumRecycler;
    private GalleryRecyclerView folderRecycler;
    private GalleryRecyclerView matchRecycler;
    /**
     * Group passed to matchAdapter and to the image query in createExtra; built in setupAdapters
     * before either uses it.
     */
    private GroupEntity searchGroup;
    private FlexboxLayout historyFlow;
    private GalleryRecyclerView resultRecycler;
    private ViewGroup selectionBar;
    private ViewGroup searchBar;
    private DataLoader dataLoader;
    private View loadingView;
    /**
     * True when the keyword or album lists from the last onExtraSet were non-empty; folders,
     * images and history do not count. It decides whether back and exit return to the browse
     * layout or show the empty view.
     */
    private boolean hasResults = true;
    /**
     * Grid adapter for search results; it owns the four selection managers (image, album, group,
     * sub-group) that the listeners below observe.
     */
    private GroupAdapter searchHelper;
    private GalleryRecyclerView gridRecycler;
    private Group historyGroup;
    private Group albumGroup;
    private Group folderGroup;
    private Group imageGroup;
    private View emptyResultView;
    private Group keywordGroup;
    private SlidingSelectLayout slidingSelectLayout;
    /**
     * Listener for the sub-group selection. It updates the shared title and select-all state only
     * while its own selection is active, because all four listeners write to the same views.
     */
    private final GroupSelectionManager.GroupSelectionListener imageSelectListener = new GroupSelectionManager.GroupSelectionListener() {
        @Override
        public void onSelectModeChanged(boolean selectMode) {
            setSearchMode(selectMode);
        }

        @Override
        public void onCountChanged(int count) {
            if (searchHelper.getSubGroupSelection().isSelectMode()) {
                titleText.setText(getString(ResourceStrings.Dd, count));
                // Select-all is shown as checked only when every item is selected and there is at
                // least one: 3 of 3 checks it, 0 of 0 does not.
                selectButton.setSelected(count > 0 && count == searchHelper.getSubGroupCount());
                searchBar.findViewById(ResourceIds.v0).setClickable(false);
                searchBar.findViewById(ResourceIds.v0).setAlpha(0.3f);
                searchBar.findViewById(ResourceIds.t0).setClickable(true);
                searchBar.findViewById(ResourceIds.t0).setAlpha(1f);
                // With more than one item selected the r0 action is dimmed to 0.3 alpha and made
                // unclickable; with zero or one it is enabled again.
                if (count > 1) {
                    searchBar.findViewById(ResourceIds.r0).setClickable(false);
                    searchBar.findViewById(ResourceIds.r0).setAlpha(0.3f);
                } else {
                    searchBar.findViewById(ResourceIds.r0).setClickable(true);
                    searchBar.findViewById(ResourceIds.r0).setAlpha(1f);
                }
            }
        }
    };
    /**
     * Listener for the album selection: t0 stays enabled, while v0 and r0 are enabled only for a
     * single album.
     */
    private final GroupSelectionManager.GroupSelectionListener albumSelectListener = new GroupSelectionManager.GroupSelectionListener() {
        @Override
        public void onSelectModeChanged(boolean selectMode) {
            setSearchMode(selectMode);
        }

        @Override
        public void onCountChanged(int count) {
            if (searchHelper.getAlbumSelection().isSelectMode()) {
                titleText.setText(getString(ResourceStrings.Dd, count));
                selectButton.setSelected(count > 0 && count == searchHelper.getAlbumCount());
                searchBar.findViewById(ResourceIds.t0).setClickable(true);
                searchBar.findViewById(ResourceIds.t0).setAlpha(1f);
                if (count > 1) {
                    searchBar.findViewById(ResourceIds.v0).setClickable(false);
                    searchBar.findViewById(ResourceIds.v0).setAlpha(0.3f);
                    searchBar.findViewById(ResourceIds.r0).setClickable(false);
                    searchBar.findViewById(ResourceIds.r0).setAlpha(0.3f);
                } else {
                    searchBar.findViewById(ResourceIds.r0).setClickable(true);
                    searchBar.findViewById(ResourceIds.r0).setAlpha(1f);
                    // get(0) is reached only when count is exactly 1. A single fixed album, per
                    // AlbumStoryHelper.isFixedAlbum, keeps v0 disabled even though r0 is enabled.
                    if (count == 1 && AlbumStoryHelper.isFixedAlbum((GroupEntity) searchHelper.getAlbumSelection().getSelected().get(0))) {
                        searchBar.findViewById(ResourceIds.v0).setClickable(false);
                        searchBar.findViewById(ResourceIds.v0).setAlpha(0.3f);
                    } else {
                        searchBar.findViewById(ResourceIds.v0).setClickable(true);
                        searchBar.findViewById(ResourceIds.v0).setAlpha(1f);
                    }
                }
            }
        }
    };
    /**
     * Listener for the group selection: t0 and r0 are always disabled here, and v0 is enabled only
     * when at most one group is selected.
     */
    private final GroupSelectionManager.GroupSelectionListener folderSelectListener = new GroupSelectionManager.GroupSelectionListener() {
        @Override
        public void onSelectModeChanged(boolean selectMode) {
            setSearchMode(selectMode);
        }

        @Override
        public void onCountChanged(int count) {
            if (searchHelper.getGroupSelection().isSelectMode()) {
                titleText.setText(getString(ResourceStrings.Dd, count));
                selectButton.setSelected(count > 0 && count == searchHelper.getGroupCount());
                searchBar.findViewById(ResourceIds.t0).setClickable(false);
                searchBar.findViewById(ResourceIds.t0).setAlpha(0.3f);
                searchBar.findViewById(ResourceIds.r0).setClickable(false);
                searchBar.findViewById(ResourceIds.r0).setAlpha(0.3f);
                if (count > 1) {
                    searchBar.findViewById(ResourceIds.v0).setClickable(false);
                    searchBar.findViewById(ResourceIds.v0).setAlpha(0.3f);
                } else {
                    searchBar.findViewById(ResourceIds.v0).setClickable(true);
                    searchBar.findViewById(ResourceIds.v0).setAlpha(1f);
                }
            }
        }
    };
    /**
     * Attached to the image selection of searchHelper in setupAdapters.
     */
    private final SlidingSelectionManager.SlidingSelectionListener historySelectListener = new SlidingSelectionManager.SlidingSelectionListener() {
        @Override
        public void onSelectModeChanged(boolean selectMode) {
            setSearchMode(selectMode);
        }

        @Override
        public void onCountChanged(int count) {
            if (searchHelper.getImageSelection().isSelectMode()) {
                titleText.setText(getString(ResourceStrings.Dd, count));
                selectButton.setSelected(count > 0 && count == searchHelper.getImageCount());
                // Stores whether the whole selection passes isAllSelectedValid in the inherited
                // isFavorite field; nothing else in this class reads it.
                boolean favorite = searchHelper.getImageSelection().isAllSelectedValid();
                isFavorite = favorite;
                searchBar.findViewById(ResourceIds.t0).setClickable(true);
                searchBar.findViewById(ResourceIds.t0).setAlpha(1f);
            }
        }

        @Override
        public void onSelectionChanged() {
            // Redraws check marks after a selection change.
            searchHelper.refreshChecks();
        }
    };

    @Override
    protected void setSelectedState(boolean selected) {
        searchHelper.setAllSelected(selected);
    }

    @Override
    public View getBottomBar() {
        return findViewById(ResourceIds.Aj);
    }

    @Override
    protected List getSelectedItems() {
        return new ArrayList<>(searchHelper.getImageSelection().getSelected());
    }

    @Override
    protected void initViews() {
        selectionBar = findViewById(ResourceIds.t8);
        selectionBar.findViewById(ResourceIds.C0).setOnClickListener(this);
        selectionBar.findViewById(ResourceIds.D0).setVisibility(View.GONE);
        selectionBar.findViewById(ResourceIds.E0).setOnClickListener(this);
        selectionBar.findViewById(ResourceIds.A0).setOnClickListener(this);
        selectionBar.findViewById(ResourceIds.B0).setOnClickListener(this);
        searchBar = findViewById(ResourceIds.g);
        searchBar.findViewById(ResourceIds.t0).setOnClickListener(this);
        searchBar.findViewById(ResourceIds.q0).setOnClickListener(this);
        searchBar.findViewById(ResourceIds.v0).setOnClickListener(this);
        searchBar.findViewById(ResourceIds.r0).setVisibility(View.VISIBLE);
        searchBar.findViewById(ResourceIds.r0).setOnClickListener(this);
        searchBar.findViewById(ResourceIds.s0).setVisibility(View.GONE);
    }

    @Override
    protected Object createExtra() {
        SearchData data = new SearchData();
        data.keywordItems = MediaDatabase.getInstance().getKeywords(this);
        data.albumItems = MediaDatabase.getInstance().getAlbums();
        data.folderItems = MediaDatabase.getInstance().getFolders();
        data.imageItems = MediaDatabase.getInstance().getImages(searchGroup, Defaults.previewImageOption);
        data.historyItems = AlbumStoryHelper.getInstance().getSavedPaths();
        return data;
    }

    @Override
    public void startSearch(boolean keepResults) {
        // The DataLoader is created on the first search only and reused after that.
        if (dataLoader == null) {
            dataLoader = new DataLoader(this);
        }
        if (!keepResults) {
            mainLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            resultRecycler.setVisibility(View.GONE);
            searchHelper.resetSearchState();
            gridRecycler.setVisibility(View.INVISIBLE);
            emptyResultView.setVisibility(View.GONE);
        }
        dataLoader.startLoading();
    }

    @Override
    protected void onExtraSet(Object extra) {
        SearchData data = (SearchData) extra;
        hasResults = !data.keywordItems.isEmpty() || !data.albumItems.isEmpty();
        if (data.keywordItems.isEmpty()) {
            historyGroup.setVisibility(View.GONE);
        } else {
            historyGroup.setVisibility(View.VISIBLE);
            keywordAdapter.setGroups(data.keywordItems);
        }
        if (data.albumItems.isEmpty()) {
            albumGroup.setVisibility(View.GONE);
        } else {
            albumGroup.setVisibility(View.VISIBLE);
            albumAdapter.setGroups(data.albumItems);
        }

        if (data.folderItems.isEmpty()) {
            folderGroup.setVisibility(View.GONE);
        } else {
            folderGroup.setVisibility(View.VISIBLE);
            folderAdapter.setGroups(data.folderItems);
        }
        if (data.imageItems.isEmpty()) {
            imageGroup.setVisibility(View.GONE);
        } else {
            imageGroup.setVisibility(View.VISIBLE);
            matchAdapter.setItems(data.imageItems);
        }
        if (data.historyItems.isEmpty()) {
            keywordGroup.setVisibility(View.GONE);
        } else {
            keywordGroup.setVisibility(View.VISIBLE);
            showSearchHistory(data.historyItems);
        }
        // The browse layout comes back only when there is something to show and no keywords are
        // entered. With keywords active, neither branch runs, so the result layout keeps its
        // current state.
        if (hasResults && searchView.getKeywords().isEmpty()) {
            mainLayout.setVisibility(View.VISIBLE);
            emptyResultView.setVisibility(View.GONE);
        } else if (!hasResults && Defaults.showEmptyView) {
            mainLayout.setVisibility(View.GONE);
            emptyResultView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onExtraAction() {
        List<ImageEntity> items = searchHelper.getImages();
        DialogUtils.showSelectImagesDialog(this, items, searchHelper.getImageSelection());
    }

    @Override
    protected void onInitView(View rootLayout, Bundle savedInstanceState) {
        super.onInitView(rootLayout, savedInstanceState);
        rootLayout.findViewById(ResourceIds.oc).setOnClickListener(this);
        searchView = findViewById(ResourceIds.Nh);
        mainLayout = findViewById(ResourceIds.f4);
        searchLayout = findViewById(ResourceIds.Gh);
        historyGroup = findViewById(ResourceIds.Mh);
        albumGroup = findViewById(ResourceIds.Hh);
        folderGroup = rootLayout.findViewById(ResourceIds.Fh);
        imageGroup = rootLayout.findViewById(ResourceIds.Bh);
        keywordGroup = findViewById(ResourceIds.Eh);
        findViewById(ResourceIds.f8).setOnClickListener(this);
        findViewById(ResourceIds.Aj).setOnClickListener(this);
        keywordRecycler = findViewById(ResourceIds.Ml);
        albumRecycler = findViewById(ResourceIds.Ce);
        folderRecycler = rootLayout.findViewById(ResourceIds.ua);
        matchRecycler = rootLayout.findViewById(ResourceIds.j5);
        historyFlow = findViewById(ResourceIds.g8);
        resultRecycler = findViewById(ResourceIds.Wf);
        slidingSelectLayout = findViewById(ResourceIds.Aj);
        gridRecycler = findViewById(ResourceIds.Yf);
        // The result grid gets spacing of 2 dp through SpanSpacingDecoration rather than span
        // handling of its own.
        gridRecycler.setSpanEnabled(false);
        gridRecycler.addItemDecoration(new SpanSpacingDecoration(2, DensityUtils.dp(this, 2.0f)));
        emptyResultView = findViewById(ResourceIds.D5);
        ClickGuard.setupGroupHeader(emptyResultView, new GroupEntity(9, getString(ResourceStrings.hd)));
        loadingView = rootLayout.findViewById(ResourceIds.Jh);
        ProgressBar progressBar = rootLayout.findViewById(ResourceIds.Ih);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().getAccentColor()));

        setupAdapters();
        // After recreation the keywords saved in onSaveInstanceState are read back from
        // CacheStore. Posting setKeywords defers it until the current initialization pass has
        // finished.
        if (savedInstanceState != null) {
            List<SearchKeyEntity> keys = (List<SearchKeyEntity>) CacheStore.get("search_key_list", true);
            if (keys != null && !keys.isEmpty()) {
                searchView.post(() -> searchView.setKeywords(keys));
            }
        }
    }

    @Override
    protected void refreshData() {
        if (searchHelper.getImageSelection().isSelectMode()) {
            searchHelper.cancelImageSelection();
        }
        if (searchHelper.getAlbumSelection().isSelectMode()) {
            searchHelper.cancelAlbumSelection();
        }
        if (searchHelper.getGroupSelection().isSelectMode()) {
            searchHelper.cancelGroupSelection();
        }
        if (searchHelper.getSubGroupSelection().isSelectMode()) {
            searchHelper.cancelSubGroupSelection();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.O;
    }

    @Override
    public View getContentView() {
        if (topInset >= 0) {
            if (mainLayout.getVisibility() == View.VISIBLE) {
                RecyclerView.ViewHolder viewHolder = matchRecycler.findViewHolderForAdapterPosition(topInset);
                if (viewHolder != null) {
                    return viewHolder.itemView;
                }
            } else {
                if (gridRecycler != null) {
                    RecyclerView.ViewHolder viewHolder = gridRecycler.findViewHolderForAdapterPosition(topInset);
                    if (viewHolder != null) {
                        return viewHolder.itemView;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                if (!isTouchInsideView(ev.getRawX(), ev.getRawY(), currentFocus)) {
                    KeyboardUtil.hide(searchView, this);
                    currentFocus.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void refreshSearchResults() {
        List<SearchKeyEntity> keywords = searchView.getKeywords();
        List<ImageEntity> images = MediaDatabase.getInstance().searchImages(keywords);
        List<GroupEntity> groups = MediaDatabase.getInstance().searchGroups(keywords);
        AlbumStoryHelper.mergeAlbumSettings(groups);
        List<GroupEntity> albums = AlbumStoryHelper.searchAlbums(SearchActivity.this, keywords);
        List<GroupEntity> folders = MediaDatabase.getInstance().searchFolders(keywords);
        List<SearchKeyEntity> entities = AlbumStoryHelper.buildSearchKeys(images);
        // Leave out suggestions that are already chosen as keywords
        CollectionUtil.removeIf(entities, item -> {
            for (SearchKeyEntity keyword : keywords) {
                if (keyword.getKeyword().equals(((SearchKeyEntity) item).getKeyword())) {
                    return true;
                }
            }
            return false;
        });
        // While a preview is open, images that this search adds are posted on the bus before the
        // grid is updated.
        if (previewLayout != null && previewLayout.getVisibility() == View.VISIBLE) {
            postUnselectedEntities(images);
        }
        runOnUiThread(() -> {
            // Results are shown only if the loader is not busy at that moment; if another load has
            // started, these results are dropped and the next one is shown instead.
            if (!dataLoader.isLoading()) {
                showSearchResults(images, groups, albums, folders, entities);
            }
        });
    }

    @Override
    public void saveSearchKey(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            List<String> savedPaths = AlbumStoryHelper.getInstance().getSavedPaths();
            if (!savedPaths.contains(keyword)) {
                keywordGroup.setVisibility(View.VISIBLE);
            } else {
                savedPaths.remove(keyword);
            }
            savedPaths.add(0, keyword);
            AlbumStoryHelper.getInstance().saveAlbumOrder(savedPaths);
            showSearchHistory(savedPaths);
        }
    }

    @Override
    public void onExitSearch() {
        refreshData();
        searchHelper.resetSearchState();
        searchLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(hasResults ? View.VISIBLE : View.GONE);
        emptyResultView.setVisibility(hasResults ? View.GONE : View.VISIBLE);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (searchHelper.getImageSelection().isSelectMode()) {
            searchHelper.cancelImageSelection();
            return;
        }
        if (searchHelper.getAlbumSelection().isSelectMode()) {
            searchHelper.cancelAlbumSelection();
            return;
        }
        if (searchHelper.getGroupSelection().isSelectMode()) {
            searchHelper.cancelGroupSelection();
            return;
        }
        if (searchHelper.getSubGroupSelection().isSelectMode()) {
            searchHelper.cancelSubGroupSelection();
            return;
        }
        // The search is cleared and the browse layout comes back only when there is something to
        // browse; otherwise back goes on to the default handling.
        if (hasResults && mainLayout.getVisibility() != View.VISIBLE) {
            searchView.setText("");
            searchHelper.resetSearchState();
            mainLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses strict bounds, so the view's edges count as outside. For a view at screen x 100 with
     * width 200, x = 100 and x = 300 are outside and x = 150 is inside.
     */
    private boolean isTouchInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        return (x > viewX && x < (viewX + viewWidth)) && (y > viewY && y < (viewY + viewHeight));
    }

    /**
     * Collects the search images that searchHelper does not already hold and posts them as an
     * ImageListEvent. If searchHelper holds [a, b] and the search returns [a, b, c], only [c] is
     * posted. contains uses ImageEntity.equals.
     */
    private void postUnselectedEntities(List<ImageEntity> images) {
        List<ImageEntity> list = new ArrayList<>();
        List<ImageEntity> entities = searchHelper.getImages();
        for (ImageEntity image : images) {
            if (!entities.contains(image)) {
                list.add(image);
            }
        }
        MainThreadBus.getInstance().post(ImageListEvent.of(list));
    }


    /**
     * Order matters here: searchGroup must exist before matchAdapter takes it, the selection
     * listeners must be attached to searchHelper's managers, and layout managers and reloadData
     * come last, once every adapter is in place.
     */
    private void setupAdapters() {
        searchGroup = new GroupEntity(5, getString(ResourceStrings.u8),
                AlbumStoryHelper.downloadsPath);
        searchView.setListener(this);
        keywordAdapter = new AlbumListAdapter(this);
        keywordAdapter.setHasStableIds(false);
        keywordRecycler.setHasFixedSize(false);
        keywordRecycler.setAdapter(keywordAdapter);
        keywordRecycler.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp(this, 2.0f)));
        albumAdapter = new AlbumListAdapter(this);
        albumAdapter.setHasStableIds(false);
        albumRecycler.setHasFixedSize(false);
        albumRecycler.setAdapter(albumAdapter);
        albumRecycler.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp(this, 2.0f)));
        folderAdapter = new AlbumListAdapter(this);
        folderAdapter.setHasStableIds(false);
        folderRecycler.setHasFixedSize(false);
        folderRecycler.setAdapter(folderAdapter);
        folderRecycler.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp(this, 2.0f)));
        matchAdapter = new AlbumPreviewAdapter(this, searchGroup);
        matchRecycler.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp(this, 2.0f)));
        matchRecycler.setAdapter(matchAdapter);
        matchRecycler.setNestedScrollingEnabled(false);
        resultAdapter = new SearchKeyAdapter(this, this);
        resultRecycler.setAdapter(resultAdapter);
        // searchHelper drives the result grid and, through the sliding layout, drag-to-select over
        // gridRecycler.
        searchHelper = new GroupAdapter(this, new GroupEntity(9, null));
        searchHelper.setSlidingLayout(slidingSelectLayout, gridRecycler);
        gridRecycler.setAdapter(searchHelper);
        // Each selection manager gets its own listener.
        searchHelper.getImageSelection().setListener(historySelectListener);
        searchHelper.getAlbumSelection().setListener(albumSelectListener);
        searchHelper.getGroupSelection().setListener(folderSelectListener);
        searchHelper.getSubGroupSelection().setListener(imageSelectListener);
        setupLayoutManagers();
        reloadData();
    }

    private void showSearchResults(List<ImageEntity> imageItems, List<GroupEntity> albumItems,
                                   List<GroupEntity> subAlbumItems, List<GroupEntity> subItems, List<SearchKeyEntity> keywordItems) {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            resultAdapter.setKeys(keywordItems);
            searchHelper.setData(imageItems, albumItems, subAlbumItems, subItems);
            loadingView.setVisibility(View.GONE);
            if (imageItems.isEmpty() && albumItems.isEmpty() && subAlbumItems.isEmpty() && subItems.isEmpty()) {
                emptyResultView.setVisibility(View.VISIBLE);
                resultRecycler.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.INVISIBLE);
            } else {
                emptyResultView.setVisibility(View.GONE);
                resultRecycler.setVisibility(View.VISIBLE);
                gridRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSearchHistory(List<String> historyItems) {
        // Rebuilds the history row from scratch on every call, one chip per entry, in list order.
        historyFlow.removeAllViews();
        for (int i = 0; i < historyItems.size(); i++) {
            String text = historyItems.get(i);
            View keyword = getLayoutInflater().inflate(ResourceLayouts.A3, null);
            TextView view = keyword.findViewById(ResourceIds.h8);
            view.setMaxLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setText(text);
            view.setGravity(Gravity.START);
            // Each chip holds its own text, so a tap adds that entry as a keyword and moves it to
            // the front of the history.
            keyword.setOnClickListener(new KeywordClickListener(historyItems.get(i)));
            historyFlow.addView(keyword);
            // Theme colors are applied after the chip is added to the row.
            ThemeManager.getInstance().applyThemeToView(keyword, null);
        }
    }

    /**
     * Called by every selection listener when its mode turns on or off. Keyword suggestions are
     * disabled while selecting. The image selection uses selectionBar and every other selection
     * uses searchBar, and the overlay bar animates in or out.
     */
    private void setSearchMode(boolean searchMode) {
        if (resultAdapter != null) {
            resultAdapter.setEnabled(!searchMode);
        }
        if (searchMode) {
            viewFlipper.setDisplayedChild(1);
            overlayBar.clearAnimation();
            if (searchHelper.getImageSelection().isSelectMode()) {
                selectionBar.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
            } else {
                searchBar.setVisibility(View.VISIBLE);
                selectionBar.setVisibility(View.GONE);
            }
            overlayBar.setVisibility(View.VISIBLE);
            overlayBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            overlayBar.clearAnimation();
            overlayBar.startAnimation(hideAnimation);
        }
        // The count display goes back to zero on both entry and exit; each listener's
        // onCountChanged then sets the real count.
        resetSelectionCount();
        if (searchMode) {
            ClickGuard.recordClick(this);
        }
    }

    private void resetSelectionCount() {
        titleText.setText(getString(ResourceStrings.Dd, 0));
        selectButton.setSelected(false);
    }

    private void setupLayoutManagers() {
        // All browse rows and the suggestion row scroll horizontally.
        keywordRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        albumRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        folderRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        matchRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        resultRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The grid uses columns × layoutType spans so both divisions below are exact. With 4
        // columns and layoutType 2 there are 8 spans: headers take 8, album and group cells take
        // 8/2 = 4 (two per row) and images take 8/4 = 2 (four per row). Both settings are assumed
        // positive.
        GridLayoutManager gridManager = new GridLayoutManager(this, ColumnSettings.getInstance().getEffectiveColumnCount() * ColumnSettings.getInstance().getLayoutType());
        gridRecycler.setLayoutManager(gridManager);
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return searchHelper.isHeaderPosition(position) ? gridManager.getSpanCount() : (searchHelper.isAlbumPosition(position)
                        || searchHelper.isGroupPosition(position) || searchHelper.isSubGroupPosition(position))
                        ? gridManager.getSpanCount() / ColumnSettings.getInstance().getLayoutType()
                        : gridManager.getSpanCount() / ColumnSettings.getInstance().getEffectiveColumnCount();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.canClick()) {
            return;
        }
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.oc) {
            onBackPressed();
            return;
        }
        if (id == ResourceIds.f8) {
            // Clearing the history asks for confirmation first, then saves an empty list, empties
            // the chip row and hides its section.
            new MessageDialog(this, getString(ResourceStrings.F1), getString(ResourceStrings.t8), v1 -> {
                List<String> list1 = new ArrayList<>();
                AlbumStoryHelper.getInstance().saveAlbumOrder(list1);
                showSearchHistory(list1);
                keywordGroup.setVisibility(View.GONE);
            }).show();
            return;
        }
        if (id == ResourceIds.t0) {
            List<GroupEntity> groupEntities = searchHelper.getSelectedItems();
            if (groupEntities.isEmpty()) {
                ToastUtils.show(this, ResourceStrings.Cd);
                return;
            }
            // Images are resolved from the selected groups on the thread pool; the follow-up runs
            // on the UI thread and refreshData ends the selection when it finishes.
            ThreadPool.getInstance().execute(() -> {
                List<ImageEntity> images = MediaDatabase.getInstance().resolveImages(groupEntities);
                runOnUiThread(() -> runWithMediaAccess(images, this::refreshData));
            });
            return;
        }
        if (id == ResourceIds.q0) {
            List groups = searchHelper.getSelectedItems();
            if (groups.isEmpty()) {
                ToastUtils.show(this, ResourceStrings.Cd);
                return;
            }
            ThreadPool.getInstance().execute(() -> {
                List<ImageEntity> images = MediaDatabase.getInstance().resolveImages(groups);
                runOnUiThread(() -> {
                    // If the selection resolves to images, they are deleted first and the groups
                    // are removed only when that succeeds; if it resolves to none, the groups are
                    // removed directly with feedback.
                    if (!images.isEmpty()) {
                        GalleryActions.deleteImagesWithCallback(this, images, success -> {
                            if (success) {
                                removeImagesFromAlbum(groups, result -> refreshData());
                            }
                        });
                    } else {
                        removeImagesFromAlbumWithFeedback(groups, true, result -> refreshData());
                    }
                });
            });
            return;
        }
        if (id == ResourceIds.v0) {
            // Renames the first selected item from the album selection if that mode is active,
            // otherwise from the group selection. The results are then searched again with
            // keepResults true, so they stay on screen.
            List<GroupEntity> groupEntities = searchHelper.getAlbumSelection().isSelectMode() ? searchHelper.getAlbumSelection().getSelected()
                    : searchHelper.getGroupSelection().getSelected();
            if (groupEntities.isEmpty()) {
                ToastUtils.show(this, ResourceStrings.Cd);
                return;
            }
            renameGroup(groupEntities.get(0), result -> {
                refreshData();
                startSearch(true);
            });
            return;
        }
        if (id == ResourceIds.r0) {
            List<GroupEntity> groupEntities = searchHelper.getSelectedItems();
            if (groupEntities.isEmpty()) {
                ToastUtils.show(this, ResourceStrings.Cd);
                return;
            }
            // Opens the first selected item in DetailAlbumActivity.
            DetailAlbumActivity.start(this, groupEntities.get(0), true);
        }
    }

    @h_2
    public void onColumnsChange(ToggleState event) {
        setupLayoutManagers();
        searchHelper.refreshChecks();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLayoutManagers();
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        reloadData();
        if (!searchView.getKeywords().isEmpty()) {
            startSearch(true);
        }
    }

    @h_2
    public void onDataChange(MediaDataChangeEvent event) {
        reloadData();
        if (!searchView.getKeywords().isEmpty()) {
            startSearch(true);
        }
    }

    @h_2
    public void onDataChange(DataRefreshEvent event) {
        reloadData();
        if (!searchView.getKeywords().isEmpty()) {
            startSearch(true);
        }
    }

    @h_2
    public void onImageRotate(ImageSelection event) {
        ImageEntity entity = event.getEntity();
        if (entity != null && searchHelper != null) {
            ImageEntity image = searchHelper.findImageByName(entity.getPath());
            GroupEntity group = searchHelper.findGroupByPath(entity.getPath());
            GroupEntity sub = searchHelper.findSubGroupByPath(entity.getPath());
            if (image != null || group != null || sub != null) {
                try {
                    if (image != null) {
                        image.setRotation(entity.getRotation());
                        image.setOrientation(entity.getOrientation());
                        image.setWidth(entity.getWidth());
                        image.setHeight(entity.getHeight());
                        image.setLastModify(entity.getLastModify());
                    }
                    if (group != null) {
                        group.setPath(entity.getPath());
                        group.setOrientation(entity.getOrientation());
                        group.setLastModify(entity.getLastModify());
                    }
                    if (sub != null) {
                        sub.setPath(entity.getPath());
                        sub.setOrientation(entity.getOrientation());
                        sub.setLastModify(entity.getLastModify());
                    }
                    searchHelper.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        CacheStore.put("search_key_list", (ArrayList<SearchKeyEntity>) searchView.getKeywords());
        super.onSaveInstanceState(outState);
    }

    @h_2
    public void onSaveSearchText(SaveSearchTextEvent event) {
        if (searchView == null) {
            return;
        }
        String text = searchView.getText();
        saveSearchKey(text);
    }

    @Override
    public void onKeyClick(SearchKeyEntity entity) {
        ClickGuard.recordClick(this);
        if (searchView.getKeywords().contains(entity)) {
            return;
        }
        saveSearchKey(searchView.getText());
        searchView.addKeyword(entity);
    }

    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        if (mainLayout.getVisibility() == View.VISIBLE) {
            topInset = matchAdapter.indexOfImage(entity);
            if (topInset >= 0) {
                matchRecycler.scrollToPosition(topInset);
            }
        } else {
            topInset = searchHelper.getImageVisiblePosition(entity);
            if (topInset >= 0) {
                gridRecycler.scrollToPosition(topInset);
            }
        }
    }

    /**
     * Tap handler for one history chip. It adds the text as a keyword entity with id 0 and moves
     * it to the front of the history.
     */
    class KeywordClickListener implements View.OnClickListener {
        String keyword;

        KeywordClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            searchView.addKeyword(new SearchKeyEntity(0, keyword));
            saveSearchKey(keyword);
        }
    }

    /**
     * Carries the browse lists from createExtra to onExtraSet; the lists are raw and cast by their
     * users.
     */
    static class SearchData {
        List imageItems;
        List albumItems;
        List folderItems;
        List keywordItems;
        List historyItems;
    }
}
