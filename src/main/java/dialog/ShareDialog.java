/*
 * Shows a full-screen grid of share targets and sends the chosen media to the tapped app. create
 * stores the media list, the target list and the ad flag in a ShareViewModel held in the
 * activity's ViewModelStore, and onCreateView reads them back, so a dialog rebuilt by the
 * framework finds the same data. Tapping a target resolves URIs on a background thread, then
 * builds a SEND or SEND_MULTIPLE intent on the UI thread and marks a launch as pending in the view
 * model. onResume later sees that mark and closes this dialog and ShareDialog2. updateLayout
 * resizes the panel and the grid on each configuration change.
 */
package dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.ShareCompleteHelper;
import com.prisario.gallery.entity.ShareApp;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.skinview.ColorTextView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import app.gallery.MediaUriUtils;

import executor.ThreadPool;

import gallery.db.MediaDatabase;

import app.device.DeviceCheck;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.resources.Drawables;
import resources.Layouts;
import app.resources.ResourceIds;
import resources.Strings;

import theme.ThemeManager;

import util.DensityUtils;
import util.ScreenUtil;
import util.ToastUtils;

public class ShareDialog extends BaseDialogFragment<BaseActivity> {
    private View container;
    private RecyclerView recyclerView;
    /**
     * Media to share, read as ImageEntity items; its size chooses between a single and a multiple
     * send.
     */
    private List images;
    /**
     * Share targets shown in the grid, read as ShareApp items.
     */
    private List previewList;
    private GridLayoutManager layoutManager;
    /**
     * When false, a completed share calls ShareCompleteHelper on return.
     */
    private boolean showAd;

    /**
     * Use this instead of the constructor, because the returned dialog holds no data of its own
     * and reads everything from the shared view model. launchPending is cleared so a mark left by
     * an earlier dialog cannot close this one.
     */
    public static ShareDialog create(BaseActivity baseActivity, List images, List previewList, boolean showAd) {
        ShareViewModel viewModel = new ViewModelProvider(baseActivity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(baseActivity.getApplication())).
                get(ShareViewModel.class);
        viewModel.setPreviewList(previewList);
        viewModel.setImages(images);
        viewModel.setShowAd(showAd);
        viewModel.setLaunchPending(false);
        return new ShareDialog();
    }

