/*
 * Shows groups of similar photos in a grid that stays in selection mode while any group remains,
 * so the user can move, share, delete or otherwise act on picks. start hands the group list over
 * through DataHolder, and onCreate copies it, builds the views and calls loadGroups, which sets up
 * the grid and adapter and queues run on ThreadPool. run collects paths whose files no longer
 * exist. On the UI thread, pruneGroups removes those images and renumbers the titles, then
 * showGroups pushes the list to the adapter. The adapter's SelectionManager reports selection and
 * mode changes back through the Listener methods, which drive the count text, the select-all icon
 * and the bottom bar.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.GridLayoutManager;

import lj.h_2;

import common.gallery.module.adapter.SimilarPhotoAdapter;
import common.gallery.module.manager.ImageChecker;
import common.gallery.module.manager.SelectionManager;
import library.skin.theme.manager.SkinManager;
import events.ConfigChangeEvent;
import event.DataChangeEvent;
import common.gallery.module.model.event.EventHub;
import common.gallery.module.popup.MenuPopup;
import common.gallery.module.popup.MorePopup;
import common.gallery.module.popup.PopupItem;
import common.gallery.module.util.ActionHelper;
import common.gallery.module.util.AppPreferences;
import common.gallery.module.util.DataHolder;
import common.gallery.module.util.GlobalState;
import common.gallery.module.util.GridUtil;
import executor.ThreadPool;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupHeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpacingItemDecoration;
import com.lb.library.AnimationListenerAdapter;
import com.lb.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimilarPhotoActivity extends BaseActivity implements View.OnClickListener, Runnable, SelectionManager.Listener,
        MenuPopup.Callback {
    /**
     * Created once in loadGroups. Its SelectionManager holds the selection that every bottom-bar
     * and menu action reads.
     */
    private SimilarPhotoAdapter adapter;
    private ImageView selectAllButton;
    private ViewGroup bottomBar;
    private TextView countText;
    private ImageView selectAllIcon;
    private SlidingSelectLayout selectLayout;
    private ViewFlipper flipper;
    private GalleryRecyclerView recyclerView;
    private View emptyView;
    /**
     * Working copy of the groups. run() checks the files on a pool thread, and pruneGroups and
     * showGroups then change and read it on the UI thread.
     */
    private List<ImageGroupEntity> groups;
    /**
     * Set true by loadGroups and cleared by the first showGroups, so the initial scroll happens
     * only after the first load.
     */
    private boolean isFirstLoad;
    private GridLayoutManager layoutManager;
    private Animation showBottomBarAnim;
    private Animation hideBottomBarAnim;
    /**
     * The all-private state captured by getMenuItems; onMenuItemClick reads it to decide which way
     * to toggle privacy.
     */
    private boolean isPrivateSelection;

    /**
     * Header positions span the whole row and photos take one cell each; for example, with 4
     * columns a header takes 4 spans.
     */
    class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        HeaderSpanSizeLookup() {
        }

        @Override
        public int getSpanSize(int i) {
            // Group headers take the full row
            return SimilarPhotoActivity.this.adapter.isGroupHeader(i) ? SimilarPhotoActivity.this.layoutManager.getSpanCount() : 1;
        }
    }

    /**
     * Posted to the RecyclerView so the scroll runs after the adapter has received its items. With
     * reverseOrder it jumps to the last position, otherwise to the top.
     */
    class InitialScrollTask implements Runnable {
        InitialScrollTask() {
        }

        @Override
        public void run() {
            SimilarPhotoActivity.this.recyclerView.scrollToPosition(GlobalState.reverseOrder ? SimilarPhotoActivity.this.adapter.getItemCount() - 1 : 0);
        }
    }

    class ShowGroupsTask implements Runnable {
        ShowGroupsTask() {
        }

        @Override
        public void run() {
            SimilarPhotoActivity.this.showGroups(SimilarPhotoActivity.this.groups);
        }
    }

    public static void start(Context context, List<ImageGroupEntity> list) {
        Intent intent = new Intent(context, SimilarPhotoActivity.class);
        // The list travels through DataHolder under "group_entity" rather than in the Intent, and
        // onCreate reads it back with the same key.
        DataHolder.put("group_entity", list);
        context.startActivity(intent);
    }

    private void loadGroups() {
        initLayoutManager();
        if (this.adapter == null) {
            this.adapter = new SimilarPhotoAdapter(this);
            this.adapter.setSlidingSelectLayout(this.selectLayout);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.getSelectionManager().setListener(this);
        }
        // Adds a GroupHeaderDecoration on each call; loadGroups is called only from onCreate.
        this.recyclerView.addItemDecoration(new GroupHeaderDecoration(this, this.adapter));
        // With reverseOrder the titles count down from the group count, so 3 groups get 3, 2, 1.
        // pruneGroups later renumbers them upward from 1.
        if (GlobalState.reverseOrder) {
            int size = this.groups.size();
            for (ImageGroupEntity imageGroupEntity : this.groups) {
                imageGroupEntity.setTitle(getString(R.string.similar_photo_group, Integer.valueOf(size)));
                size--;
            }
        }
        // Marks the coming showGroups as the first one, then runs the file check off the UI thread
        // with this activity as the task.
        this.isFirstLoad = true;
        ThreadPool.get().execute(this);
    }

    private void initShowAnim() {
        this.showBottomBarAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in_from_botom);
        this.showBottomBarAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Bottom padding of title_bottom_height is added only once the bar has slid in,
                // and the hide animation removes it when it starts.
                SimilarPhotoActivity.this.recyclerView.setPadding(0, 0, 0, (int) SimilarPhotoActivity.this.getResources().getDimension(R.dimen.title_bottom_height));
            }
        });
    }

    private void initHideAnim() {
        this.hideBottomBarAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out_to_botom);
        this.hideBottomBarAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The padding is removed first, and the bar is set GONE (8) only when the
                // slide-out ends.
                SimilarPhotoActivity.this.recyclerView.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SimilarPhotoActivity.this.bottomBar.setVisibility(8);
            }
        });
    }

    private void initLayoutManager() {
        // The column count comes from the user's column setting through GridUtil, and
        // onConfigChange later updates it on this same manager.
        this.layoutManager = new GridLayoutManager(this, GridUtil.getSpanCount(this, AppPreferences.getInstance().getColumnSetting()));
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup());
    }

    /**
     * Runs on the UI thread after each file check, with the pruned working list.
     */
    private void showGroups(List<ImageGroupEntity> list) {
        this.adapter.setGroups(list);
        if (this.isFirstLoad) {
            this.isFirstLoad = false;
            this.recyclerView.post(new InitialScrollTask());
        }
        this.countText.setText(getString(R.string.selected_count, new Object[]{Integer.valueOf(this.adapter.getSelectionManager().getSelectedImages().size())}));
        this.recyclerView.setEmptyView(this.emptyView);
        // Select mode follows the list: an empty list leaves it and a non-empty list enters it, so
        // the bottom bar stays up while any group remains.
        if (list.isEmpty() && this.adapter.getSelectionManager().isSelectMode()) {
            this.adapter.exitSelectMode();
        } else if (!list.isEmpty() && !this.adapter.getSelectionManager().isSelectMode()) {
            this.adapter.enterSelectMode();
        }
    }

    private void setSelectAll(boolean z) {
        this.selectAllButton.setSelected(z);
        // 0 is VISIBLE and 8 is GONE, so the icon shows only while select-all is on.
        this.selectAllIcon.setVisibility(this.selectAllButton.isSelected() ? 0 : 8);
    }

    private void initViews() {
        ((CustomToolbarLayout) findViewById(R.id.toolbar)).setup(this, R.string.similar_photo);
        this.flipper = (ViewFlipper) findViewById(R.id.vf);
        findViewById(R.id.iv_back_normal).setOnClickListener(this);
        this.countText = (TextView) findViewById(R.id.tv_title);
        this.countText.setTextColor(SkinManager.getInstance().getTextColor());
        this.selectAllButton = (ImageView) findViewById(R.id.star_button);
        this.selectAllIcon = (ImageView) findViewById(R.id.star_button_icon);
        this.bottomBar = (ViewGroup) findViewById(R.id.include_bottom_toolbar);
        this.selectAllButton.setOnClickListener(this);
        this.selectLayout = (SlidingSelectLayout) findViewById(R.id.sliding_select_layout);
        this.recyclerView = (GalleryRecyclerView) findViewById(R.id.recycleview);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(2));
        this.recyclerView.setVisibility(8);
        this.emptyView = findViewById(R.id.empty_view);
        TextView textView = (TextView) this.emptyView.findViewById(R.id.tip_text);
        TextView textView2 = (TextView) this.emptyView.findViewById(R.id.server_tip_text);
        textView.setText(getString(R.string.empty_similar_tip));
        textView2.setVisibility(8);
        Drawable drawable = AppCompatResources.getDrawable(this, R.drawable.ic_empty1);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        }
        this.bottomBar.findViewById(R.id.bottom_view_move).setOnClickListener(this);
        // The lock action is hidden on this screen, and the other four bottom actions are sent to
        // onClick.
        this.bottomBar.findViewById(R.id.bottom_view_lock).setVisibility(8);
        this.bottomBar.findViewById(R.id.bottom_view_share).setOnClickListener(this);
        this.bottomBar.findViewById(R.id.bottom_view_delete).setOnClickListener(this);
        this.bottomBar.findViewById(R.id.bottom_view_more).setOnClickListener(this);
    }

    @Override
    public void onSelectedCountChanged(int i) {
        this.countText.setText(getString(R.string.selected_count, new Object[]{Integer.valueOf(i)}));
        // Select-all shows as on only when the selected count equals the adapter's image count,
        // for example 12 of 12.
        setSelectAll(i == this.adapter.getImageCount());
    }

    @Override
    public void onMenuItemClick(PopupItem item, View view) {
        // Both private labels run the same toggle: if the selection was all private when the menu
        // was built it becomes non-private, otherwise it becomes private.
        if (item.getTextId() == R.string.grouped_private || item.getTextId() == R.string.private_photo) {
            List<ImageEntity> selected = this.adapter.getSelectionManager().getSelectedImages();
            if (selected.isEmpty()) {
                ToastUtil.show(this, R.string.please_select_photo);
                return;
            } else {
                ActionHelper.setPrivate(this, selected, !this.isPrivateSelection);
                return;
            }
        }
        if (item.getTextId() == R.string.set_video_preview) {
            // get(0) relies on getMenuItems offering this item only when exactly one image is
            // selected.
            ActionHelper.setAsPreview(this, (ImageEntity) this.adapter.getSelectionManager().getSelectedImages().get(0));
        } else if (item.getTextId() == R.string.move) {
            MoveToAlbumActivity.start(this, new ArrayList(this.adapter.getSelectionManager().getSelectedImages()));
        } else if (item.getTextId() == R.string.copy) {
            ActionHelper.copyToAlbum(this, new ArrayList(this.adapter.getSelectionManager().getSelectedImages()));
        } else if (item.getTextId() == R.string.photo_information) {
            DetailActivity.start(this, this.adapter.getSelectionManager().getSelectedImages());
        }
    }

    @Override
    public void onSwitchMode(boolean z) {
        // Either mode switch resets the count text to zero and turns select-all off.
        this.countText.setText(getString(R.string.selected_count, new Object[]{Integer.valueOf(0)}));
        this.selectAllButton.setSelected(false);
        this.selectAllIcon.setVisibility(this.selectAllButton.isSelected() ? 0 : 8);
        ViewGroup viewGroup;
        // Entering select mode flips the header to the selection bar and slides the bottom bar in.
        // Leaving flips back and slides it out, and the bar is hidden when that animation ends.
        // clearAnimation first cancels any slide still running.
        if (z) {
            this.flipper.showNext();
            this.bottomBar.clearAnimation();
            this.bottomBar.setVisibility(0);
            viewGroup = this.bottomBar;
            viewGroup.startAnimation(this.showBottomBarAnim);
            return;
        }
        this.flipper.showPrevious();
        this.bottomBar.clearAnimation();
        viewGroup = this.bottomBar;
        viewGroup.startAnimation(this.hideBottomBarAnim);
    }

    @Override
    public void onRefresh() {
        this.adapter.refresh();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back_normal) {
            finish();
        } else if (id == R.id.star_button) {
            // Passes the button's current selected state to the adapter's selectAll.
            this.adapter.selectAll(view.isSelected());
        } else if (id != R.id.bottom_view_delete) {
            if (id == R.id.bottom_view_share) {
                if (new ArrayList(this.adapter.getSelectionManager().getSelectedImages()).isEmpty()) {
                    ToastUtil.show(this, R.string.please_select_photo);
                    return;
                } else {
                    // Share receives all images together with the SelectionManager, not just the
                    // selected ones.
                    ShareActivity.start(this, this.adapter.getImages(), this.adapter.getSelectionManager());
                    return;
                }
            } else if (id == R.id.bottom_view_move) {
                List arrayList = new ArrayList(this.adapter.getSelectionManager().getSelectedImages());
                if (arrayList.isEmpty()) {
                    ToastUtil.show(this, R.string.please_select_photo);
                    return;
                } else {
                    ActionHelper.moveImages(this, arrayList, null);
                    return;
                }
            } else if (id == R.id.bottom_view_more) {
                if (this.adapter.getSelectionManager().getSelectedImages().isEmpty()) {
                    ToastUtil.show(this, R.string.please_select_photo);
                    return;
                }
                // This activity is passed as the popup's MenuPopup.Callback, so it supplies
                // getMenuItems and handles onMenuItemClick.
                new MorePopup(this, this).show(view);
            }
        } else {
            List arrayList2 = new ArrayList(this.adapter.getSelectionManager().getSelectedImages());
            if (arrayList2.isEmpty()) {
                ToastUtil.show(this, R.string.please_select_photo);
            } else {
                ActionHelper.deleteImages(this, arrayList2, null);
            }
        }
    }

    @h_2
    public void onConfigChange(ConfigChangeEvent event) {
        // Recomputes the column count from the current setting and applies it to the existing
        // layout manager.
        this.layoutManager.setSpanCount(GridUtil.getSpanCount(this, AppPreferences.getInstance().getColumnSetting()));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Broadcasts through EventHub, and this activity's own onConfigChange is among the
        // receivers.
        EventHub.getInstance().post(ConfigChangeEvent.create());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_simple_photo);
        EventHub.getInstance().register(this);
        // Only the outer list is copied. The groups and their image lists are still shared with
        // the caller, and pruneGroups removes images from them.
        this.groups = new ArrayList((List) DataHolder.get("group_entity", false));
        // The views must exist before loadGroups, which uses the RecyclerView and the select
        // layout. The animations are built before the posted showGroups can enter select mode,
        // because that task cannot run until onCreate returns.
        initViews();
        loadGroups();
        initShowAnim();
        initHideAnim();
    }

    @h_2
    public void onDataChange(DataChangeEvent event) {
        // Any data change reruns the missing-file check on the pool.
        ThreadPool.get().execute(this);
    }

    @Override
    protected void onDestroy() {
        EventHub.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on ThreadPool and checks the files on a snapshot. Exceptions during the check or the
     * pruning are swallowed, and the titles are still renumbered and the groups shown. Pruning and
     * showGroups are posted to the UI thread.
     */
    @Override
    public void run() {
        // Paths found to be missing. The set is filled only on the pool thread and afterwards read
        // only by the posted UI task.
        final Set<String> missing = new HashSet<>();
        try {
            List<Object> images = new ArrayList<>();
            // The image lists are copied under the groups lock, so pruneGroups, which takes the
            // same lock, cannot change them mid-copy. The slow File checks then run outside the
            // lock.
            synchronized (this.groups) {
                for (ImageGroupEntity group : this.groups) {
                    images.addAll(group.getImageList());
                }
            }
            for (Object image : images) {
                String path = ((ImageEntity) image).getPath();
                if (!new File(path).exists()) {
                    missing.add(path);
                }
            }
        } catch (Exception unused) {
        }
        // The UI task runs even if the check stopped part way, and prunes whatever paths were
        // collected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimilarPhotoActivity.this.pruneGroups(missing);
                SimilarPhotoActivity.this.showGroups(SimilarPhotoActivity.this.groups);
            }
        });
    }

    private void pruneGroups(Set<String> missing) {
        synchronized (this.groups) {
        // Drop images whose files are gone, and groups left empty
        try {
            // Trace: in a group [a, b] with a missing, index 0 is removed and i2 steps back, so b
            // is checked next. When a group empties it is removed, i steps back and the inner loop
            // ends, so the outer loop resumes at the group that moved into its slot.
            for (int i = 0; i < this.groups.size(); i++) {
                for (int i2 = 0; i2 < this.groups.get(i).getImageList().size(); i2++) {
                    if (missing.contains(((ImageEntity) this.groups.get(i).getImageList().get(i2)).getPath())) {
                        this.groups.get(i).getImageList().remove(i2);
                        i2--;
                        if (this.groups.get(i).getImageList().size() <= 0) {
                            this.groups.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        } catch (Exception unused) {
        }
        // Titles are renumbered 1..n in list order after every prune; for example, if the second
        // of three groups is removed, the remaining two read 1 and 2.
        int i3 = 0;
        while (i3 < this.groups.size()) {
            int i4 = i3 + 1;
            this.groups.get(i3).setTitle(getString(R.string.similar_photo_group, Integer.valueOf(i4)));
            i3 = i4;
        }
        }
    }

    @Override
    public List<PopupItem> getMenuItems() {
        List<ImageEntity> selected = this.adapter.getSelectionManager().getSelectedImages();
        // Stored for onMenuItemClick, so the private toggle acts on the state shown when the menu
        // was built.
        this.isPrivateSelection = this.adapter.getSelectionManager().isAllPrivate();
        List<PopupItem> arrayList = new ArrayList<>();
        arrayList.add(PopupItem.create(R.string.move));
        arrayList.add(PopupItem.create(R.string.copy));
        arrayList.add(PopupItem.create(this.adapter.getSelectionManager().isAllPrivate() ? R.string.grouped_private : R.string.private_photo));
        // The video preview item is offered only for a single selection for which
        // ImageChecker.check returns false.
        if (selected.size() == 1 && !ImageChecker.getInstance().check(selected)) {
            arrayList.add(PopupItem.create(R.string.set_video_preview));
        }
        arrayList.add(PopupItem.create(R.string.photo_information));
        return arrayList;
    }
}
