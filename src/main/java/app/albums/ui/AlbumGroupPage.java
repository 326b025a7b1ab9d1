/*
 * Shows the gallery's album groups as a grid or list, with a selection mode that swaps the header
 * and drives a bottom action bar and an overflow menu for the selected groups. initViews must run
 * before initRecycler because the recycler, header and buttons it looks up are used there. Loads
 * go through loadContent, where loadWithArgument builds the entry list and onLoaded binds it,
 * scrolls to pendingGroup and stops the loading animation. Bus events reload the data or rework
 * the span count. Selection changes come back from GroupSelectionManager through onCountChanged
 * and onSelectModeChanged, which refresh the title and button states.
 */
package app.albums.ui;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import util.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtils;

import dialog.DialogUtils;
import dialog.FileNameDialog;
import dialog.ImageSortDialog;
import dialog.OptionsDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.GroupOperationActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.behavior.ScrollViewHeaderBehavior;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SelectionHelper;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.lb.library.AndroidUtil;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;
import app.gallery.album.GroupSelectionManager;
import app.gallery.album.RunnableDialogLauncher;
import app.gallery.album.SlidingSelectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import menu.ActionMenu;
import menu.GroupPopupMenu;
import menu.ListPopupMenu;
import menu.MenuItem2;
import menu.DefaultMenuItems;

import app.gallery.GalleryActions;
import app.gallery.AppPreferences;
import app.gallery.PromptUtil;
import app.gallery.ClickGuard;
import app.gallery.StorageUtils;
import app.gallery.Defaults;

import app.gallery.feature.CoverEditor;
import app.gallery.feature.FeatureManager;

import ads.AdHelper;
import app.device.DeviceCheck;
import executor.ThreadPool;
import callback.EditTextCallback;
import bc.ScrollListener;

import gallery.adapter.AlbumGroupAdapter2;
import gallery.db.MediaDatabase;

import app.events.ColumnChangeEvent;
import app.events.SortTypeChangeEvent;
import app.events.HideLocationEvent;
import app.events.ViewAsChangeEvent;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.PermissionEvent;
import app.events.RefreshEvent2;
import app.events.DataChangeEvent;
import app.events.SdLogoChangeEvent;
import app.events.DataRefreshEvent;
import app.events.ResetEvent;
import lj.h_2;

import app.resources.Dimens;
import app.resources.res.Layouts;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

/**
 * The page registers itself as the selection listener in initRecycler, so selection count and mode
 * changes arrive in onCountChanged and onSelectModeChanged.
 */
public class AlbumGroupPage extends AbstractGalleryPage implements GroupSelectionManager.GroupSelectionListener {
	private GroupSelectionManager groupSelection;
	private SelectionHelper selectionHelper;
	private GalleryRecyclerView recyclerView;
	private AlbumGroupAdapter2 groupAdapter;
	private AutoRefreshLayout refreshLayout;
	private GridLayoutManager layoutManager;

	protected boolean hasAccess;
	protected LottieAnimationView lottieView;
	private View emptyView;
	private View permissionView;

	private ViewFlipper viewFlipper;
	private ScrollViewHeaderBehavior headerBehavior;
	private View contentView3;
	private View moveButton;
	private View addToAlbumButton;
	private View deleteButton;

	private View headerView;
	/**
	 * Group to scroll to after the next load. It is set by album creation and group dialogs, and
	 * cleared in onLoaded only once it is found past index 0.
	 */
	private GroupEntity pendingGroup;

	/**
	 * The order matters: initRecycler uses recyclerView, which initViews finds in the inflated
	 * layout.
	 */
	public AlbumGroupPage(BaseGalleryActivity activity) {
		super(activity);
		initViews();
		initRecycler();
	}

	/**
	 * Scans the selection once and stops early when both flags are already true. An album id of 6
	 * dims and blocks the move and add buttons. Any selected group only disables the move button.
	 * Delete is dimmed for more than one item, so two selected albums give alpha 0.3.
	 */
	private void updateActionStates(int selectedCount) {
		List<GroupEntity> selected = groupSelection.getSelected();
		boolean hasSelectedHiddenAlbum = false;
		boolean hasSelectedGroup = false;
		for (GroupEntity entity : selected) {
			if (entity.getAlbumId() == 6) {
				hasSelectedHiddenAlbum = true;
			}
			if (entity.isGroup()) {
				hasSelectedGroup = true;
			}
			if (hasSelectedHiddenAlbum && hasSelectedGroup) {
				break;
			}
		}

		if (hasSelectedHiddenAlbum) {
			moveButton.setClickable(false);
			moveButton.setAlpha(0.3f);
			addToAlbumButton.setClickable(false);
			addToAlbumButton.setAlpha(0.3f);
		} else {
			addToAlbumButton.setClickable(true);
			addToAlbumButton.setAlpha(1.0f);
			moveButton.setClickable(true);
			moveButton.setEnabled(!hasSelectedGroup);
			moveButton.setAlpha(hasSelectedGroup ? 0.3f : 1.0f);
		}

		// With exactly one item selected, delete is still blocked when AlbumStoryHelper reports it
		// as a system album.
		if (selectedCount > 1 || (selectedCount == 1 && AlbumStoryHelper.isSystemAlbum((GroupEntity) groupSelection.getSelected().get(0)))) {
			deleteButton.setClickable(false);
			deleteButton.setAlpha(0.3f);
		} else {
			deleteButton.setClickable(true);
			deleteButton.setAlpha(1.0f);
		}
	}