    /**
     * Returns the same ShareViewModel instance that create filled, since both lookups go through
     * the activity's store with the same class key.
     */
    private ShareViewModel getViewModel() {
        return new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).
                get(ShareViewModel.class);
    }

    @Override
    protected final int getWindowWidth(Configuration configuration) {
        // -1 is the MATCH_PARENT value, so the window spans the full width, and the height
        // override does the same.
        return -1;
    }

    @Override
    protected final int getWindowHeight(Configuration configuration) {
        return -1;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isTransparentWindow() {
        return true;
    }

    @Override
    public boolean isDarkTheme() {
        return ThemeManager.getInstance().getStyle().isDark();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-runs the landscape or portrait sizing for the new orientation.
        updateLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShareViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).
                get(ShareViewModel.class);
        images = viewModel.getImages();
        previewList = viewModel.getPreviewList();
        showAd = viewModel.isShowAd();
        View view = LayoutInflater.from(activity).inflate(Layouts.dialogShare, null);
        // Without data there is nothing to share, so the dialog asks to close.
        if (images == null || previewList == null) {
            dismiss();
        }
        this.container = view.findViewById(ResourceIds.shareContent);
        // The panel background follows the dark or light style of the current theme.
        int bgResId = ThemeManager.getInstance().getStyle().isDark() ? Drawables.shareBackgroundDark :
                Drawables.shareBackgroundLight;
        this.container.setBackgroundResource(bgResId);
        ColorImageView button = view.findViewById(ResourceIds.shareClose);
        recyclerView = view.findViewById(ResourceIds.shareRecycler);
        // Starts with 4 columns; updateLayout below replaces the manager with the span count for
        // the current orientation.
        layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dpToPx(activity, 8.0F)));
        ShareAdapter adapter = new ShareAdapter();
        recyclerView.setAdapter(adapter);
        // The items are set from a message posted to the view, so they are bound after the view is
        // attached rather than during creation.
        recyclerView.post(() -> adapter.setItems(previewList));
        // Taps on the full-screen root outside the panel, and taps on the close button, both
        // dismiss.
        view.findViewById(ResourceIds.shareRoot).setOnClickListener(view1 -> dismiss());
        // Swallow clicks on the content so they do not reach the dismissing root
        view.findViewById(ResourceIds.shareContent).setOnClickListener(view1 -> {
        });
        button.setOnClickListener(view1 -> dismiss());
        updateLayout();
        return view;
    }

    @Override
    public void onResume() {
        // launchPending is set just before startActivity in shareToApp. Resuming with it set means
        // a share was launched, so this dialog and the share sheet under it are closed.
        super.onResume();
        if (activity == null || !isAdded()) {
            return;
        }
        ShareViewModel viewModel = getViewModel();
        // Returning from the target app after a share was launched
        if (viewModel.isLaunchPending()) {
            // Cleared first so a later resume does not close again.
            viewModel.setLaunchPending(false);
            // The state-loss variant avoids an exception when the fragment state has already been
            // saved, which can happen while returning from another app.
            dismissAllowingStateLoss();
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(ShareDialog2.class.getName());
            if (fragment instanceof ShareDialog2) {
                ((ShareDialog2) fragment).dismissAllowingStateLoss();
            }
            // Completion is reported here only on the path without an ad.
            if (!showAd) {
                ShareCompleteHelper.onShareComplete(activity);
            }
        }
    }

    public void updateLayout() {
        // The cast assumes the panel sits in a LinearLayout, and container must already be set by
        // onCreateView.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        int spanCount;
        if (ScreenUtil.isLandscape(activity)) {
            // In landscape the panel is five sixths of the screen width, with one column for each
            // 100dp of that width. For example, at 1920 px wide with 100dp = 275 px: 1920*5/6 =
            // 1600, and 1600/275 = 5 columns by integer division.
            layoutParams.width = ScreenUtil.getScreenWidth(activity) * 5 / 6;
            spanCount = (ScreenUtil.getScreenWidth(activity) * 5 / 6) / DensityUtils.dpToPx(activity, 100.0F);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In portrait the panel is full width with a fixed 4 columns.
            spanCount = 4;
        }
        // The null check skips regridding before onCreateView has created the list. A new manager
        // is set because the span count is passed at construction here.
        if (layoutManager != null && recyclerView != null) {
            layoutManager = new GridLayoutManager(activity, spanCount);
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    @Override
    protected Drawable getWindowBackground() {
        // The window background uses the base class's background color; the panel itself is drawn
        // by the container.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    protected void onApplyWindowParams(WindowManager.LayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and up the window may draw into the display cutout on short edges, set
            // before the base class applies the params.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        super.onApplyWindowParams(layoutParams);
    }

    @Override
    protected void onWindowCreated(Dialog dialog, Window window) {
        super.onWindowCreated(dialog, window);
        // Hides the status bar and removes the dimming behind the dialog, so only the window
        // background shows.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Keeps the dialog's inputs across fragment recreation because it lives in the activity's
     * ViewModelStore, not in the fragment. launchPending is the flag shared between shareToApp and
     * onResume.
     */
    public static class ShareViewModel extends androidx.lifecycle.ViewModel {
        private List previewList;
        private List images;
        private boolean showAd;
        private boolean launchPending;

        public ShareViewModel() {
        }

        public List getPreviewList() {
            return previewList;
        }

        public List getImages() {
            return images;
        }

        public boolean isShowAd() {
            return showAd;
        }

        public boolean isLaunchPending() {
            return launchPending;
        }

        public void setPreviewList(List previewList) {
            this.previewList = previewList;
        }

        public void setImages(List images) {
            this.images = images;
        }

        public void setShowAd(boolean showAd) {
            this.showAd = showAd;
        }

        public void setLaunchPending(boolean launchPending) {
            this.launchPending = launchPending;
        }
    }

    private class ShareAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty, so getItemCount is 0 until setItems runs; setItems may store null, which
         * getItemCount also counts as 0.
         */
        private List items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ShareViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void bindItem(ShareViewHolder holder, int position) {
            // Items are cast to ShareApp, so the list must hold only those.
            holder.bind((ShareApp) items.get(position));
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShareViewHolder(getLayoutInflater().inflate(Layouts.itemShareApp, parent, false));
        }

        public void setItems(List arrayList) {
            this.items = arrayList;
            // Redraws the whole grid, with no diffing.
            notifyDataSetChanged();
        }

    }

    private class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView thumbnail;
        private final ColorTextView title;
        private ShareApp entity;

        ShareViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(ResourceIds.shareItemIcon);
            this.title = itemView.findViewById(ResourceIds.shareItemLabel);
            itemView.setOnClickListener(this);
        }

        void bind(ShareApp shareApp) {
            thumbnail.setImageDrawable(shareApp.getIcon());
            title.setText(shareApp.getAppName());
            this.entity = shareApp;
        }

        @Override
        public void onClick(View view) {
            // Limits are checked before any work: an empty list, or more than 150 items, shows a
            // toast and shares nothing. For example, 151 items fails the second check.
            if (images.isEmpty()) {
                ToastUtils.show(activity, Strings.shareEmpty);
                return;
            }
            if (images.size() > 150) {
                ToastUtils.show(activity, Strings.shareTooMany);
                return;
            }
            try {
                // The background task gets a copy, so it iterates its own list.
                List list = new ArrayList(images);
                ShareViewHolder holder = this;
                // Records the app use and resolves the URIs off the main thread, then builds and
                // launches the intent back on the UI thread. The tapped app is captured at click
                // time.
                ShareApp app = this.entity;
                ThreadPool.getExecutor().execute(() -> {
                    MediaDatabase.getInstance().updateShareApp(app);
                    ArrayList entityUris = MediaUriUtils.getEntityUris(activity, list);
                    // holder is this view holder, captured so shareToApp runs on the same one.
                    activity.runOnUiThread(() -> holder.shareToApp(app, entityUris));
                });
            } catch (Exception e) {

            }
        }

        private void shareToApp(ShareApp app, ArrayList entityUris) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(app.getPackageName(), app.getClassName()));
            if (images.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                putStreamExtras(intent, entityUris);
                if (((ImageEntity) images.get(0)).isImage()) {
                    intent.setType("image/*");
                } else {
                    intent.setType("video/*");
                }
            } else {
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                putStreamExtras(intent, entityUris);
                boolean allImages = true;
                boolean allVideos = true;
                for (Object item : images) {
                    if (((ImageEntity) item).isImage()) {
                        allVideos = false;
                    } else {
                        allImages = false;
                    }
                }
                intent.setType(allImages ? "image/*" : (allVideos ? "video/*" : "*/*"));
            }
            if (Build.VERSION.SDK_INT >= 24) {
                // On API 24 and up the receiving app gets read and write access to the content
                // URIs in the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            ShareViewModel viewModel = getViewModel();
            // Set before startActivity so that onResume, on return, knows a share was launched. It
            // is reset if startActivity throws, so a failed launch leaves the dialog open.
            viewModel.setLaunchPending(true);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                viewModel.setLaunchPending(false);
            }
        }

        /**
         * Fills EXTRA_STREAM with one Parcelable URI for a single item, or with the list of URIs
         * for several.
         */
        public void putStreamExtras(Intent intent, ArrayList entityUris) {
            // From Android 11 the streams are built from the file paths instead of the given uris
            if (Build.VERSION.SDK_INT >= 30 && !DeviceCheck.isLegacyMode()) {
                // entityUris is not used on this path.
                if (images.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, MediaUriUtils.getFileProviderUri(activity, ((ImageEntity) images.get(0)).getPath()));
                } else {
                    ArrayList uris = new ArrayList();
                    Iterator it = images.iterator();
                    while (it.hasNext()) {
                        uris.add(MediaUriUtils.getFileProviderUri(activity, ((ImageEntity) it.next()).getPath()));
                    }
                    intent.putExtra(Intent.EXTRA_STREAM, uris);
                }
                return;
            }
            if (images.size() == 1) {
                // On the older path the single URI comes from entityUris, so that list must have
                // at least one element.
                intent.putExtra(Intent.EXTRA_STREAM, (Parcelable) entityUris.get(0));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, entityUris);
            }
        }
    }
}
