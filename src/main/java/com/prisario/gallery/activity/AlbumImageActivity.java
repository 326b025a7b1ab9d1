/*
 * Shows the images of one album group and swaps between a timeline presenter (DateAlbumImageView)
 * and a plain grid presenter (AlbumImageView) inside the same content container. launchWithType
 * puts the group and data type into intent extras. onPreCreate, or onNewIntent for a running
 * instance, reads them back, and a cover intent can replace the group. onInitView builds the
 * custom toolbar and calls rebuildContent. Toolbar clicks, overflow menu choices, activity results
 * and back presses are then routed to whichever presenter rebuildContent last attached.
 * groupEntity, dataType and contentPresenter are the state that almost every handler reads.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import util.ToastUtils;

import dialog.BooleanOptionDialog;
import dialog.DialogUtils;
import dialog.ImageSortDialog;
import dialog.LayoutModeDialog;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHelper;

import app.gallery.album.AlbumStoryHelper;
import app.gallery.album.AdController;
import app.gallery.album.ColumnSettings;

import java.util.ArrayList;
import java.util.List;

import app.gallery.GalleryActions;
import app.gallery.MediaUriUtils;
import app.gallery.AppPreferences;
import app.gallery.StringUtils;
import app.gallery.ClickGuard;
import app.gallery.Defaults;

import app.albums.ui.AbstractGroupPage;
import app.albums.ui.AlbumImageView;
import app.albums.ui.DateAlbumImageView;

import app.resources.ResourceIds;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds2;

import menu.GroupPopupMenu;
import menu.MenuItem2;

import app.gallery.feature.CoverEditor;

import analytics.AnalyticsHelper;

/**
 * openedFromIntent is true only when the latest start or new intent was a cover intent whose group
 * passed every check. finishIfNeeded uses it to decide whether to close.
 */
public class AlbumImageActivity extends BasePreviewActivity {
    private TextView titleView;
    private TextView subtitleView;
    /**
     * rebuildContent replaces this presenter. Most handlers dereference it without a null check,
     * so they only work after onInitView has built the first one.
     */
    private AbstractGroupPage contentPresenter;
    private GroupEntity groupEntity;
    private int dataType;
    private boolean openedFromIntent;
    private ViewGroup contentContainer;
    private View hintView;

    /**
     * Uses Defaults.defaultDataType. open does nothing more than call this method.
     */
    public static void launch(BaseActivity activity, final GroupEntity groupEntity) {
        launchWithType(activity, groupEntity, Defaults.defaultDataType);
    }

    public static void open(BaseActivity activity, GroupEntity groupEntity) {
        launch(activity, groupEntity);
    }

    /**
     * The intent is built and started only inside the callback passed to
     * AdController.showFeatureInterstitial, so the album screen opens when that callback runs. The
     * extra keys group_entity and data_type must match the ones onPreCreate reads.
     */
    public static void launchWithType(final BaseActivity activity, final GroupEntity groupEntity, final int dataType) {
        AdController.showFeatureInterstitial(
                activity,
                () -> {
                    Intent intent = new Intent(activity, AlbumImageActivity.class);
                    intent.putExtra("group_entity", groupEntity);
                    intent.putExtra("data_type", dataType);
                    activity.startActivity(intent);
                });
    }

    /** @description: reset top bar */
    private void resetSelectionText() {
        // Shows the count format with 0 and clears the select-all button. switchBarMode calls this
        // both when entering and when leaving edit mode.
        titleText.setText(getString(ResourceIds2.selectedCountFormat, 0));
        selectButton.setSelected(false);
    }

    @Override
    protected void setSelectedState(boolean selected) {
        // The base class's selected flag goes straight to the presenter's setEmptyVisible.
        contentPresenter.setEmptyVisible(selected);
    }

    @Override
    protected List getSelectedItems() {
        // Copies the presenter's getItems into a new list, so callers can change the result
        // without touching the presenter's list.
        return new ArrayList(contentPresenter.getItems());
    }

    @Override
    protected void initViews() {
        // Four edit-bar actions report to this activity and the optional one is hidden. onClick
        // here matches only toolbar and collage ids, so these actions are handled by
        // super.onClick.
        overlayBar.findViewById(ResourceIds.editBarActionPrimary).setOnClickListener(this);
        overlayBar.findViewById(ResourceIds.editBarActionOptional).setVisibility(View.GONE);
        overlayBar.findViewById(ResourceIds.editBarActionSecondary).setOnClickListener(this);
        overlayBar.findViewById(ResourceIds.editBarActionStart).setOnClickListener(this);
        overlayBar.findViewById(ResourceIds.editBarActionEnd).setOnClickListener(this);
    }

