/*
 * Shows one group directory of albums as a list or grid page, with a stack of nested directories
 * the user can open and back out of. Intent extras set the starting directory; after recreation
 * the current directory comes from the saved Bundle and the stack from CacheStore, which finish
 * clears. Toolbar clicks, bottom-bar buttons and popup choices pass through onClick and
 * onMenuItemClick, which act on the adapter's selected groups or hand over to handleMenuItem.
 * Database queries run on ThreadPool's executor, and their results return through runOnUiThread
 * before views, dialogs or the bus are touched.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import util.CacheStore;
import util.KeyboardUtil;
import util.ToastUtils;

import dialog.DialogUtils;
import dialog.FileNameDialog;
import dialog.ImageSortDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGroupActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import app.gallery.album.AdController;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.SlidingSelectionManager;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.GalleryActions;
import app.gallery.StorageUtils;

import app.events.DataRefreshEvent;
import app.events.MainThreadBus;
import app.events.ViewAsChangeEvent;

import app.albums.ui.GroupGridPage;
import app.albums.ui.LinearGroupView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import executor.ThreadPool;

import gallery.db.MediaDatabase;

import callback.EditTextCallback;

import app.gallery.feature.CoverEditor;
import app.gallery.feature.FeatureManager;

import menu.ActionMenu;
import menu.DefaultMenuItems;
import menu.GroupPopupMenu;
import menu.ListPopupMenu;
import menu.MenuItem2;
import menu.PopupMenuItem;

import theme.ThemeStyle;

import app.resources.Drawables;
import app.resources.ResourceIds;
import res.ResourceLayouts;
import res.ResourceStrings;
import res.ResourceStyles;

public class GroupListActivity extends BaseGroupActivity {
   /**
    * Shows the bucket name of the current directory; written by updateTitle().
    */
   private TextView directoryTitle;
   /**
    * Subtitle with group and item counts; updateGroupCount hides it when both counts are zero.
    */
   private TextView countText;
   /**
    * May be null if the layout has no toolbar, so the navigation and theme code check it first.
    */
   private Toolbar toolbar;
   /** Holds the list or grid page of the directory shown. */
   private ViewGroup contentContainer;

   /**
    * The zero part comes back empty from formatCount, so plain concatenation is enough unless both
    * parts are present. Example: 2 groups and 0 items gives just the plural group text; 1 group
    * and 3 items gives the single group text, a comma, then the plural item text.
    */
   private String formatCounts(int groupCount, int imageCount) {
      String groupText = this.formatCount(groupCount, ResourceStrings.groupCountPlural, ResourceStrings.groupCountSingle);
      String imageText = this.formatCount(imageCount, ResourceStrings.itemCountPlural, ResourceStrings.itemCountSingle);
      return groupCount > 0 && imageCount > 0 ? groupText + ", " + imageText : groupText + imageText;
   }

   /**
    * Zero yields an empty string so the caller can drop that part; only exactly 1 uses the
    * singular resource, and every other count uses the plural one.
    */
   private String formatCount(int count, int pluralRes, int singleRes) {
      if (count == 0) {
         return "";
      } else {
         return count == 1 ? this.getString(singleRes, count) : this.getString(pluralRes, count);
      }
   }

   /**
    * Recomputes the bottom bar from the adapter's current selection rather than from the argument.
    * A dimmed button is set to alpha 0.3 and also disabled, so it ignores clicks.
    */
   private void updateButtonStates(int selectedCount) {
      List<GroupEntity> selectedItems = this.groupAdapter.getSelectedItems();
      boolean hasGroups = AlbumStoryHelper.hasGroup(selectedItems);
      boolean containsDefault = false;
      boolean containsSystem = false;


      // One pass sets both flags; any single matching entry is enough to change the buttons for
      // the whole selection.
      for (GroupEntity item : selectedItems) {
         if (item.getAlbumId() == 6) {
            containsDefault = true;
         }
         if (AlbumStoryHelper.isSystemAlbum(item)) {
            containsSystem = true;
         }
      }

      // An album id of 6 anywhere in the selection disables both delete and the media action,
      // whatever else is selected.
      if (containsDefault) {
         this.rootView.findViewById(ResourceIds.bottomDelete).setEnabled(false);
         this.rootView.findViewById(ResourceIds.bottomDelete).setAlpha(0.3F);
         this.rootView.findViewById(ResourceIds.bottomMediaAction).setEnabled(false);
         this.rootView.findViewById(ResourceIds.bottomMediaAction).setAlpha(0.3F);
      } else {
         this.rootView.findViewById(ResourceIds.bottomDelete).setEnabled(true);
         this.rootView.findViewById(ResourceIds.bottomDelete).setAlpha(1.0F);
         // Without that album, the media action is allowed only when AlbumStoryHelper.hasGroup
         // finds no group in the selection.
         if (hasGroups) {
            this.rootView.findViewById(ResourceIds.bottomMediaAction).setEnabled(false);
            this.rootView.findViewById(ResourceIds.bottomMediaAction).setAlpha(0.3F);
         } else {
            this.rootView.findViewById(ResourceIds.bottomMediaAction).setEnabled(true);
            this.rootView.findViewById(ResourceIds.bottomMediaAction).setAlpha(1.0F);
         }
      }

      // Rename needs at most one entry and no system album; an empty selection leaves it enabled,
      // and onClick then shows the no-selection toast.
      if (!containsSystem && selectedItems.size() <= 1) {
         this.rootView.findViewById(ResourceIds.bottomRename).setEnabled(true);
         this.rootView.findViewById(ResourceIds.bottomRename).setAlpha(1.0F);
      } else {
         this.rootView.findViewById(ResourceIds.bottomRename).setEnabled(false);
         this.rootView.findViewById(ResourceIds.bottomRename).setAlpha(0.3F);
      }

   }

   private void handleMenuItem(MenuItem2 menuItem, View anchorView) {
      // Copying the selection gives the background tasks a fixed list even if the adapter's
      // selection changes while they run.
      ArrayList<GroupEntity> selectedGroups = new ArrayList<>(this.groupAdapter.getSelectedItems());


      if (menuItem.getId() == ResourceStrings.pin) {
         // The adapter reloads only when setPinned reports success; otherwise the method returns
         // without a reload.
         if (GalleryActions.setPinned(selectedGroups, true)) {
            this.groupAdapter.reload();
            return;
         }
      } else if (menuItem.getId() == ResourceStrings.unpin) {
         if (GalleryActions.setPinned(selectedGroups, false)) {
            this.groupAdapter.reload();
            return;
         }
      } else {


         if (menuItem.getId() == ResourceStrings.moveTo) {
            // The media query runs off the UI thread; MoveToAlbumActivity is opened back on it,
            // with false meaning move here and true meaning copy below.
            ThreadPool.getExecutor().execute(() -> {
               List<ImageEntity> pathsWithMedia = MediaDatabase.getInstance().queryGroupMedia(selectedGroups);

               GroupListActivity.this.runOnUiThread(() -> {
                  MoveToAlbumActivity.open(GroupListActivity.this, pathsWithMedia, false);
               });

            });
         } else if (menuItem.getId() == ResourceStrings.copyTo) {
            ThreadPool.getExecutor().execute(() -> {
               List<ImageEntity> pathsWithMedia = MediaDatabase.getInstance().queryGroupMedia(selectedGroups);
               GroupListActivity.this.runOnUiThread(() -> {
                  MoveToAlbumActivity.open(GroupListActivity.this, pathsWithMedia, true);
               });
            });
         } else if (menuItem.getId() == ResourceStrings.groupManage) {
            GroupOperationActivity.startForSelection(GroupListActivity.this, selectedGroups);
         } else if (menuItem.getId() == ResourceStrings.coverEdit) {
            // Uses the first selected group; getSelectedImages offers this item only when exactly
            // one non-group entry is selected.
            CoverEditor.open(GroupListActivity.this, (GroupEntity) selectedGroups.get(0));
         } else if (menuItem.getId() == ResourceStrings.changeCover) {
            (new ListPopupMenu(this, this)).show(anchorView);
         } else if (menuItem.getId() == 0) {
            // The reload happens at once, right after SetCoverActivity is started, not when that
            // screen returns.
            SetCoverActivity.start(GroupListActivity.this, (GroupEntity) selectedGroups.get(0));
            GroupListActivity.this.groupAdapter.reload();
         } else if (menuItem.getId() == 1) {
            // Writes an empty cover path for the first selected group, then posts a refresh for
            // other screens and reloads this one.
            MediaDatabase.getInstance().setCoverPath((GroupEntity) selectedGroups.get(0), "");
            MainThreadBus.getInstance().post(new DataRefreshEvent());
            this.groupAdapter.reload();
         } else if (menuItem.getId() == ResourceStrings.mediaList) {
            ThreadPool.getExecutor().execute(() -> {
               List<ImageEntity> pathsWithMedia = MediaDatabase.getInstance().queryGroupMedia(selectedGroups);

               GroupListActivity.this.runOnUiThread(() -> {
                  // An empty result shows a toast instead of an empty dialog.
                  if (pathsWithMedia.isEmpty()) {
                     ToastUtils.show(GroupListActivity.this, ResourceStrings.emptyGroupMedia);
                  } else {
                     // Every queried item is both listed and pre-selected in the dialog's
                     // selection manager.
                     SlidingSelectionManager selectionManager = new SlidingSelectionManager();
                     selectionManager.setItems(pathsWithMedia);
                     selectionManager.setSelectedItems(pathsWithMedia);
                     DialogUtils.showMediaListDialog(GroupListActivity.this, pathsWithMedia, selectionManager);
                  }

               });
            });
         } else if (menuItem.getId() == ResourceStrings.details) {
            DetailAlbumActivity.start(GroupListActivity.this, (GroupEntity) selectedGroups.get(0), true);
         } else if (menuItem.getId() == ResourceStrings.preview) {
            ThreadPool.getExecutor().execute(() -> {
               List<ImageEntity> pathsWithMedia;

               // Without a selection, all media are previewed.
               if (selectedGroups.isEmpty()) {
                  pathsWithMedia = MediaDatabase.getInstance().queryAllMedia();
                  if (pathsWithMedia.size() == 0) {
                     ToastUtils.show(GroupListActivity.this, ResourceStrings.noMedia);
                     return;
                  }

                  // The reverse applies only to the all-media path; group media keep the order of
                  // the query.
                  if (Defaults.reverseOrder) {
                     Collections.reverse(pathsWithMedia);
                  }
               } else {
                  pathsWithMedia = MediaDatabase.getInstance().queryGroupMedia(selectedGroups);
               }

               // The result needs an effectively final copy because pathsWithMedia is assigned in
               // two branches and the lambda cannot capture it directly.
               List<ImageEntity> finalEntities = pathsWithMedia;
               GroupListActivity.this.runOnUiThread(() -> {
                  GroupListActivity.this.showPreviewInAlbum(finalEntities, null);
               });
            });
         }
      }


   }

   /**
    * The start is wrapped in AdController.runAfterAd, so the activity opens only when that
    * callback runs. The group travels as a GroupDirectory under "group_entity" and the data type
    * under "data_type", the keys onInitView reads.
    */
   public static void launch(BaseActivity activity, GroupEntity groupEntity, int dataType) {
      AdController.runAfterAd(activity, () -> {
         Intent intent = new Intent(activity, GroupListActivity.class);
         intent.putExtra("group_entity", new GroupDirectory(groupEntity));
         intent.putExtra("data_type", dataType);
         activity.startActivity(intent);
      });
   }

   /**
    * Same as launch, with the same extras.
    */
   public static void open(BaseActivity activity, GroupEntity groupEntity, int dataType) {
      launch(activity, groupEntity, dataType);
   }

   /**
    * onInit pre-fills the default album name, selects it all and shows the keyboard. onConfirm
    * builds an unsaved GroupEntity: the typed name is its path, its bucket id is the hashCode of
    * the lower-cased name (so names differing only in case share an id), and its parent is the
    * current directory's group. AddSelectPictureActivity then receives it with the default data
    * type.
    */
   private void showNewAlbumDialog() {
      FileNameDialog fileNameDialog = new FileNameDialog(this, new EditTextCallback() {
         @Override
         public void onInit(EditText editText) {
            editText.setText(StorageUtils.getDefaultAlbumName(GroupListActivity.this));
            editText.setSelectAllOnFocus(true);
            KeyboardUtil.showKeyboard(editText, GroupListActivity.this);
         }

         @Override
         public void onConfirm(Dialog dialog, String inputName) {
            dialog.dismiss();
            GroupEntity groupEntity = new GroupEntity();
            groupEntity.setAlbumPath(inputName);
            groupEntity.setBucketId(inputName.toLowerCase().hashCode());
            groupEntity.setBucketName(StorageUtils.getFileName(inputName));
            groupEntity.setParentId((GroupListActivity.this.groupDirectory.getGroup()).getGroupId());
            AddSelectPictureActivity.launch(GroupListActivity.this, groupEntity, Defaults.defaultDataType);
         }
      });

      // Any exception from show() is swallowed, and the dialog simply does not appear.
      try {
         fileNameDialog.show();
      } catch (Exception ignored) {
      }
   }

   @Override
   protected void setSelectedState(boolean selected) {
      // Selecting or clearing everything is delegated to the adapter.
      this.groupAdapter.setAllSelected(selected);
   }

   public void onSelectionChanged(boolean isSelected) {
   }

   @Override
   protected void initViews() {
      // Media action, delete, rename and more all report to onClick; the alternate button is
      // hidden on this screen.
      this.rootView.findViewById(ResourceIds.bottomMediaAction).setOnClickListener(this);
      this.rootView.findViewById(ResourceIds.bottomDelete).setOnClickListener(this);
      this.rootView.findViewById(ResourceIds.bottomRename).setOnClickListener(this);
      this.rootView.findViewById(ResourceIds.bottomAlternate).setVisibility(View.GONE);

      this.rootView.findViewById(ResourceIds.bottomMore).setVisibility(View.VISIBLE);
      this.rootView.findViewById(ResourceIds.bottomMore).setOnClickListener(this);
   }

   /**
    * Opening a directory equal to the current one does nothing, so the selection survives.
    * Otherwise the selection is cleared before switching, so the old page's picks do not carry
    * over, and the directory is appended to groupItems, the back stack.
    */
   public void pushGroup(GroupEntity group) {
      GroupDirectory groupDirectory = new GroupDirectory(group);

      if (!this.groupDirectory.equals(groupDirectory)) {
         this.groupAdapter.clearSelection();
         this.groupDirectory = groupDirectory;
         this.groupItems.add(groupDirectory);
         this.groupAdapter.setDirectory(groupDirectory);
      }

   }

   /**
    * Needs at least two entries on the stack; onBackPressed calls it only then. It drops the top
    * entry, makes the new last entry current and points the adapter at it.
    */
   public void popGroup() {
      this.groupItems.remove(this.groupItems.size() - 1);
      this.groupDirectory = (GroupDirectory) this.groupItems.get(this.groupItems.size() - 1);
      this.groupAdapter.setDirectory(this.groupDirectory);
   }

   /**
    * Moves the albums out of the group shown (group) into the level above it, or to the top level
    * when the group sits at the root.
    */
   public void moveOutOfGroup(GroupEntity group, List items, GalleryActions.ResultCallback callback) {
      // The new parent is the second-to-last stack entry; with a single entry it is null.
      GroupEntity parent = this.groupItems.size() > 1 ? ((GroupDirectory) this.groupItems.get(this.groupItems.size() - 2)).getGroup() : null;
      // The items are copied before the executor runs, so later selection changes do not affect
      // the move.
      List moving = new ArrayList(items);
      ThreadPool.getExecutor().execute(() -> {
         // Counts as moved when the database reports at least one moved row.
         boolean moved = MediaDatabase.getInstance().moveGroupsTo(moving, parent) > 0;
         // The callback always runs on the UI thread, but the refresh event is posted only when
         // something moved.
         this.runOnUiThread(() -> {
            if (moved) {
               MainThreadBus.getInstance().post(new DataRefreshEvent());
            }
            callback.onResult(moved);
         });
      });
   }

   /**
    * Deletes the groups (their albums go to the top level); with notify the other screens reload.
    */
   public void deleteGroups(List groups, boolean notify, GalleryActions.ResultCallback callback) {
      // The groups are copied for the background task, as in moveOutOfGroup.
      List removing = new ArrayList(groups);
      ThreadPool.getExecutor().execute(() -> {
         boolean removed = MediaDatabase.getInstance().removeImages(removing, null);
         this.runOnUiThread(() -> {
            // Without notify, only the callback learns the result; other screens get no refresh
            // event.
            if (removed && notify) {
               MainThreadBus.getInstance().post(new DataRefreshEvent());
            }
            callback.onResult(removed);
         });
      });
   }

   /**
    * Deletes the media of the groups (the user confirmed it already), then the groups.
    */
   public void deleteGroupsWithMedia(List groups, GalleryActions.ResultCallback callback) {
      // Works in two phases: query the groups' media off the UI thread, delete that media with
      // GalleryActions.deleteImagesWithTask, and delete the groups (with notify) only if that
      // succeeded. On failure the groups stay and the callback gets false.
      List removing = new ArrayList(groups);
      ThreadPool.getExecutor().execute(() -> {
         List media = MediaDatabase.getInstance().queryGroupMedia(removing);
         this.runOnUiThread(() -> GalleryActions.deleteImagesWithTask(this, media, success -> {
            if (success) {
               this.deleteGroups(removing, true, callback);
            } else {
               callback.onResult(false);
            }
         }, null));
      });
   }

   /**
    * The old adapter is destroyed before it is replaced. The saved view-as preference picks
    * LinearGroupView or GroupGridPage, built for the current directory and data type.
    * contentContainer must already be set; onInitView assigns it just before the first call. A new
    * adapter starts with no selection.
    */
   public void resetAdapter() {
      if (this.groupAdapter != null) {
         this.groupAdapter.destroy();
      }

      if (AppPreferences.getInstance().isViewAsList()) {
         this.groupAdapter = new LinearGroupView(this, this.groupDirectory, this.groupPosition);
      } else {
         this.groupAdapter = new GroupGridPage(this, this.groupDirectory, this.groupPosition);
      }

      this.groupAdapter.attach(this.contentContainer);
   }

   /**
    * Counts the adapter's entries rather than using the argument: entries whose isGroup() is true
    * go to the first count, all others to the second. Example: 2 groups and 5 albums pass (2, 5)
    * to formatCounts; an empty page gives an empty string and hides the subtitle.
    */
   public void updateGroupCount(int count) {
      if (this.countText != null) {
         int albumCount = 0;
         int otherCount = 0;
         Iterator<?> iterator = this.groupAdapter.getItems().iterator();


         while (iterator.hasNext()) {
            Object item = iterator.next();
            if (((GroupEntity) item).isGroup()) {
               ++albumCount;
            } else {
               ++otherCount;
            }
         }

         String displayText = this.formatCounts(albumCount, otherCount);
         this.countText.setVisibility(displayText.isEmpty() ? View.GONE : View.VISIBLE);
         this.countText.setText(displayText);
      }
   }

   public void updateTitle() {
      if (this.groupDirectory != null) {
         // Shows the bucket name of the directory on top of the stack.
         this.directoryTitle.setText((this.groupDirectory.getGroup()).getBucketName());
      }
   }

   @Override
   protected void onInitView(View view, Bundle savedInstanceState) {
      super.onInitView(view, savedInstanceState);
      // The data type is read from the intent every time, because a recreated activity keeps its
      // intent.
      this.groupPosition = this.getIntent().getIntExtra("data_type", Defaults.defaultDataType);
      // On a fresh start the stack holds only the intent's directory. On restore, the current
      // directory comes from the Bundle and the stack from CacheStore. If the cache is gone, the
      // stack is empty, and onBackPressed then finishes instead of popping.
      if (savedInstanceState == null) {
         this.groupDirectory = this.getIntent().getParcelableExtra("group_entity");
         this.groupItems.clear();
         this.groupItems.add(this.groupDirectory);
      } else {
         this.groupDirectory = savedInstanceState.getParcelable("save_data_current_group");
         this.groupItems = (ArrayList) CacheStore.get("save_data_group_list", true);
         if (this.groupItems == null) {
            this.groupItems = new ArrayList();
         }
      }

      this.directoryTitle = this.findViewById(ResourceIds.groupTitle);
      this.countText = this.findViewById(ResourceIds.groupSubtitle);
      this.findViewById(ResourceIds.actionCamera).setOnClickListener(this);
      this.findViewById(ResourceIds.actionMore).setOnClickListener(this);
      this.toolbar = view.findViewById(ResourceIds.toolbar);
      this.updateTitle();
      // The back arrow is added only with a toolbar and shouldShowStatusBar(). It calls
      // onBackPressed, so nested directories are popped before the screen closes.
      if (this.toolbar != null && this.shouldShowStatusBar()) {
         this.toolbar.setNavigationIcon(Drawables.navigationBack);
         this.toolbar.setNavigationOnClickListener((v) -> {
            this.onBackPressed();
         });
      }

      // Found before resetAdapter, which attaches the page to this container.
      this.contentContainer = this.findViewById(ResourceIds.contentContainer);
      this.resetAdapter();
   }

   @Override
   public List getSelectedImages() {
      // Builds the popup for the current selection. Unpin replaces pin only when allPinned holds.
      // Move and copy need a selection with no group. Move-out appears when noAlbums holds. Group
      // manage and the media list always appear.
      List<GroupEntity> selectedItems = this.groupAdapter.getSelectedItems();
      boolean hasAlbums = AlbumStoryHelper.hasGroup(selectedItems);
      List<PopupMenuItem> menuItems = new ArrayList<>();
      final PopupMenuItem moveItem = PopupMenuItem.create(ResourceStrings.moveTo);
      final PopupMenuItem copyItem = PopupMenuItem.create(ResourceStrings.copyTo);

      final PopupMenuItem coverItem = PopupMenuItem.create(ResourceStrings.coverEdit);
      PopupMenuItem popupItem = PopupMenuItem.createWithSubmenu(ResourceStrings.changeCover);
      PopupMenuItem detailItem = PopupMenuItem.create(ResourceStrings.details);
      PopupMenuItem previewItem = PopupMenuItem.create(ResourceStrings.preview);
      // Scans up to the first system album; the result is not used.
      Iterator<GroupEntity> iterator = selectedItems.iterator();
      while (iterator.hasNext()) {
         if (AlbumStoryHelper.isSystemAlbum(iterator.next())) {
            break;
         }
      }


      if (AlbumStoryHelper.allPinned(selectedItems)) {
         menuItems.add(PopupMenuItem.create(ResourceStrings.unpin));
      } else {
         menuItems.add(PopupMenuItem.create(ResourceStrings.pin));
      }

      if (!hasAlbums) {
         menuItems.add(moveItem);
         menuItems.add(copyItem);
      }

      if (AlbumStoryHelper.noAlbums(selectedItems)) {
         menuItems.add(PopupMenuItem.create(ResourceStrings.moveOutOfGroup));
      }

      // New groups are offered while the stack holds fewer than 5 entries. Example: at depth 4 the
      // item shows; at depth 5 it is hidden.
      if (this.groupItems.size() < 5) {
         menuItems.add(PopupMenuItem.create(ResourceStrings.newGroup));
      }

      menuItems.add(PopupMenuItem.create(ResourceStrings.groupManage));
      // Cover editing needs exactly one non-group entry and FeatureManager reporting enabled.
      if (!hasAlbums && selectedItems.size() == 1) {
         boolean hasEffects = FeatureManager.getInstance().isEnabled();
         if (hasEffects) {
            menuItems.add(coverItem);
         }
      }

      menuItems.add(PopupMenuItem.create(ResourceStrings.mediaList));
      // Changing the cover and the details need exactly one non-group entry; preview only needs no
      // group in the selection.
      if (!hasAlbums) {
         if (selectedItems.size() == 1) {
            menuItems.add(popupItem);
            menuItems.add(detailItem);
         }

         menuItems.add(previewItem);
      }

      return menuItems;
   }

   @Override
   protected void refreshData() {
      if (this.groupAdapter != null) {
         this.groupAdapter.reload();
      }

   }

   @Override
   public List getSelectedAlbums() {
      return DefaultMenuItems.getItems();
   }

   @Override
   protected int getLayoutId() {
      return ResourceLayouts.activityGroupList;
   }

   @Override
   public List getCheckedItems() {
      // Builds the overflow menu used outside selection. In list mode it offers the grid view; in
      // grid mode it offers a columns submenu and the list view. New group uses the same limit of
      // fewer than 5 stack entries.
      List<PopupMenuItem> menuItems = new ArrayList<>();
      menuItems.add(PopupMenuItem.create(ResourceStrings.select));
      menuItems.add(PopupMenuItem.create(ResourceStrings.groupOperation));
      menuItems.add(PopupMenuItem.createWithSubmenu(ResourceStrings.sortBy));
      if (AppPreferences.getInstance().isViewAsList()) {
         menuItems.add(PopupMenuItem.create(ResourceStrings.gridView));
      } else {
         menuItems.add(PopupMenuItem.createWithSubmenu(ResourceStrings.columns));
         menuItems.add(PopupMenuItem.create(ResourceStrings.listView));
      }

      menuItems.add(PopupMenuItem.create(ResourceStrings.newAlbum));
      if (this.groupItems.isEmpty() || this.groupItems.size() < 5) {
         menuItems.add(PopupMenuItem.create(ResourceStrings.newGroup));
      }

      menuItems.add(PopupMenuItem.create(ResourceStrings.rename));
      menuItems.add(PopupMenuItem.create(ResourceStrings.settings));
      return menuItems;
   }

   public void updateTitle(int selectedCount) {
      // The select-all check is set only when the selected count equals the item count; for
      // example, 3 of 5 leaves it unchecked.
      this.titleText.setText(this.getString(ResourceStrings.selectedCount, selectedCount));
      this.selectButton.setVisibility(View.VISIBLE);
      boolean isAllSelected = selectedCount == this.groupAdapter.getItems().size();
      this.selectButton.setSelected(isAllSelected);
      this.updateButtonStates(selectedCount);
   }

   /**
    * The select-all button is offered only while the list has entries.
    */
   public void updateEmptyState(boolean hasItems) {
      this.selectButton.setVisibility(hasItems ? View.VISIBLE : View.GONE);
   }

   /**
    * After a reload the selection may have shrunk, so the select-all check and the bottom buttons
    * follow the current selection.
    */
   public void refreshSelectionState() {
      int selectedCount = this.groupAdapter.getSelectedItems().size();
      // With an empty list both counts are 0; the >0 check keeps select-all unchecked in that
      // case.
      this.selectButton.setSelected(selectedCount > 0 && selectedCount == this.groupAdapter.getItems().size());
      this.updateButtonStates(selectedCount);
   }

   public void refreshTitle(boolean isSelectMode) {
      // Child 1 of the flipper is the selection header and child 0 the normal title.
      // clearAnimation stops any running show or hide animation before the next one starts. On
      // exit only the hide animation is started here; visibility is not changed.
      if (isSelectMode) {
         this.viewFlipper.setDisplayedChild(1);
         this.overlayBar.clearAnimation();
         this.overlayBar.setVisibility(View.VISIBLE);
         this.overlayBar.startAnimation(this.showAnimation);
      } else {
         this.viewFlipper.setDisplayedChild(0);
         this.overlayBar.clearAnimation();
         this.overlayBar.startAnimation(this.hideAnimation);
      }

      // Both paths reset the count to 0 and set the bottom buttons as for an empty selection.
      this.titleText.setText(this.getString(ResourceStrings.selectedCount, 0));
      this.selectButton.setSelected(false);
      this.selectButton.setVisibility(View.VISIBLE);
      this.updateButtonStates(0);
   }

   @Override
   public void finish() {
      // Removing the cached stack on finish keeps a later launch from restoring an old one;
      // onSaveInstanceState stores it under the same key.
      CacheStore.remove("save_data_group_list");
      super.finish();
   }

   @Override
   public void onMenuItemClick(MenuItem2 menuItem, View view) {
      if (menuItem.getId() == ResourceStrings.groupOperation) {
         GroupOperationActivity.startForEntity(this, this.groupDirectory.getGroup(), this.groupPosition);
         return;
      }
      if (menuItem.getId() == ResourceStrings.select) {
         // Selection mode starts only when the page has entries; otherwise a toast explains why.
         if (this.groupAdapter.getItems().isEmpty()) {
            ToastUtils.show(this, ResourceStrings.noItems);
            return;
         }
         this.groupAdapter.startSelection();
         return;
      }
      if (menuItem.getId() == ResourceStrings.sortBy) {
         (new ImageSortDialog(this, 0)).show();
         return;
      }
      if (menuItem.getId() == ResourceStrings.newAlbum) {
         this.showNewAlbumDialog();
         return;
      }
      if (menuItem.getId() == ResourceStrings.newGroup) {
         // The new group is opened with pushGroup, and the data is refreshed so it appears.
         this.showGroupInputDialog(this.groupDirectory.getGroup(), this.groupAdapter.getSelectedItems(), (group) -> {
            this.pushGroup(group);
            this.refreshData();
         });
         return;
      }
      if (menuItem.getId() == ResourceStrings.moveOutOfGroup) {
         this.moveOutOfGroup(this.groupDirectory.getGroup(), this.groupAdapter.getSelectedItems(), (pathsWithMedia) -> {
            this.groupAdapter.reload();
         });
         return;
      }
      if (menuItem.getId() == ResourceStrings.columns) {
         DialogUtils.showColumnsDialog(this, 0, null);
         return;
      }
      if (menuItem.getId() == ResourceStrings.listView) {
         // Saves the preference and posts the event; onViewAsChange then rebuilds the adapter in
         // the new mode.
         AppPreferences.getInstance().setViewAsList(true);
         MainThreadBus.getInstance().post(ViewAsChangeEvent.create(true));
         return;
      }
      if (menuItem.getId() == ResourceStrings.gridView) {
         AppPreferences.getInstance().setViewAsList(false);
         MainThreadBus.getInstance().post(ViewAsChangeEvent.create(false));
         return;
      }
      if (menuItem.getId() == ResourceStrings.rename) {
         // With a selection, the first selected group is renamed and the page reloads. Without
         // one, the current directory is renamed and only its in-memory name and the title are
         // updated.
         if (this.groupAdapter.getSelectedItems().size() > 0) {
            this.renameGroup((GroupEntity) (this.groupAdapter.getSelectedItems()).get(0), (name) -> {
               this.groupAdapter.reload();
            });
         } else {
            this.renameGroup(this.groupDirectory.getGroup(), (name) -> {
               (this.groupDirectory.getGroup()).setBucketName(name);
               this.updateTitle();
            });
         }

         return;
      }
      if (menuItem.getId() == ResourceStrings.settings) {
         SettingActivity.launch(this);
         return;
      }

      this.handleMenuItem(menuItem, view);
   }

   @Override
   public void onThemeChanged(ThemeStyle themeStyle) {
      super.onThemeChanged(themeStyle);
      // Only runs when a toolbar exists. The navigation and overflow icons are tinted through a
      // LightingColorFilter built from the text colour. Each tinted drawable is set back on the
      // toolbar so the change shows.
      if (this.toolbar != null) {
         int titleColor = themeStyle.getTextColor();
         this.toolbar.setTitleTextColor(titleColor);
         Drawable navigationIcon = this.toolbar.getNavigationIcon();
         if (navigationIcon != null) {
            navigationIcon.setColorFilter(new LightingColorFilter(titleColor, 1));
            this.toolbar.setNavigationIcon(navigationIcon);
         }

         Drawable overflowIcon = this.toolbar.getOverflowIcon();
         if (overflowIcon != null) {
            overflowIcon.setColorFilter(new LightingColorFilter(titleColor, 1));
            this.toolbar.setOverflowIcon(overflowIcon);
         }

         // The popup theme follows the theme's dark flag.
         if (themeStyle.isDark()) {
            this.toolbar.setPopupTheme(ResourceStyles.popupDark);
         } else {
            this.toolbar.setPopupTheme(ResourceStyles.popupLight);
         }
      }

   }

   @Override
   protected boolean isBusRegistrationEnabled() {
      return true;
   }

   @Override
   public void onBackPressed() {
      // Back is offered in order to the preview layout, then the adapter, then the directory
      // stack. Only when none of them consumes it does the default back run.
      if ((this.previewLayout == null || !this.previewLayout.onBackPressed()) && (this.groupAdapter == null || !this.groupAdapter.handleBack())) {
         // More than one stack entry means a nested directory is open, so back returns to its
         // parent.
         if (!this.groupItems.isEmpty() && this.groupItems.size() > 1) {
            this.popGroup();
         } else {
            super.onBackPressed();
         }

      }
   }

   @Override
   public void onClick(View view) {
      // ClickGuard drops rapid repeat clicks before any handling. super.onClick runs first, then
      // the selection is copied once for use in the lambdas below.
      if (!ClickGuard.isFastClick()) {
         super.onClick(view);
         final ArrayList<GroupEntity> selectedGroups = new ArrayList<>(this.groupAdapter.getSelectedItems());
         int viewId = view.getId();
         if (viewId == ResourceIds.actionCamera) {
            this.requestCameraPermission();
         } else {
            if (viewId == ResourceIds.actionMore) {
               (new GroupPopupMenu(this, this)).show(view);
               return;
            }

            // The media action, delete, rename and more buttons each show a toast and stop when
            // nothing is selected.
            if (viewId == ResourceIds.bottomMediaAction) {
               if (selectedGroups.isEmpty()) {
                  ToastUtils.show(this, ResourceStrings.noSelection);
                  return;
               }

               // The groups' media are queried off the UI thread and handed, with the groups, to
               // deleteImagesWithNames; the page reloads afterwards.
               ThreadPool.getExecutor().execute(() -> {
                  List<ImageEntity> pathsWithMedia = MediaDatabase.getInstance().queryGroupMedia(selectedGroups);
                  this.runOnUiThread(() -> {
                     this.deleteImagesWithNames(selectedGroups, pathsWithMedia, () -> {
                        this.groupAdapter.reload();
                     });
                  });

               });

            } else if (viewId == ResourceIds.bottomDelete) {
               if (selectedGroups.isEmpty()) {
                  ToastUtils.show(this, ResourceStrings.noSelection);
                  return;
               }

               ThreadPool.getExecutor().execute(() -> {
                  List<ImageEntity> pathsWithMedia = MediaDatabase.getInstance().queryGroupMedia(selectedGroups);
                  this.runOnUiThread(() -> {
                     // Groups holding media need confirmation before they are deleted.
                     if (!pathsWithMedia.isEmpty()) {
                        // Deletion goes ahead only when the confirm callback returns true;
                        // otherwise nothing changes.
                        GalleryActions.confirmDelete(this, pathsWithMedia, (safeToDelete) -> {
                           if (safeToDelete) {
                              this.deleteGroupsWithMedia(selectedGroups, (success) -> {
                                 this.groupAdapter.reload();
                              });
                           }

                        });
                     } else {
                        // Groups without media are deleted directly, and the refresh is posted.
                        this.deleteGroups(selectedGroups, true, (success) -> {
                           this.groupAdapter.reload();
                        });
                     }

                  });
               });
            } else if (viewId == ResourceIds.bottomRename) {
               if (selectedGroups.isEmpty()) {
                  ToastUtils.show(this, ResourceStrings.noSelection);
                  return;
               }

               // Renames the first selected group; updateButtonStates keeps the button enabled
               // only for a single non-system entry.
               this.renameGroup((selectedGroups).get(0), (name) -> {
                  this.groupAdapter.reload();
               });
            } else if (viewId == ResourceIds.bottomMore) {
               if (selectedGroups.isEmpty()) {
                  ToastUtils.show(this, ResourceStrings.noSelection);
                  return;
               }

               (new ActionMenu(this, this)).show(view);
            }

         }
      }
   }

   @Override
   protected void onDestroy() {
      // The adapter is released before the base class tears the activity down.
      if (this.groupAdapter != null) {
         this.groupAdapter.destroy();
      }

      super.onDestroy();
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      // The stack goes into CacheStore while the current directory is parcelled into the Bundle;
      // onInitView reads both back under the same keys.
      CacheStore.put("save_data_group_list", this.groupItems);
      outState.putParcelable("save_data_current_group", this.groupDirectory);
      super.onSaveInstanceState(outState);
   }

   @lj.h_2
   public void onViewAsChange(ViewAsChangeEvent event) {
      // Rebuilds the page in the new view mode, keeping the current directory and data type but
      // not the selection.
      this.resetAdapter();
   }
}
