/*
 * Lets the user move a set of images, handed over through CacheStore, into a private album picked
 * from a searchable list or created on the spot. onPreCreate reads the selection, getDefaultExtra
 * loads the album list without the album all selected images already share, and onExtraUpdated
 * copies both lists into the activity and the adapter. A toolbar ViewFlipper switches between a
 * title and a search field whose watcher filters the shown albums. Picking an album, or naming a
 * new one from the header row's dialog, calls AlbumCache.createAlbum; success posts ReservedA,
 * sets RESULT_OK and finishes, and failure shows a toast and stays open.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import util.CacheStore;
import util.FileUtils;
import util.KeyboardUtil;
import util.ToastUtils;

import dialog.NameInputDialog;
import dialog.PlayModeDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;

import app.gallery.ImageCopyTask;
import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.StringUtils;
import app.gallery.StorageUtils;
import app.gallery.Defaults;

import app.events.MainThreadBus;
import app.events.ReservedA;
import app.events.ReservedE;
import events.ReservedF;
import events.ReservedG;

import res.R;

import theme.ThemeManager;
import theme.ThemeStyle;

import skin.Theme;

import callback.EditTextCallback;
import image.ImageLoader;
import cache.AlbumCache;
import executor.ThreadPool;
import lj.h_2;
import gallery.adapter.HeaderAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Receives ReservedE, ReservedF and ReservedG bus events through the h_2 methods, as
 * isBusRegistrationEnabled returns true.
 */
public class MoveToPrivacyAlbumActivity extends BasePrivacyActivity {

    /**
     * The keyboard action only hides the keyboard, because filtering already ran as the text
     * changed; returning true consumes the action.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            KeyboardUtil.hide(searchEditText, MoveToPrivacyAlbumActivity.this);
            return true;
        }
    };
    private final TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A group is kept if its bucket name contains any one search key, ignoring case; the
            // break stops a group from being added once per matching key. For example, keys "cat"
            // and "ca" both match "Cats", but it is added once. Non-empty text with no search keys
            // leaves the list empty, and empty text restores every move target.
            if (s.length() > 0) {
                List<GroupEntity> result = new ArrayList<>();
                List<SearchKeyEntity> spanKeyList = searchEditText.getSearchKeys();
                for (GroupEntity group : groups) {
                    for (SearchKeyEntity key : spanKeyList) {
                        if (group.getBucketName().toLowerCase().contains(key.getKeyword().toLowerCase())) {
                            result.add(group);
                            break;
                        }
                    }
                }
                adapter.updateGroups(result);
            } else {
                adapter.updateGroups(groups);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private SpannableEditText searchEditText;
    /**
     * Child 0 shows the title and child 1 the search field; onPrepareOptionsMenu, onBackPressed
     * and onOptionsItemSelected all branch on which child is shown.
     */
    private ViewFlipper flipper;
    /**
     * Move targets shown in the list, possibly without the images' own album.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    /**
     * Every loaded album, including the one left out of groups; the new-album dialog suggests and
     * checks names against this list, so a new album cannot reuse the excluded album's name.
     */
    private final List<GroupEntity> groupsCopy = new ArrayList<>();
    /**
     * Shows groups or a filtered part of them; created in onInitView, and onExtraUpdated and the
     * search watcher both call it.
     */
    private GroupAdapter adapter;
    /**
     * Replaced in onPreCreate by the list cached under "move_list"; getCommonPath and every
     * createAlbum call read it.
     */
    private List<ImageEntity> selectedImages = new ArrayList<>();

    // Private album shared by all selected images, or null when they differ.
    private String getCommonPath() {
        // A single image needs no comparison: its album is the answer.
        if (selectedImages != null && selectedImages.size() == 1) {
            return ((ImageEntity) selectedImages.get(0)).getPrivacyAlbum();
        }
        // A null or empty selection has no common album.
        if (selectedImages == null || selectedImages.isEmpty()) {
            return null;
        }
        // Starts from the first image's album and compares every image, the first included, using
        // Objects.equals so null albums compare without error. For albums A, A, B the third image
        // differs and null is returned.
        String commonPath = ((ImageEntity) selectedImages.get(0)).getPrivacyAlbum();
        for (ImageEntity entity : selectedImages) {
            if (!Objects.equals(commonPath, entity.getPrivacyAlbum())) {
                return null;
            }
        }
        return commonPath;
    }

