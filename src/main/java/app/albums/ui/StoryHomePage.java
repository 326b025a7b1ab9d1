/*
 * Builds a home page from two lists: a vertical grid of story cards whose first row spans the full
 * width, and a horizontal strip of recent highlight images. The constructor finds the views and
 * then sets up both lists. loadInBackground gathers stories and highlights together, and
 * onLoadedData fills both adapters and toggles the empty view and the header behavior. While
 * attached, the page listens on MainThreadBus, reloading on data and story events and rerunning
 * address resolution on the thread pool. Clicks open search, RemoveAdsActivity, a popup menu,
 * MemoryPreviewActivity for a story or an image preview for a highlight.
 */
package app.albums.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtils;
import util.ScreenUtil;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.MemoryPreviewActivity;
import com.prisario.gallery.activity.RemoveAdsActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.behavior.StoryHeaderBehavior;
import com.prisario.gallery.module.story.entity.Story;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.AndroidUtil;

import app.gallery.AppPreferences;
import app.gallery.ClickGuard;
import app.gallery.Defaults;
import app.gallery.PromptUtil;
import app.gallery.album.AdFlags;
import app.gallery.album.AlbumStoryHelper;
import app.events.ConfigurationHolder;
import app.events.FactoryO;
import app.events.FlagHolder;
import app.events.IndexedImage;
import app.events.MainThreadBus;
import app.events.RangeHolder;
import app.events.ReservedN;
import app.events.ReservedR;
import app.events.ReservedS;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.security.StoryPrefs;

import billing.BillingChangeEvent;

import java.util.ArrayList;
import java.util.List;

import app.address.AddressResolver;

import app.preload.PreloadHelper;

import lj.h_2;

import menu.GroupPopupMenu;
import menu.MenuItem2;

import executor.ThreadPool;

import ui.ViewUtil;

import image.ImageLoader;

public class StoryHomePage extends AbstractGalleryPage {

    /**
     * Vertical grid that holds StoryAdapter.
     */
    private RecyclerView gridRecycler;
    private LinearLayoutManager storyLayoutManager;

    /**
     * Horizontal strip that holds ImageAdapter; scrollToImage and findCurrentItemView work on this
     * list.
     */
    private RecyclerView storyRecycler;

    /**
     * 16dp in pixels, set in initGridLayout. It is the corner radius for story covers, so it must
     * be set before any story row is created.
     */
    private int spacing;
    private ImageAdapter imageAdapter;
    private View emptyView;
    private StoryAdapter storyAdapter;
    private GridLayoutManager gridLayoutManager;
    private View vipBanner;

    /**
     * Taken from the layout params of gridRecycler. It may be null, so every use checks it.
     */
    private StoryHeaderBehavior headerBehavior;

    public StoryHomePage(BaseGalleryActivity activity) {
        super(activity);
        // initViews must run first, since initGridLayout uses the recyclers it finds.
        initViews();

        initGridLayout();
    }

    /**
     * Columns by screen: landscape tablet 3, landscape phone 2, portrait tablet 2, portrait phone
     * 1.
     */
    private int getSpanCount(boolean isLandscape) {
        if (isLandscape) {
            return ScreenUtil.isTablet(activity) ? 3 : 2;
        } else {
            return ScreenUtil.isTablet(activity) ? 2 : 1;
        }
    }

