/*
 * Shows one private album, chosen by the GroupEntity passed in the launch intent, and routes user
 * actions to a presenter that can be swapped out. onInitView reads the group, builds a custom
 * title bar and calls rebuildPresenter, which attaches either a PrivacyAlbumView or an
 * AlbumPrivacyPage to the content container, depending on the stored privacy view mode.
 * onMenuItemClick handles menu items; selection actions fall through to onMenuAction and then to
 * the base class. Event handler methods reload the presenter's content, rebuild the presenter when
 * the view mode changes, or finish the activity.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import util.ToastUtils;

import dialog.BooleanOptionDialog;
import dialog.DialogUtils;
import dialog.SortDialog2;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.GalleryActions;
import app.gallery.StringUtils;
import app.gallery.album.AdController;
import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.ColumnSettings;

import app.events.AlbumChangeEvent;
import events.CancelLockEvent;
import app.events.DataChangeEvent;
import app.events.DateViewChangeEvent;
import app.events.ExitAlbumEvent;
import app.events.IndexedImage;
import events.LockPrivateEvent;
import app.events.MainThreadBus;
import events.MediaDataChangeEvent;
import app.events.PrivacySortChangeEvent;
import events.PrivacyViewAsChangeEvent;
import app.events.ToggleState;
import events.UnlockPrivateEvent;

import app.albums.ui.AlbumPrivacyPage;
import app.albums.ui.AsyncContentView;
import app.albums.ui.GroupContentView;
import app.albums.ui.PrivacyAlbumView;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import menu.GroupPopupMenu;
import menu.MenuItem2;

import cache.AlbumCache;

import lj.h_2;

import java.util.ArrayList;
import java.util.List;

public class AlbumPrivacyActivity extends BasePrivacyActivity {

    /**
     * Read once from the "group_entity" extra in onInitView; it supplies the title, the
     * presenters' data and the targets for add and sort.
     */
    private GroupEntity groupEntity;
    private ViewGroup container;
    /**
     * Null until rebuildPresenter first runs; refreshData, setSelectedState, onColumnsChange and
     * onDestroy check for that, while the other handlers assume it is set.
     */
    private GroupContentView presenter;
    /**
     * Null until onInitView binds it; updateSubtitle skips the update while it is null.
     */
    private TextView subtitleView;

    /**
     * The activity is launched only from inside the callback given to
     * AdController.showFeatureInterstitial, and the group goes under the same "group_entity" key
     * that onInitView reads back.
     */
    public static void start(BaseActivity activity, GroupEntity groupEntity) {
        AdController.showFeatureInterstitial(activity, () -> {
            Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
            intent.putExtra("group_entity", groupEntity);
            activity.startActivity(intent);
        });
    }

    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        // Scrolls the presenter to the given image and keeps the value it returns in the inherited
        // topInset field.
        topInset = presenter.scrollToImage(entity);
    }

    @Override
    protected void initViews() {
        // The hidden-slot button is removed, and the four bottom buttons are routed to this
        // activity's onClick, which passes them on to the base class's onClick.
        View emptyView = overlayBar.findViewById(ResourceIds.bottom_hidden_button);
        emptyView.setVisibility(View.GONE);
        overlayBar.findViewById(ResourceIds.bottom_button_first).setOnClickListener(this);
        overlayBar.findViewById(ResourceIds.bottom_button_second).setOnClickListener(this);
        overlayBar.findViewById(ResourceIds.bottom_button_third).setOnClickListener(this);
        overlayBar.findViewById(ResourceIds.bottom_button_fourth).setOnClickListener(this);
    }

    @Override
    protected void onExtraAction() {
        // Opens the selection dialog over the presenter's current images and its data model.
        DialogUtils.showSelectImagesDialog(this, presenter.getImages2(), presenter.getDataModel());
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);
        // groupEntity and container must both be set before rebuildPresenter, because the new
        // presenter is built from the group and attached to the container.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        // The toolbar's own title is blanked and replaced by an inflated title bar that fills its
        // width and height and is centred vertically; its three extra slots are hidden, and only
        // the more button is wired.
        toolbarLayout.setTitle(this, "");
        View titleView = getLayoutInflater().inflate(ResourceIdBlockG.title_bar_layout, null);
        toolbarLayout.setCustomView(titleView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        titleView.findViewById(ResourceIds.title_extra_first).setVisibility(View.GONE);
        titleView.findViewById(ResourceIds.title_extra_second).setVisibility(View.GONE);
        titleView.findViewById(ResourceIds.title_extra_third).setVisibility(View.GONE);
        titleView.findViewById(ResourceIds.title_more).setOnClickListener(this);
        TextView textView = titleView.findViewById(ResourceIds.title_text);
        subtitleView = titleView.findViewById(ResourceIds.subtitle_text);
        // The title is the album's bucket name; the subtitle stays empty until updateSubtitle
        // fills it.
        textView.setText(groupEntity.getBucketName());
        container = findViewById(ResourceIds.content_container);
        rebuildPresenter();
    }

    @Override
    public List getSelectedImages() {
        List items = presenter.getItems();
        List list = new ArrayList<>();
        if (items.size() == 1 && !AlbumStoryHelper.getInstance().hasNonPrivateImage(items)) {
            list.add(MenuItem2.create(ResourceIds2.set_as));
        }
        list.add(MenuItem2.create(ResourceIds2.move_to_privacy));
        list.add(MenuItem2.create(ResourceIds2.remove_from_album));
        return list;
    }

    @Override
    protected void refreshData() {
        // Guarded because presenter is null until rebuildPresenter first runs.
        if (presenter != null) {
            presenter.onCreateView();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activity_album_privacy;
    }

    @Override
    public View getContentView() {
        return presenter.findCurrentItemView();
    }

    @Override
    public List getCheckedItems() {
        List list = new ArrayList();
        if (ColumnSettings.getInstance().getColumnCount() != 12) {
            list.add(MenuItem2.create(ResourceIds2.select));
        }
        list.add(MenuItem2.create(ResourceIds2.add));
        list.add(MenuItem2.createWithIcon(ResourceIds2.view_as));
        list.add(MenuItem2.createWithIcon(ResourceIds2.sort_by));
        list.add(MenuItem2.createWithIcon(ResourceIds2.display_options));
        list.add(MenuItem2.create(ResourceIds2.preview));
        list.add(MenuItem2.create(ResourceIds2.rename));
        list.add(MenuItem2.create(ResourceIds2.security_settings));
        list.add(MenuItem2.create(ResourceIds2.other_options));
        return list;
    }

    /**
     * Resets the title to a count of zero and clears the select-all button; switchView calls this
     * on every change of mode.
     */
    private void updateTitle() {
        int selected = 0;
        titleText.setText(getString(ResourceIds2.selected_count, selected));
        selectButton.setSelected(false);
    }

    @Override
    protected void setSelectedState(boolean selectedSize) {
        if (presenter != null)
            presenter.setEditMode(selectedSize);
    }

    @Override
    protected List getSelectedItems() {
        // Returns a copy, so callers can change the list without touching the presenter's own
        // list.
        return new ArrayList<>(presenter.getItems());
    }

    public void updateSelectedCount(int selectedSize) {
        titleText.setText(getString(ResourceIds2.selected_count, selectedSize));
        // The select-all button shows as selected only when every image is selected: 5 selected of
        // 5 images marks it, 4 of 5 clears it.
        selectButton.setSelected(selectedSize == presenter.getImages2().size());
    }

    public void switchView(boolean b) {
        // true shows the second flipper child and plays the show animation on the overlay bar;
        // false returns to the first child and plays the hide animation. clearAnimation stops any
        // running animation first, so the new one starts from its beginning.
        if (b) {
            viewFlipper.setDisplayedChild(1);
            overlayBar.clearAnimation();
            overlayBar.setVisibility(View.VISIBLE);
            overlayBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            overlayBar.clearAnimation();
            overlayBar.startAnimation(hideAnimation);
        }
        updateTitle();
    }

    @Override
    public void onMenuItemClick(MenuItem2 menuItem, View anchor) {
        // Overflow menu items are handled here; anything else, such as the selection actions, goes
        // to onMenuAction.
        if (menuItem.getTitleId() == ResourceIds2.add) {
            AddPrivacyActivity.start(this, groupEntity.getBucketName());
        } else if (menuItem.getTitleId() == ResourceIds2.select) {
            // select, preview and rename each stop with a toast when the album has no images.
            if (presenter.getImages2().isEmpty()) {
                ToastUtils.showToast(this, ResourceIds2.no_images_hint);
                return;
            }
            presenter.startSelection();
        } else if (menuItem.getTitleId() == ResourceIds2.view_as) {
            new BooleanOptionDialog(this, 1, new BooleanOptionDialog.OptionListener() {

                @Override
                public void onValueChanged(boolean b) {
                    // Each branch writes the preference and posts PrivacyViewAsChangeEvent only
                    // when the mode actually changes, so choosing the current mode does nothing;
                    // onPrivacyViewAsChange then rebuilds the presenter.
                    if (b && AppPreferences.getInstance().getPrivacyViewAs() != Defaults.viewModeAlternate) {
                        AppPreferences.getInstance().setPrivacyViewAs(Defaults.viewModeAlternate);
                        MainThreadBus.getInstance().post(new PrivacyViewAsChangeEvent());
                    }
                    if (!b && AppPreferences.getInstance().getPrivacyViewAs() != Defaults.viewModeDefault) {
                        AppPreferences.getInstance().setPrivacyViewAs(Defaults.viewModeDefault);
                        MainThreadBus.getInstance().post(new PrivacyViewAsChangeEvent());
                    }
                }

                @Override
                public boolean getCurrentValue() {
                    // The dialog's true option maps to the alternate view mode.
                    return AppPreferences.getInstance().getPrivacyViewAs() == Defaults.viewModeAlternate;
                }
            }).show();
        } else if (menuItem.getTitleId() == ResourceIds2.sort_by) {
            // Sort type 0 is used for the AlbumPrivacyPage presenter and 1 for PrivacyAlbumView,
            // the only other presenter rebuildPresenter creates.
            int type = presenter instanceof AlbumPrivacyPage ? 0 : 1;
            new SortDialog2(this, groupEntity, type).show();
        } else if (menuItem.getTitleId() == ResourceIds2.display_options) {
            DialogUtils.showDialogWithTypeAndFlag(this, 1, true, null);
        } else if (menuItem.getTitleId() == ResourceIds2.preview) {
            if (presenter.getImages2().size() == 0) {
                ToastUtils.showToast(this, ResourceIds2.no_images_hint);
                return;
            }
            showPreviewInAlbum(presenter.getImages2(), null);
        } else if (menuItem.getTitleId() == ResourceIds2.rename) {
            List entities = presenter.getImages2();
            if (entities.isEmpty()) {
                ToastUtils.showToast(this, ResourceIds2.no_files_hint);
                return;
            }
            // Content is refreshed only when the rename reports success.
            GalleryActions.renameImages(this, entities, success -> {
                if (success) {
                    refreshData();
                }
            });
        } else if (menuItem.getTitleId() == ResourceIds2.security_settings) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else {
            onMenuAction(menuItem, anchor);
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    public void onMenuAction(MenuItem2 menuItem, View anchor) {
        // set_as takes the first selected item as an ImageEntity; getSelectedImages offers it only
        // when exactly one item is selected.
        if (menuItem.getTitleId() == ResourceIds2.set_as) {
            GalleryActions.setAsWallpaper(this, (ImageEntity) presenter.getItems().get(0));
        } else if (menuItem.getTitleId() == ResourceIds2.move_to_privacy) {
            MoveToPrivacyAlbumActivity.start(this, presenter.getItems());
        } else if (menuItem.getTitleId() == ResourceIds2.remove_from_album) {
            List m = presenter.getItems();
            // Nothing happens unless removeByPath reports success. On success, the toast picks the
            // plural or singular text from the item count, the presenter reloads, and an
            // AlbumChangeEvent is posted, which onAlbumChange here handles by loading the content
            // again.
            if (AlbumCache.getInstance().removeByPath(m, "")) {
                int str = presenter.getItems().size() > 1 ? ResourceIds2.removed_items : ResourceIds2.removed_item;
                ToastUtils.showToastMessage(AlbumPrivacyActivity.this, getString(str, presenter.getItems().size()));
                presenter.onCreateView();
                presenter.loadContent();
                MainThreadBus.getInstance().post(new AlbumChangeEvent());
            }
        } else {
            // Calls the base class's onMenuItemClick rather than this class's override, because
            // that override's last branch leads back here and would loop.
            super.onMenuItemClick(menuItem, anchor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 6 and 8 rebuild the presenter's view only on RESULT_OK; other results
        // leave it as it is.
        if ((requestCode == 6 || requestCode == 8) && resultCode == RESULT_OK) {
            presenter.onCreateView();
        }
    }

    @h_2
    public void onAlbumChange(AlbumChangeEvent e) {
        presenter.loadContent();
    }

    @Override
    public void onBackPressed() {
        // Back is taken first by an open preview, then by the presenter, and only then closes the
        // activity.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (presenter.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @h_2
    public void onCancelLock(CancelLockEvent e) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any handling, including the base class's
        // handling.
        if (ClickGuard.isFastClick()) {
            return;
        }
        super.onClick(v);
        if (v.getId() == ResourceIds.title_more) {
            // The more button opens a GroupPopupMenu, with this activity passed for both
            // arguments.
            new GroupPopupMenu(this, this).show(v);
        }
    }

    @h_2
    public void onColumnsChange(ToggleState t) {
        // The event is ignored before a presenter exists; an enabled state clears the selection, a
        // disabled one reloads after layout.
        if (presenter == null)
            return;
        if (t.isEnabled()) {
            presenter.clearSelection();
        } else {
            presenter.reloadAfterLayout();
        }
    }

    @h_2
    public void onDataChange(DataChangeEvent e) {
        presenter.loadContent();
    }

    @h_2
    public void onDataChange(IndexedImage e) {
        presenter.loadContent();
    }

    @h_2
    public void onDataChange(MediaDataChangeEvent e) {
        presenter.loadContent();
    }

    @h_2
    public void onDateViewChange(DateViewChangeEvent e) {
        presenter.loadContent();
    }

    @Override
    protected void onDestroy() {
        // Guarded because presenter is null if rebuildPresenter never ran.
        if (presenter != null)
            presenter.detach();
        super.onDestroy();
    }

    @h_2
    public void onExitAlbum(ExitAlbumEvent e) {
        finish();
    }

    @h_2
    public void onLockPrivate(LockPrivateEvent e) {
        onPermissionFlowDone();
    }

    @h_2
    public void onPrivacySortChange(PrivacySortChangeEvent s) {
        presenter.loadContent();
    }

    @h_2
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent t) {
        // A view mode change replaces the presenter instead of reloading it, because the two modes
        // use different presenter classes.
        rebuildPresenter();
    }


    @h_2
    public void onUnLockPrivate(UnlockPrivateEvent e) {
        onPrivacyUpdated();
    }

    public void rebuildPresenter() {
        // The old presenter is detached first, so it is no longer attached when its replacement is
        // attached to the same container.
        if (presenter != null) {
            presenter.detach();
        }
        // The default view mode selects PrivacyAlbumView; any other value selects
        // AlbumPrivacyPage.
        if (AppPreferences.getInstance().getPrivacyViewAs() == Defaults.viewModeDefault) {
            presenter = new PrivacyAlbumView(this, groupEntity);
        } else {
            presenter = new AlbumPrivacyPage(this, groupEntity);
        }
        presenter.attach(container);
    }

    public void updateSubtitle(int imageCount, int videoCount) {
        // A count of 1 uses the singular string and a count above 1 the plural; zero or a negative
        // count leaves that part empty.
        String imageStr = "";
        if (imageCount > 1) {
            imageStr = getString(ResourceIds2.images_count, StringUtils.formatCount(imageCount));
        } else if (imageCount == 1) {
            imageStr = getString(ResourceIds2.image_count, StringUtils.formatCount(imageCount));
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(imageStr)) {
            stringBuilder.append(imageStr);
        }
        String videoStr = "";
        if (videoCount > 1) {
            videoStr = getString(ResourceIds2.videos_count, StringUtils.formatCount(videoCount));
        } else if (videoCount == 1) {
            videoStr = getString(ResourceIds2.video_count, StringUtils.formatCount(videoCount));
        } else if (videoCount == 0 && imageCount == 0) {
            //全部都是0显示0张照片
            videoStr = getString(ResourceIds2.image_count, StringUtils.formatCount(imageCount));
        }
        // Parts are joined with a comma only when both exist. For example, 3 images and 1 video
        // give the plural image text, a comma and the singular video text; 0 images and 2 videos
        // give only the video text; 0 and 0 give the singular image text with 0.
        if (!TextUtils.isEmpty(videoStr)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
                stringBuilder.append(videoStr);
            } else {
                stringBuilder.append(videoStr);
            }
        }
        // Skipped while the title bar has not been inflated yet.
        if (subtitleView != null) {
            subtitleView.setText(stringBuilder.toString());
        }
    }
}
