/*
 * Lets the user pick up to nine images from a four-column grid, with a group list that slides open
 * over it. `reloadData` fetches all images and groups from the media source on
 * `BackgroundExecutor`, then pushes them into the adapters on the UI thread. The selection itself
 * is held by the activity; this panel keeps the count between one and nine, and shows each grid
 * item's selected count. The group list opens and closes by animating its bottom margin, and
 * `titleView`'s selected flag records which state it is in. Group entries with bucket ids -1 and
 * 11 are passed to `GroupActions` instead of being opened.
 */
package solnoro.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.Strings;

import executor.BackgroundExecutor;
import vip.VipManager;
import ads.AdHelper;
import helper.GroupActions;
import helper.ImageValidator;
import helper.ThemeManager;

import util.DensityUtils;
import util.ScreenUtil;
import util.SimpleAnimatorListener;
import util.ToastUtils;

import adapter.GroupAdapter;
import adapter.ImageAdapter;
import decoration.DecorationHeader;
import media.ImageFinder;
import media.MediaDataListener;
import menu.MenuPanel;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.welmerix.common.view.recycler.FastScrollView;

import java.util.List;

public class ImagePickerPanel extends MenuPanel implements MediaDataListener, View.OnClickListener {
    private TextView hintView;
    private RecyclerView photoGrid;
    private RecyclerView groupList;
    private AppCompatTextView titleView;
    private List groups;
    private List allImages;
    private List bucketImages;
    private GroupEntity selectedGroup;
    private ImageAdapter photoAdapter;
    private GroupAdapter groupAdapter;

    /**
     * Both animators start with no values. `expandAnimated` and `collapsePanel` give them the
     * current grid height each time, so the range follows the grid's size.
     */
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    private FrameLayout.LayoutParams listLayoutParams;