    private void showCreateAlbumDialog() {
        if (ClickGuard.isAllowed()) {
            return;
        }
        NameInputDialog dialog = new NameInputDialog(this, 2, new EditTextCallback() {

            @Override
            public void onBind(EditText editText) {
                // Prefills a suggested name built from the full album list and selects all of it,
                // so typing replaces it.
                editText.setText(AlbumStoryHelper.newBucketName(MoveToPrivacyAlbumActivity.this, groupsCopy));
                editText.setHint(R.string.album_name_hint);
                editText.setSelectAllOnFocus(true);
                KeyboardUtil.show(editText, MoveToPrivacyAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String name) {
                // Names that are blank after trimming, or already in groupsCopy, are rejected with
                // a toast while the dialog stays open.
                String bucketName = name.trim();
                if (TextUtils.isEmpty(bucketName)) {
                    ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, R.string.name_empty);
                    return;
                }
                if (AlbumStoryHelper.containsBucketName(bucketName, groupsCopy)) {
                    ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, R.string.name_exists);
                    return;
                }
                // The dialog is dismissed before the move, so a failure shows its toast with the
                // dialog already gone. Unlike the album rows, createAlbum runs here directly, not
                // on ThreadPool.
                dialog.dismiss();
                if (AlbumCache.getInstance().createAlbum(selectedImages, bucketName)) {
                    // The name is saved only after a successful move, and then the same success
                    // path as the album rows follows: toast, ReservedA, RESULT_OK, finish.
                    AlbumCache.getInstance().saveAlbumName(bucketName);
                    boolean many = selectedImages.size() > 1;
                    // Moving 3 images picks move_to_target_many formatted with 3; a single image
                    // picks move_to_target_one.
                    ToastUtils.showLongToast(MoveToPrivacyAlbumActivity.this, getString(many ? R.string.move_to_target_many : R.string.move_to_target_one, selectedImages.size()));
                    MainThreadBus.getInstance().post(new ReservedA());
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, R.string.copy_failed);
            }
        });
        // Any exception from show() is printed and swallowed, leaving no dialog on screen.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The selection travels through CacheStore under "move_list", not the intent. onPreCreate
     * reads the same key. Request code 8 is what the caller sees in its result.
     */
    public static void start(BaseActivity activity, List selectedImages) {
        Intent intent = new Intent(activity, MoveToPrivacyAlbumActivity.class);
        CacheStore.put("move_list", selectedImages);
        activity.startActivityForResult(intent, 8);
    }

