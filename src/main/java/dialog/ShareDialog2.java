/*
 * Shows a full-screen share sheet: a horizontal strip of media previews with check marks, and
 * below it the apps that can receive the checked items. Inputs do not travel as fragment arguments
 * but through ShareViewModel in the activity's ViewModelStore: newInstance fills it, and
 * onCreateView, onResume and launchTarget read it back. Share targets are resolved on a ThreadPool
 * worker through PackageManager, ranked by stored usage, then handed back to the UI thread for the
 * grid or row. Toggling a preview changes the shared selection, which updates the title and can
 * trigger a reload. Tapping a target records its use, builds stream URIs in the background,
 * launches the app, and sets a flag so that the next onResume closes the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.ShareHelper;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ShareApp;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.skinview.ColorTextView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.recyclerview.layoutmanager.ScrollToCenterLayoutManager;
import com.prisario.gallery.view.square.SquareFrameLayout;
import com.prisario.gallery.view.square.SquareRatio;

import app.gallery.album.SlidingSelectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.gallery.ClickGuard;
import app.gallery.MediaUriUtils;
import app.gallery.StringUtils;

import app.device.DeviceCheck;

import res.R;

import adapter.BaseRecyclerAdapter;
import gallery.db.MediaDatabase;
import util.DensityUtils;
import util.ScreenUtil;
import util.ToastUtils;
import theme.ThemeManager;
import theme.ThemeStyle;
import executor.ThreadPool;
import ui.ViewUtil;
import image.ImageLoader;
import decor.EdgeSpaceDecoration;
import decoration.EdgeOffsetDecoration;

/**
 * 分享对话框
 */
public class ShareDialog2 extends BaseDialogFragment<BaseActivity> {
    /**
     * When true, the bottom panel gets an opaque colour and onResume skips
     * ShareHelper.onShareComplete after a share.
     */
    private boolean translucent;
    /**
     * Gates the backdrop tap. It is cleared for 500 ms when the "more" dialog opens, so a backdrop
     * tap in that window does not close this dialog.
     */
    private boolean canDismiss;
    private RecyclerView imageList;
    private ImageAdapter imageAdapter;
    private LottieAnimationView loadingView;
    private List<ImageEntity> images;
    private SlidingSelectionManager selection;
    /**
     * Selection size as of the last title or target refresh. refreshSelection compares the live
     * size against it before overwriting it.
     */
    private int selectedCount;
    /**
     * MIME type computed by run for the last target load. refreshSelection compares it with the
     * current selection's type.
     */
    private String targetType;
    private LinearLayoutManager imageLayoutManager;
    private View previewFrame, previewArea;
    private RecyclerView targetList;
    private TargetAdapter targetAdapter;
    private View bottomBar;
    private ColorTextView titleText;