	/**
	 * Builds the selection, drag and grid machinery. The adapter is created after the
	 * ItemTouchHelper because it takes the helper, and before the layout manager because the span
	 * count uses its column count.
	 */
	private void initRecycler() {
		groupSelection = new GroupSelectionManager();
		// Fixed items and header rows can never be selected. The lambda reads groupAdapter only
		// when called, so it is fine that the adapter is assigned a few lines later.
		selectionHelper = new SelectionHelper((position) -> !groupAdapter.isFixedItem(position) && !groupAdapter.isHeaderPosition(position));
		selectionHelper.setLongPressEnabled(false);

		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(selectionHelper);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		groupAdapter = new AlbumGroupAdapter2(activity, groupSelection, itemTouchHelper, recyclerView);
		recyclerView.addItemDecoration(new SpaceItemDecoration((int) activity.getResources().getDimension(Dimens.a)));
		recyclerView.setAdapter(groupAdapter);

		// Example: grid mode with layout type 3 and a column count of 2 gives 6 spans. List mode
		// with the same column count gives 2.
		boolean listMode = AppPreferences.getInstance().isViewAsList();
		int spanCount = listMode ? 1 : ColumnSettings.getInstance().getLayoutType();
		layoutManager = new GridLayoutManager(activity,
				spanCount * groupAdapter.getColumnCount());
		// With 6 spans, column count 2 and layout type 3, a header takes 6/2 = 3 spans and a
		// normal cell takes 6/3 = 2 spans. In edit mode an item takes all 6 spans, so it fills a
		// full row.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (groupAdapter.isHeaderPosition(position)) {
					return layoutManager.getSpanCount() / groupAdapter.getColumnCount();
				}
				if (groupAdapter.isEditMode()) {
					return layoutManager.getSpanCount();
				}
				return layoutManager.getSpanCount() / ColumnSettings.getInstance().getLayoutType();
			}
		});
		// List mode and edit mode are tied here, and again in onViewAsChange, so list rows use the
		// full-width span branch above.
		groupAdapter.setEditMode(listMode);
		selectionHelper.setListMode(listMode);
		recyclerView.setLayoutManager(layoutManager);
		groupSelection.setListener(this);
	}

	/**
	 * Inflates the page and bottom-bar layouts and wires the click listeners to onClick. It also
	 * hooks the header's scroll behavior so the list padding follows the header offset.
	 */
	private void initViews() {
		contentView = activity.getLayoutInflater().inflate(Layouts.l4, null);
		viewFlipper = contentView.findViewById(ResourceIds.bm);
		viewFlipper.findViewById(ResourceIds.vc).setVisibility(View.GONE);
		viewFlipper.findViewById(ResourceIds.nc).setVisibility(View.GONE);
		viewFlipper.findViewById(ResourceIds.qc).setVisibility(View.GONE);
		viewFlipper.findViewById(ResourceIds.uc).setOnClickListener(this);
		viewFlipper.findViewById(ResourceIds.Cc).setOnClickListener(this);
		viewFlipper.findViewById(ResourceIds.zc).setOnClickListener(this);
		colorIconView = viewFlipper.findViewById(ResourceIds.c9);
		colorIconView.setLinkedView(viewFlipper.findViewById(ResourceIds.d9));
		colorIconView.setOnClickListener(this);
		subtitleView = viewFlipper.findViewById(ResourceIds.ui);
		iconView = viewFlipper.findViewById(ResourceIds.si);
		iconView.setOnClickListener(this);

		lottieView = contentView.findViewById(ResourceIds.Rb);
		// The animation keeps playing until onLoaded cancels it.
		lottieView.setVisibility(View.VISIBLE);
		lottieView.playAnimation();
		contentView3 = contentView.findViewById(ResourceIds.ie);
		refreshLayout = contentView.findViewById(ResourceIds.zl);
		recyclerView = contentView.findViewById(ResourceIds.Yf);
		refreshLayout.setTargetView(recyclerView);
		recyclerView.setScrollbarEnabled(false);
		emptyView = contentView.findViewById(ResourceIds.D5);
		permissionView = contentView.findViewById(ResourceIds.xe);
		contentView.findViewById(ResourceIds.ue).setOnClickListener(this);
		headerView = contentView.findViewById(ResourceIds.j0);
		// The behavior may be absent, so every later use of headerBehavior checks for null first.
		headerBehavior = (ScrollViewHeaderBehavior) ((CoordinatorLayout.LayoutParams) headerView.getLayoutParams()).getBehavior();
		if (headerBehavior != null) {
			headerBehavior.setOffsetListener(new ScrollListener() {
				@Override
				public void onOffsetChanged(float offset) {
					recyclerView.setPadding(0, 0, 0, (int) offset);
					recyclerView.setBottomOffset((int) offset);
					// A pull to refresh waits until the header is fully back, so a downward drag at the
					// list's top first brings the header back (the pull would take the drag from the list).
					refreshLayout.setEnabled(offset >= contentView3.getHeight());
				}

				@Override
				public void onOffsetSettled(float offset) {
					// Height of the header part that is still visible
					int offset1 = (int) (Math.abs(contentView3.getTranslationY()) + headerView.getTranslationY());
					// Example: with a header height of 300, a contentView3 translation of -100 and
					// a headerView translation of 0, the value is 300 - 100 = 200. Only a result
					// of 0 marks the header collapsed here.
					int offset2 = contentView3.getHeight() - offset1;
					if (offset2 == 0) {
						recyclerView.setHeaderCollapsed(true);
					}
					recyclerView.setHeaderVisibleHeight(offset2);
				}
			});
		}
		// The move, add and delete buttons are kept as fields so updateActionStates can dim them.
		// All four bar buttons end up in handleActionClick through onClick's final branch.
		bottomBarView = activity.getLayoutInflater().inflate(Layouts.s4, null);
		moveButton = bottomBarView.findViewById(ResourceIds.t0);
		moveButton.setOnClickListener(this);
		addToAlbumButton = bottomBarView.findViewById(ResourceIds.q0);
		addToAlbumButton.setOnClickListener(this);
		deleteButton = bottomBarView.findViewById(ResourceIds.v0);
		deleteButton.setOnClickListener(this);
		bottomBarView.findViewById(ResourceIds.s0).setOnClickListener(this);
	}

	/**
	 * Handles bottom-bar clicks. It copies the selection first, so later selection changes cannot
	 * alter the list used by the background work. An empty selection only shows a toast.
	 */
	private void handleActionClick(View actionView) {
		List<GroupEntity> groups = new ArrayList<>(groupSelection.getSelected());
		if (groups.isEmpty()) {
			ToastUtils.show(activity, ResourceIds2.Cd);
			return;
		}

		int viewId = actionView.getId();
		// Image lookups run on the thread pool, and the activity call goes back to the UI thread.
		// onCreateView then leaves select mode and refreshes the adapter.
		if (viewId == ResourceIds.t0) {
			ThreadPool.getExecutor().execute(() -> {
				List images = MediaDatabase.getInstance().getImagesOfGroups(groups);
				activity.runOnUiThread(() -> {
					activity.deleteImagesWithNames(groups, images, () -> {
						onCreateView();
					});
				});
			});
			return;
		}
		if (viewId == ResourceIds.q0) {
			ThreadPool.getExecutor().execute(() -> {
				List images = MediaDatabase.getInstance().getImagesOfGroups(groups);
				activity.runOnUiThread(() -> {
					// When the groups have images, the removal from the album runs only after the
					// callback reports success. Otherwise it goes straight to
					// removeImagesFromAlbumWithFeedback.
					if (!images.isEmpty()) {
						GalleryActions.deleteImagesWithCallback(activity, images, (success -> {
							if (success) {
								activity.removeImagesFromAlbum(groups, (result) -> {
									onCreateView();
								});
							}
						}));
						return;
					}
					activity.removeImagesFromAlbumWithFeedback(groups, true, (result) -> {
						onCreateView();
					});
				});
			});
			return;
		}
		// Acts on the first selected item only. updateActionStates keeps this button clickable
		// only when at most one non-system item is selected.
		if (viewId == ResourceIds.v0) {
			activity.renameGroup((GroupEntity) groupSelection.getSelected().get(0), (result) -> {
				onCreateView();
			});
			return;
		}
		if (viewId == ResourceIds.s0) {
			new ActionMenu(activity, this).show(actionView);
		}
	}

	/**
	 * Dispatches overflow-menu choices by text id, working on a copy of the current selection.
	 * Favorite toggles refresh only when setFavorites returns true.
	 */
	private void handleMenuItem(MenuItem2 item, View anchor) {
		List<GroupEntity> selectedGroups = new ArrayList<>(groupSelection.getSelected());
		if (item.getTextId() == ResourceIds2.Sb) {
			if (GalleryActions.setFavorites(selectedGroups, true)) {
				onCreateView();
			}
			return;
		}
		if (item.getTextId() == ResourceIds2.bg) {
			if (GalleryActions.setFavorites(selectedGroups, false)) {
				onCreateView();
			}
			return;
		}
		if (item.getTextId() == ResourceIds2.g1) {
			ThreadPool.getExecutor().execute(() -> {
				List images = MediaDatabase.getInstance().getImagesOfGroups(selectedGroups);
				activity.runOnUiThread(() -> MoveToAlbumActivity.startMove(activity, images, true));
			});
			return;
		}
		if (item.getTextId() == ResourceIds2.k8) {
			ThreadPool.getExecutor().execute(() -> {
				List images = MediaDatabase.getInstance().getImagesOfGroups(selectedGroups);
				activity.runOnUiThread(() -> MoveToAlbumActivity.startMove(activity, images, false));
			});
			return;
		}
		if (item.getTextId() == ResourceIds2.q8) {
			GroupOperationActivity.startForSelection(activity, selectedGroups);
			return;
		}
		// A missing first group is ignored. Otherwise the cover editor opens and the activity's
		// current page is refreshed.
		if (item.getTextId() == ResourceIds2.m1) {
			GroupEntity group = selectedGroups.isEmpty() ? null : selectedGroups.get(0);
			if (group != null) {
				CoverEditor.open(activity, group);
				((MainActivity) activity).refreshCurrentPage();
			}
			return;
		}
		// Preselects every image of the chosen groups in a fresh SlidingSelectionManager before
		// showing the picker dialog. When no images are found, it shows a toast and opens nothing.
		if (item.getTextId() == ResourceIds2.Q7) {
			ThreadPool.getExecutor().execute(() -> {
				List images = MediaDatabase.getInstance().getImagesOfGroups(selectedGroups);
				if (images.isEmpty()) {
					ToastUtils.show(activity, ResourceIds2.Ed);
					return;
				}
				activity.runOnUiThread(() -> {
					SlidingSelectionManager manager = new SlidingSelectionManager();
					manager.retainSelected(images);
					manager.replaceSelection(images);
					DialogUtils.showSelectImagesDialog(activity, images, manager);
				});
			});
			return;
		}
		if (item.getTextId() == ResourceIds2.Ld) {
			new ListPopupMenu(activity, this).show(anchor);
			return;
		}
		// Text ids 0 and 1 are compared as plain numbers. Both act on the first selected group,
		// and 1 clears its cover path and posts RefreshEvent2 so the bus subscribers reload.
		if (item.getTextId() == 0) {
			SetCoverActivity.start(activity, selectedGroups.get(0));
			onCreateView();
			return;
		}
		if (item.getTextId() == 1) {
			MediaDatabase.getInstance().setCoverPath(selectedGroups.get(0), "");
			MainThreadBus.getInstance().post(new RefreshEvent2());
			onCreateView();
			return;
		}
		if (item.getTextId() == ResourceIds2.N7) {
			DetailAlbumActivity.start(activity, selectedGroups.get(0), true);
		}
	}

	/**
	 * Resets the header subtitle to a count of zero and clears the select-all icon.
	 */
	private void updateTitle() {
		subtitleView.setText(activity.getString(ResourceIds2.Dd, 0));
		colorIconView.setSelected(false);
		updateActionStates(0);
	}

	private void enterSelectMode() {
		groupSelection.setSelectMode(true);
		groupAdapter.refresh();
	}

	/**
	 * Reports true only while select mode is on. The null check covers any call made before
	 * initRecycler.
	 */
	@Override
	public boolean isEnabled() {
		return groupSelection != null && groupSelection.isSelectMode();
	}

	/**
	 * Leaves select mode and redraws the adapter. Most actions call this once they finish, so the
	 * page returns to normal browsing.
	 */
	@Override
	public void onCreateView() {
		groupSelection.setSelectMode(false);
		groupAdapter.refresh();
	}

	/**
	 * The select-all icon shows as selected only when the count equals the adapter's normal
	 * groups. With 5 of 5 selected it is on, so the next tap makes onClick call selectAll(false).
	 */
	@Override
	public void onCountChanged(int count) {
		subtitleView.setText(activity.getString(ResourceIds2.Dd, count));
		colorIconView.setSelected(count == groupAdapter.countNormalGroups());
		updateActionStates(count);
	}

	/**
	 * Bus registration is paired with attach and detach, so the page gets no posts while it is not
	 * attached.
	 */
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

	/**
	 * On entering select mode, the header is pinned and the collapsed flag is set when the header
	 * translation equals contentView3's height. Child 1 of the flipper is the selection header,
	 * and the refresh layout is locked for as long as selection lasts.
	 */
	@Override
	public void onSelectModeChanged(boolean enabled) {
		if (enabled && headerBehavior != null) {
			headerBehavior.pinHeader();
			recyclerView.setHeaderCollapsed(headerView.getTranslationY() == contentView3.getHeight());
		}
		viewFlipper.setDisplayedChild(enabled ? 1 : 0);
		refreshLayout.setRefreshLocked(enabled);
		((MainActivity) activity).onSelectModeChanged(enabled);
		updateTitle();
		groupAdapter.refresh();
		updateActionStates(0);
	}

	/**
	 * Builds the overflow menu for the current selection. Example: one ordinary, unpinned,
	 * non-group album not marked 6, with the feature enabled, yields Sb, g1, k8, F8, q8, m1, Q7,
	 * Ld, N7, Ub, plus e0 when noAlbums is true.
	 */
	@Override
	public List getImages() {
		List<GroupEntity> selected = groupSelection.getSelected();
		boolean hasSelectedGroup = false;
		boolean hasSelectedHiddenAlbum = false;
		for (GroupEntity entity : selected) {
			if (entity.isGroup()) {
				hasSelectedGroup = true;
			}
			if (entity.getAlbumId() == 6) {
				hasSelectedHiddenAlbum = true;
			}
			if (hasSelectedHiddenAlbum && hasSelectedGroup) {
				break;
			}
		}
		List<MenuItem2> menuItems = new ArrayList<>();
		MenuItem2 coverItem = MenuItem2.createExpandable(ResourceIds2.Ld);
		MenuItem2 detailsItem = MenuItem2.create(ResourceIds2.N7);
		// Shows the unpin entry when every selected item is pinned. Otherwise it shows the pin
		// entry.
		if (AlbumStoryHelper.allPinned(selected)) {
			menuItems.add(MenuItem2.create(ResourceIds2.bg));
		} else {
			menuItems.add(MenuItem2.create(ResourceIds2.Sb));
		}
		MenuItem2 moveItem = MenuItem2.create(ResourceIds2.g1);
		MenuItem2 copyItem = MenuItem2.create(ResourceIds2.k8);
		MenuItem2 removeFromAlbumItem = MenuItem2.create(ResourceIds2.Ub);
		if (!hasSelectedGroup) {
			menuItems.add(moveItem);
			menuItems.add(copyItem);
		}
		if (AlbumStoryHelper.noAlbums(selected)) {
			menuItems.add(MenuItem2.create(ResourceIds2.e0));
		}
		MenuItem2 setAlbumItem = MenuItem2.create(ResourceIds2.F8);
		MenuItem2 moveAlbumItem = MenuItem2.create(ResourceIds2.q8);
		if (!hasSelectedHiddenAlbum) {
			menuItems.add(setAlbumItem);
			menuItems.add(moveAlbumItem);
		}
		// The cover editor entry needs exactly one non-group selection and the feature switched
		// on.
		if (!hasSelectedGroup && selected.size() == 1 && FeatureManager.getInstance().isEnabled()) {
			menuItems.add(MenuItem2.create(ResourceIds2.m1));
		}
		menuItems.add(MenuItem2.create(ResourceIds2.Q7));
		// The cover submenu and details entries need exactly one selection, and removal needs no
		// groups in it.
		if (!hasSelectedGroup) {
			if (selected.size() == 1) {
				menuItems.add(coverItem);
				menuItems.add(detailsItem);
			}
			menuItems.add(removeFromAlbumItem);
		}
		return menuItems;
	}

	@Override
	public List getCachedImages() {
		return DefaultMenuItems.getItems();
	}

	/**
	 * Always turns select mode on first. Selecting all copies the adapter's groups and drops the
	 * special albums before replacing the selection. Deselecting clears the selection but keeps
	 * select mode.
	 */
	public void selectAll(boolean selectAll) {
		if (!groupSelection.isSelectMode()) {
			groupSelection.setSelectMode(true);
		}
		if (!selectAll) {
			groupSelection.clearSelection();
		} else {
			List<GroupEntity> groups = new ArrayList<>(groupAdapter.getGroups());
			Iterator<GroupEntity> iterator = groups.iterator();
			while (iterator.hasNext()) {
				if (groupAdapter.isSpecialAlbum(iterator.next())) {
					iterator.remove();
				}
			}
			groupSelection.replaceSelection(groups);
		}
		groupAdapter.refresh();
	}

	/**
	 * Builds the menu for the unselected page. List mode offers the switch back to grid, and grid
	 * mode offers the column submenu and the switch to list.
	 */
	@Override
	public List getPendingImages() {
		List<MenuItem2> menuItems = new ArrayList<>();
		menuItems.add(MenuItem2.create(ResourceIds2.ud));
		menuItems.add(MenuItem2.createExpandable(ResourceIds2.se));
		if (AppPreferences.getInstance().isViewAsList()) {
			menuItems.add(MenuItem2.create(ResourceIds2.m));
		} else {
			menuItems.add(MenuItem2.createExpandable(ResourceIds2.S1));
			menuItems.add(MenuItem2.create(ResourceIds2.n));
		}
		menuItems.add(MenuItem2.create(ResourceIds2.Ub));
		menuItems.add(MenuItem2.create(ResourceIds2.n2));
		menuItems.add(MenuItem2.create(ResourceIds2.Of));
		menuItems.add(MenuItem2.create(ResourceIds2.Sd));
		return menuItems;
	}

	/**
	 * Handles page-menu ids first and passes any other id to handleMenuItem.
	 */
	@Override
	public void onViewChanged(MenuItem2 menuItem, View anchor) {
		if (menuItem.getTextId() == ResourceIds2.ud) {
			// Select mode opens only when there are more groups than columns. With a column count
			// of 2 and 2 groups, only the toast shows.
			if (groupAdapter.getGroups().size() <= groupAdapter.getColumnCount()) {
				ToastUtils.show(activity, ResourceIds2.R8);
			} else {
				enterSelectMode();
			}
			return;
		}
		if (menuItem.getTextId() == ResourceIds2.se) {
			new ImageSortDialog(activity, 0).show();
			return;
		}
		if (menuItem.getTextId() == ResourceIds2.S1) {
			DialogUtils.showDialogWithType(activity, 0, null);
			return;
		}
		if (menuItem.getTextId() == ResourceIds2.n) {
			AppPreferences.getInstance().setViewAsList(true);
			MainThreadBus.getInstance().post(ViewAsChangeEvent.of(true));
			return;
		}
		if (menuItem.getTextId() == ResourceIds2.m) {
			AppPreferences.getInstance().setViewAsList(false);
			MainThreadBus.getInstance().post(ViewAsChangeEvent.of(false));
			return;
		}
		// With no selection, every image is previewed, reversed when Defaults.descendingOrder is
		// set. Otherwise it previews the selected groups' images. The lookup runs on the pool, and
		// the preview opens on the UI thread.
		if (menuItem.getTextId() == ResourceIds2.Ub) {
			List<GroupEntity> groups = new ArrayList<>(groupSelection.getSelected());
			ThreadPool.getExecutor().execute(() -> {
				List images;
				if (groups.isEmpty()) {
					images = MediaDatabase.getInstance().getAllImages();
					if (images.isEmpty()) {
						ToastUtils.show(activity, ResourceIds2.R8);
						return;
					}
					if (Defaults.descendingOrder) {
						Collections.reverse(images);
					}
				} else {
					images = MediaDatabase.getInstance().getImagesOfGroups(groups);
				}
				activity.runOnUiThread(() -> ((BasePreviewActivity) activity).showPreviewInAlbum(images, null));
			});
			return;
		}
		if (menuItem.getTextId() == ResourceIds2.n2) {
			ExcludeAlbumActivity.start(activity);
			return;
		}
		if (menuItem.getTextId() == ResourceIds2.c) {
			if (groupAdapter.getGroups().isEmpty()) {
				ToastUtils.show(activity, ResourceIds2.R8);
			} else {
				showCreateAlbumDialog();
			}
			return;
		}
		// Stores the returned group so the next load scrolls to it.
		if (menuItem.getTextId() == ResourceIds2.F8) {
			activity.showGroupInputDialog(null, groupSelection.getSelected(), (group) -> {
				onCreateView();
				pendingGroup = group;
			});
			return;
		}
		if (menuItem.getTextId() == ResourceIds2.e0) {
			activity.moveImagesToGroup(new GroupEntity(), groupSelection.getSelected(), (update) -> {
				onCreateView();
			});
			return;
		}
		handleMenuItem(menuItem, anchor);
	}

	/**
	 * Passes Defaults.permissionGranted as the load argument, which onLoaded later stores in
	 * hasAccess.
	 */
	@Override
	public void loadContent() {
		loadAsync(Defaults.permissionGranted);
	}

	/**
	 * Asks for a folder name, prefilled with a suggested name and selected for easy overwrite.
	 * Confirming builds an in-memory group, remembers it in pendingGroup and opens the picture
	 * picker for it.
	 */
	public void showCreateAlbumDialog() {
		FileNameDialog dialog = new FileNameDialog(activity, new EditTextCallback() {
			@Override
			public void onInit(EditText editText) {
				editText.setText(StorageUtils.newFolderName(activity));
				editText.setSelectAllOnFocus(true);
				KeyboardUtil.showSoftInput(editText, activity);
			}

			@Override
			public void onConfirm(Dialog dialog, String input) {
				GroupEntity group = new GroupEntity();
				group.setAlbumPath(input);
				// The bucket id comes from the lowercased path's hashCode, so "Trip" and "trip"
				// give the same id.
				group.setBucketId(input.toLowerCase().hashCode());
				group.setBucketName(StorageUtils.getFileName(input));
				pendingGroup = group;
				AddSelectPictureActivity.launch(activity, group, Defaults.albumMediaType);
				dialog.dismiss();
			}
		});

		// A failure to show the dialog is caught and printed, not thrown into the click handler.
		try {
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Dispatches header, permission and bottom-bar clicks. Any id not matched here, including the
	 * four bottom-bar buttons, goes to handleActionClick.
	 */
	@Override
	public void onClick(View view) {
		// Clicks that ClickGuard reports as too fast are dropped before any id is checked.
		if (ClickGuard.isFastClick()) {
			return;
		}
		int viewId = view.getId();
		if (viewId == ResourceIds.uc) {
			new OptionsDialog(activity, 2, new ActionCallback(this), null).show();
		} else if (viewId == ResourceIds.Cc) {
			if (!hasAccess) {
				PromptUtil.showPrompt(activity, ResourceIds2.t1);
			} else {
				AndroidUtil.start(activity, SearchActivity.class);
			}
		} else if (viewId == ResourceIds.zc) {
			new GroupPopupMenu(activity, (MainActivity) activity).show(view);
		} else if (viewId == ResourceIds.si) {
			if (groupSelection.isSelectMode()) {
				groupSelection.setSelectMode(false);
				groupAdapter.refresh();
			}
		} else if (viewId == ResourceIds.c9) {
			if (!hasAccess) {
				PromptUtil.showPrompt(activity, ResourceIds2.t1);
			} else {
				selectAll(!view.isSelected());
			}
		} else if (viewId == ResourceIds.wd) {
			showCreateAlbumDialog();
		} else if (viewId == ResourceIds.ue) {
			AdHelper.request(activity, 2000, 3, new RunnableDialogLauncher());
		} else {
			handleActionClick(view);
		}
	}

	/**
	 * Recomputes the span as layout type times column count, matching initRecycler's grid formula.
	 */
	@h_2
	public void onColumnChange(ColumnChangeEvent event) {
		if (layoutManager != null) {
			layoutManager.setSpanCount(ColumnSettings.getInstance().getLayoutType() * groupAdapter.getColumnCount());
			groupAdapter.notifyCheckChanged();
		}
	}

	@h_2
	public void onDataChange(DataChangeEvent event) {
		loadContent();
	}

	/** Loads run one after another, so a reload's result (the places once resolved) is the one shown last. */
	@Override
	protected boolean useSerialExecutor() {
		return true;
	}

	@h_2
	public void onDataChange(IndexedImage event) {
		loadContent();
	}

	@h_2
	public void onDataChange(DataRefreshEvent event) {
		loadContent();
	}

	@h_2
	public void onDataChange(RefreshEvent2 event) {
		loadContent();
	}

	@h_2
	public void onHideLocation(HideLocationEvent event) {
		loadContent();
	}

	/**
	 * Resets the span count like onColumnChange, then reloads the data.
	 */
	@h_2
	public void onHidePrivate(ResetEvent event) {
		if (layoutManager != null) {
			layoutManager.setSpanCount(ColumnSettings.getInstance().getLayoutType() * groupAdapter.getColumnCount());
		}
		loadContent();
	}

	@h_2
	public void onPermissionAccess(PermissionEvent event) {
		permissionView.setVisibility(View.GONE);
	}

	@h_2
	public void onSDLogoChange(SdLogoChangeEvent event) {
		if (groupAdapter != null) {
			groupAdapter.notifyCheckChanged();
		}
	}

	@h_2
	public void onSortTypeChange(SortTypeChangeEvent event) {
		loadContent();
	}

	/**
	 * List mode uses just the column count, so with the edit-mode span rule each row spans the
	 * full width. Grid mode restores layout type times column count. The adapter edit mode and the
	 * helper's list mode follow the flag even when the layout manager is null.
	 */
	@h_2
	public void onViewAsChange(ViewAsChangeEvent event) {
		if (event.flag) {
			if (layoutManager != null) {
				layoutManager.setSpanCount(groupAdapter.getColumnCount());
				groupAdapter.notifyDataSetChanged();
			}
		} else if (layoutManager != null) {
			layoutManager.setSpanCount(ColumnSettings.getInstance().getLayoutType() * groupAdapter.getColumnCount());
			groupAdapter.notifyDataSetChanged();
		}
		groupAdapter.setEditMode(event.flag);
		selectionHelper.setListMode(event.flag);
	}

	/**
	 * Builds the adapter entries and the raw database groups. Each add at index 0 goes in front of
	 * the previous one, so the fixed entries end up ordered 12 (unless reduced mode), 15, 97, 99,
	 * then the albums, with 13 appended last when allowed.
	 */
	@Override
	protected Object loadWithArgument(Object argument) {
		MenuData data = new MenuData();
		data.entries = AlbumStoryHelper.getAlbumsForSelect(activity, Defaults.albumMediaType);
		data.entries.add(0, new GroupEntity(99, activity.getString(ResourceIds2.C0)));
		data.entries.add(0, new GroupEntity(97, activity.getString(ResourceIds2.uc)));
		data.entries.add(0, new GroupEntity(15, activity.getString(ResourceIds2.pc)));
		if (!Defaults.reducedMode) {
			data.entries.add(0, new GroupEntity(12, activity.getString(ResourceIds2.dc)));
		}
		// Entry 13 is added below API 30, or on newer versions when DeviceCheck reports it
		// available. It carries the count from countValidImages.
		if (Build.VERSION.SDK_INT < 30 || DeviceCheck.isAvailable()) {
			GroupEntity privateEntity = new GroupEntity(13, activity.getString(ResourceIds2.Of));
			privateEntity.setCount(AlbumStoryHelper.countValidImages());
			data.entries.add(privateEntity);
		}
		// These groups, with the album settings merged in, reach FeatureManager.update in onLoaded
		// and are not shown directly.
		List<GroupEntity> groups = MediaDatabase.getInstance().getGroups(false);
		AlbumStoryHelper.mergeAlbumSettings(groups);
		data.groups = groups;
		return data;
	}

	/**
	 * Back first leaves select mode and consumes the press. Otherwise it returns false so the
	 * caller handles it.
	 */
	@Override
	public boolean onBackPressed() {
		if (groupSelection.isSelectMode()) {
			onCreateView();
			return true;
		}
		return false;
	}

	/**
	 * Binds the entries, records the access flag and sets the empty view. It then tries to scroll
	 * to pendingGroup, stops the refresh spinner, shows the permission banner as AdHelper requires
	 * and may stop the loading animation.
	 */
	@Override
	protected void onLoaded(Object argument, Object data) {
		MenuData menuData = (MenuData) data;
		List<GroupEntity> entries = menuData.entries;
		groupAdapter.setData(entries);
		hasAccess = (boolean) argument;
		recyclerView.setEmptyView(emptyView);
		if (pendingGroup != null) {
			// indexOf relies on GroupEntity's equals. When the group is not found (-1) or sits at
			// index 0, pendingGroup stays set for a later load.
			int index = entries.indexOf(pendingGroup);
			if (index > 0 && index < entries.size()) {
				// Example: on a 1080×2340 screen the offset is 1080/3 = 360 pixels from the top.
				int offset = Math.min(ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity)) / 3;
				if (layoutManager != null) {
					layoutManager.scrollToPositionWithOffset(index, offset);
				}
				pendingGroup = null;
			}
		}
		if (FeatureManager.getInstance().isEnabled()) {
			FeatureManager.getInstance().update(activity, menuData.groups);
		}
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}

		if (AdHelper.isRequired(activity, 3)) {
			permissionView.setVisibility(View.VISIBLE);
		} else {
			permissionView.setVisibility(View.GONE);
		}

		// Stop the loading animation once there is content or access
		if (hasAccess || entries.size() > 4 || Defaults.permissionGranted) {
			lottieView.cancelAnimation();
			lottieView.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-syncs the collapsed flag with the header position and re-pins it when resuming. It then
	 * redraws the item decorations.
	 */
	@Override
	public void onResume2() {
		if (headerBehavior != null) {
			recyclerView.setHeaderCollapsed(headerView.getTranslationY() == contentView3.getHeight());
			headerBehavior.pinHeader();
		}
		if (recyclerView != null) {
			recyclerView.invalidateItemDecorations();
		}
	}

	/**
	 * Carries the load result from loadWithArgument to onLoaded. entries feeds the adapter and
	 * groups feeds FeatureManager.
	 */
	static class MenuData {
		List groups;
		List entries;
	}

	/**
	 * Routes the three options of the create dialog opened from onClick back to the page it was
	 * built with.
	 */
	class ActionCallback implements OptionsDialog.OptionsListener {
		final AlbumGroupPage page;

		ActionCallback(AlbumGroupPage albumPage) {
			this.page = albumPage;
		}

		@Override
		public void onFirstOption() {
			page.showCreateAlbumDialog();
		}

		@Override
		public void onThirdOption() {
			GalleryActions.openVideoMaker(page.activity);
		}

		/**
		 * Only records the returned group in pendingGroup and does not refresh, so the next load
		 * scrolls to it.
		 */
		@Override
		public void onSecondOption() {
			AlbumGroupPage albumPage = page;
			ActionCallback callback = this;
			albumPage.activity.showGroupInputDialog(null, albumPage.groupSelection.getSelected(), (group) -> {
				callback.page.pendingGroup = group;
			});
		}
	}
}