    public static void open(BaseActivity activity, List selectedImages) {
        start(activity, selectedImages);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because each invalidateOptionsMenu call runs this again, and inflating
        // into the old menu would add the items a second time.
        menu.clear();
        ThemeStyle style = ThemeManager.getInstance().getStyle();
        getMenuInflater().inflate(R.menu.menu_privacy, menu);
        // Before onInitView sets flipper, the state counts as the title. In the title state the
        // item keeps its inflated icon; in search it becomes a close icon, or the inflated icon if
        // that drawable cannot load. Either is tinted with the theme text color.
        int tag = flipper == null ? 0 : flipper.getDisplayedChild();
        Drawable icon = tag == 0 ? null : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_close_normal, null);
        if (tag == 0 || icon == null) {
            icon = menu.findItem(R.id.menu_select).getIcon();
        }
        icon.setColorFilter(new LightingColorFilter(style.getTextColor(), 1));
        menu.findItem(R.id.menu_select).setIcon(icon);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_privacy;
    }

    @Override
    protected Object getDefaultExtra(Object old) {
        AlbumData data = new AlbumData();
        StorageUtils.clearCacheSubdirs();
        // groupsCopy keeps the full list; only groups loses the shared album below.
        List groups = AlbumStoryHelper.loadAlbumList();
        List groupsCopy = new ArrayList(groups);
        // Reads selectedImages, which onPreCreate fills from CacheStore.
        String commonPath = getCommonPath();
        if (commonPath != null) {
            // Drops the group whose bucket name equals the shared album from the targets. Nothing
            // is dropped when the images come from different albums.
            CollectionUtil.removeIf(groups, t -> commonPath.equals(((GroupEntity) t).getBucketName()));
        }
        data.groups = groups;
        data.groupsCopy = groupsCopy;
        return data;
    }

    @Override
    protected void onExtraUpdated(Object old, Object latest) {
        // Copies into the activity's final lists instead of replacing them, then shows the move
        // targets; relies on adapter having been created in onInitView.
        AlbumData data = (AlbumData) latest;
        this.groups.clear();
        this.groups.addAll(data.groups);
        this.groupsCopy.clear();
        this.groupsCopy.addAll(data.groupsCopy);
        adapter.updateGroups(data.groups);
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        // With nothing cached under "move_list", the activity shows a no_data toast, ends, and
        // returns true instead of continuing through the base class.
        selectedImages = (List) CacheStore.get("move_list", true);
        if (selectedImages == null) {
            ToastUtils.showToast(this, R.string.no_data);
            AndroidUtil.end(this);
            return true;
        }
        return super.onPreCreate(bundle);
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode: clearing the text makes the watcher restore every target,
        // then the title returns and the menu icon is rebuilt. Only from the title state does back
        // leave the screen.
        if (flipper.getDisplayedChild() == 1) {
            searchEditText.setText("");
            flipper.setDisplayedChild(0);
            KeyboardUtil.hide(searchEditText, this);
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    @h_2
    public void onCancelLock(ReservedG event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The static cancelled flag on ImageCopyTask is set before the base class tears the
        // activity down.
        ImageCopyTask.cancelled = true;
        super.onDestroy();
    }

    @h_2
    public void onLockPrivate(ReservedE event) {
        onPermissionFlowDone();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The select item toggles the flipper: opening search focuses the field and shows the
        // keyboard, and closing it clears the text and hides the keyboard. The menu is then
        // rebuilt to swap the icon, and every item is reported as handled.
        if (item.getItemId() == R.id.menu_select && flipper != null) {
            if (flipper.getDisplayedChild() == 1) {
                searchEditText.setText("");
                flipper.setDisplayedChild(0);
                KeyboardUtil.hide(searchEditText, this);
            } else {
                flipper.setDisplayedChild(1);
                searchEditText.requestFocus();
                KeyboardUtil.show(searchEditText, this);
            }
            invalidateOptionsMenu();
        }
        return true;
    }

    @Override
    protected void onInitView(View root, Bundle bundle) {
        super.onInitView(root, bundle);
        // The search bar layout is added to the toolbar at full width and height (-1 is
        // MATCH_PARENT).
        toolbarLayout.setup(this, "");
        View searchBar = getLayoutInflater().inflate(R.layout.layout_toolbar_search, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        toolbarLayout.getToolbar().addView(searchBar, params);
        flipper = searchBar.findViewById(R.id.idFlipper);
        ((TextView) searchBar.findViewById(R.id.idTitle)).setText(R.string.move_to_private_album);
        searchEditText = searchBar.findViewById(R.id.idSearchEdit);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchWatcher);
        Theme globalStyle = (Theme) ThemeManager.getInstance().getStyle();
        // Hint text is light grey on light themes and translucent white otherwise.
        searchEditText.setHintTextColor(globalStyle.isLight() ? 0xFFCCCCCC : 0xCCFFFFFF);
        searchEditText.setTextColor(globalStyle.getTextColor());
        searchEditText.setHint(R.string.top_search_hint);
        GalleryRecyclerView recycler = findViewById(R.id.idRecyclerView);
        recycler.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dimenA)));
        boolean isViewAsList = AppPreferences.getInstance().isViewAsList();
        // List view uses one column, and otherwise ColumnSettings' layout type gives the column
        // count. The same flag sets the adapter's privateMode, which picks the row view types.
        int cols = isViewAsList ? 1 : ColumnSettings.getInstance().getLayoutType();
        recycler.setLayoutManager(new GridLayoutManager(this, cols));
        adapter = new GroupAdapter(this);
        adapter.setPrivateMode(isViewAsList);
        recycler.setEmptyViewEnabled(false);
        recycler.setAdapter(adapter);
        reloadData();
    }

    @h_2
    public void onUnLockPrivate(ReservedF event) {
        onPrivacyUpdated();
    }

    // Albums loaded in the background: move targets and the full list.
    static class AlbumData {
        List groups;
        List groupsCopy;
    }

    /**
     * Shows a new-album header at position 0 followed by the albums in its own list, which holds
     * the currently shown, possibly filtered, targets; album rows use position - 1 as their index.
     */
    class GroupAdapter extends HeaderAdapter {
        private final BaseGalleryActivity baseActivity;
        private final List groups = new ArrayList();
        private boolean privateMode;

        GroupAdapter(BaseGalleryActivity baseGalleryActivity) {
            this.baseActivity = baseGalleryActivity;
        }

        @Override
        public int getItemCount() {
            // One extra item for the header, so even an empty list still shows the new-album row.
            return groups.size() + 1;
        }

        @Override
        public long getItemId(int i) {
            // Ids are plain positions, so they do not follow an album when the list is filtered.
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            // privateMode true gives header type 8 and album type 6; false gives 4 and 1.
            // createItemHolder turns these into layouts and holders.
            if (i == 0) {
                return privateMode ? 8 : 4;
            }
            return privateMode ? 6 : 1;
        }

        @Override
        public int getDataCount() {
            // Counts albums only, leaving out the header.
            return groups.size();
        }

        @Override
        public void bindItem(HeaderAdapter.BaseHolder baseHolder, int position, List payloads) {
            // Header holders have nothing to bind; album holders get the group at position - 1.
            if (baseHolder instanceof GroupAdapter.GroupListHolder) {
                ((GroupAdapter.GroupListHolder) baseHolder).bind((GroupEntity) groups.get(position - 1));
                return;
            }
            if (baseHolder instanceof GroupAdapter.GroupGridHolder) {
                ((GroupAdapter.GroupGridHolder) baseHolder).bind((GroupEntity) groups.get(position - 1));
            }
        }

        @Override
        public HeaderAdapter.BaseHolder createItemHolder(ViewGroup parent, int viewType) {
            // Type 4 and the fallback use list layouts, and 8 and 6 use grid layouts; any type
            // other than 4, 8 or 6 gets a list row.
            if (viewType == 4) {
                return new GroupAdapter.NewAlbumHolder(LayoutInflater.from(baseActivity).inflate(R.layout.adapter_new_group_item, parent, false));
            }
            if (viewType == 8) {
                return new GroupAdapter.NewAlbumHolderB(LayoutInflater.from(MoveToPrivacyAlbumActivity.this).inflate(R.layout.adapter_new_group_item_grid, parent, false));
            }
            if (viewType == 6) {
                return new GroupAdapter.GroupGridHolder(LayoutInflater.from(MoveToPrivacyAlbumActivity.this).inflate(R.layout.privacy_group_item_grid_b, parent, false));
            }
            return new GroupAdapter.GroupListHolder(LayoutInflater.from(baseActivity).inflate(R.layout.adapter_group_item, parent, false));
        }

        public void updateGroups(List groups) {
            // Copies the given elements, so later changes to the caller's list show only on the
            // next call; notifyDataSetChanged redraws every row, the header included.
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        public void setPrivateMode(boolean privateMode) {
            this.privateMode = privateMode;
        }

        /**
         * Album row for list layout; a click moves the selection into the album it last bound.
         */
        class GroupListHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
            private final ImageView cover;
            private final TextView nameText;
            private final TextView countText;
            private GroupEntity group;

            GroupListHolder(View view) {
                super(view);
                cover = (ImageView) view.findViewById(R.id.idCover);
                nameText = (TextView) view.findViewById(R.id.idGroupName);
                countText = (TextView) view.findViewById(R.id.idCountList);
                view.setOnClickListener(this);
            }

            public void bind(GroupEntity groupEntity) {
                this.group = groupEntity;
                itemView.setAlpha(1F);
                nameText.setText(this.group.getBucketName());
                ImageLoader.loadGroupCover(baseActivity, this.group, cover);
                countText.setText(StringUtils.formatCount(this.group.getCount()));
            }

            @Override
            public void onClick(View view) {
                // Ignored on a rapid repeat click or while ImageCopyTask.running is set.
                if (PlayModeDialog.isRapidClick() || ImageCopyTask.running) {
                    return;
                }
                // An album whose id is 99 is targeted with an empty name, and any other with its
                // bucket name.
                String targetName = this.group.getAlbumId() == 99 ? "" : this.group.getBucketName();
                // createAlbum runs on a ThreadPool worker; its result comes back through
                // runOnUiThread, where the toast, bus post, setResult and finish run.
                ThreadPool.getExecutor().execute(() -> {
                    boolean success = AlbumCache.getInstance().createAlbum(selectedImages, targetName);
                    runOnUiThread(() -> {
                        if (success) {
                            boolean many = selectedImages.size() > 1;
                            ToastUtils.showLongToast(MoveToPrivacyAlbumActivity.this, getString(many ? R.string.move_to_target_many : R.string.move_to_target_one, selectedImages.size()));
                            MainThreadBus.getInstance().post(new ReservedA());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, R.string.copy_failed);
                        }
                    });
                });
            }
        }

        /**
         * Grid album card with pin, lock and hidden badges, bound the same way as the list row.
         */
        private class GroupGridHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
            GroupEntity group;
            ClickAnimImageView cover;
            ColorImageView lockIcon;
            ImageView pinIcon;
            TextView nameText;
            TextView countText;
            ImageView hiddenIcon;

            GroupGridHolder(View view) {
                super(view);
                cover = (ClickAnimImageView) view.findViewById(R.id.idCover);
                pinIcon = (ImageView) view.findViewById(R.id.idPinIcon);
                lockIcon = (ColorImageView) view.findViewById(R.id.idLockIcon);
                hiddenIcon = (ImageView) view.findViewById(R.id.idHiddenIcon);
                nameText = (TextView) view.findViewById(R.id.idGroupName);
                countText = (TextView) view.findViewById(R.id.idCountGrid);
                itemView.setOnClickListener(this);
            }

            public void bind(GroupEntity entity) {
                group = entity;
                cover.setBackgroundResource(R.drawable.ic_default_photo_bg_2);
                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadGroupCover(MoveToPrivacyAlbumActivity.this, entity, cover);
                updateIconVisibility();
                nameText.setText(entity.getBucketName());
                countText.setText(StringUtils.formatCount(entity.getCount()));
            }

            @Override
            public void onClick(View view) {
                if (PlayModeDialog.isRapidClick() || ImageCopyTask.running) {
                    return;
                }
                // Unlike the list row, the target is looked up by position in the adapter's
                // current list, minus one for the header.
                int pos = getAdapterPosition() - 1;
                String bucketName = ((GroupEntity) groups.get(pos)).getBucketName();
                // Same background move and UI-thread result handling as the list row.
                ThreadPool.getExecutor().execute(() -> {
                    boolean result = AlbumCache.getInstance().createAlbum(selectedImages, bucketName);
                    runOnUiThread(() -> {
                        if (result) {
                            boolean many = selectedImages.size() > 1;
                            ToastUtils.showLongToast(MoveToPrivacyAlbumActivity.this, getString(many ? R.string.move_to_target_many : R.string.move_to_target_one, selectedImages.size()));
                            MainThreadBus.getInstance().post(new ReservedA());
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showToast(MoveToPrivacyAlbumActivity.this, R.string.copy_failed);
                        }
                    });
                });
            }

            void updateIconVisibility() {
                // The pin and lock icons both follow the album's pin flag.
                pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
                lockIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
                // The hidden badge shows only when Defaults.hiddenBadgeEnabled is on, the album is not a
                // system album, and its path is hidden.
                boolean hidden = Defaults.hiddenBadgeEnabled && !AlbumStoryHelper.isSystemAlbum(group) && FileUtils.isHiddenPath(group.getPath());
                hiddenIcon.setVisibility(hidden ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Header for view type 8 with the grid layout; it plays the icon animation, then opens the
         * new-album dialog.
         */
        class NewAlbumHolderB extends HeaderAdapter.BaseHolder implements View.OnClickListener {
            ClickAnimImageView addIcon;

            NewAlbumHolderB(View view) {
                super(view);
                addIcon = (ClickAnimImageView) view.findViewById(R.id.idCover);
                ((TextView) view.findViewById(R.id.idNameText)).setText(R.string.new_album);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                addIcon.playAnim();
                showCreateAlbumDialog();
            }
        }

        /**
         * Header for view type 4 with the list layout, behaving the same as NewAlbumHolderB.
         */
        class NewAlbumHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener {
            ClickAnimImageView addIcon;

            NewAlbumHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                addIcon = (ClickAnimImageView) view.findViewById(R.id.idCover);
                ((TextView) view.findViewById(R.id.idNameText)).setText(R.string.new_album);
            }

            @Override
            public void onClick(View view) {
                addIcon.playAnim();
                showCreateAlbumDialog();
            }
        }
    }
}
