/*
 * Shows the trashed images in a three-column selectable grid and lets the user restore them or
 * delete them for good, either for a selection or for the whole list from a popup menu.
 * createExtra builds the list of album-cache images whose trash file still exists, and onExtraSet
 * pushes that list into the adapter, refreshes the options menu and attaches the empty view. The
 * adapter's selection manager reports back through onSelectModeChanged and onCountChanged, which
 * flip the toolbar, animate the overlay bar and keep the selected count in the title. Media, image
 * and config events, and a change of the keep-days setting seen in onResume, each lead to
 * reloadData.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.FileUtils;
import util.ToastUtils;

import theme.ThemeManager;
import theme.ThemeStyle;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.AndroidUtil;

import decoration.DividerDecoration;

import app.gallery.album.SlidingSelectionManager;

import java.util.ArrayList;
import java.util.List;

import app.gallery.GalleryActions;
import app.gallery.ClickGuard;
import app.gallery.Defaults;

import app.events.MediaChangeEvent;
import events.ConfigChangeEvent;
import app.events.IndexedImage;
import app.events.MainThreadBus;

import app.resources.ResourceIds;
import res.ResourceStrings;
import res.ResourceLayouts;
import res.ResourceMenus;

import gallery.adapter.ImageSelectAdapter;

import menu.GroupPopupMenu;
import menu.MenuItem2;

import lj.h_2;

import cache.AlbumCache;

import helper.SelectionHelper;

public class TrashActivity extends BasePreviewActivity
        implements SlidingSelectionManager.SlidingSelectionListener {

    private SlidingSelectLayout slidingLayout;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    private SelectionHelper helper;
    private ImageSelectAdapter adapter;
    private TextView hintText;
    /**
     * True from onInitView until the first delivered list has been scrolled into place; while it
     * is set, onExtraSet attaches the empty view only inside the posted scroll.
     */
    private boolean pendingScroll;
    /**
     * The Defaults.trashKeepDays value last seen, so onResume reloads only when the setting
     * changed while this screen was away.
     */
    private int lastMode;

    /**
     * Creates the adapter once and wires it to the sliding-select layout and to this class as
     * selection listener; any later call only sets a new layout manager and reloads. It needs
     * recyclerView and slidingLayout, so it runs at the end of onInitView.
     */
    private void setupAdapter() {
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);

        if (adapter == null) {
            adapter = new ImageSelectAdapter(this);
            adapter.attachLayout(slidingLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionManager().setListener(this);
        }

        reloadData();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TrashActivity.class));
    }

    public static void open(BaseActivity activity) {
        start(activity);
    }

    /**
     * Resets the title to a count of zero and clears the select-all button; it runs on every
     * select-mode change, so each selection session starts from an empty count.
     */
    private void updateSelectionCount() {
        titleText.setText(getString(ResourceStrings.selected_count, 0));
        selectButton.setSelected(false);
    }

    @Override
    protected void setSelectedState(boolean selected) {
        adapter.setAllSelected(selected);
    }

    @Override
    protected void initViews() {
        View deleteButton = overlayBar.findViewById(ResourceIds.trash_delete);
        View restoreButton = overlayBar.findViewById(ResourceIds.trash_restore);

        deleteButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
    }

    @Override
    public void onSelectionChanged() {
        adapter.notifySelectionChanged();
    }

    @Override
    protected Object createExtra() {
        // Keeps only album-cache images with a non-empty trash path whose file still exists, so
        // entries whose trash file is gone never appear. A null or empty path is rejected by
        // TextUtils.isEmpty before FileUtils.exists is reached.
        List<ImageEntity> result = new ArrayList<>();
        List<ImageEntity> all = AlbumCache.getInstance()
                .getImages();
        for (ImageEntity entity : all) {
            if (!TextUtils.isEmpty(
                    entity.getTrashPath()) && FileUtils.exists(entity.getTrashPath())) {
                result.add(entity);
            }
        }

        return result;
    }

    @Override
    protected void onExtraSet(Object extra) {
        // Asks for the options menu to be prepared again, because onPrepareOptionsMenu shows the
        // menu only while the adapter has entities.
        invalidateOptionsMenu();

        @SuppressWarnings("unchecked")
        List<ImageEntity> entities = (List<ImageEntity>) extra;
        adapter.setEntities(entities);

        // A null or empty list leaves nothing to act on, so an open select mode is closed instead
        // of keeping its bars.
        if (entities == null || entities.isEmpty()) {
            if (adapter.getSelectionManager().isSelectMode()) {
                adapter.clearSelection();
            }
        }

        // On the first delivery the grid scrolls to one end: the last position when
        // Defaults.reverseOrder is set, else position 0. Posting runs the scroll after the new
        // items are handed to the RecyclerView, and the empty view is attached only afterwards.
        if (pendingScroll) {
            recyclerView.post(
                    () -> {
                        recyclerView.scrollToPosition(
                                Defaults.reverseOrder ? adapter.getItemCount() - 1 : 0);
                        pendingScroll = false;
                        recyclerView.setEmptyView(emptyView);
                    });
        } else {
            recyclerView.setEmptyView(emptyView);
        }

        // The helper is made on the first delivery and updated on each one after it.
        if (helper == null) {
            helper = new SelectionHelper(this);
        }

        helper.update();
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        // The toolbar hosts this screen's options menu (menu_trash).
        setSupportActionBar(toolbarLayout.getToolbar());

        toolbarLayout.setTitle(getString(ResourceStrings.trash));

        // Arms the one-time scroll in onExtraSet and records the keep-days value that onResume
        // compares against.
        pendingScroll = true;
        lastMode = Defaults.trashKeepDays;

        hintText = findViewById(ResourceIds.trash_hint);
        slidingLayout = (SlidingSelectLayout) findViewById(ResourceIds.sliding_select_layout);
        recyclerView = (GalleryRecyclerView) findViewById(ResourceIds.recycler_view);

        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.setVisibility(View.GONE);

        emptyView = findViewById(ResourceIds.empty_view);
        ClickGuard.bindEmptyView(
                emptyView,
                new GroupEntity(
                        13, getString(ResourceStrings.trash)));

        setupAdapter();
    }

    /**
     * Leaves the data as it is and only closes select mode if it is open.
     */
    @Override
    protected void refreshData() {
        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.clearSelection();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.activity_trash;
    }

    @Override
    public View getContentView() {
        // topInset is the adapter position set by onImageEntityChanged; a negative position, or
        // one whose holder is not laid out, gives null.
        if (topInset >= 0) {
            RecyclerView.ViewHolder holder =
                    recyclerView.findViewHolderForAdapterPosition(topInset);
            if (holder != null) {
                return holder.itemView;
            }
        }

        return null;
    }

    @Override
    public List getCheckedItems() {
        // The four popup entries in display order; onMenuItemClick matches them by the same string
        // ids.
        List<MenuItem2> items = new ArrayList<>();

        items.add(MenuItem2.of(ResourceStrings.select));
        items.add(MenuItem2.of(ResourceStrings.restore_all));
        items.add(MenuItem2.of(ResourceStrings.empty_trash));

        items.add(MenuItem2.of(ResourceStrings.settings));

        return items;
    }

    /**
     * The select-all button shows as selected only when every item is picked, e.g. 5 of 5; 4 of 5
     * leaves it off.
     */
    @Override
    public void onCountChanged(int count) {
        titleText.setText(getString(ResourceStrings.selected_count, count));
        selectButton.setSelected(count == adapter.getItemCount());
    }

    @Override
    public void onSelectModeChanged(boolean active) {
        // Entering shows flipper child 1 and makes the overlay bar with delete and restore visible
        // before its show animation; leaving shows child 0 and starts the hide animation.
        // clearAnimation cancels a half-run animation from a quick toggle.
        if (active) {
            viewFlipper.setDisplayedChild(1);
            overlayBar.clearAnimation();
            overlayBar.setVisibility(View.VISIBLE);
            overlayBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            overlayBar.clearAnimation();
            overlayBar.startAnimation(hideAnimation);
        }
        updateSelectionCount();
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View view) {
        if (item.getId() == ResourceStrings.select) {
            // With no entities a toast is shown instead of entering a select mode with nothing in
            // it.
            if (adapter.getEntities().size() == 0) {
                ToastUtils.show(
                        this,
                        ResourceStrings.no_items_to_select);
            } else {
                adapter.selectAll();
            }
            return;
        }

        if (item.getId() == ResourceStrings.restore_all) {
            // Restores every entity in the grid from a copy of the adapter's list, with no
            // callback.
            List<ImageEntity> entities = new ArrayList<>(adapter.getEntities());
            if (adapter.getEntities().size() == 0) {
                ToastUtils.show(
                        this,
                        ResourceStrings.no_items_selected);
                return;
            }

            GalleryActions.restore(this, entities, null);
            return;
        }

        if (item.getId() == ResourceStrings.empty_trash) {
            List<ImageEntity> entities = adapter.getEntities();
            if (!entities.isEmpty()) {
                // On a successful permanent delete an IndexedImage event is posted, the event type
                // the onDataChange overload below answers with reloadData.
                GalleryActions.deletePermanently(
                        this,
                        entities,
                        result -> {
                            if (result) {
                                MainThreadBus.getInstance()
                                        .post(IndexedImage.create(0));
                            }
                        });
            }
            return;
        }

        if (item.getId() == ResourceStrings.settings) {
            SettingActivity.launch(this);
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview, then a select mode, and only then ends the activity;
        // each step returns once it has used the press.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }

        if (adapter.getSelectionManager().isSelectMode()) {
            adapter.clearSelection();
            return;
        }

        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks are dropped before the base class sees them.
        if (ClickGuard.isFastClick()) {
            return;
        }

        super.onClick(view);

        int id = view.getId();

        if (id == ResourceIds.trash_delete) {
            // The selection is copied into a new list, so the list given to the delete keeps its
            // items when clearSelection runs in the callback.
            List<ImageEntity> list =
                    new ArrayList<>(
                            adapter.getSelectionManager().getSelected());
            if (list.isEmpty()) {
                ToastUtils.show(
                        this,
                        ResourceStrings.no_items_selected);
            } else {
                GalleryActions.deletePermanently(
                        this,
                        list,
                        result -> {
                            if (result) {
                                adapter.clearSelection();
                                MainThreadBus.getInstance()
                                        .post(IndexedImage.create(0));
                            }
                        });
            }
            return;
        }

        if (id == ResourceIds.trash_restore) {
            List<ImageEntity> list =
                    new ArrayList<>(
                            adapter.getSelectionManager().getSelected());
            if (list.isEmpty()) {
                ToastUtils.show(
                        this,
                        ResourceStrings.no_items_selected);
            } else {
                // On success restore clears the selection but, unlike delete, posts no event.
                GalleryActions.restore(
                        this,
                        list,
                        result -> {
                            if (result) {
                                adapter.clearSelection();
                            }
                        });
            }
        }
    }

    /**
     * Each of the three event overloads reloads the whole trash list through reloadData.
     */
    @h_2
    public void onDataChange(MediaChangeEvent event) {
        reloadData();
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        reloadData();
    }

    @h_2
    public void onDataChange(ConfigChangeEvent event) {
        reloadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so a dropped fast click also counts as handled; the popup is
        // anchored to the toolbar's own more view and is skipped if that view is not found.
        if (ClickGuard.isFastClick()) {
            return true;
        }

        if (item.getItemId() == ResourceIds.menu_more) {
            View anchor = toolbarLayout.getToolbar().findViewById(ResourceIds.menu_more);
            if (anchor != null) {
                GroupPopupMenu popupMenu = new GroupPopupMenu(this, this);
                popupMenu.show(anchor);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on each prepare, so with no entities the toolbar shows
        // no menu. The more icon is tinted by multiplying its colors with the current theme's icon
        // color.
        menu.clear();
        if (!adapter.getEntities().isEmpty()) {
            getMenuInflater().inflate(ResourceMenus.menu_trash, menu);

            ThemeStyle style = ThemeManager.getInstance().getCurrentTheme();
            Drawable icon = menu.findItem(ResourceIds.menu_more).getIcon();
            icon.setColorFilter(new LightingColorFilter(style.getIconColor(), 1));
            menu.findItem(ResourceIds.menu_more).setIcon(icon);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only when the keep-days setting differs from the last check, e.g. after a change
        // on the settings screen opened from the menu.
        if (adapter != null && lastMode != Defaults.trashKeepDays) {
            lastMode = Defaults.trashKeepDays;
            reloadData();
        }

        hintText.setText(getString(ResourceStrings.trash_keep_days, Defaults.trashKeepDays));
        // The hint is hidden when the keep-days value is -1 and shown for any other value.
        hintText.setVisibility(Defaults.trashKeepDays == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        // Records where the previewed image sits in the grid and scrolls there, so getContentView
        // can find its holder; a negative index skips the scroll.
        topInset = adapter.indexOfEntity(entity);
        if (topInset >= 0) {
            recyclerView.scrollToPosition(topInset);
        }
    }
}