    @Override
    protected void onExtraAction() {
        // The dialog receives the presenter's selectable items together with its adapter.
        DialogUtils.showSelectImagesDialog(this, contentPresenter.getSelectedItems(), contentPresenter.getAdapter());
    }

    @Override
    protected boolean canMoveCopy() {
        // Move and copy are refused when no group is set or when the group's album id is 17.
        return groupEntity != null && groupEntity.getAlbumId() != 17;
    }

    @Override
    protected boolean shouldShowProgress() {
        // Compares the copied getItems list with the presenter's getSelectedItems. For example, 10
        // against 4 returns true, and 10 against 10 returns false.
        return getSelectedItems().size() != contentPresenter.getSelectedItems().size();
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // The base setup runs first. The toolbarLayout and overlay views used below come from the
        // base class.
        super.onInitView(view, savedInstanceState);
        toolbarLayout.setup(this, "");
        View toolbarCustomView = getLayoutInflater().inflate(ResourceIdBlockG.albumToolbar, null);
        // -1 is MATCH_PARENT, so the custom view fills the toolbar in both directions and is
        // centred vertically.
        ActionBar.LayoutParams lp = new Toolbar.LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addCustomView(toolbarCustomView, lp);

        // The leading and trailing icons are hidden. Search and more are sent to onClick.
        toolbarCustomView.findViewById(ResourceIds.toolbarLeadingIcon).setVisibility(View.GONE);
        toolbarCustomView.findViewById(ResourceIds.toolbarTrailingIcon).setVisibility(View.GONE);
        toolbarCustomView.findViewById(ResourceIds.toolbarSearch).setOnClickListener(this);
        toolbarCustomView.findViewById(ResourceIds.toolbarMore).setOnClickListener(this);
        titleView = (TextView) toolbarCustomView.findViewById(ResourceIds.toolbarTitle);
        subtitleView = toolbarCustomView.findViewById(ResourceIds.toolbarSubtitle);

        // The hint is shown only for album id 4. switchBarMode and onNewIntent toggle it again
        // later.
        hintView = findViewById(ResourceIds.albumHint);
        if (groupEntity != null && groupEntity.getAlbumId() == 4)
            hintView.setVisibility(View.VISIBLE);

        if (groupEntity != null) {titleView.setText(groupEntity.getBucketName());}
        ((ImageView) findViewById(ResourceIds.collageButton)).setOnClickListener(this);

        // The content is built last, after the container is found, using the saved timeline
        // preference.
        contentContainer = findViewById(ResourceIds.contentContainer);
        boolean isTimeline = AppPreferences.getInstance().isAlbumImageTimeline();
        rebuildContent(isTimeline);

    }

    @Override
    protected void refreshData() {
        // Also passed as the completion callback when a new album is created from the menu.
        contentPresenter.refreshData();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.activityAlbumImage;
    }

    @Override
    public View getContentView() {
        // Returns the view of the presenter's current item rather than a fixed layout view.
        return contentPresenter.findCurrentItemView();
    }

    @Override
    public List getCheckedItems() {
        // Entries are added in a fixed order, each behind its own condition. For example, a
        // non-system album with id 15 in a column count other than 12 gets Select, Add pictures
        // (if its path is not restricted), Display, Rename and Preview. Timeline, Sort, Layout and
        // New album are left out.
        List checkedMenuItems = new ArrayList();
        if (ColumnSettings.getInstance().getColumnCount() != 12) {
            checkedMenuItems.add(MenuItem2.create(ResourceIds2.menuSelect));
        }

        if (!AlbumStoryHelper.isSystemAlbum(groupEntity)
                && !MediaUriUtils.isRestrictedPath(this, groupEntity.getAlbumPath(), false)) {
            checkedMenuItems.add(MenuItem2.create(ResourceIds2.menuAddPictures));
        }
        checkedMenuItems.add(MenuItem2.createChecked(ResourceIds2.menuDisplay));
        if (groupEntity.getAlbumId() != 15) {
            checkedMenuItems.add(MenuItem2.createChecked(ResourceIds2.menuTimeline));
        }
        // Sort appears only for the plain grid and Layout only for the timeline presenter, so the
        // menu follows whatever rebuildContent built last.
        if (contentPresenter != null && contentPresenter instanceof AlbumImageView && groupEntity.getAlbumId() != 15) {
            checkedMenuItems.add(MenuItem2.createChecked(ResourceIds2.menuSort));
        }
        if (contentPresenter != null && contentPresenter instanceof DateAlbumImageView) {
            checkedMenuItems.add(MenuItem2.createChecked(ResourceIds2.menuLayout));
        }
        if (!AlbumStoryHelper.isSystemAlbum(groupEntity)) {
            checkedMenuItems.add(MenuItem2.create(ResourceIds2.menuRename));
        }
        if (groupEntity.getAlbumId() != 15) {
            checkedMenuItems.add(MenuItem2.create(ResourceIds2.menuNewAlbum));
        }
        checkedMenuItems.add(MenuItem2.create(ResourceIds2.menuPreview));

        return checkedMenuItems;
    }

