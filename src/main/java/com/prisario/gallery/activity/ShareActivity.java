/*
 * Runs the share screen: a horizontal strip of the media passed in, where items can be selected or
 * deselected, above one or two rows of apps that can receive them. The items and the selection
 * manager come from CacheStore. Apps that accept the current selection are queried from the
 * package manager and ordered by stored usage, then split into top and bottom rows once the result
 * reaches onExtraUpdated. Tapping an app records the use, builds content URIs off the UI thread
 * and sends an explicit share intent. Whenever that share activity returns, this screen finishes
 * with RESULT_OK.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.CacheStore;
import util.DensityUtils;
import util.LayoutUtils;
import util.ScreenUtil;
import util.ToastUtils;

import app.resources.R;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareApp;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ScaleAnimImageView;
import com.prisario.gallery.view.recyclerview.layoutmanager.ScrollToCenterLayoutManager;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.square.SquareFrameLayout;
import com.prisario.gallery.view.square.SquareSizeSpec;
import com.lb.library.AndroidUtil;

import app.gallery.album.SlidingSelectionManager;

import gallery.adapter.HeaderAdapter;
import gallery.adapter.HeaderAdapter.BaseHolder;
import gallery.db.MediaDatabase;
import gallery.image.ImageLoader;
import executor.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.gallery.MediaUriUtils;

public class ShareActivity extends BaseActivity {
    /**
     * Every media item shown in the strip; positions in the image adapter are indexes into this
     * list.
     */
    private List<ImageEntity> shareData;
    private RecyclerView imageList;
    private RecyclerView appListTop;
    private RecyclerView appListBottom;
    private TextView selectedCountText;
    private ImageListAdapter imageAdapter;
    private GridLayoutManager topLayoutManager;
    private GridLayoutManager bottomLayoutManager;
    private AppListAdapter topAppAdapter;
    private AppListAdapter bottomAppAdapter;
    private LinearLayoutManager imageLayoutManager;
    /**
     * Size of the selection as of the last refresh; refreshSelection compares it with the live
     * size to detect crossing into or out of exactly one item.
     */
    private int selectedCount;

    /**
     * Number of non-empty app rows (0 to 2) from the last onExtraUpdated that changed it; a change
     * triggers a rebind of the image strip.
     */
    private int lastItemCount;
    /**
     * Holds the live selection and the last selected item; it is shared with whatever stored it in
     * CacheStore, so updates here go to that same object.
     */
    private SlidingSelectionManager shareSelector;

    private void initViews() {
        imageList = findViewById(R.id.album_list_share);
        // Kept invisible until the posted scroll in onExtraUpdated has centred the last selected
        // item, so the initial jump is not seen.
        imageList.setVisibility(View.INVISIBLE);
        imageLayoutManager = new ScrollToCenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        imageList.setLayoutManager(imageLayoutManager);
        imageList.addItemDecoration(new SpaceItemDecoration(0, 6));
        appListTop = findViewById(R.id.app_list_share_top);
        appListBottom = findViewById(R.id.app_list_share_bottom);
        selectedCountText = findViewById(R.id.selected_count);
        findViewById(R.id.share_back).setOnClickListener(v -> onBackPressed());
    }

    private void initShareData() {
        // Both objects are handed over through CacheStore under fixed keys, so the launching code
        // must store them before this screen starts.
        shareData = (List<ImageEntity>) CacheStore.get("share_data", false);
        shareSelector = (SlidingSelectionManager) CacheStore.get("share_selector", false);
        // Without either object nothing can be shown or shared, so the screen ends before any
        // adapter is created.
        if (shareData == null || shareSelector == null) {
            AndroidUtil.end(this);
            return;
        }
        // Must be set before reloadData, because loadShareTargets reads it to choose between
        // ACTION_SEND and ACTION_SEND_MULTIPLE.
        selectedCount = shareSelector.getSelected().size();
        selectedCountText.setText(getString(R.string.selected_count, selectedCount));

        // A span count of 1 is only a starting value; onExtraUpdated sets it to the number of apps
        // in each row.
        topLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        bottomLayoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        appListTop.setLayoutManager(topLayoutManager);
        appListBottom.setLayoutManager(bottomLayoutManager);
        topAppAdapter = new AppListAdapter();
        bottomAppAdapter = new AppListAdapter();
        appListTop.setAdapter(topAppAdapter);
        appListBottom.setAdapter(bottomAppAdapter);

        reloadData();
    }

    @Override
    protected void setupContent(View view, Bundle savedInstanceState) {
        initViews();
        initShareData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected Object getDefaultExtra(Object arg) {
        // Builds the app groups for onExtraUpdated, reading selectedCount through
        // loadShareTargets.
        List<ShareApp> allApps = loadShareTargets();
        ShareItemGroups items = new ShareItemGroups();
        distributeItems(allApps, items.topItems, items.bottomItems);
        return items;
    }

    @Override
    protected void onExtraUpdated(Object arg, Object result) {
        ShareItemGroups items = (ShareItemGroups) result;
        // Counts the rows that ended up non-empty: 0, 1 or 2.
        int addItems = 0;
        if (items.topItems != null) {
            // GridLayoutManager rejects a span count below 1, so an empty row still gets one span.
            topLayoutManager.setSpanCount(java.lang.Math.max(items.topItems.size(), 1));
            topAppAdapter.setItems(items.topItems);
            if (topAppAdapter.getItemCount() > 0) {
                addItems = 1;
            }
        }
        if (items.bottomItems != null) {
            bottomLayoutManager.setSpanCount(java.lang.Math.max(items.bottomItems.size(), 1));
            bottomAppAdapter.setItems(items.bottomItems);
            if (bottomAppAdapter.getItemCount() > 0) {
                addItems += 1;
            }
        }
        // On the first result the strip gets its adapter and its one-time centring; later results
        // only rebind it.
        if (imageAdapter == null) {
            imageAdapter = new ImageListAdapter();
            imageList.setAdapter(imageAdapter);
            // center the last selected image once the list has been measured
            imageList.post(() -> {
                ImageEntity last = shareSelector.getLastSelected();
                // Estimates the last selected item's width from the list height, e.g. a 300 px
                // list and a scale of 1.5 give 450 px.
                final int h = (int) (imageList.getHeight() * computeThumbScale(last));
                // The offset puts that item in the middle of the screen: on a 1080 px screen a 450
                // px item starts at (1080 - 450) / 2 = 315 px.
                imageLayoutManager.scrollToPositionWithOffset(shareData.indexOf(last), (ScreenUtil.getScreenWidth(ShareActivity.this) - h) / 2);
                imageList.setVisibility(View.VISIBLE);
            });
        } else if (addItems != lastItemCount) {
            imageAdapter.notifyItemRangeChanged(0, shareData.size());
            lastItemCount = addItems;
        }
        // In right-to-left layouts the view is hidden, scrolled to its right end after layout,
        // then shown, so the scroll jump stays invisible.
        if (LayoutUtils.isRtl(this)) {
            HorizontalScrollView scrollView = findViewById(R.id.scroll_view);
            scrollView.setAlpha(0f);
            scrollView.post(() -> {
                scrollView.fullScroll(View.FOCUS_RIGHT);
                scrollView.setAlpha(1f);
            });
        }
    }

    /**
     * Holds the two app rows; both lists start empty, so onExtraUpdated's null checks always pass
     * for objects built here.
     */
    private static class ShareItemGroups {
        List<ShareApp> topItems;
        List<ShareApp> bottomItems;

        ShareItemGroups() {
            topItems = new ArrayList<>();
            bottomItems = new ArrayList<>();
        }
    }

    // Puts all apps in the top row if they fit, otherwise spreads them over two rows.
    private void distributeItems(List<ShareApp> allApps, List<ShareApp> topItems, List<ShareApp> bottomItems) {
        // Null or empty input leaves both rows empty.
        int count = allApps == null ? 0 : allApps.size();
        if (allApps == null || allApps.isEmpty()) {
            return;
        }
        if (canFitInRow(count)) {
            topItems.addAll(allApps);
            return;
        }
        int screenW = ScreenUtil.getScreenWidth(this);
        // Apps per row at 80 dp each, e.g. 1080 px / 240 px at density 3 gives 4.
        int perRow = screenW / DensityUtils.dp2px(this, 80.0f);
        int threshold = allApps.size() - perRow;
        for (int i = 0; i < count; i++) {
            // Even positions go to the top row. When fewer than two full rows exist, items from
            // threshold * 2 on also go to the top. Example: 6 apps and 4 per row give threshold 2,
            // so index 4 and 5 both go to the top, making 4 top and 2 bottom. With 10 apps (not
            // fewer than 8) the rows simply alternate, 5 and 5.
            if (i % 2 == 0 || (count < perRow * 2 && i >= threshold * 2)) {
                topItems.add(allApps.get(i));
            } else {
                bottomItems.add(allApps.get(i));
            }
        }
    }

    private boolean canFitInRow(int totalItems) {
        // Tablets always use a single row; otherwise the row must be strictly narrower than the
        // screen, e.g. 4 × 240 = 960 < 1080 fits but 5 × 240 = 1200 does not.
        return ScreenUtil.isTablet(this) || totalItems * DensityUtils.dp2px(this, 80.0f) < ScreenUtil.getScreenWidth(this);
    }

    private List<ShareApp> loadShareTargets() {
        List<ShareApp> resolveList = new ArrayList<>();
        Intent mainIntent = new Intent();
        if (selectedCount == 1) {
            mainIntent.setAction(Intent.ACTION_SEND);
            if (((ImageEntity) shareSelector.getSelected().get(0)).isImage()) {
                mainIntent.setType("image/*");
            } else {
                mainIntent.setType("video/*");
            }
        } else {
            mainIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            mainIntent.setType("image/*");
        }
        mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        PackageManager pm = getPackageManager();
        for (ResolveInfo info : pkgAppsList) {
            ShareApp app = new ShareApp();
            // The label is stored as className and the activity class name as appName; shareToApp
            // builds its ComponentName from package name and appName.
            app.setClassName(info.loadLabel(pm).toString());
            app.setPackageName(info.activityInfo.packageName);
            app.setAppName(info.activityInfo.name);
            app.setIcon(info.loadIcon(pm));
            // Only exported activities are kept, since the share intent targets them by explicit
            // component.
            if (info.activityInfo.exported) {
                resolveList.add(app);
            }
        }
        MediaDatabase database = MediaDatabase.getInstance();
        List<ShareApp> allUsage = database.getAppUsageRecords();

        // Copies stored usage onto each app by package name; with several records for one package
        // the last one wins.
        for (ShareApp appItem : resolveList) {
            for (ShareApp usageItem : allUsage) {
                if (appItem.getPackageName().equals(usageItem.getPackageName())) {
                    appItem.setLastUsedTime(usageItem.getLastUsedTime());
                    appItem.setUsageCount(usageItem.getUsageCount());
                }
            }
        }
        Collections.sort(resolveList, (o1, o2) -> {
            if (o1.getLastUsedTime() < o2.getLastUsedTime()) {
                return 1;
            } else if (o1.getLastUsedTime() > o2.getLastUsedTime()) {
                return -1;
            } else
                return 0;
        });
        // Collections.sort is stable, so after this sort apps are ordered by usage count, highest
        // first, and ties keep the previous most-recently-used-first order.
        Collections.sort(resolveList, (o1, o2) -> Integer.compare(o2.getUsageCount(), o1.getUsageCount()));
        return resolveList;
    }

    private class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {
        private List<ShareApp> items;

        AppListAdapter() {
            items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            // A null list from setItems counts as zero items.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            holder.bindTarget(items.get(position));
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(getLayoutInflater().inflate(R.layout.item_share_app, parent, false));
        }

        /**
         * Keeps the given list without copying and redraws the whole row.
         */
        public void setItems(List<ShareApp> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ShareApp target;
        private final ImageView icon;
        private final TextView label;
        /**
         * The selection copy used for the last tap, read by shareToApp to pick action and type.
         */
        private List sharedSelection;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.share_icon);
            label = itemView.findViewById(R.id.share_label);
            itemView.setOnClickListener(this);
        }


        void bindTarget(ShareApp app) {
            icon.setImageDrawable(app.getIcon());
            label.setText(app.getClassName());
            target = app;
        }

        @Override
        public void onClick(View view) {
            // Empty selections and selections over 150 items are refused with a toast and nothing
            // is recorded.
            if (shareSelector.getSelected().isEmpty()) {
                ToastUtils.showToast(ShareActivity.this, R.string.media_no_selected);
                return;
            }
            if (shareSelector.getSelected().size() > 150) {
                ToastUtils.showToast(ShareActivity.this, R.string.toast_max_share);
                return;
            }
            try {
                // Copied on the UI thread so later taps in the strip cannot change what this share
                // sends.
                List selected = new ArrayList<>(shareSelector.getSelected());
                // Usage recording and URI building run on the thread pool; the intent is sent back
                // on the UI thread.
                ThreadPool.getInstance().execute(() -> {
                    MediaDatabase.getInstance().updateAppUsage(target);
                    ArrayList<Uri> uris = MediaUriUtils.getEntityUris(ShareActivity.this, selected);
                    ShareActivity.this.runOnUiThread(() -> {
                        sharedSelection = selected;
                        shareToApp(uris);
                    });
                });
            } catch (java.lang.Exception e) {
            }
        }

        private void shareToApp(ArrayList<Uri> uris) {
            Intent shareIntent = new Intent();
            shareIntent.setComponent(new ComponentName(target.getPackageName(), target.getAppName()));
            // The copied selection decides the action and type, so they match the URIs built
            // from it.
            if (sharedSelection.size() == 1) {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                if (((ImageEntity) sharedSelection.get(0)).isImage()) {
                    shareIntent.setType("image/*");
                } else {
                    shareIntent.setType("video/*");
                }
            } else {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uris);
                shareIntent.setType("image/*");
            }
            // From Android N on, the receiving app gets read and write access to the content URIs
            // through these flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Whatever the share activity returns, onActivityResult then closes this screen.
            ShareActivity.this.startActivityForResult(shareIntent, 2018);
        }
    }

    private class ImageListAdapter extends HeaderAdapter<List<Object>, BaseHolder> {

        @Override
        protected int getDataCount() {
            return shareData == null ? 0 : shareData.size();
        }

        @Override
        public void bindItem(BaseHolder holder, int position, List<Object> payloads) {
            ImageViewHolder shareHolder = (ImageViewHolder) holder;
            shareHolder.bindImage(shareData.get(position));
        }

        @Override
        public void onViewRecycled(BaseHolder holder) {
            // Cancels the pending image load so a recycled view is not filled with an earlier
            // item's image.
            releaseImageHolder(holder);
        }

        @Override
        public BaseHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(getLayoutInflater().inflate(R.layout.item_share_grid, parent, false));
        }

        public void releaseImageHolder(BaseHolder holder) {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder shareImageHolder = (ImageViewHolder) holder;
                ImageLoader.cancel(ShareActivity.this, shareImageHolder.image);
            }
        }
    }

    private class ImageViewHolder extends BaseHolder implements View.OnClickListener {
        private ImageEntity imageEntity;
        private final ScaleAnimImageView image;
        private final ColorImageView selectIcon;
        private final ImageView badge;
        private final SquareFrameLayout frame;

        ImageViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.item_layout_frame);
            image = itemView.findViewById(R.id.share_shot_image);
            selectIcon = itemView.findViewById(R.id.share_shot_select);
            selectIcon.setLinkedView(itemView.findViewById(R.id.share_shot_bottom));
            badge = itemView.findViewById(R.id.item_shot_badge);
            itemView.setOnClickListener(this);
        }

        /**
         * Sizes the frame from the item's aspect ratio, then shows its selection state without
         * animation and a badge on non-image items.
         */
        void bindImage(ImageEntity entity) {
            imageEntity = entity;
            frame.setSizeSpec(SquareSizeSpec.create(1, computeThumbScale(entity)));
            boolean selected = shareSelector.isSelected(imageEntity);
            selectIcon.setSelected(selected);
            image.startScale(frame, selected, false);
            badge.setVisibility(imageEntity.isImage() ? View.GONE : View.VISIBLE);
            ImageLoader.load(ShareActivity.this, imageEntity, image);
        }

        @Override
        public void onClick(View view) {
            // Toggles from the icon's current state, writes it to the shared selection, then
            // animates the change.
            boolean selected = !selectIcon.isSelected();
            shareSelector.updateSelection(imageEntity, selected);
            selectIcon.setSelected(selected);
            image.startScale(frame, selected, true);
            refreshSelection();
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 when the holder is no longer bound, so the scroll is
            // skipped in that case.
            if (position >= 0 && position < shareData.size()) {
                imageList.smoothScrollToPosition(position);
            }
        }
    }

    // Reloads the app list when switching between single and multiple selection.
    private void refreshSelection() {
        // Reloads only when the count moves into or out of exactly one, e.g. 2 to 1 or 1 to 0 but
        // not 3 to 2. selectedCount is set first because loadShareTargets reads it.
        if (selectedCount != 1 && shareSelector.getSelected().size() == 1 || selectedCount == 1 && shareSelector.getSelected().size() != 1) {
            selectedCount = shareSelector.getSelected().size();
            reloadData();
        }
        selectedCount = shareSelector.getSelected().size();
        selectedCountText.setText(getString(R.string.selected_count, selectedCount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is OK for any request code or result, and the screen finishes either way.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns the width-to-height ratio for an item's frame, kept between 0.15 and 0.8 of the
     * screen width divided by the list height. With a 1080 px screen and a 300 px list the range
     * is 0.54 to 2.88: a 4000×3000 photo keeps 1.33, a 6000×1000 panorama is capped at 2.88, and a
     * 1000×3000 portrait is raised to 0.54. Items with an unknown size use 0.75, which is still
     * capped by the upper bound.
     */
    private float computeThumbScale(ImageEntity entity) {
        float maxRatio = ScreenUtil.getScreenWidth(this) * 0.8f / imageList.getHeight();
        float minRatio = ScreenUtil.getScreenWidth(this) * 0.15f / imageList.getHeight();
        final float s = entity == null || entity.getHeight() == 0 || entity.getWidth() == 0 ? 0.75f : Math.max(minRatio, entity.getWidth() / (float) entity.getHeight());
        return Math.min(s, maxRatio);
    }
}