    private void initGridLayout() {
        spacing = DensityUtils.dp2px(activity, 16f);
        gridLayoutManager = new GridLayoutManager(activity, getSpanCount(ScreenUtil.isLandscape(activity)));
        gridRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 4f)));
        if (storyAdapter == null) {
            storyAdapter = new StoryAdapter();
            gridRecycler.setAdapter(storyAdapter);
        }
        // the header row spans the whole width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only view type 1, which getItemViewType gives to position 0, takes every span.
                // With 3 columns, position 0 fills the first row and stories 1 to 3 share the
                // next.
                if (storyAdapter.getItemViewType(position) == 1) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        gridRecycler.setLayoutManager(gridLayoutManager);
        storyLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        storyRecycler.setLayoutManager(storyLayoutManager);
        // Nested scrolling is turned off for the horizontal strip.
        storyRecycler.setNestedScrollingEnabled(false);
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
            storyRecycler.setAdapter(imageAdapter);
        }
        PreloadHelper.preload();

    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdBlockG.H5, null);
        vipBanner = contentView.findViewById(ResourceIds.nc);
        // Visible only while AdFlags.adEnabled is set; onBillingChange applies the same rule
        // again.
        vipBanner.setVisibility(AdFlags.adEnabled ? View.VISIBLE : View.GONE);
        vipBanner.setOnClickListener(this);
        contentView.findViewById(ResourceIds.qc).setVisibility(View.GONE);
        contentView.findViewById(ResourceIds.uc).setVisibility(View.GONE);
        contentView.findViewById(ResourceIds.Cc).setOnClickListener(this);
        contentView.findViewById(ResourceIds.zc).setOnClickListener(this);
        emptyView = contentView.findViewById(ResourceIds.D5);
        TextView hintTv = contentView.findViewById(ResourceIds.B5);
        TextView hintTip = contentView.findViewById(ResourceIds.C5);
        hintTv.setText(activity.getString(ResourceIds2.ze));
        hintTip.setText(activity.getString(ResourceIds2.Ae));

        gridRecycler = contentView.findViewById(ResourceIds.Jc);
        storyRecycler = contentView.findViewById(ResourceIds.l6);
        storyRecycler.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(activity, 4f)));

        // The cast requires gridRecycler to have CoordinatorLayout params; getBehavior gives null
        // when no behavior is set.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) gridRecycler.getLayoutParams();
        headerBehavior = (StoryHeaderBehavior) lp.getBehavior();

    }

    private final Runnable refreshTask = () -> {
        AddressResolver.getInstance().resolveAll();
    };

    private void loadAddresses() {
        // Resets the scan time stored under "_story_address" to 0 before resolving again.
        StoryPrefs.getInstance().setScanStoryTime("_story_address", 0L);
        ThreadPool.getInstance().execute(refreshTask);
    }

    @Override
    public void attach(ViewGroup parent) {
        super.attach(parent);
        MainThreadBus.getInstance().register(this);
        // Until the address request is marked finished, each attach also resets the scan time.
        // After that, attach only reruns resolution.
        if (!AppPreferences.getInstance().isRequestAddressFinish()) {
            loadAddresses();
        } else {
            ThreadPool.getInstance().execute(refreshTask);
        }
    }

    @Override
    public void detach() {
        MainThreadBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public View findCurrentItemView() {
        int index = activity.getTopInset();
        if (index >= 0 && storyRecycler != null) {
            RecyclerView.ViewHolder holder = storyRecycler.findViewHolderForAdapterPosition(index);
            if (holder != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    @Override
    public List getPendingImages() {
        // Returns two MenuItem2 entries.
        List<MenuItem2> menuItem2s = new ArrayList<>();
        menuItem2s.add(MenuItem2.of(ResourceIds2.Of));
        menuItem2s.add(MenuItem2.of(ResourceIds2.Sd));
        return menuItem2s;
    }

    @h_2
    public void onAddressResult(FlagHolder holder) {
        // Address story parsing is switched on at the first result and left on.
        if (!AppPreferences.getInstance().isCanParseAddressStory()) {
            AppPreferences.getInstance().setCanParseAddressStory(true);
        }
        // A true flag resets and resolves only once and then marks the request finished. A false
        // flag resets and resolves every time.
        if (holder.isFlag()) {

            if (!AppPreferences.getInstance().isRequestAddressFinish()) {
                loadAddresses();
                AppPreferences.getInstance().setRequestAddressFinish(true);
            }
        } else {
            loadAddresses();
        }
    }

    @h_2
    public void onBillingChange(BillingChangeEvent event) {
        if (vipBanner != null)
            vipBanner.setVisibility(AdFlags.adEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Returns without acting while ClickGuard.isBlocked() is true.
        if (ClickGuard.isBlocked()) return;
        int id = view.getId();
        if (id == ResourceIds.qc) {
            activity.requestCameraPermission();
        } else if (id == ResourceIds.Cc) {
            // Search needs Defaults.scanFinished. Without it a toast is shown and nothing opens.
            if (!Defaults.scanFinished) {
                PromptUtil.showToast(activity, ResourceIds2.t1);
                return;
            }
            AndroidUtil.start(activity, SearchActivity.class);
        } else if (id == ResourceIds.nc) {
            RemoveAdsActivity.launch(activity);
        } else if (id == ResourceIds.zc) {
            // The popup needs the host to be a MainActivity, or the cast throws.
            new GroupPopupMenu(activity, (MainActivity) activity).show(view);
        }
    }

    @h_2
    public void onConfigChange(ConfigurationHolder holder) {
        // Orientation 2 is landscape, so a rotation changes the column count through getSpanCount
        // without rebuilding the layout manager.
        if (gridLayoutManager != null)
            gridLayoutManager.setSpanCount(getSpanCount(holder.getConfiguration().orientation == 2));
    }

    @h_2
    public void onDataChange(IndexedImage event) {
        loadContent();
        // Photos the scan just indexed get their places too, not only those there at attach.
        ThreadPool.getInstance().execute(refreshTask);
    }

    @h_2
    public void onDataChange(ReservedN event) {
        // Reloads and re-resolves addresses only while scanFinished is on.
        if (Defaults.scanFinished) {
            loadContent();
            ThreadPool.getInstance().execute(refreshTask);
        }
    }

    @h_2
    public void onDataChange(FactoryO event) {
        loadContent();
    }

    @h_2
    public void onDataChange(RangeHolder event) {
        loadContent();
    }

    @h_2
    public void onStoryChange(ReservedR reservedR) {
        loadContent();
    }

    @h_2
    public void onStoryChange(ReservedS reservedR) {
        loadContent();
    }

    @Override
    protected Object loadInBackground() {
        // Both lists are loaded in one pass, and the highlights call is given 20.
        HomeData data = new HomeData();
        data.stories = AlbumStoryHelper.getStoriesWithInfo();

        data.images = AlbumStoryHelper.getRecentHighlights(20);
        return data;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onLoadedData(Object data) {
        HomeData homeData = (HomeData) data;
        // The empty view appears only when both stories and highlights are empty. The header
        // behavior is disabled then and enabled again once either list has content.
        if (homeData.stories.isEmpty() && homeData.images.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            if (headerBehavior != null) {
                headerBehavior.setEnabled(false);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (headerBehavior != null) {
                headerBehavior.setEnabled(true);
            }
        }
        storyAdapter.setStories(homeData.stories);
        imageAdapter.setImages(homeData.images);
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        // Returns 0 when the strip is not set up. A negative index means the image is not in the
        // strip, and nothing scrolls.
        if (imageAdapter == null || storyRecycler == null) return 0;
        int index = imageAdapter.images.indexOf(image);
        if (index >= 0) {
            // Each item is screen width / 1.6 wide, so half the leftover width as offset centers
            // it. With a 1080px screen, the item is 675px, the padding 405px and the offset 202px.
            int padding = (int) (ScreenUtil.getScreenWidth(activity) - ScreenUtil.getScreenWidth(activity) / 1.6f);
            storyLayoutManager.scrollToPositionWithOffset(index, padding / 2);
        }
        return index;
    }

    @Override
    public void onResume2() {
        if (headerBehavior != null) {
            // Brings the header back into view each time the page resumes.
            headerBehavior.showHeader();
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        /**
         * setImages copies entries into this list, so later changes to the caller's list do not
         * show until the next load.
         */
        List<ImageEntity> images = new ArrayList<>();

        @Override
        public int getItemCount() {
            return images.size();
        }

        public void setImages(List<ImageEntity> images) {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }

        /**
         * The width is set on every bind to screen width / 1.6, the same width scrollToImage
         * centers on.
         */
        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            ((LinearLayout.LayoutParams) holder.container.getLayoutParams()).width = (int) (ScreenUtil.getScreenWidth(activity) / 1.6f);
            holder.bind(images.get(position));
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.P2, parent, false));
        }

        class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageEntity entity;
            View container;
            ImageView thumbnail;

            public ImageViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(ResourceIds.b9);
                thumbnail = itemView.findViewById(ResourceIds.a9);
                itemView.setOnClickListener(this);
                ViewUtil.setRoundCorner(itemView, DensityUtils.dp2px(activity, 8.0F));
            }

            public void bind(ImageEntity entity) {
                this.entity = entity;
                ImageLoader.loadImage(activity, entity, thumbnail);

            }

            /**
             * Opens the preview on the whole highlight list at the first index equal to this
             * entity; the host must be a BasePreviewActivity.
             */
            @Override
            public void onClick(View v) {
                ((BasePreviewActivity) activity).showPreviewAt(images, images.indexOf(entity), null);
            }
        }
    }


    class StoryAdapter extends RecyclerView.Adapter {

        List<Story> stories;
        private final int spanSize = 2;

        StoryAdapter() {
            this.stories = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            // No stories means no items at all, including the first row. Otherwise the count is
            // one more than the stories, e.g. 4 stories give 5 items.
            if (stories.isEmpty()) {
                return 0;
            }
            return stories.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is type 1, bound to FooterViewHolder, and every later position is type 2,
            // a story.
            return position > 0 ? 2 : 1;
        }

        public void setStories(List<Story> stories) {
            this.stories.clear();
            this.stories.addAll(stories);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Story positions are shifted by one for the first row: position 3 shows
            // stories.get(2).
            if (holder instanceof StoryViewHolder) {
                ((StoryViewHolder) holder).bind(stories.get(position - 1));
            } else {
                ((FooterViewHolder) holder).bind(stories);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new StoryViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.b3, parent, false));

            } else {
                return new FooterViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.d3, parent, false));
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Clears the cover load of a recycled story row, so a reused row does not keep the
            // previous cover.
            if (holder instanceof StoryViewHolder) {
                StoryViewHolder storyHolder = (StoryViewHolder) holder;
                ImageLoader.clear(activity, storyHolder.cover);
            }
        }

        private class StoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            Story story;
            ImageView cover;
            TextView titleView;
            TextView timeView;
            View container;

            StoryViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(ResourceIds.s9);
                cover = itemView.findViewById(ResourceIds.q9);
                titleView = itemView.findViewById(ResourceIds.p9);
                timeView = itemView.findViewById(ResourceIds.r9);
                itemView.setOnClickListener(this);
                ViewUtil.setRoundCorner(cover, getSpacing());
            }

            public void bind(Story story) {
                this.story = story;
                ImageLoader.loadStoryCover(activity, story, getSpacing(), cover);
                titleView.setText(this.story.getBucketName());
                timeView.setText(this.story.getStoryTime());
            }

            @Override
            public void onClick(View v) {
                // Memory play is set to false before every story opens.
                AppPreferences.getInstance().setMemoryPlay(false);
                MemoryPreviewActivity.start(activity, story);
            }
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {

            View emptyHint;

            public FooterViewHolder(View itemView) {
                super(itemView);
                emptyHint = itemView.findViewById(ResourceIds.Ic);
            }

            public void bind(List<Story> stories) {
                emptyHint.setVisibility(stories.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }
    }

    private int getSpacing() {
        return spacing;
    }

    /**
     * Carries both load results from loadInBackground to onLoadedData.
     */
    static class HomeData {
        List<Story> stories;
        List<ImageEntity> images;
    }
}
