/*
 * Lists albums (GroupEntity) as a grid or as a single-column list, and lets the user select
 * several albums to act on together. loadInBackground takes AlbumStoryHelper.sortedAlbums, and
 * onLoadedData hands the result to AlbumAdapter and reports the total item count to the activity
 * title. A GroupSelectionManager shared with the adapter holds the select mode and the chosen
 * groups, and reports changes back through onSelectModeChanged and onCountChanged. Those callbacks
 * update the title bar, the bottom action bar and the refresh lock. While the page is attached,
 * bus events for data, sort, column and SD logo changes trigger reloads or redraws.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.events.AlbumChangeEvent;
import app.events.ColumnsChangeEvent;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.MediaChangeEvent;
import app.events.SdLogoChangeEvent;
import app.events.SortTypeChangeEvent;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.AppPreferences;
import app.gallery.GalleryActions;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.GroupSelectionManager;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import executor.ThreadPool;

import gallery.adapter.AlbumAdapter;
import gallery.db.MediaDatabase;

import java.util.ArrayList;
import java.util.List;

import lj.h_2;

import menu.MenuItem2;

import app.resources.Dimens;
import res.Layouts;
import app.resources.ResourceIds;
import res.Strings;

import util.ToastUtils;

public class VideoAlbumPage extends AbstractGalleryPage implements GroupSelectionManager.GroupSelectionListener {
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private AutoRefreshLayout refreshLayout;

    private AlbumAdapter adapter;
    private GridLayoutManager layoutManager;
    private GroupSelectionManager selector;

    public VideoAlbumPage(BaseGalleryActivity activity) {
        super(activity);
        initViews();
        // The order matters: initRecycler configures the recyclerView that initViews assigns.
        initRecycler();
    }

    private void initRecycler() {
        // This one selector instance is handed to AlbumAdapter below and reports back to this page
        // through setListener.
        selector = new GroupSelectionManager();
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(
                new SpaceItemDecoration((int) activity.getResources().getDimension(Dimens.album_item_space)));
        // onColumnsChange uses the same rule, so the span count set here matches later updates.
        int columns = AppPreferences.getInstance().isViewAsList()
                ? 1 : ColumnSettings.getInstance().getLayoutType();
        layoutManager = new GridLayoutManager(activity, columns);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumAdapter(activity, recyclerView, selector);
        adapter.setHasStableIds(false);
        recyclerView.setAdapter(adapter);
        // The listener is set last, after the adapter exists, because the callbacks call
        // adapter.refresh and adapter.countFiltered.
        selector.setListener(this);
    }

    private void initViews() {
        titleView = activity.getLayoutInflater().inflate(Layouts.select_title_bar, null);
        titleView.findViewById(ResourceIds.select_cancel).setOnClickListener(this);
        colorIconView = titleView.findViewById(ResourceIds.select_all);
        // The icon's selected state also works as the select-all toggle: onClick passes its
        // inverse to setSelectAll.
        colorIconView.setLinkedView(titleView.findViewById(ResourceIds.select_all_container));
        subtitleView = titleView.findViewById(ResourceIds.select_count);
        colorIconView.setOnClickListener(this);

        contentView = activity.getLayoutInflater().inflate(Layouts.refresh_recycler_layout, null);
        refreshLayout = contentView.findViewById(ResourceIds.refresh_layout);
        recyclerView = contentView.findViewById(ResourceIds.recycler_view);
        refreshLayout.attachTarget(recyclerView);
        emptyView = contentView.findViewById(ResourceIds.empty_view);

        bottomBarView = activity.getLayoutInflater().inflate(Layouts.album_select_menu, null);
        bottomBarView.findViewById(ResourceIds.select_menu_media_action).setOnClickListener(this);
        bottomBarView.findViewById(ResourceIds.select_menu_delete).setOnClickListener(this);
        bottomBarView.findViewById(ResourceIds.select_menu_rename).setOnClickListener(this);
        // On this page the detail action is shown and the extra action is hidden, both in the
        // shared album_select_menu layout.
        bottomBarView.findViewById(ResourceIds.select_menu_detail).setVisibility(View.VISIBLE);
        bottomBarView.findViewById(ResourceIds.select_menu_detail).setOnClickListener(this);
        bottomBarView.findViewById(ResourceIds.select_menu_extra).setVisibility(View.GONE);
    }

    private void handleAction(View v) {
        // A copy of the selection is taken so the background tasks below work on a fixed list even
        // if the selection changes before they run.
        final List<GroupEntity> selected = new ArrayList<>(selector.getSelected());
        // With nothing selected, every action is refused with a toast; this also keeps the get(0)
        // calls below from running on an empty list.
        if (selected.isEmpty()) {
            ToastUtils.show(activity, Strings.select_none_tip);
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.select_menu_media_action) {
            // Media action and delete both look up the groups' images on a ThreadPool thread,
            // including hidden media according to Defaults.includeHiddenMedia. They then switch
            // back to the UI thread before touching the activity, and leave select mode through
            // onCreateView.
            ThreadPool.getExecutor().execute(() -> {
                MediaDatabase db = MediaDatabase.getInstance();
                final List items = db.getImagesFromGroups(
                        selected, Defaults.includeHiddenMedia);
                activity.runOnUiThread(() -> activity.runWithMediaAccess(
                        items, () -> onCreateView()));
            });
        } else if (id == ResourceIds.select_menu_delete) {
            ThreadPool.getExecutor().execute(() -> {
                final MediaDatabase db = MediaDatabase.getInstance();
                final List images = db.getImagesFromGroups(
                        selected, Defaults.includeHiddenMedia);
                // Select mode is left only when the delete reports success; otherwise the
                // selection stays.
                activity.runOnUiThread(() -> GalleryActions.deleteImagesWithCallback(
                        activity, images, success -> { if (success) onCreateView(); }));
            });
        } else if (id == ResourceIds.select_menu_rename) {
            // Rename and detail act on the first selected group; onCountChanged makes both
            // unclickable while more than one group is selected.
            activity.renameGroup((GroupEntity) selector.getSelected().get(0), success -> onCreateView());
        } else if (id == ResourceIds.select_menu_detail) {
            DetailAlbumActivity.start(activity, (GroupEntity) selector.getSelected().get(0), true);
        }
    }

    // Clears the selection count and re-enables the detail and rename actions.
    private void resetSelectionState() {
        subtitleView.setText(activity.getString(Strings.selected_count_format, 0));
        colorIconView.setSelected(false);

        View r = bottomBarView.findViewById(ResourceIds.select_menu_detail);
        r.setClickable(true);
        r.setAlpha(1f);
        View v = bottomBarView.findViewById(ResourceIds.select_menu_rename);
        v.setClickable(true);
        v.setAlpha(1f);
    }

    private void enterSelectMode() {
        // Select mode is switched through the selector, which reports back via
        // onSelectModeChanged; refresh redraws the items for the new mode.
        selector.setSelectMode(true);
        adapter.refresh();
    }

    @Override
    public void onCreateView() {
        // The action callbacks and onBackPressed call this to leave select mode and redraw the
        // items.
        selector.setSelectMode(false);
        adapter.refresh();
    }

    public void setSelectAll(boolean selectAll) {
        // Selecting or clearing all from outside select mode first switches select mode on.
        if (!selector.isSelectMode())
            selector.setSelectMode(true);
        if (!selectAll)
            selector.clearSelection();
        else
            selector.replaceSelection(adapter.getItems());
        adapter.refresh();
    }

    @Override
    public void onCountChanged(int n) {
        subtitleView.setText(activity.getString(Strings.selected_count_format, n));
        // The select-all icon is on only when the selected count equals adapter.countFiltered():
        // with 5 counted, n = 5 turns it on and n = 4 leaves it off.
        colorIconView.setSelected(n == adapter.countFiltered());

        View r = bottomBarView.findViewById(ResourceIds.select_menu_detail);
        View v = bottomBarView.findViewById(ResourceIds.select_menu_rename);

        // With more than one group selected, detail and rename are dimmed to 0.3 alpha and made
        // unclickable, because handleAction runs both on a single group.
        if (n > 1) {
            r.setClickable(false);
            r.setAlpha(0.3f);
            v.setClickable(false);
            v.setAlpha(0.3f);
            return;
        }
        r.setClickable(true);
        r.setAlpha(1f);

        // With exactly one group, rename stays disabled if AlbumStoryHelper marks it as a fixed
        // album. With zero groups both actions are enabled, and handleAction's empty check shows
        // the toast instead.
        if (n == 1 && AlbumStoryHelper.isFixedAlbum((GroupEntity) selector.getSelected().get(0))) {
            v.setClickable(false);
            v.setAlpha(0.3f);
        } else {
            v.setClickable(true);
            v.setAlpha(1f);
        }
    }

    @Override
    public void attach(ViewGroup parent) {
        MainThreadBus.getInstance().register(this);
        super.attach(parent);
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public void onSelectModeChanged(boolean enabled) {
        // The refresh layout is locked for as long as select mode is on and unlocked when it ends.
        refreshLayout.setLocked(enabled);
        ((VideoAlbumActivity) activity).switchSelectionMode(enabled);
        resetSelectionState();
        adapter.refresh();
    }

    @Override
    public List getPendingImages() {
        // Builds the menu entries, some as icons and some as text; onViewChanged acts only on
        // select and preview all.
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.fromIcon(Strings.menu_select));
        menuItems.add(MenuItem2.fromText(Strings.menu_sort_by));
        menuItems.add(MenuItem2.fromText(Strings.menu_view_as));
        menuItems.add(MenuItem2.fromText(Strings.menu_columns));
        menuItems.add(MenuItem2.fromIcon(Strings.menu_preview_all));
        menuItems.add(MenuItem2.fromIcon(Strings.menu_settings));
        return menuItems;
    }

    @Override
    public void onViewChanged(MenuItem2 menuItem, View view) {
        if (menuItem.getId() == Strings.menu_select) {
            // An empty album list cannot enter select mode; a toast is shown instead.
            if (adapter.getItems().isEmpty()) {
                ToastUtils.show(activity, Strings.no_items_tip);
                return;
            }
            enterSelectMode();
        } else if (menuItem.getId() == Strings.menu_preview_all) {
            // Preview all loads every image off the UI thread, then returns to it to either show a
            // toast for an empty result or open the preview. Opening the preview needs the
            // activity to be a BasePreviewActivity.
            ThreadPool.getExecutor().execute(() -> {
                MediaDatabase db = MediaDatabase.getInstance();
                final List items = db.getAllImages();
                activity.runOnUiThread(() -> {
                    if (items.isEmpty()) {
                        ToastUtils.show(activity, Strings.no_items_tip);
                        return;
                    }
                    ((BasePreviewActivity) activity).showPreviewInAlbum(items, null);
                });
            });
        }
    }

    // ── Event handlers ─────────────────────────────────────────

    @Override
    public void onClick(View v) {
        // When ClickGuard.isFastClick returns true the click is dropped; this covers every button
        // wired to this listener.
        if (ClickGuard.isFastClick()) return;
        int id = v.getId();
        if (id == ResourceIds.select_cancel) {
            // Cancel acts only when already in select mode; otherwise nothing changes.
            if (selector.isSelectMode()) {
                selector.setSelectMode(false);
                adapter.refresh();
            }
        } else if (id == ResourceIds.select_all)
            setSelectAll(!v.isSelected());
        else
            handleAction(v);
    }

    @h_2
    public void onColumnsChange(ColumnsChangeEvent e) {
        if (layoutManager != null) {
            layoutManager.setSpanCount(AppPreferences.getInstance().isViewAsList()
                    ? 1 : ColumnSettings.getInstance().getLayoutType());
            // List view forces one column; otherwise span count follows the ColumnSettings layout type.
            adapter.refreshChecks();
        }
    }

    /**
     * Image, media, album and sort changes all trigger a full reload through loadContent.
     */
    @h_2
    public void onDataChange(IndexedImage event) { loadContent(); }

    @h_2
    public void onDataChange(MediaChangeEvent d) { loadContent(); }

    @h_2
    public void onDataChange(AlbumChangeEvent event) { loadContent(); }

    @h_2
    public void onSDLogoChange(SdLogoChangeEvent event) {
        // An SD logo change only redraws through refreshChecks without reloading; the adapter is
        // checked for null first.
        if (adapter != null) adapter.refreshChecks();
    }

    @h_2
    public void onSortTypeChange(SortTypeChangeEvent e) { loadContent(); }

    @Override
    protected Object loadInBackground() { return AlbumStoryHelper.sortedAlbums(); }

    @Override
    protected void onLoadedData(Object data) {
        // The unchecked cast assumes loadInBackground returned a List of GroupEntity.
        List<GroupEntity> groups = (List<GroupEntity>) data;
        adapter.setItems(groups);
        // The empty view is attached on every load, after the items are already in the adapter.
        recyclerView.setEmptyView(emptyView);
        // The refreshing state is cleared only when Defaults.pullRefreshEnabled is on.
        if (refreshLayout != null && Defaults.pullRefreshEnabled) {
            refreshLayout.setRefreshing(false);
        }
        // Counts are summed across all groups for the title; for example, groups with 3 and 4
        // items give 7.
        int totalCount = 0;
        for (GroupEntity group : groups) {
            totalCount += group.getCount();
        }
        ((VideoAlbumActivity) activity).updateTitle(totalCount);
    }

    @Override
    public boolean onBackPressed() {
        // In select mode, back leaves it and returns true to consume the press; otherwise it
        // returns false.
        if (selector.isSelectMode()) {
            onCreateView();
            return true;
        }
        return false;
    }
}
