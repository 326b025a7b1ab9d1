/*
 * Hosts the video gallery screen, which shows one of two content pages, VideoListFragment or
 * VideoAlbumPage, chosen by a saved preference. switchPresenter swaps the page inside
 * previewContainer, and most menu entries, the selection bars and preview lookups are passed to
 * that page. switchSelectionMode puts the page's own title and bottom views into the flipper and
 * bottom container and slides the bottom bar in or out. Opening the screen goes through
 * AdController before the activity starts.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import util.AnimationListenerAdapter;

import dialog.BooleanOptionDialog;
import dialog.ImageSortDialog;
import dialog.DialogUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.lb.library.AndroidUtil;
import com.lb.library.AppHelper;

import app.gallery.album.AdController;

import java.util.List;

import app.gallery.AppPreferences;
import app.gallery.GalleryActions;
import app.gallery.ClickGuard;
import app.gallery.StringUtils;

import app.events.RefreshEvent;
import app.events.MainThreadBus;

import app.albums.ui.AbstractGalleryPage;
import app.albums.ui.VideoAlbumPage;
import app.albums.ui.VideoListFragment;

import res.ResourceAnims;
import app.resources.ResourceIds;
import res.ResourceStrings;
import res.ResourceLayouts;

import menu.MenuController;
import menu.MenuItem2;
import menu.GroupPopupMenu;

import theme.ThemeManager;

public class VideoAlbumActivity extends BasePreviewActivity
        implements MenuController.MenuItemListener {

    private TextView titleText3;
    private ViewFlipper contentFlipper;
    private ViewGroup topContainer;
    private ViewGroup bottomContainer;
    /**
     * The single content page in use; it is released before being replaced and again on destroy.
     */
    private AbstractGalleryPage contentPresenter;
    private ViewGroup previewContainer;
    private Animation slideInAnim;
    private Animation slideOutAnim;

    /**
     * The slide-out listener hides the bottom container only when its animation ends, so the bar
     * stays visible while sliding away. The animations must exist before switchSelectionMode first
     * runs.
     */
    private void initAnimations() {
        slideInAnim = AnimationUtils.loadAnimation(this, ResourceAnims.bottom_bar_in);
        slideOutAnim = AnimationUtils.loadAnimation(this, ResourceAnims.bottom_bar_out);
        slideOutAnim.setAnimationListener(
                new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        getBottomContainer().setVisibility(View.GONE);
                    }
                });
    }

    public static void start(BaseActivity activity) {
        // The activity is started from the callback given to AdController.showFeatureInterstitial,
        // not directly.
        AdController.showFeatureInterstitial(
                activity, () -> AndroidUtil.start(activity, VideoAlbumActivity.class));
    }

    public static void open(BaseActivity activity) {
        start(activity);
    }

    private ViewGroup getBottomContainer() {
        return bottomContainer;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);

        // Clears the stock title and adds a custom toolbar view holding title, subtitle, search
        // and more buttons; its two extra views are hidden on this screen.
        toolbarLayout.setupWithTitle(this, "");

        View contentView = getLayoutInflater().inflate(ResourceLayouts.layout_video_album_toolbar, null);

        ActionBar.LayoutParams params =
                new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -1);
        params.gravity = 16;
        toolbarLayout.addCustomView(contentView, params);

        contentView.findViewById(ResourceIds.toolbar_extra_first).setVisibility(View.GONE);
        contentView.findViewById(ResourceIds.toolbar_extra_second).setVisibility(View.GONE);
        contentView.findViewById(ResourceIds.toolbar_search).setOnClickListener(this);
        contentView.findViewById(ResourceIds.toolbar_more).setOnClickListener(this);

        TextView textView = contentView.findViewById(ResourceIds.toolbar_title);
        textView.setText(ResourceStrings.videos);

        // Subtitle that updateTitle fills with the item count.
        titleText3 = contentView.findViewById(ResourceIds.toolbar_subtitle);

        contentFlipper = findViewById(ResourceIds.toolbar_flipper);
        topContainer = contentFlipper.findViewById(ResourceIds.select_toolbar_container);
        bottomContainer = findViewById(ResourceIds.bottom_container);
        previewContainer = findViewById(ResourceIds.content_container);

        initAnimations();
        // The saved page type decides which page is attached first.
        switchPresenter(AppPreferences.getInstance().isVideoAlbumShowType());
    }

    @Override
    public List getSelectedImages() {
        return contentPresenter == null ? null : contentPresenter.getImages();
    }

    @Override
    protected int getLayoutId() {
        return ResourceLayouts.activity_video_album;
    }

    @Override
    public View getContentView() {
        return contentPresenter.getAnchorView();
    }

    @Override
    public List getCheckedItems() {
        return contentPresenter == null ? null : contentPresenter.getMenuItems();
    }

    @Override
    public void onMenuItemClick(MenuItem2 item, View view) {
        // Screen-level entries are handled here; any other item goes to the current page.
        if (item.getId() == ResourceStrings.view_mode) {
            // The dialog reads and writes the same preference, and a change also swaps the page at
            // once.
            new BooleanOptionDialog(
                            this,
                            2,
                            new BooleanOptionDialog.OptionListener() {
                                @Override
                                public boolean getCurrentValue() {
                                    return AppPreferences.getInstance()
                                            .isVideoAlbumShowType();
                                }

                                @Override
                                public void onValueChanged(boolean value) {
                                    AppPreferences.getInstance().setVideoAlbumShowType(value);
                                    switchPresenter(value);
                                }
                            })
                    .show();
        } else if (item.getId() == ResourceStrings.sort_by) {
            new ImageSortDialog(this, 1).show();
        } else if (item.getId() == ResourceStrings.display_settings) {
            // Gives type 1 and flag true for the list page, type 0 and flag false for the album
            // page.
            int type = !(contentPresenter instanceof VideoAlbumPage) ? 1 : 0;
            DialogUtils.showDialogWithTypeAndFlag(
                    this, type, type == 1, null);
        } else if (item.getId() == ResourceStrings.manage) {
            GalleryActions.openManage(this);
        } else if (item.getId() == ResourceStrings.settings) {
            SettingActivity.launch(this);
        } else if (contentPresenter != null) {
            contentPresenter.onViewChanged(item, view);
        }
    }

    @Override
    protected boolean isBusRegistrationEnabled() {
        return true;
    }

    public void switchSelectionMode(boolean selectMode) {
        // Entering replaces both bars with views from the page, shows flipper child 1 and applies
        // the theme to the new views before sliding the bottom bar in. Leaving only shows child 0
        // and starts the slide-out; the old bottom views stay until the next entry replaces them.
        if (selectMode) {
            View c = contentPresenter.getSelectTitleView();
            topContainer.removeAllViews();
            topContainer.addView(c);
            contentFlipper.setDisplayedChild(1);

            View d = contentPresenter.getSelectBottomView();
            getBottomContainer().removeAllViews();
            getBottomContainer().addView(d);
            // The bars take the theme as the rest of the screen did.
            applyTheme(ThemeManager.getInstance().getStyle());
            // clearAnimation cancels a half-run slide so a quick toggle starts cleanly.
            getBottomContainer().clearAnimation();
            getBottomContainer().setVisibility(View.VISIBLE);
            getBottomContainer().startAnimation(slideInAnim);
        } else {
            contentFlipper.setDisplayedChild(0);
            getBottomContainer().clearAnimation();
            getBottomContainer().startAnimation(slideOutAnim);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Select mode is closed only for an OK result on request codes 6 or 8, and only if a page
        // exists.
        if (resultCode == RESULT_OK
                && (requestCode == 6
                        || requestCode == 8)
                && contentPresenter != null) {
            contentPresenter.exitSelectMode();
        }
    }

    @Override
    public void onBackPressed() {
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }

        // A true result from exitSelectMode uses up the press.
        if (contentPresenter != null && contentPresenter.exitSelectMode()) {
            return;
        }

        // Last activity on the stack: reopen the launcher activity
        if (AppHelper.getInstance().getActivityCount() <= 1) {
            // A failure to launch is printed, and back handling still goes on to super.
            try {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        super.onClick(view);
        if (view.getId() == ResourceIds.toolbar_search) {
            AndroidUtil.start(this, SearchActivity.class);
        } else if (view.getId() == ResourceIds.toolbar_more) {
            GroupPopupMenu popupMenu = new GroupPopupMenu(this, this);
            popupMenu.show(view);
        }
    }

    @Override
    protected void onDestroy() {
        if (contentPresenter != null) {
            contentPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen posts a RefreshEvent on the main-thread bus.
        MainThreadBus.getInstance().post(RefreshEvent.create());
    }

    /**
     * The old page is released before the new one is built and attached; true picks
     * VideoListFragment, false VideoAlbumPage.
     */
    public void switchPresenter(boolean byVideo) {
        if (contentPresenter != null) {
            contentPresenter.release();
        }
        contentPresenter = byVideo ? new VideoListFragment(this) : new VideoAlbumPage(this);
        contentPresenter.attach(previewContainer);
    }

    public void updateTitle(int selectedCount) {
        // Counts above 1 use the plural string, so 0 and 1 both use the singular one; e.g. 3 gives
        // the plural text with formatCount(3).
        String title =
                selectedCount > 1
                        ? getString(
                                ResourceStrings.item_count_plural,
                                StringUtils.formatCount(selectedCount))
                        : getString(
                                ResourceStrings.item_count,
                                StringUtils.formatCount(selectedCount));
        if (titleText3 != null) {
            titleText3.setText(title);
        }
    }

    @Override
    public void onImageEntityChanged(ImageEntity entity) {
        // Stores the page's index of the previewed entity in topInset without scrolling;
        // getContentView asks the page for its anchor view.
        topInset = contentPresenter.indexOf(entity);
    }
}