    /**
     * All four values are stored on one ViewModel keyed by class in the activity's store, so a
     * second call overwrites the first. Clearing dismissRequested keeps a flag left over from an
     * earlier share from closing the new dialog on its first onResume. The caller must still show
     * the returned fragment.
     */
    public static ShareDialog2 newInstance(BaseActivity activity, List<ImageEntity> images, SlidingSelectionManager selection, boolean translucent) {
        ShareViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(ShareViewModel.class);
        viewModel.setImages(images);
        viewModel.setSelection(selection);
        viewModel.setTranslucent(translucent);
        viewModel.setDismissRequested(false);
        return new ShareDialog2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the same ViewModel instance newInstance filled. It lives in the activity's
        // ViewModelStore, so it outlasts a recreation of this fragment within that activity.
        ShareViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(ShareViewModel.class);
        images = viewModel.getImages();
        selection = viewModel.getSelection();
        translucent = viewModel.isTranslucent();
        canDismiss = true;

        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        // Null when newInstance has not filled this store. The dialog then closes and returns the
        // bare layout with no listeners or adapters attached.
        if (images == null || selection == null) {
            dismiss();
            return rootView;
        }

        // Tap on the area around the panel closes the dialog unless canDismiss was cleared by the
        // "more" button.
        rootView.findViewById(R.id.share_parent).setOnClickListener(v -> {
            if (canDismiss) {
                dismiss();
            }
        });

        // This empty listener makes the bottom panel clickable, so taps on it are consumed there
        // and never reach share_parent's dismiss listener.
        rootView.findViewById(R.id.gallery_share_handle).setOnClickListener(v -> {
        });

        previewArea = rootView.findViewById(R.id.preview_area);
        loadingView = rootView.findViewById(R.id.loading_view);
        bottomBar = rootView.findViewById(R.id.gallery_share_handle);

        titleText = rootView.findViewById(R.id.txt_share_title);
        View topDivider = rootView.findViewById(R.id.view_divider);
        View topDivider2 = rootView.findViewById(R.id.view_divider_two);

        ThemeStyle style = ThemeManager.getInstance().getStyle();
        // The panel drawable and, for translucent mode, the solid panel colour both follow
        // style.isVisible(); the divider colour below follows style.isDark().
        bottomBar.setBackgroundResource(style.isVisible() ? R.drawable.bg_share_handle : R.drawable.bg_share_handle_alt);
        if (translucent) {
            rootView.findViewById(R.id.bottom).setBackgroundColor(style.isVisible() ? 0xffa6a6a6 : 0xff131416);
        }
        int color = style.isDark() ? 0x1affffff : 0xfff6f6f6;
        topDivider.setBackgroundColor(color);
        topDivider2.setBackgroundColor(color);

        previewFrame = rootView.findViewById(R.id.preview_frame);
        imageList = rootView.findViewById(R.id.preview_gallery);
        // The strip stays invisible until onTargetsLoaded attaches its adapter and schedules the
        // centring scroll.
        imageList.setVisibility(View.INVISIBLE);
        imageList.setNestedScrollingEnabled(false);
        imageLayoutManager = new ScrollToCenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        imageList.setLayoutManager(imageLayoutManager);
        imageList.addItemDecoration(new SpaceItemDecoration(0, 6));
        // The two edge decorations are added only when there is more than one preview, each given
        // 46 dp.
        if (images.size() > 1) {
            imageList.addItemDecoration(new EdgeSpaceDecoration(DensityUtils.dp2px(activity, 46), 0));
            imageList.addItemDecoration(new EdgeOffsetDecoration(DensityUtils.dp2px(activity, 46), 0));
        }

        targetList = rootView.findViewById(R.id.gallery_share_targets);
        targetList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(activity, 4), DensityUtils.dp2px(activity, 2)));

        // Must run before showTargetList: targetList gets its layout manager here, and a
        // RecyclerView without one lays out no items.
        updateLayout();
        showTargetList();
        return rootView;
    }

    /**
     * Called from onCreateView and on every configuration change. In landscape the previews wrap
     * their content in a 110 dp area, and the bar is five sixths of the screen width (2400 px
     * gives 2000 px) with targets in one horizontal row. In portrait the preview frame is a square
     * one screen width minus 10 dp across, and targets sit in a 5-column grid. Both adapters are
     * notified because their item sizes are computed in onBindViewHolder from the current
     * orientation.
     */
    public void updateLayout() {
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) previewFrame.getLayoutParams();
        LinearLayout.LayoutParams areaParams = (LinearLayout.LayoutParams) previewArea.getLayoutParams();
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
        if (ScreenUtil.isLandscape(activity)) {
            frameParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            frameParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            areaParams.height = DensityUtils.dp2px(activity, 110);
            bottomParams.width = ScreenUtil.getScreenWidth(activity) * 5 / 6;

            imageList.setPadding(0, DensityUtils.dp2px(activity, 20), 0, DensityUtils.dp2px(activity, 30));
            // A new layout manager is built on each call, replacing the previous one, since the
            // layout switches between a row and a grid.
            targetList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        } else {
            frameParams.width = ScreenUtil.getScreenWidth(activity) - DensityUtils.dp2px(activity, 10);
            frameParams.height = ScreenUtil.getScreenWidth(activity) - DensityUtils.dp2px(activity, 10);
            areaParams.height = DensityUtils.dp2px(activity, 220);
            bottomParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

            imageList.setPadding(0, 0, 0, DensityUtils.dp2px(activity, 30));
            targetList.setLayoutManager(new GridLayoutManager(activity, 5, RecyclerView.VERTICAL, false));
        }
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
        if (targetAdapter != null) {
            targetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Relies on selectedCount already matching the selection; showTargetList and refreshSelection
     * set it first. Both flags start true and each item clears one, so 3 photos give the
     * multi-photo string, 1 photo gives the single-photo string, and 1 photo plus 1 video falls to
     * the mixed branch with count 2. An empty selection leaves both flags true, but the zero-count
     * checks route it to the last branch.
     */
    public void updateTitle() {
        boolean photo = true;
        boolean video = true;
        for (ImageEntity entity : selection.getSelected()) {
            if (entity.isImage()) {
                video = false;
            } else {
                photo = false;
            }
        }
        if (photo && selectedCount != 0) {
            if (selectedCount > 1) {
                titleText.setText(activity.getString(R.string.share_title_multi_photo, StringUtils.formatCount(selectedCount)));
            } else {
                titleText.setText(activity.getString(R.string.share_title_single_photo, StringUtils.formatCount(selectedCount)));
            }
        } else if (video && selectedCount != 0) {
            if (selectedCount > 1) {
                titleText.setText(activity.getString(R.string.share_title_multi_video, StringUtils.formatCount(selectedCount)));
            } else {
                titleText.setText(activity.getString(R.string.share_title_single_video, StringUtils.formatCount(selectedCount)));
            }
        } else {
            // Both strings here receive the raw int, while the photo and video strings receive
            // StringUtils.formatCount output.
            if (selectedCount == 0) {
                titleText.setText(activity.getString(R.string.share_title_media, selectedCount));
            } else {
                titleText.setText(activity.getString(R.string.share_title_media_photo, selectedCount));
            }

        }
    }

    @Override
    protected void onInitWindow(Dialog dialog, Window window) {
        super.onInitWindow(dialog, window);
        // Lets the content lay out under the system bars and hides the status bar, with sticky
        // immersive mode so swiped-in bars hide again on their own.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when the fragment is not attached to an activity, since the ViewModel
        // lookup below needs the activity.
        if (activity == null || !isAdded()) {
            return;
        }
        ShareViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(ShareViewModel.class);
        // launchTarget sets the flag just before starting the target app, so this runs when the
        // user comes back. The flag is cleared first so that later resumes do not repeat the
        // close.
        if (viewModel.isDismissRequested()) {
            viewModel.setDismissRequested(false);
            dismissAllowingStateLoss();
            if (!translucent) {
                ShareHelper.onShareComplete(activity);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sizes the frame and panel and swaps the target layout manager for the new
        // orientation.
        updateLayout();
    }

    /**
     * Same lookup as in newInstance and onCreateView; because the key is the class and the store
     * is the activity's, every caller gets the same instance.
     */
    private ShareViewModel obtainViewModel() {
        return new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(ShareViewModel.class);
    }

    private static String getMultiShareType(List<ImageEntity> entities) {
        boolean allImages = true;
        boolean allVideos = true;
        for (ImageEntity entity : entities) {
            if (entity.isImage()) {
                allVideos = false;
            } else {
                allImages = false;
            }
        }
        return allImages ? "image/*" : (allVideos ? "video/*" : "*/*");
    }

    /**
     * Shows the loading animation, snapshots the count, sets the title and attaches an empty
     * TargetAdapter, then starts the background load. The animation is stopped only in
     * onTargetsLoaded.
     */
    private void showTargetList() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        selectedCount = selection.getSelected().size();
        updateTitle();
        targetAdapter = new TargetAdapter();
        targetList.setAdapter(targetAdapter);
        run();
    }

    /**
     * Targets are reloaded only when the count moves onto or off exactly one, or the selection
     * changes between photos, videos and both. loadTargets queries ACTION_SEND for one item and
     * ACTION_SEND_MULTIPLE otherwise, so going from 1 to 2 or from 2 to 1 reloads, while going
     * from 2 photos to 3 only updates the title.
     */
    private void refreshSelection() {
        if ((selectedCount != 1 && selection.getSelected().size() == 1) || (selectedCount == 1 && selection.getSelected().size() != 1)
                || !getMultiShareType(selection.getSelected()).equals(targetType)) {
            selectedCount = selection.getSelected().size();
            run();
        }
        // Runs whether or not a reload was started, so the title follows every toggle.
        selectedCount = selection.getSelected().size();
        updateTitle();
    }

    /**
     * Returns the preview's width-to-height ratio, clamped between frameRatio and 1. With a 1080
     * px screen and a 600 px tall list, frameRatio is 162/600 = 0.27. A 4000x3000 photo gives
     * 1.33, capped to 1. A 1000x5000 photo gives 0.2, raised to 0.27. A null entity or a zero
     * dimension gives 0.75. Before the list is laid out its height is 0, so the float division
     * yields infinity, and any entity with known size then gets 1.
     */
    private float computeItemRatio(ImageEntity entity) {
        float frameRatio = ((ScreenUtil.getScreenWidth(activity) * 0.15F) / imageList.getHeight());
        float imageRatio = 0.75F;
        if (entity != null && entity.getHeight() != 0 && entity.getWidth() != 0) {
            imageRatio = Math.max(frameRatio, (float) entity.getWidth() / entity.getHeight());
        }
        imageRatio = Math.min(imageRatio, 1F);
        return imageRatio;
    }

    /**
     * targetType is recorded on the UI thread before the worker starts. The worker only queries
     * and sorts, and the adapter is updated back on the UI thread through runOnUiThread.
     */
    public void run() {
        targetType = getMultiShareType(selection.getSelected());
        ThreadPool.getExecutor().execute(() -> {
            List<ShareApp> targets = loadTargets();
            activity.runOnUiThread(() -> onTargetsLoaded(targets));
        });
    }

    /**
     * Builds the same kind of intent launchTarget will send, so only apps that accept this action
     * and type are listed. One item uses its own type with ACTION_SEND; any other count uses
     * ACTION_SEND_MULTIPLE with the combined type.
     */
    private List<ShareApp> loadTargets() {
        List<ShareApp> list = new ArrayList<>();
        Intent intent = new Intent();

        if (selection.getSelected().size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            if (selection.getSelected().get(0).isImage()) {
                intent.setType("image/*");
            } else {
                intent.setType("video/*");
            }
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType(getMultiShareType(selection.getSelected()));
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(intent, 0);
        PackageManager pm = activity.getPackageManager();
        resolveInfos.forEach(resolveInfo -> {
            ShareApp app = new ShareApp();
            app.setAppName(resolveInfo.loadLabel(pm).toString());
            app.setPackageName(resolveInfo.activityInfo.packageName);
            app.setClassName(resolveInfo.activityInfo.name);
            app.setIcon(resolveInfo.loadIcon(pm));
            // Only exported activities are kept, since another app's unexported activity cannot be
            // started from here.
            if (resolveInfo.activityInfo.exported) {
                list.add(app);
            }
        });
        // Usage stats are matched by package name alone, so every activity of one package gets the
        // same count and time.
        List<ShareApp> appUsageInfos = MediaDatabase.getInstance().getShareApps();
        list.forEach(shareApp -> appUsageInfos.forEach(appUsageInfo -> {
            if (shareApp.getPackageName().equals(appUsageInfo.getPackageName())) {
                shareApp.setLastUsedTime(appUsageInfo.getLastUsedTime());
                shareApp.setUsageCount(appUsageInfo.getUsageCount());
            }
        }));
        // Collections.sort is stable, so the second sort by usage count keeps this last-used order
        // among equal counts. Example: A (count 3, time 10), B (count 3, time 20), C (count 5,
        // time 1) end up as C, B, A.
        Collections.sort(list, (o1, o2) -> {
            if (o1.getLastUsedTime() < o2.getLastUsedTime()) {
                return 1;
            } else if (o1.getLastUsedTime() > o2.getLastUsedTime()) {
                return -1;
            } else {
                return 0;
            }
        });
        Collections.sort(list, (o1, o2) -> {
            if (o1.getUsageCount() == o2.getUsageCount()) {
                return 0;
            } else if (o1.getUsageCount() < o2.getUsageCount()) {
                return 1;
            } else if (o1.getUsageCount() > o2.getUsageCount()) {
                return -1;
            } else {
                return 0;
            }
        });
        return list;
    }

    /**
     * On the first call this also attaches the preview adapter and reveals the strip. Later calls
     * from refreshSelection only replace the target list, leaving the preview scroll position
     * alone.
     */
    private void onTargetsLoaded(List<ShareApp> targets) {
        if (targets != null) {
            targetAdapter.setTargets(targets);
        }
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter();
            imageList.setAdapter(imageAdapter);
            imageList.setVisibility(View.VISIBLE);
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
            // The scroll is deferred through two posts so it runs after the list has had a chance
            // to lay out, because computeItemRatio divides by the list's height.
            imageList.post(() -> imageList.post(() -> {
                ImageEntity lastSelected = selection.getLastSelected();
                int index = images.indexOf(lastSelected);
                float imageWidth;
                if (ScreenUtil.isLandscape(activity)) {
                    imageWidth = ScreenUtil.getScreenHeight(activity) * 0.4F * computeItemRatio(images.get(index));
                } else {
                    imageWidth = (ScreenUtil.getScreenWidth(activity) * 0.75F) * computeItemRatio(images.get(index));
                }
                int frameWidth = bottomBar.getWidth();
                // The offset centres the last selected preview in the bar. In portrait on a 1080
                // px screen with ratio 1 the item is 810 px wide, so the offset is (1080 - 810) /
                // 2 = 135 px. Portrait width is computed the same way as in
                // ImageAdapter.onBindViewHolder.
                imageLayoutManager.scrollToPositionWithOffset(index, (frameWidth - (int) imageWidth) / 2);
            }));
        }
    }

    @Override
    protected final int getWindowWidth(Configuration newConfig) {
        // Width and height both match the parent, so the window covers the whole screen and
        // share_parent acts as the tappable backdrop.
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected final int getWindowHeight(Configuration newConfig) {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public boolean isStatusBarLight() {
        return ThemeManager.getInstance().getStyle().isVisible();
    }

    @Override
    protected void onInitWindowAttributes(WindowManager.LayoutParams lp) {
        // From API 28 the window may extend into the display cutout area along the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.onInitWindowAttributes(lp);
    }

    @Override
    protected float getDimAmount() {
        return super.getDimAmount();
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The window background is a plain colour from the base class's getBackgroundColor.
        return new ColorDrawable(getBackgroundColor());
    }

    /**
     * view model
     */
    public static class ShareViewModel extends ViewModel {
        private List<ImageEntity> images;
        private SlidingSelectionManager selection;
        private boolean translucent;
        private boolean dismissRequested;

        public List<ImageEntity> getImages() {
            return images;
        }

        public SlidingSelectionManager getSelection() {
            return selection;
        }

        public boolean isTranslucent() {
            return translucent;
        }

        public boolean isDismissRequested() {
            return dismissRequested;
        }

        public void setImages(List<ImageEntity> images) {
            this.images = images;
        }

        public void setSelection(SlidingSelectionManager selection) {
            this.selection = selection;
        }

        public void setTranslucent(boolean translucent) {
            this.translucent = translucent;
        }

        public void setDismissRequested(boolean dismissRequested) {
            this.dismissRequested = dismissRequested;
        }
    }

    /**
     * target
     */
    private class TargetAdapter extends RecyclerView.Adapter<TargetHolder> {
        /**
         * Shows at most 10 cells. When there are more than 10 targets, position 9 becomes a "more"
         * cell that opens ShareDialog with the full list. So 14 targets show 9 apps plus "more",
         * while exactly 10 show all 10 apps.
         */
        private List<ShareApp> targets = new ArrayList<>();

        @Override
        public int getItemCount() {
            return targets != null ? Math.min(targets.size(), 10) : 0;
        }

        @Override
        public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TargetHolder(getLayoutInflater().inflate(R.layout.item_share_target, parent, false));
        }

        @Override
        public void onBindViewHolder(TargetHolder holder, int position) {
            ShareApp target = targets.get(position);
            holder.bind(target, targets, targets.size() > 10 && position == 9);
            RecyclerView.LayoutParams layout = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (ScreenUtil.isLandscape(activity)) {
                // Each cell is one fifth of the short side minus 20 dp. Landscape uses screen
                // height so cells keep their portrait size. Example: 1080 px width and 20 dp = 60
                // px gives 204 px.
                layout.width = (ScreenUtil.getScreenHeight(activity) - DensityUtils.dp2px(activity, 20)) / 5;
            } else {
                layout.width = (ScreenUtil.getScreenWidth(activity) - DensityUtils.dp2px(activity, 20)) / 5;
            }
        }

        /**
         * Replaces the list reference. The same list is handed to each holder so the "more" cell
         * can pass the full ranked list on.
         */
        public void setTargets(List<ShareApp> targets) {
            this.targets = targets;
            notifyDataSetChanged();
        }
    }

    private class TargetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private final ColorTextView label;
        private ShareApp target;
        private boolean more;
        private List<ShareApp> list;

        TargetHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.label);
            view.setOnClickListener(this);
        }

        /**
         * Stores the list and the "more" flag for onClick. A "more" cell shows a theme-dependent
         * icon and label instead of the app's own.
         */
        void bind(ShareApp target, List<ShareApp> list, boolean more) {
            this.more = more;
            this.list = list;
            this.target = target;
            ThemeStyle style = ThemeManager.getInstance().getStyle();
            if (more) {
                icon.setImageResource(style.isDark() ? R.drawable.ic_share_more_dark : R.drawable.ic_share_more);
                label.setText(ShareDialog2.this.getString(R.string.text_more));
            } else {
                icon.setImageDrawable(target.getIcon());
                label.setText(target.getAppName());
            }
        }

        @Override
        public void onClick(View v) {
            // Checks run in order: repeated fast taps are ignored, an empty selection shows a
            // toast, and more than 150 items shows a different toast before anything is launched.
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (selection.getSelected().isEmpty()) {
                ToastUtils.show(activity, R.string.toast_select_share_item);
                return;
            }
            if (selection.getSelected().size() > 150) {
                ToastUtils.show(activity, R.string.mega_tips);
                return;
            }

            if (this.more) {
                // The "more" dialog opens over this one; canDismiss is restored 500 ms later by a
                // callback posted on this item view.
                canDismiss = false;
                itemView.postDelayed(() -> canDismiss = true, 500);
                ShareDialog.create(activity, selection.getSelected(), list, translucent).show(activity.getSupportFragmentManager(), ShareDialog.class.getName());
                return;
            }

            try {
                // The selection is copied on the UI thread so the worker sees a fixed list even if
                // previews are toggled meanwhile.
                List<ImageEntity> imageEntityList = new ArrayList<>(selection.getSelected());
                ThreadPool.getExecutor().execute(() -> {
                    // Usage is recorded before launching, so the next loadTargets ranks this app
                    // higher even if the launch then fails.
                    MediaDatabase.getInstance().updateShareApp(target);
                    ArrayList<Uri> uris = MediaUriUtils.getShareUris(activity, imageEntityList);
                    activity.runOnUiThread(() -> {
                        launchTarget(uris);
                    });
                });
            } catch (Exception e) {
            }
        }

        /**
         * Targets the chosen activity explicitly. The snapshot selectedCount picks ACTION_SEND or
         * ACTION_SEND_MULTIPLE, while the MIME type is read from the current selection, matching
         * what loadTargets queried.
         */
        private void launchTarget(ArrayList<Uri> uris) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(target.getPackageName(), target.getClassName()));
            if (selectedCount == 1) {
                intent.setAction(android.content.Intent.ACTION_SEND);
                putStreamExtra(intent, uris);
                if (selection.getSelected().get(0).isImage()) {
                    intent.setType("image/*");
                } else {
                    intent.setType("video/*");
                }
            } else {
                intent.setAction(android.content.Intent.ACTION_SEND_MULTIPLE);
                putStreamExtra(intent, uris);
                intent.setType(getMultiShareType(selection.getSelected()));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the receiver is granted read and write access to the content URIs
                // passed in the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            ShareViewModel viewModel = obtainViewModel();
            // Set before starting so the onResume that follows the return from the target app
            // closes the dialog. If startActivity throws, the flag is reset and the dialog stays
            // open.
            viewModel.setDismissRequested(true);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                viewModel.setDismissRequested(false);
            }
        }

        /**
         * On API 30 and above outside compat mode, URIs are rebuilt from each selected item's path
         * through MediaUriUtils.getUri, and the passed list is not used. Otherwise the URIs from
         * getShareUris are used as given. One item is sent as a single Uri, any other count as an
         * ArrayList.
         */
        public void putStreamExtra(Intent intent, ArrayList<Uri> uris) {
            if (Build.VERSION.SDK_INT >= 30 && !DeviceCheck.isCompatMode()) {
                if (selectedCount == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, MediaUriUtils.getUri(activity, selection.getSelected().get(0).getPath()));
                } else {
                    ArrayList<Uri> dynamicTempList = new ArrayList<>();
                    for (ImageEntity entity : selection.getSelected()) {
                        dynamicTempList.add(MediaUriUtils.getUri(activity, entity.getPath()));
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, dynamicTempList);
                }
            } else {
                if (selectedCount == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, uris);
                }

            }
        }
    }

    /**
     * image
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        /**
         * Lists every image passed in, not only the selected ones; the check mark on each preview
         * shows whether it is selected.
         */
        @Override
        public int getItemCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(getLayoutInflater().inflate(R.layout.item_preview_media, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            holder.bindEntity(images.get(position));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.getFrame().getLayoutParams();
            // Landscape previews are squares of 40% of the screen height. Portrait previews are
            // 75% of the width tall, with the width scaled by computeItemRatio: on a 1080 px
            // screen the height is 810 px, and ratio 0.5 gives a width of 405 px.
            if (ScreenUtil.isLandscape(activity)) {
                params.width = (int) (ScreenUtil.getScreenHeight(activity) * 0.4F);
                params.height = (int) (ScreenUtil.getScreenHeight(activity) * 0.4F);
            } else {
                params.width = (int) ((int) (ScreenUtil.getScreenWidth(activity) * 0.75F) * computeItemRatio(images.get(position)));
                params.height = (int) (ScreenUtil.getScreenWidth(activity) * 0.75F);
            }
        }

        @Override
        public void onViewRecycled(ImageHolder holder) {
            // Clears the thumbnail request for the recycled view before it is reused for another
            // item.
            ImageLoader.clear(activity, holder.getThumb());
        }
    }

    private class ImageHolder extends BaseRecyclerAdapter.BaseHolder implements View.OnClickListener {
        private ImageEntity entity;
        private final SquareFrameLayout frame;
        private final ImageView thumb;
        private final ColorImageView check;
        private final ImageView videoBadge;
        /**
         * Marks a holder's first bind, whose ratio is computed after a post, once the list has a
         * height.
         */
        private boolean firstBind = true;

        ImageHolder(View view) {
            super(view);
            frame = view.findViewById(R.id.iv_frame);
            thumb = view.findViewById(R.id.image);
            check = view.findViewById(R.id.iv_check);
            check.setMaskView(view.findViewById(R.id.iv_check_mask));
            videoBadge = view.findViewById(R.id.gallery_item_play_badge);
            itemView.setOnClickListener(this);
            // 预览设置圆角
            ViewUtil.setRoundCorner(thumb, DensityUtils.dp2px(activity, 6));
        }

        void bindEntity(ImageEntity entity) {
            this.entity = entity;
            if (firstBind) {
                // The posted lambda reads this.entity when it runs, so a rebind before it fires
                // uses the newest item.
                itemView.post(() -> frame.setRatio(SquareRatio.of(1, computeItemRatio(this.entity))));
                firstBind = false;
            } else {
                frame.setRatio(SquareRatio.of(1, computeItemRatio(entity)));
            }
            // Square images take the wide loader because the comparison is greater-or-equal.
            if (this.entity.getWidth() >= this.entity.getHeight()) {
                ImageLoader.loadWide(activity, this.entity, thumb);
            } else {
                ImageLoader.loadTall(activity, this.entity, thumb);
            }
            boolean selected = selection.isSelected(this.entity);
            check.setSelected(selected);
            videoBadge.setVisibility(this.entity.isImage() ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the check mark, then it is written to the shared
            // selection before refreshSelection reads it.
            boolean selected = !check.isSelected();
            // refreshSelection updates the title and reloads targets when the count moves onto or
            // off one, or the kind of media selected changes.
            selection.updateSelection(entity, selected);
            check.setSelected(selected);
            refreshSelection();
            getAdapterPosition();
        }

        public ImageView getThumb() {
            return thumb;
        }

        public SquareFrameLayout getFrame() {
            return frame;
        }
    }
}
