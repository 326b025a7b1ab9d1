/*
 * Base for image screens with a header, action buttons and an overflow menu, all acting on the
 * selection that subclasses return from getSelectedItems. onInitView binds the header views only
 * when isHeaderVisible is true, then lets the subclass set up its views and prepares the show and
 * hide animations for the bottom and overlay bars. The action buttons show a tip when the
 * selection is empty, and most actions reload through refreshData when they finish. Changes to the
 * extra data run on the shared thread pool and are passed on to onExtraSet.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.gallery.GalleryActions;
import app.gallery.album.AlbumStoryHelper;
import executor.ThreadPool;
import app.resources.Attributes;
import app.resources.Dimens;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;

import menu.ActionMenu;
import menu.MenuBase;
import menu.MenuItem2;

import util.SimpleAnimationListener;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseImageActivity extends BaseGalleryActivity implements View.OnClickListener, MenuBase.MenuListener {
    protected ViewFlipper viewFlipper;
    protected View backButton;
    protected ColorImageView selectButton;
    protected TextView titleText;
    protected ViewGroup bottomBar;
    protected ViewGroup overlayBar;
    protected Animation showAnimation;
    protected Animation hideAnimation;
    /**
     * Recreated on every menu-button click while the selection is not empty.
     */
    protected MenuBase popupMenu;
    /**
     * Chooses between the favourite and unfavourite menu entries, and sets the value passed when
     * the entry is toggled.
     */
    protected boolean isFavorite;

    /**
     * When the show animation ends, the bottom bar gets its bottom padding back from dimension
     * resources; the hide animation removes that padding as it starts, so the padding is present
     * only while the bar is shown.
     */
    private void setupShowAnimation() {
        showAnimation = AnimationUtils.loadAnimation(this, Attributes.showAnim);
        showAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (getBottomBar() != null) {
                    int paddingBottom = (int) getResources().getDimension(Dimens.bottomBarPadding);
                    getBottomBar().setPadding(0, 0, 0, paddingBottom);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private void setupHideAnimation() {
        hideAnimation = AnimationUtils.loadAnimation(this, Attributes.hideAnim);
        hideAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is taken out of layout only after hiding finishes, so the animation
                // stays visible while it runs.
                if (overlayBar != null) {
                    overlayBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (getBottomBar() != null) {
                    getBottomBar().setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    public View getBottomBar() {
        return bottomBar;
    }

    protected boolean canMoveCopy() {
        return true;
    }

    /**
     * Called from the select button with the inverse of the button's current selected state, so
     * each tap flips the state.
     */
    protected abstract void setSelectedState(boolean isSelected);

    /**
     * Value passed to setFullscreenEnabled before the action button's work starts.
     */
    protected boolean shouldShowProgress() {
        return true;
    }

    /**
     * The default selection is a fresh empty list, so every button that needs a selection only
     * shows the tip.
     */
    protected List getSelectedItems() {
        return new ArrayList<>();
    }

    protected abstract void initViews();

    protected boolean isHeaderVisible() {
        return true;
    }

    /**
     * Supplied as the default extra through getDefaultExtra; null unless a subclass overrides it.
     */
    protected Object createExtra() {
        return null;
    }

    protected void onExtraSet(Object extra) {
    }

    protected void onExtraAction() {
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Without a header, no views, listeners or animations are set up, so those fields stay
        // null.
        if (isHeaderVisible()) {
            viewFlipper = findViewById(ResourceIds.viewFlipper);
            backButton = findViewById(ResourceIds.backButton);
            if (backButton != null) {
                backButton.setOnClickListener(this);
            }
            selectButton = findViewById(ResourceIds.selectButton);
            if (selectButton != null) {
                selectButton.setOnClickListener(this);
                selectButton.setTintTarget(findViewById(ResourceIds.selectButtonBackground));
            }
            titleText = findViewById(ResourceIds.titleText);
            bottomBar = findViewById(ResourceIds.bottomBar);
            overlayBar = findViewById(ResourceIds.overlayBar);
            // initViews runs after the shared header views are bound, so subclasses can use them.
            initViews();
            setupShowAnimation();
            setupHideAnimation();
        }
    }

    /**
     * Builds the overflow menu for the current selection: copy and move when allowed, rename only
     * for exactly one item, a favourite entry based on isFavorite, a move to private or public
     * depending on AlbumStoryHelper, and details always last; the collage and wallpaper entries
     * depend on further AlbumStoryHelper checks. For example, one selected item with canMoveCopy
     * true gives copy, move, rename, the favourite toggle, a move entry and details, plus any
     * conditional entries.
     */
    @Override
    public List getSelectedImages() {
        List selected = getSelectedItems();
        List<MenuItem2> menu = new ArrayList<>();
        if (canMoveCopy()) {
            menu.add(MenuItem2.create(ResourceIds2.copyToAlbum));
            menu.add(MenuItem2.create(ResourceIds2.moveToAlbum));
        }
        if (selected.size() == 1) {
            menu.add(MenuItem2.create(ResourceIds2.rename));
        }
        if (!AlbumStoryHelper.allNotLocked(selected)) {
            menu.add(MenuItem2.create(ResourceIds2.collage));
        }
        menu.add(MenuItem2.create(isFavorite ? ResourceIds2.unfavorite : ResourceIds2.favorite));
        if (selected.size() == 1 && !AlbumStoryHelper.hasVisibleImage(selected)) {
            menu.add(MenuItem2.create(ResourceIds2.wallpaper));
        }
        if (AlbumStoryHelper.hasUnnamedImage(selected)) {
            menu.add(MenuItem2.create(ResourceIds2.moveToPrivate));
        } else {
            menu.add(MenuItem2.create(ResourceIds2.moveToPublic));
        }
        menu.add(MenuItem2.create(ResourceIds2.details));
        return menu;
    }

    protected abstract void refreshData();

    @Override
    protected void onExtraChanged(Object extra) {
        // Changes to the extra data are processed on the shared thread-pool executor rather than
        // on the caller's thread.
        super.executeAsync(ThreadPool.getExecutor(), extra);
    }

    @Override
    protected Object getDefaultExtra(Object extra) {
        return createExtra();
    }

    /**
     * Dispatches on the item id against the selection read at click time; rename and wallpaper use
     * only the first selected item.
     */
    @Override
    public void onMenuItemClick(MenuItem2 item, View anchor) {
        List selected = getSelectedItems();
        if (item.getItemId() == ResourceIds2.settings) {
            SettingActivity.launch(this);
        } else if (item.getItemId() == ResourceIds2.copyToAlbum) {
            MoveToAlbumActivity.startMove(this, getSelectedItems(), true);
        } else if (item.getItemId() == ResourceIds2.moveToAlbum) {
            MoveToAlbumActivity.startMove(this, getSelectedItems(), false);
        } else if (item.getItemId() == ResourceIds2.rename) {
            renameImage((ImageEntity) selected.get(0), success -> refreshData());
        } else if (item.getItemId() == ResourceIds2.collage) {
            GalleryActions.chooseCollageSimple(this, selected);
        } else if (item.getItemId() == ResourceIds2.favorite || item.getItemId() == ResourceIds2.unfavorite) {
            if (GalleryActions.restoreFromTrash(this, selected, !isFavorite)) {
                refreshData();
            }
        } else if (item.getItemId() == ResourceIds2.wallpaper) {
            GalleryActions.setAsWallpaper(this, (ImageEntity) selected.get(0));
        } else if (item.getItemId() == ResourceIds2.moveToPrivate || item.getItemId() == ResourceIds2.moveToPublic) {
            // One handler serves both directions; the flag says whether the items go to the
            // private (hidden) side.
            boolean toHidden = item.getItemId() == ResourceIds2.moveToPrivate;
            showImageMoveDialog(selected, toHidden, success -> refreshData());
        } else if (item.getItemId() == ResourceIds2.details) {
            DetailActivity.start(this, selected);
        }
    }

    @Override
    protected void onExtraUpdated(Object oldExtra, Object newExtra) {
        onExtraSet(newExtra);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 6, 7 and 8 with RESULT_OK trigger a refresh; all other results are
        // left to the superclass.
        if (resultCode == Activity.RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            refreshData();
        }
    }

    /**
     * Each button that acts on the selection shows the select-images tip instead of acting when
     * the selection is empty.
     */
    @Override
    public void onClick(View view) {
        List selected = getSelectedItems();
        int id = view.getId();
        if (id == ResourceIds.backButton) {
            onBackPressed();
        } else if (id == ResourceIds.selectButton) {
            setSelectedState(!view.isSelected());
        } else if (id == ResourceIds.actionButton) {
            if (selected.isEmpty()) {
                ToastUtils.show(this, ResourceIds2.selectImagesTip);
            } else {
                // The progress and fullscreen setting is applied before the media-access work
                // starts; the refresh happens in the completion callback.
                setFullscreenEnabled(shouldShowProgress());
                runWithMediaAccess(selected, new BaseActivity.DoneCallback() {
                    @Override
                    public void onComplete() {
                        refreshData();
                    }
                });
            }
        } else if (id == ResourceIds.renameButton) {
            if (selected.isEmpty()) {
                ToastUtils.show(this, ResourceIds2.selectImagesTip);
            } else {
                GalleryActions.renameImages(this, selected, new GalleryActions.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // Only a successful rename reloads the data.
                        if (success) {
                            refreshData();
                        }
                    }
                });
            }
        } else if (id == ResourceIds.extraButton) {
            if (selected.isEmpty()) {
                ToastUtils.show(this, ResourceIds2.selectImagesTip);
            } else {
                onExtraAction();
            }
        } else if (id == ResourceIds.deleteButton) {
            if (selected.isEmpty()) {
                ToastUtils.show(this, ResourceIds2.selectImagesTip);
            } else {
                GalleryActions.deleteImagesWithCallback(this, selected, success -> {
                    if (success) {
                        refreshData();
                    }
                });
            }
        } else if (id == ResourceIds.menuButton) {
            if (selected.isEmpty()) {
                ToastUtils.show(this, ResourceIds2.selectImagesTip);
            } else {
                // A new ActionMenu is built each time, with this activity as both its context and
                // its listener, so item clicks arrive in onMenuItemClick.
                popupMenu = new ActionMenu(this, this);
                popupMenu.show(view);
            }
        }
    }
}
