/*
 * Lets the user pick a target album for moving or copying images that startMove passes through
 * CacheStore. reloadData rebuilds the album list for the current level in getDefaultExtra, and
 * onExtraUpdated shows it. Entering an album pushes it on parentStack and saves the current scroll
 * in directoryStack; back pops both, so the parent level reloads at its old position. A toolbar
 * search filters pinnedAlbums, which is built once. Tapping an album, or creating one in a dialog,
 * hands the images to GalleryActions, whose callback sets RESULT_OK and finishes.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import util.ToastUtils;
import util.CacheStore;
import util.KeyboardUtil;

import dialog.PlayModeDialog;
import dialog.FileNameDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.GroupParent;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;

import app.gallery.GalleryActions;
import app.gallery.ImageCopyTask;
import app.gallery.MediaUriUtils;
import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.StorageUtils;
import app.gallery.Defaults;

import app.device.DeviceCheck;

import gallery.adapter.MoveToAlbumAdapter;
import gallery.db.MediaDatabase;

import callback.EditTextCallback;

import skin.Theme;

import theme.ThemeManager;
import theme.ThemeStyle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;

public class MoveToAlbumActivity extends BaseGalleryActivity implements GalleryActions.ResultCallback {
    /**
     * Read from the "is_copy" extra; it chooses copy over move and picks the title text.
     */
    private boolean isCopy;
    protected LottieAnimationView loadingView;
    /**
     * Holds AlbumStoryHelper.allNotLocked for the selected images, recomputed on each list update
     * and passed to the restricted-path check in moveToAlbum.
     */
    private boolean hasWritePermission;
    /**
     * Albums of the level last loaded; the search watcher restores it when the query is emptied.
     */
    private final List<GroupEntity> albumList = new ArrayList<>();
    /**
     * Favorites followed by all albums, filled only while empty, so it is built on the first load
     * and searched whatever level is shown.
     */
    private final List<GroupEntity> pinnedAlbums = new ArrayList<>();
    /**
     * Albums entered so far, with the shown level on top; an empty stack means the root list.
     */
    private final Deque<GroupEntity> parentStack = new ArrayDeque<>();
    private List<ImageEntity> selectedImages = new ArrayList<>();
    private MoveToAlbumAdapter albumAdapter;
    private ViewFlipper searchFlipper;
    private SpannableEditText searchEditText;
    /**
     * Set by enterAlbum just before it clears the query, so the empty-text callback that follows
     * skips restoring the old level's list.
     */
    private boolean searchPending = false;
    /**
     * Keeps one entry per level plus the root entry; each entry holds its level's scroll position
     * while a deeper level is shown.
     */
    protected ArrayList<GroupDirectory> directoryStack = new ArrayList<>();
    protected GroupDirectory currentDirectory;
    private GridLayoutManager layoutManager;

    /**
     * The image list goes through CacheStore under "move_or_cpoy_list" rather than the intent.
     * onPreCreate reads it back with that exact key. The result comes back under request code 8.
     */
    public static void startMove(BaseActivity activity, List<ImageEntity> list, boolean isCopy) {
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        intent.putExtra("is_copy", isCopy);
        CacheStore.put("move_or_cpoy_list", list);
        activity.startActivityForResult(intent, 8);
    }

    /**
     * Same as startMove, but takes an untyped list.
     */
    public static void open(BaseActivity activity, List list, boolean isCopy) {
        startMove(activity, list, isCopy);
    }

    /**
     * Returns the bucket id shared by all selected images, or 0 when there are none or they
     * differ, with the alias bucket counted as the main bucket. Buckets alias, main, main give
     * main, while two different buckets give 0. A single image returns its own id as is, without
     * that mapping.
     */
    private int getCommonBucketId() {
        if (selectedImages != null && selectedImages.size() == 1) {
            return selectedImages.get(0).getBucketId();
        }
        if (selectedImages == null || selectedImages.isEmpty()) {
            return 0;
        }
        int bucketId = selectedImages.get(0).getBucketId();
        if (bucketId == MediaDatabase.aliasBucketId) {
            bucketId = MediaDatabase.mainBucketId;
        }
        for (ImageEntity entity : selectedImages) {
            int entityBucketId = entity.getBucketId();
            if (entityBucketId == MediaDatabase.aliasBucketId) {
                entityBucketId = MediaDatabase.mainBucketId;
            }
            if (bucketId != entityBucketId) {
                return 0;
            }
        }
        return bucketId;
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        isCopy = getIntent().getBooleanExtra("is_copy", false);
        // Read with the same key startMove used. A null list leaves nothing to move, so the
        // activity is ended and true is returned.
        selectedImages = (List<ImageEntity>) CacheStore.get("move_or_cpoy_list", true);
        if (selectedImages == null) {
            AndroidUtil.end(this);
            return true;
        }
        return super.onPreCreate(bundle);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every invalidateOptionsMenu, so it is cleared before inflating.
        menu.clear();
        ThemeStyle the = ThemeManager.getInstance().getStyle();
        getMenuInflater().inflate(R.menu.menu_action_search, menu);
        // While the search field (child 1) shows, a close icon is used; otherwise the menu's own
        // search icon is used. Either way it is tinted with the theme's text color.
        Drawable searchIcon = searchFlipper == null || searchFlipper.getDisplayedChild() == 0 ? null : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_search_close, null);
        if (searchFlipper == null || searchFlipper.getDisplayedChild() == 0 || searchIcon == null) {
            searchIcon = menu.findItem(R.id.action_search).getIcon();
        }
        searchIcon.setColorFilter(new LightingColorFilter(the.getTextColor(), 1));
        menu.findItem(R.id.action_search).setIcon(searchIcon);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_search && searchFlipper != null) {
            // The search action toggles the flipper: closing clears the text and hides the
            // keyboard, opening focuses the field and shows the keyboard.
            if (searchFlipper.getDisplayedChild() == 1) {
                searchEditText.setText("");
                searchFlipper.setDisplayedChild(0);
                KeyboardUtil.hideKeyboard(searchEditText, this);
            } else {
                searchFlipper.setDisplayedChild(1);
                searchEditText.requestFocus();
                KeyboardUtil.showKeyboard(searchEditText, this);
            }
            invalidateOptionsMenu();
        }
        return true;
    }

    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Matches come from pinnedAlbums, not the current level. An album matches when its
            // name contains any search key in lower case, so the key "cam" matches "Camera".
            if (charSequence.length() > 0) {
                List<GroupEntity> searchGroups = new ArrayList<>();
                List<SearchKeyEntity> searchKeys = searchEditText.getSearchKeys();
                for (GroupEntity entity : pinnedAlbums) {
                    for (SearchKeyEntity searchKeyEntity : searchKeys) {
                        if (entity.getBucketName().toLowerCase().contains(searchKeyEntity.getKey().toLowerCase())) {
                            searchGroups.add(entity);
                            // Stops at the first matching key, so each album is added once.
                            break;
                        }
                    }
                }
                albumAdapter.setGroups(searchGroups);
            } else {
                // The flag is consumed once, so later clears of the field restore albumList again.
                if (searchPending) {
                    searchPending = false;
                    return;
                }
                albumAdapter.setGroups(albumList);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

    };

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Any editor action only hides the keyboard, since the list is already filtered as the
            // text changes.
            KeyboardUtil.hideKeyboard(searchEditText, MoveToAlbumActivity.this);
            return true;
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_album;
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        toolbarLayout.setup(this, "");

        View searchLayout = getLayoutInflater().inflate(R.layout.layout_action_search, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -1);
        toolbarLayout.getToolbar().addView(searchLayout, layoutParams);
        searchFlipper = searchLayout.findViewById(R.id.action_search_flipper);
        TextView textView = searchLayout.findViewById(R.id.title_text);
        textView.setText(getString(isCopy ? R.string.copy_to : R.string.move_to));
        searchEditText = searchLayout.findViewById(R.id.search_editText);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchWatcher);
        Theme theme = (Theme) ThemeManager.getInstance().getStyle();
        searchEditText.setHintTextColor(theme.isLight() ? 0xFFCCCCCC : 0xCCFFFFFF);
        searchEditText.setTextColor(theme.getTextColor());
        searchEditText.setHint(R.string.search_hint);


        loadingView = rootView.findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();

        GalleryRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.album_item_space)));
        boolean isGridView = !AppPreferences.getInstance().isViewAsList();
        // List view uses one column; grid view takes its span count from
        // ColumnSettings.getLayoutType.
        int spanCount = !isGridView ? 1 : ColumnSettings.getInstance().getLayoutType();
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFastScrollEnabled(false);
        albumAdapter = new MoveToAlbumAdapter(this);
        albumAdapter.setCompactMode(!isGridView);
        recyclerView.setAdapter(albumAdapter);

        // Root entry of directoryStack, starting at the top of the list.
        currentDirectory = new GroupDirectory(null);
        currentDirectory.setPosition(0);
        currentDirectory.setOffset(0);
        directoryStack.add(currentDirectory);

        reloadData();
    }

    public void showCreateAlbumDialog() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        FileNameDialog dialog = new FileNameDialog(this, new EditTextCallback() {
            @Override
            public void onInit(EditText editText) {
                // Prefills a new album path with all of the text selected, so typing replaces it.
                editText.setText(StorageUtils.getNewAlbumPath(MoveToAlbumActivity.this));
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.showKeyboard(editText, MoveToAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                dialog.dismiss();
                // An existing path only shows a toast; the dialog is already dismissed, so the
                // user must reopen it to try again.
                if (AlbumStoryHelper.containsAlbumPath(text)) {
                    ToastUtils.show(MoveToAlbumActivity.this, R.string.album_exist);
                    return;
                }
                dialog.dismiss();
                GroupEntity groupEntity = new GroupEntity();
                groupEntity.setAlbumPath(text);
                // The bucket id is the hash of the lower-cased path, so paths that differ only in
                // letter case get the same id.
                groupEntity.setBucketId(text.toLowerCase().hashCode());
                groupEntity.setBucketName(StorageUtils.getFileName(text));
                // Inside an album, the new album is recorded as a child of the album on top of
                // parentStack.
                GroupParent parent = parentStack.peek();
                if (parent != null) {
                    groupEntity.setParentId(parent.getGroupId());
                }
                if (isCopy) {
                    // This activity is the ResultCallback, so onResult closes it once the
                    // operation reports back.
                    GalleryActions.copyImagesToAlbum(MoveToAlbumActivity.this, selectedImages, groupEntity, MoveToAlbumActivity.this);
                } else {
                    GalleryActions.moveImagesToAlbum(MoveToAlbumActivity.this, selectedImages, groupEntity, MoveToAlbumActivity.this);
                }
            }
        });
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void enterAlbum(GroupEntity groupEntity) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Both pushes are skipped when the album is already on top, so entering the shown level
        // again only reloads it. pushDirectory runs before reloadData, so the scroll it saves
        // belongs to the level being left.
        if (!groupEntity.equals(parentStack.peek())) {
            pushDirectory(groupEntity);
        }
        // A query left in the field is cleared on entry, and searchPending stops the resulting
        // callback from showing the old albumList.
        if (!TextUtils.isEmpty(searchEditText.getText())) {
            searchPending = true;
            resetSearch();
        }
        if (!groupEntity.equals(parentStack.peek())) {
            parentStack.push(groupEntity);
        }
        reloadData();
    }

    public void goBackDirectory() {
        if (!directoryStack.isEmpty()) {
            // Drops the current level so the previous entry, with its saved scroll, becomes
            // current. onExtraUpdated applies that scroll.
            directoryStack.remove(directoryStack.size() - 1);
        }
        // If the stack emptied, a fresh root entry keeps currentDirectory non-null.
        if (!directoryStack.isEmpty()) {
            currentDirectory = directoryStack.get(directoryStack.size() - 1);
        } else {
            currentDirectory = new GroupDirectory(null);
            currentDirectory.setPosition(0);
            currentDirectory.setOffset(0);
            directoryStack.add(currentDirectory);
        }
    }

    private void resetSearch() {
        searchEditText.setText("");
        searchFlipper.setDisplayedChild(0);
        KeyboardUtil.hideKeyboard(searchEditText, this);
        invalidateOptionsMenu();
    }

    public void moveToAlbum(GroupEntity entity) {
        // Ignored while a copy task is running or on a rapid repeat tap.
        if (ImageCopyTask.running || PlayModeDialog.isRapidClick()) {
            return;
        }

        // A restricted target ends this tap without moving anything. On API 30 and up, all-files
        // access is requested with code 2003, and onActivityResult redraws the list once it is
        // granted, so the user taps the album again.
        if (MediaUriUtils.isRestrictedPath(this, entity.getAlbumPath(), hasWritePermission)) {
            if (Build.VERSION.SDK_INT >= 30) {
                DeviceCheck.requestAllFilesAccess(this, 2003);
            }
            return;
        }
        if (isCopy) {
            GalleryActions.copyImagesToAlbum(MoveToAlbumActivity.this, selectedImages, entity, MoveToAlbumActivity.this);
        } else {
            GalleryActions.moveImagesToAlbum(MoveToAlbumActivity.this, selectedImages, entity, MoveToAlbumActivity.this);
        }
    }

    @Override
    public void onResult(boolean success) {
        // success is not read, so the caller's request code 8 gets RESULT_OK in both cases.
        setResult(RESULT_OK);
        finish();
    }

    public void pushDirectory(GroupEntity folder) {
        GroupDirectory newDirectory = new GroupDirectory(folder);
        // getChildAt(0) is the first attached row. Its adapter position and top offset let the
        // level being left come back at the same scroll; with no rows it comes back at the top.
        View view = layoutManager.getChildAt(0);
        if (view != null) {
            currentDirectory.setPosition(layoutManager.getPosition(view));
            currentDirectory.setOffset(view.getTop());
        } else {
            currentDirectory.setPosition(0);
            currentDirectory.setOffset(0);
        }
        directoryStack.add(newDirectory);
        currentDirectory = newDirectory;

    }

    @Override
    protected Object getDefaultExtra(Object arg) {
        List<GroupEntity> finalList;
        // The root shows all selectable albums; deeper levels show the sub-albums of the album on
        // top of parentStack.
        if (parentStack.isEmpty()) {
            finalList = AlbumStoryHelper.getAlbumsForSelect(this, Defaults.albumFilter);
        } else {
            finalList = AlbumStoryHelper.getSubAlbumsList(this, parentStack.peek(), Defaults.albumFilter);
        }
        // Drop the album all selected images already belong to
        int commonId = getCommonBucketId();
        if (commonId != 0) {
            CollectionUtil.removeIf(finalList, given -> commonId == ((GroupEntity) given).getBucketId());
        }
        // Albums with album id 2, 6 or 3 are dropped from the targets, here and again in
        // pinnedAlbums below.
        CollectionUtil.removeIf(finalList, given -> ((GroupEntity) given).getAlbumId() == 2 || ((GroupEntity) given).getAlbumId() == 6 || ((GroupEntity) given).getAlbumId() == 3);
        StorageUtils.refresh();

        // pinnedAlbums is built only while empty; it feeds the search, so it gets favorites plus
        // the full album list regardless of level.
        if (pinnedAlbums.isEmpty()) {
            List<GroupEntity> favoriteAlbums = AlbumStoryHelper.getFavoriteAlbums(this, Defaults.albumFilter);
            CollectionUtil.removeIf(favoriteAlbums, given -> ((GroupEntity) given).getAlbumId() == 2 || ((GroupEntity) given).getAlbumId() == 6 || ((GroupEntity) given).getAlbumId() == 3);
            // Falls back to the database when the shared AlbumStoryHelper.albumList is null or
            // empty.
            if (AlbumStoryHelper.albumList == null || AlbumStoryHelper.albumList.isEmpty()) {
                AlbumStoryHelper.albumList = MediaDatabase.getInstance().getAlbums();
            }
            // Cover lists are filled only when the first album's list is empty, with the favorites
            // passed as a set.
            if (!AlbumStoryHelper.albumList.isEmpty() && AlbumStoryHelper.albumList.get(0).getCoverAlbumList().isEmpty()) {
                AlbumStoryHelper.getInstance().fillCoverAlbums(AlbumStoryHelper.albumList, new HashSet<>(favoriteAlbums), Defaults.albumFilter);
            }
            // Favorites are placed ahead of the full album list.
            favoriteAlbums.addAll(AlbumStoryHelper.albumList);
            CollectionUtil.removeIf(favoriteAlbums, given -> ((GroupEntity) given).getAlbumId() == 2 || ((GroupEntity) given).getAlbumId() == 6 || ((GroupEntity) given).getAlbumId() == 3);
            if (commonId != 0) {
                CollectionUtil.removeIf(favoriteAlbums, given -> commonId == ((GroupEntity) given).getBucketId());
            }
            pinnedAlbums.addAll(favoriteAlbums);
        }
        return finalList;
    }

    @Override
    protected void onExtraUpdated(Object lastExtra, Object extra) {
        List<GroupEntity> groupEntities = (List<GroupEntity>) extra;
        // albumList mirrors the shown level, so a cleared search can restore it.
        albumList.clear();
        albumList.addAll(groupEntities);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        // Recomputed on each load for the restricted-path check in moveToAlbum.
        hasWritePermission = AlbumStoryHelper.allNotLocked(selectedImages);

        albumAdapter.setGroups(groupEntities);
        // A saved scroll is applied once and then cleared, so later reloads of the same level keep
        // the user's current position.
        if (currentDirectory != null && currentDirectory.hasScrollState()) {
            layoutManager.scrollToPositionWithOffset(currentDirectory.getPosition(), currentDirectory.getOffset());
            currentDirectory.clearScrollState();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the all-files access request made by moveToAlbum; once access is granted,
        // the list is redrawn.
        if (requestCode == 2003 && Build.VERSION.SDK_INT >= 30) {
            if (DeviceCheck.hasAllFilesAccess()) {
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search first. Inside an album it pops parentStack and directoryStack
        // together and reloads the parent level; only at the root does it close the activity.
        if (searchFlipper.getDisplayedChild() == 1) {
            resetSearch();
        } else if (!parentStack.isEmpty()) {
            parentStack.pop();
            goBackDirectory();
            reloadData();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // The flag is static on ImageCopyTask, so it reaches a copy task that is still running
        // after this activity goes away.
        ImageCopyTask.cancelled = true;
        super.onDestroy();
    }

}