    public void updateSelectionCount(int count) {
        titleText.setText(getString(ResourceIds2.selectedCountFormat, count));
        // 根据是否可全选 切换按钮状态
        selectButton.setSelected(count == contentPresenter.getSelectedItems().size());
        isFavorite = contentPresenter.getAdapter().isFavorite();
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // A cover intent replaces the group taken from the extras. An empty bucket name, album id
        // 3 or album id 6 finishes this screen and returns true before super.onPreCreate runs.
        groupEntity = getIntent().getParcelableExtra("group_entity");
        // Falls back to Defaults.defaultDataType when the extra is absent.
        dataType = getIntent().getIntExtra("data_type", Defaults.defaultDataType);
        if (CoverEditor.isCoverIntent(getIntent())) {
            groupEntity = CoverEditor.getGroupFromExtra(getIntent().getStringExtra("extra_data"));
            // An open preview is dismissed through its back handling before the new group is
            // checked.
            if (previewLayout != null) {
                previewLayout.onBackPressed();
            }
            if (TextUtils.isEmpty(groupEntity.getBucketName())) {
                ToastUtils.showToast(this, ResourceIds2.albumMissingTip);
                finish();
                return true;
            }
            if (groupEntity.getAlbumId() == 3) {
                VideoAlbumActivity.start(this);
                finish();
                return true;
            }
            if (groupEntity.getAlbumId() == 6) {
                AddressAlbumActivity.launch(this);
                finish();
                return true;
            }
            // Reached only when the cover group passed all three checks. This keeps finishIfNeeded
            // from closing the screen.
            openedFromIntent = true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    public void switchBarMode(boolean editMode) {
        // clearAnimation cancels any running show or hide animation before the next one starts.
        // Edit mode shows flipper child 1 and makes the overlay bar visible; leaving edit mode
        // shows child 0 and plays the hide animation.
        if (editMode) {
            viewFlipper.setDisplayedChild(1);
            overlayBar.clearAnimation();
            overlayBar.setVisibility(View.VISIBLE);
            overlayBar.startAnimation(showAnimation);
        } else {
            viewFlipper.setDisplayedChild(0);
            overlayBar.clearAnimation();
            overlayBar.startAnimation(hideAnimation);
        }
        if (groupEntity != null && groupEntity.getAlbumId() == 4) {
            if (editMode) {
                hintView.setVisibility(View.GONE);
            } else {
                // For album id 4, the hint returns 300 ms after edit mode ends, posted on the hint
                // view itself.
                hintView.postDelayed(() -> hintView.setVisibility(View.VISIBLE), 300);
            }
        }
        resetSelectionText();
    }

    @Override
    public boolean isPersistentActivity() {
        return true;
    }

    @Override
    public void onMenuItemClick(final MenuItem2 menuItem, View anchor) {
        if (menuItem.getId() == ResourceIds2.menuAddPictures) {
            AddSelectPictureActivity.launch(this, groupEntity, dataType);
            return;
        }

        if (menuItem.getId() == ResourceIds2.menuSelect) {
            // Select, New album and Preview all stop with the empty-album toast when the presenter
            // has no selectable items.
            if (contentPresenter.getSelectedItems().isEmpty()) {
                ToastUtils.showToast(this, ResourceIds2.emptyAlbumTip);
                return;
            }
            contentPresenter.enterSelectMode();
            return;
        }

        if (menuItem.getId() == ResourceIds2.menuDisplay) {
            DialogUtils.showDialogWithTypeAndFlag(this, 1, true, null);
            return;
        }

        if (menuItem.getId() == ResourceIds2.menuTimeline) {
            // The dialog reads the stored timeline flag. On change, it saves the flag and rebuilds
            // the presenter, so the view switches between timeline and grid without restarting the
            // screen.
            BooleanOptionDialog optionDialog = new BooleanOptionDialog(this, 0, new BooleanOptionDialog.OptionListener() {
                @Override
                public void onValueChanged(boolean newValue) {
                    AppPreferences.getInstance().setAlbumImageTimeline(newValue);
                    rebuildContent(newValue);
                }

                @Override
                public boolean getCurrentValue() {
                    return AppPreferences.getInstance().isAlbumImageTimeline();
                }
            });
            optionDialog.show();
            return;
        }

        if (menuItem.getId() == ResourceIds2.menuSort) {
            ImageSortDialog sortDialog = new ImageSortDialog(this, groupEntity);
            sortDialog.show();
            return;
        }

        if (menuItem.getId() == ResourceIds2.menuLayout) {
            LayoutModeDialog layoutDialog = new LayoutModeDialog(this);
            layoutDialog.show();
            return;
        }

        if (!contentPresenter.getAdapter().isEditable() && menuItem.getId() == ResourceIds2.menuRename) {
            // The new name is written to the entity and to the toolbar title, keeping the two in
            // step.
            renameGroup(groupEntity, bucketName -> {
                groupEntity.setBucketName(bucketName);
                titleView.setText(groupEntity.getBucketName());
            });
            return;
        }

        if (menuItem.getId() == ResourceIds2.menuNewAlbum) {
            List images = contentPresenter.getSelectedItems();
            if (images.isEmpty()) {
                ToastUtils.showToast(this, ResourceIds2.emptyAlbumTip);
                return;
            }
            // Fullscreen is turned off before album creation, and refreshData runs when creation
            // completes.
            setFullscreenEnabled(false);
            createAlbumWithPermission(groupEntity.getBucketName(), images, true, this::refreshData);
            return;
        }

        if (menuItem.getId() == ResourceIds2.menuPreview) {
            if (contentPresenter.getSelectedItems().isEmpty()) {
                ToastUtils.showToast(this, ResourceIds2.emptyAlbumTip);
                return;
            }
            showPreviewInAlbum(contentPresenter.getSelectedItems(), groupEntity);
            return;
        }

        super.onMenuItemClick(menuItem, anchor);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 refresh whatever the result. Codes 6, 7 and 8 refresh only on
        // RESULT_OK. Any other code reaches only super.
        if (requestCode == 3) {
            contentPresenter.refreshData();
        } else if (requestCode == 2) {
            contentPresenter.refreshData();
        } else if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            contentPresenter.refreshData();
        }

    }


    @Override
    public void onBackPressed() {
        // The preview gets the press first, then the presenter. The screen closes only if neither
        // consumes it.
        if ((previewLayout != null && previewLayout.onBackPressed()) || contentPresenter.onBackPressed()) {
            return;
        }
        // Reopen the launcher activity when this is the last one left
        if (AppHelper.getInstance().getActivityCount() <= 1) {
            // Any exception from starting the launch intent is only printed, so the screen still
            // closes afterwards.
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard reports as too fast are dropped before super.onClick sees them.
        if (ClickGuard.isFastClick())
            return;

        super.onClick(v);
        int id = v.getId();

        if (id == ResourceIds.toolbarSearch) {
            AndroidUtil.start(this, SearchActivity.class);
        } else if (id == ResourceIds.toolbarMore) {
            new GroupPopupMenu(this, this).show(v);
        } else if (id == ResourceIds.collageButton) {
            // The collage choice is built from all of the presenter's items.
            GalleryActions.chooseCollageSimple(this, contentPresenter.getItems());
        }
    }



    @Override
    protected void onDestroy() {
        // The presenter is detached before the base teardown runs. The null check covers an
        // activity that finished in onPreCreate before any presenter was built.
        if (contentPresenter != null) {
            contentPresenter.detach();
        }
        AnalyticsHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // This repeats the cover-intent checks from onPreCreate for an instance that is already
        // running, then rebuilds the content for the new group.
        if (CoverEditor.isCoverIntent(intent)) {

            groupEntity = CoverEditor.getGroupFromExtra(intent.getStringExtra("extra_data"));
            if (previewLayout != null) {
                previewLayout.onBackPressed();
            }
            if (TextUtils.isEmpty(groupEntity.getBucketName())) {
                ToastUtils.showToast(this, ResourceIds2.albumMissingTip);
                finish();

                return;
            }
            if (groupEntity.getAlbumId() == 3) {
                VideoAlbumActivity.start(this);
                finish();

                return;
            }
            if (groupEntity.getAlbumId() == 6) {
                AddressAlbumActivity.launch(this);
                finish();

                return;
            }

            // The title is set through a post on the toolbar layout. Unlike onInitView, the hint
            // is switched in both directions here.
            toolbarLayout.post(() -> titleView.setText(groupEntity.getBucketName()));
            openedFromIntent = true;
            hintView.setVisibility(groupEntity != null && groupEntity.getAlbumId() == 4 ? View.VISIBLE : View.GONE);

            boolean isTimeline = AppPreferences.getInstance().isAlbumImageTimeline();
            // The presenter is rebuilt for the new group with the current timeline preference. Any
            // loading dialog is then dismissed.
            rebuildContent(isTimeline);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } else
            openedFromIntent = false;
    }

    /**
     * onNewIntent clears openedFromIntent for any intent that is not a cover intent. After such an
     * intent, this call closes the screen.
     */
    public void finishIfNeeded() {
        if (!openedFromIntent) finish();
    }

    /**
     * The old presenter is detached before the new one attaches to the same container. This method
     * needs a non-null groupEntity and contentContainer. Album id 15 always gets the plain grid,
     * even with the timeline turned on.
     */
    public void rebuildContent(boolean timeline) {
        if (contentPresenter != null) {
            contentPresenter.detach();
        }
        if (timeline && groupEntity.getAlbumId() != 15) {
            contentPresenter = new DateAlbumImageView(AlbumImageActivity.this, groupEntity, dataType);
        } else {
            contentPresenter = new AlbumImageView(AlbumImageActivity.this, groupEntity, dataType);
        }
        // Any open popup is dismissed. The flipper then returns to child 0, and the overlay plays
        // its hide animation if it is still visible.
        if (popupMenu != null) popupMenu.onDismiss();
        contentPresenter.attach(contentContainer);
        if (viewFlipper != null) {
            viewFlipper.setDisplayedChild(0);
            if (overlayBar.getVisibility() == View.VISIBLE) {
                overlayBar.clearAnimation();
                overlayBar.startAnimation(hideAnimation);
            }
        }
    }

    /**
     * Joins up to two parts with ", ": the first from totalCount using the image strings, the
     * second from selectedCount using the video strings. For example, (3, 1) gives the plural
     * image string for 3 followed by the single video string for 1. (0, 2) gives only the plural
     * video string for 2. (0, 0) gives the single image string with 0.
     */
    public void updateSubtitle(int totalCount, int selectedCount) {
        StringBuilder stringBuilder = new StringBuilder();
        String imageCount = "";
        String videoCount = "";
        if (totalCount > 1) {
            imageCount = getString(ResourceIds2.imageCountPlural, StringUtils.formatCount(totalCount));
        } else if (totalCount == 1) {
            imageCount = getString(ResourceIds2.imageCountSingle, StringUtils.formatCount(totalCount));
        }
        if (!TextUtils.isEmpty(imageCount)) {
            stringBuilder.append(imageCount);
        }
        if (selectedCount > 1) {
            videoCount = getString(ResourceIds2.videoCountPlural, StringUtils.formatCount(selectedCount));
        } else if (selectedCount == 1) {
            videoCount = getString(ResourceIds2.videoCountSingle, StringUtils.formatCount(selectedCount));
        } else if (selectedCount == 0 && totalCount == 0) {
            videoCount = getString(ResourceIds2.imageCountSingle, StringUtils.formatCount(totalCount));
        }
        if (!TextUtils.isEmpty(videoCount)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ").append(videoCount);
            } else {
                stringBuilder.append(videoCount);
            }
        }
        // subtitleView is set in onInitView, so a call before that leaves the text unset instead
        // of failing.
        if (subtitleView != null) {
            subtitleView.setText(stringBuilder.toString());
        }
    }

    @Override
    public void onImageEntityChanged(ImageEntity imageEntity) {
        // The presenter scrolls to the changed image, and its return value becomes the new
        // topInset.
        topInset = contentPresenter.scrollToImage(imageEntity);
    }

}