    public ImagePickerPanel(SolnoRoActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private SolnoRoActivity activity;

    @Override
    protected int getLayoutId() {
        return ResourceIdBlockG.panel_image_picker;
    }

    @Override
    public void onClick(View v) {
        // `titleView.isSelected()` is true while the group list is open, so this button toggles
        // between the two animations.
        var id = v.getId();
        if (id == ResourceIds.group_toggle) {
            if (titleView.isSelected()) collapsePanel();
            else expandAnimated();
        } else if (id == ResourceIds.picker_done) {
            activity.onPickerDone();
        }
    }

    private int countOccurrences(ImageEntity entity) {
        // Counts matches by `equals` over the whole selection. For a selection [a, b, a], image a
        // gets 2.
        var count = 0;
        for (var image : activity.getSelectedImages()) if (image.equals(entity)) count++;
        return count;
    }

    private void collapsePanel() {
        // Collapsing raises the list's bottom margin from 0 to the grid height. The flag clears at
        // once, before the animation ends.
        collapseAnimator.setIntValues(0, photoGrid.getHeight());
        collapseAnimator.start();
        titleView.setSelected(false);
    }

    private void loadBucketImages() {
        // Expects `selectedGroup` to be set: unlike `reloadData`, the UI step below calls
        // `getBucketName` on it without a null check.
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                // bucket 14 shows the full image list, other buckets load their own images
                if (selectedGroup != null && selectedGroup.getBucketId() != 14)
                    bucketImages = VipManager.getInstance().getMediaSource().getGroupImages(selectedGroup);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(selectedGroup.getBucketName());
                        // For bucket 14 the background step skips fetching, so `bucketImages` may
                        // still hold the previous group's images, and `allImages` is used instead.
                        photoAdapter.setImages(selectedGroup.getBucketId() == 14 ? allImages : bucketImages);
                    }
                });
            }
        });
    }

    private void expandAnimated() {
        // Expanding lowers the bottom margin from the grid height to 0. The start listener makes
        // the list visible first.
        expandAnimator.setIntValues(photoGrid.getHeight(), 0);
        expandAnimator.start();
        titleView.setSelected(true);
    }

    private void updateHint(boolean showHint) {
        // When tips are turned off globally, the hint stays hidden whatever the caller asks for.
        if (!ThemeManager.getInstance().isTipEnabled()) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(showHint ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleImage(ImageEntity imageEntity) {
        // Tapping an image that is already selected goes through `deselectImage`, so the one-image
        // minimum applies there too.
        if (activity.getSelectedImages().contains(imageEntity)) {
            deselectImage(imageEntity);
        } else {
            // With nine images already selected, picking a tenth only shows a toast formatted with
            // 9. Deselecting still works at that count.
            if (activity.getSelectedImages().size() >= 9) {
                ToastUtils.showText(activity, String.format(activity.getString(ResourceIds2.select_max_count), 9));
            } else if (ImageValidator.isValid(activity, imageEntity)) {
                activity.addImage(imageEntity);
                photoAdapter.notifySelectionChanged();
            }
        }
    }

    @Override
    public void reloadData() {
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                // Keeps the open group if the new list still contains it by `equals`, otherwise
                // falls back to the first group. With no groups at all, `selectedGroup` stays
                // null.
                allImages = VipManager.getInstance().getMediaSource().getAllImages();
                groups = VipManager.getInstance().getMediaSource().getGroups();
                if (selectedGroup != null && !groups.contains(selectedGroup)) selectedGroup = null;
                if (selectedGroup == null && groups.size() > 0) selectedGroup = (GroupEntity) groups.get(0);
                if (selectedGroup != null && selectedGroup.getBucketId() != 14)
                    bucketImages = VipManager.getInstance().getMediaSource().getGroupImages(selectedGroup);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText(selectedGroup == null ? "" : selectedGroup.getBucketName());
                        groupAdapter.setGroups(groups);
                        // A null group gives the grid null images and an empty title.
                        photoAdapter.setImages(selectedGroup == null ? null : (selectedGroup.getBucketId() == 14 ? allImages : bucketImages));
                    }
                });
            }
        });
    }

    @Override
    public void onHide() {
    }

    @Override
    public void refreshSelection() {
        photoAdapter.notifySelectionChanged();
    }

    @Override
    public int getPanelHeight() {
        // Forty percent of the screen height: a 2000 px screen gives 800.
        return (int) (ScreenUtil.getScreenHeight(activity) * 0.4f);
    }

    public void onItemClick(ImageEntity imageEntity) {
        toggleImage(imageEntity);
    }

    public void selectByPath(String pathImage) {
        // Searches the full image list rather than the open group, so the result does not depend
        // on which group is showing.
        ImageEntity imageEntity = ImageFinder.findByPath(allImages, pathImage);
        if (imageEntity != null) {
            toggleImage(imageEntity);
        } else {
            ToastUtils.showTextRes(activity, ResourceIds2.image_not_found);
        }
    }

    public void updateGridSpacing() {
        photoAdapter.setGridSpacing(AdHelper.getGridSpacing(activity, 1));
    }

    public void initViews() {
        View actionClose = rootView.findViewById(ResourceIds.group_toggle);
        actionClose.setOnClickListener(this);
        View actionSettings = rootView.findViewById(ResourceIds.picker_done);
        actionSettings.setOnClickListener(this);
        titleView = rootView.findViewById(ResourceIds.group_title);
        groupList = rootView.findViewById(ResourceIds.group_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        groupList.setLayoutManager(layoutManager);
        // A one-dp divider in the theme's divider colour is drawn between group rows.
        int dp = DensityUtils.dp2px(activity, 1f);
        var color = ContextCompat.getColor(activity, Strings.divider);
        DecorationHeader itemDecoration = new DecorationHeader(dp, color, false);
        groupList.addItemDecoration(itemDecoration);
        groupAdapter = new GroupAdapter(activity, new GroupAdapter.OnGroupListener() {
            @Override
            public void onGroupClick(int position, GroupEntity entity) {
                // These two bucket ids run a `GroupActions` handler and close the list without
                // changing the open group or the grid.
                if (entity.getBucketId() == -1) {
                    GroupActions.handleAddGroup(activity);
                    collapsePanel();
                    return;
                }
                if (entity.getBucketId() == 11) {
                    GroupActions.handleSpecialGroup(activity);
                    collapsePanel();
                    return;
                }
                selectGroup(entity);
            }

            @Override
            public int getAllImageCount() {
                // Both callbacks read `allImages`, which is filled only by `reloadData`.
                return allImages.size();
            }

            @Override
            public ImageEntity getFirstImage() {
                return (ImageEntity) allImages.get(0);
            }
        });
        groupList.setAdapter(groupAdapter);
        photoGrid = rootView.findViewById(ResourceIds.image_grid);
        photoGrid.setHasFixedSize(true);
        // Removing the item animator lets selection refreshes redraw items without change
        // animations.
        photoGrid.setItemAnimator(null);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4, RecyclerView.VERTICAL, false);
        photoGrid.setLayoutManager(gridLayoutManager);
        photoAdapter = new ImageAdapter(activity, false, new ImageAdapter.OnImageListener() {
            @Override
            public int getSelectedCount(ImageEntity imageEntity) {
                return countOccurrences(imageEntity);
            }

            @Override
            public void onImageClick(int position, ImageEntity imageEntity) {
                if (imageEntity != null) {
                    toggleImage(imageEntity);
                }
            }

            @Override
            public void onImageRemove(int position, ImageEntity imageEntity) {
                deselectImage(imageEntity);
            }

            @Override
            public void onImagePreview(ImageEntity imageEntity) {
                activity.previewImage(imageEntity);
                updateHint(false);
            }
        });
        photoGrid.setAdapter(photoAdapter);

        FastScrollView fastScrollView = rootView.findViewById(ResourceIds.fast_scroll);
        fastScrollView.attachRecyclerView(photoGrid);

        // The params object is cached once and mutated in place by `ListMarginUpdater` on every
        // animation frame.
        listLayoutParams = (FrameLayout.LayoutParams) groupList.getLayoutParams();
        var animatorUpdateListener = new ListMarginUpdater();
        expandAnimator = ValueAnimator.ofInt();
        expandAnimator.setDuration(100);
        expandAnimator.addUpdateListener(animatorUpdateListener);
        // The list is shown at the start of expanding and hidden only at the end of collapsing, so
        // it stays visible through both animations.
        expandAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                groupList.setVisibility(View.VISIBLE);
                updateHint(false);
            }
        });
        collapseAnimator = ValueAnimator.ofInt();
        collapseAnimator.setDuration(100);
        collapseAnimator.addUpdateListener(animatorUpdateListener);
        collapseAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                groupList.setVisibility(View.GONE);
                updateHint(true);
            }
        });
        hintView = rootView.findViewById(ResourceIds.picker_tip);
        // `reloadData` comes last because its UI-thread step writes into the adapters created
        // above.
        updateHint(true);
        updateGridSpacing();
        reloadData();
    }

    public void deselectImage(ImageEntity imageEntity) {
        // Refuses to remove when exactly one image is selected, so the selection never drops to
        // zero through this panel.
        if (activity.getSelectedImages().size() == 1) {
            ToastUtils.showTextRes(activity, ResourceIds2.select_at_least_one);
        } else {
            activity.removeImage(imageEntity);
            photoAdapter.notifySelectionChanged();
        }
    }

    public void selectGroup(GroupEntity groupEntity) {
        collapsePanel();
        // Compares by reference. Picking the group that is already open only closes the list.
        if (selectedGroup == groupEntity) {
            return;
        }
        selectedGroup = groupEntity;
        loadBucketImages();
        // The grid is scrolled to the top because its contents change to the new group once
        // loading finishes.
        photoGrid.scrollToPosition(0);
    }

    /**
     * Shared by both animators: each frame copies the animated int into the list's bottom margin
     * and reapplies the params.
     */
    private class ListMarginUpdater implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            listLayoutParams.bottomMargin = (Integer) animation.getAnimatedValue();
            groupList.setLayoutParams(listLayoutParams);
        }
    }
}
