/*
 * Full-screen pager for browsing a list of photos and videos, with controls for favorite, share,
 * delete, edit, rename, rotate, private-folder moves and an optional slideshow. Callers use one of
 * the static start methods, which park the list and an optional PictureSelector in DataHolder;
 * onCreate finds the views and initData reads them back, picks the starting item and chooses
 * slideshow, selection or normal mode. Page changes and bus events keep imageList, currentPosition
 * and the adapter in step, and refreshInfo redraws the captions and buttons for the shown item.
 * Two delayed tasks, one hiding the controls and one starting an automatic slideshow, are
 * rescheduled on every touch and cancelled when focus is lost or the activity is destroyed.
 */
package com.prisario.gallery.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import lib.gallery.core.adapter.preview.PreviewAdapter;
import lib.gallery.core.data.event.BusProvider;
import events.CancelLockEvent;
import event.DataChangeEvent;
import event.DataInsertEvent;
import events.LockPrivateEvent;
import lib.gallery.core.data.event.RotateEvent;
import event.SearchInsertEvent;
import lib.gallery.core.data.loader.MediaDataManager;
import lib.gallery.core.dialog.InputDialog;
import lib.gallery.core.manager.PictureSelector;
import library.skin.theme.manager.SkinManager;
import lib.gallery.core.menu.BasePopup;
import lib.gallery.core.menu.MenuEntry;
import lib.gallery.core.menu.MenuPopup;
import lib.gallery.core.menu.SubMenuPopup;
import lib.gallery.core.util.ClickGuard;
import lib.gallery.core.util.DataHolder;
import lib.gallery.core.util.DateFormatUtil;
import lib.gallery.core.util.FileUtil;
import lib.gallery.core.util.MediaOperations;
import lib.gallery.core.util.SettingConfig;
import lj.h_2;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.springanimation.SpringAnimationHelper;
import com.prisario.gallery.view.PreviewPager;
import com.prisario.gallery.view.SlideView;
import com.lb.library.AndroidUtil;
import com.lb.library.AppState;
import com.lb.library.DensityUtil;
import util.KeyboardUtil;
import com.lb.library.PathUtil;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BasePopup.OnItemClickListener {
    /**
     * Posts autoSlideTask on the main looper, so the slideshow starts on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once the automatic slideshow has run or the user has stopped a slideshow, so
     * autoSlideTask starts it at most once per activity.
     */
    private boolean autoPlayTriggered;
    private ImageView favoriteButton;
    private TextView dateText;
    private TextView timeText;
    private TextView nameText;
    private PreviewAdapter adapter;
    /**
     * True between startSlideShow and stopSlideShow; it changes Back into stopping the show and
     * stops the timers from being rescheduled on focus gain.
     */
    private boolean slideShowing;
    /**
     * Set in initData when the first item of the list is private; it switches detail screens to
     * DetailPrivacyActivity and makes lock events close or lock this screen.
     */
    private boolean privateImages;
    private PreviewPager pager;
    private ViewGroup topLayout;
    private ViewGroup bottomLayout;
    private ImageView selectButton;
    private ImageView selectedMark;
    private PictureSelector pictureSelector;
    private ArrayList<ImageEntity> imageList = new ArrayList();
    /**
     * Index into imageList of the item treated as current; onPageSelected updates it, and the
     * insert handlers shift it so the shown item stays the same.
     */
    private int currentPosition;
    private View backgroundView;
    private boolean isSlide;
    private SlideView slideView;
    /**
     * Set from intent extras by startFromGroup; together with updateVideo it lets onDataInsert add
     * new media to an open preview.
     */
    private boolean updateImage;
    private boolean updateVideo;
    private GroupEntity group;
    /**
     * Runs five seconds after the last touch (see scheduleHideControls) and only hides the
     * controls if they are still visible.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (PhotoPreviewActivity.this.topLayout.getVisibility() == View.VISIBLE) {
                PhotoPreviewActivity.this.hideControls();
            }
        }
    };
    /**
     * Overwritten by keepScreenOn with the system screen-off timeout; scheduleAutoSlide uses it as
     * the upper limit on its delay.
     */
    private int screenOffTimeout = 15;
    /**
     * Started by scheduleAutoSlide after a period without touches; the autoPlayTriggered check
     * keeps a repost from starting a second slideshow.
     */
    private final Runnable autoSlideTask = new Runnable() {
        @Override
        public void run() {
            if (!PhotoPreviewActivity.this.autoPlayTriggered) {
                PhotoPreviewActivity.this.startSlideShow();
                PhotoPreviewActivity.this.autoPlayTriggered = true;
            }
        }
    };

    /**
     * Does nothing on an empty list, so callers may use it after removals without checking the
     * size.
     */
    private void refreshInfo() {
        if (!this.imageList.isEmpty()) {
            ImageEntity entity = this.imageList.get(this.pager.c());
            if (entity.getDateTaken() != 0) {
                this.dateText.setText(DateFormatUtil.formatDate(entity.getDateTaken()));
                this.timeText.setText(DateFormatUtil.formatTime(entity.getDateTaken()));
            } else {
                this.dateText.setText("");
                this.timeText.setText("");
            }
            if (!TextUtils.isEmpty(entity.getDisplayName())) {
                this.nameText.setText(entity.getDisplayName());
            } else {
                this.nameText.setText("");
            }
            // The button's selected state is the inverse of isFavorite; findViews and the favorite
            // click handler follow the same inverted convention.
            this.favoriteButton.setSelected(!entity.isFavorite());
            PictureSelector selector = this.pictureSelector;
            // The select button and check mark are only updated in selection mode, where a
            // PictureSelector was passed in.
            if (selector != null) {
                int i;
                this.selectButton.setSelected(selector.isSelected(entity));
                ImageView imageView = this.selectedMark;
                if (this.selectButton.isSelected()) {
                    i = View.VISIBLE;
                } else {
                    i = View.GONE;
                }
                imageView.setVisibility(i);
            }
            // Each bottom button is shown by media type: set_button only for videos that are not
            // private, the next id only for images, and edit_button only for images that are not
            // GIFs.
            this.bottomLayout.findViewById(R.id.set_button).setVisibility(!entity.isImage() && !entity.isPrivate() ? View.VISIBLE : View.GONE);
            this.bottomLayout.findViewById(2131297048).setVisibility(entity.isImage() ? View.VISIBLE : View.GONE);
            this.bottomLayout.findViewById(R.id.edit_button).setVisibility(!entity.isImage() || FileUtil.isGif(entity.getPath()) ? View.GONE : View.VISIBLE);
        }
    }

    private void exitFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears bit 1024 in the window flags, the same bit that enterFullScreen sets.
        attrs.flags &= ~1024;
        getWindow().setAttributes(attrs);
    }

    private void hideControls() {
        // In selection mode the controls stay on screen, so hiding (and showControls) does nothing
        // there.
        if (this.pictureSelector == null) {
            this.topLayout.setVisibility(View.GONE);
            this.bottomLayout.setVisibility(View.GONE);
            this.backgroundView.setBackgroundColor(SkinManager.v().b());
            enterFullScreen();
        }
    }

    private void initData() {
        // The list comes from DataHolder rather than the intent; an empty or missing list ends the
        // activity at once.
        this.imageList = (ArrayList) DataHolder.get("preview_data", false);
        if (this.imageList == null || this.imageList.isEmpty()) {
            AndroidUtil.end(this);
            return;
        }

        if (!AppState.getInstance().isActive()) {
            AppState.getInstance().setActive(true);
        }
        this.pictureSelector = (PictureSelector) DataHolder.get("picture_selector", false);
        this.group = (GroupEntity) getIntent().getParcelableExtra("group_entity");
        this.isSlide = getIntent().getBooleanExtra("is_slide", false);
        this.updateImage = getIntent().getBooleanExtra("updata_image", false);
        this.updateVideo = getIntent().getBooleanExtra("updata_video", false);
        ImageEntity position = (ImageEntity) getIntent().getParcelableExtra("preview_position");
        if (this.imageList == null) {
            finish();
            return;
        }

        // Chooses the starting index: with ascending order and no requested item it is the last
        // index (size 5 gives 4); a requested item is found with indexOf; otherwise it stays 0.
        if (SettingConfig.ascendingOrder && position == null) {
            this.currentPosition = this.imageList.size() - 1;
        } else if (position != null) {
            this.currentPosition = this.imageList.indexOf(position);
        }

        // Called before the slideshow starts so screenOffTimeout is read in time for
        // scheduleAutoSlide.
        keepScreenOn();
        this.adapter = new PreviewAdapter(this, this.imageList);
        this.pager.setAdapter(this.adapter);
        this.pager.e(this.currentPosition);
        this.pager.a(this);
        // Only the first item decides private mode: favorite and the move-to-private button are
        // hidden and the remove-from-private button is shown instead.
        if (this.imageList != null && this.imageList.size() > 0 && this.imageList.get(0).isPrivate()) {
            this.favoriteButton.setVisibility(View.GONE);
            findViewById(R.id.baby_button).setVisibility(View.GONE);
            findViewById(R.id.increase_button).setVisibility(View.VISIBLE);
            this.privateImages = true;
        }

        // Exactly one mode is entered: slideshow if requested, selection mode if a selector
        // exists, else normal browsing with the controls shown.
        if (this.isSlide) {
            startSlideShow();
        } else if (this.pictureSelector != null) {
            this.topLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ok_button).setVisibility(View.GONE);
            this.favoriteButton.setVisibility(View.GONE);
            this.selectButton.setVisibility(View.VISIBLE);
            this.backgroundView.setBackgroundColor(SkinManager.v().e());
        } else {
            showControls();
        }
        refreshInfo();
    }

    private void findViews() {
        this.backgroundView = findViewById(R.id.background_layout);
        this.slideView = findViewById(R.id.slide_view);
        this.pager = findViewById(R.id.preview_pager);
        this.pager.g(DensityUtil.dpToPx(this, 10.0f));
        // Pulling up opens a detail screen for the item at currentPosition, the private variant
        // when privateImages is set.
        this.pager.setOnPullUpListener(new PreviewPager.OnPullUpListener() {
            public void onPullUp() {
                if (PhotoPreviewActivity.this.privateImages) {
                    DetailPrivacyActivity.start(PhotoPreviewActivity.this, (ImageEntity) PhotoPreviewActivity.this.imageList.get(PhotoPreviewActivity.this.currentPosition));
                    return;
                }
                List<ImageEntity> list = new ArrayList();
                list.add(PhotoPreviewActivity.this.imageList.get(PhotoPreviewActivity.this.currentPosition));
                DetailActivity.start(PhotoPreviewActivity.this, list);
            }
        });
        this.topLayout = findViewById(R.id.preview_top_layout);
        this.bottomLayout = findViewById(R.id.preview_bottom_layout);
        this.selectButton = findViewById(R.id.select_button);
        this.selectedMark = findViewById(R.id.image_selected_mark);
        this.favoriteButton = findViewById(R.id.favorite_button);
        // Starts selected, which under the inverted convention in refreshInfo means not favorite
        // until refreshInfo runs.
        this.favoriteButton.setSelected(true);
        this.dateText = findViewById(R.id.date_text);
        this.timeText = findViewById(R.id.time_text);
        this.nameText = findViewById(R.id.name_text);
    }

    private void showRenameDialog() {
        // The entity is captured once, so the dialog renames the item that was shown when it
        // opened even if the page changes.
        final ImageEntity entity = this.imageList.get(this.pager.c());
        InputDialog dialog = new InputDialog(this, 2, new InputDialog.Callback() {
            public void onConfirm(final AlertDialog dialog, String inputText) {
                // Blank or whitespace-only names give a toast and leave the dialog open; it is
                // dismissed only when MediaOperations.rename returns true.
                if (TextUtils.isEmpty(inputText.trim())) {
                    ToastUtil.showToast(PhotoPreviewActivity.this, PhotoPreviewActivity.this.getString(R.string.name_empty_error));
                } else if (MediaOperations.rename(PhotoPreviewActivity.this, entity, inputText, new MediaOperations.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        PhotoPreviewActivity.this.refreshInfo();
                    }
                })) {
                    dialog.dismiss();
                }
            }

            public void onInit(EditText editText) {
                // Pre-fills the current file name without extension and selects all of it so
                // typing replaces it.
                editText.setText(PathUtil.getNameWithoutExtension(entity.getPath()));
                editText.setHint(entity.isImage() ? R.string.input_photo_name : R.string.input_video_name);
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(PhotoPreviewActivity.this.getResources().getColor(R.color.text_selected_bg_color));
                KeyboardUtil.showKeyboard(editText, PhotoPreviewActivity.this);
            }
        });
        // Exceptions from show are printed and swallowed, so a failed dialog leaves the activity
        // running.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= 1024;
        getWindow().setAttributes(attrs);
    }

    private void keepScreenOn() {
        // Only when auto slide is on or a slideshow was requested does it set window flag 128 and
        // read the system screen-off timeout; a missing setting leaves the default.
        if (SettingConfig.autoSlideEnabled || this.isSlide) {
            getWindow().addFlags(128);
            try {
                this.screenOffTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout");
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void showControls() {
        if (this.pictureSelector == null) {
            this.backgroundView.setBackgroundColor(SkinManager.v().e());
            this.topLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            // Restarts the five-second hide timer each time the controls appear.
            scheduleHideControls();
            exitFullScreen();
        }
    }

    private void scheduleHideControls() {
        // Removing first ensures one pending hide at most, so repeated touches push the hide back
        // rather than stacking.
        this.topLayout.removeCallbacks(this.hideControlsTask);
        this.topLayout.postDelayed(this.hideControlsTask, 5000);
    }

    private void startSlideShow() {
        getWindow().addFlags(128);
        // Works on a copy so reversing it for the slideshow does not reorder imageList or the
        // pager.
        List<ImageEntity> mediaList = new ArrayList();
        mediaList.addAll(this.imageList);
        int currentItem = this.currentPosition;
        // With ascending order the copy is reversed and the index remapped by entity: with 4 items
        // and current index 0, the slideshow starts at index 3.
        if (SettingConfig.ascendingOrder) {
            ImageEntity img = this.imageList.get(currentItem);
            Collections.reverse(mediaList);
            currentItem = mediaList.indexOf(img);
        }
        this.slideShowing = true;
        this.slideView.setData(mediaList, currentItem);
        this.slideView.start();
        this.topLayout.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.GONE);
        // Cancels both timers so neither fires while the slideshow runs.
        this.topLayout.removeCallbacks(this.hideControlsTask);
        this.handler.removeCallbacks(this.autoSlideTask);
    }

    private void scheduleAutoSlide() {
        // Runs only when auto slide is enabled and not in selection mode.
        if (SettingConfig.autoSlideEnabled && this.pictureSelector == null) {
            this.handler.removeCallbacks(this.autoSlideTask);
            int delay = this.screenOffTimeout;
            // Uses the smaller of the configured delay and the screen timeout: 5 seconds with a
            // 30000 timeout gives 5000 ms, while 60 seconds gives 30000 ms.
            if (SettingConfig.autoSlideDelaySeconds * 1000 <= this.screenOffTimeout) {
                delay = SettingConfig.autoSlideDelaySeconds * 1000;
            }
            this.handler.postDelayed(this.autoSlideTask, (long) delay);
        }
    }

    /**
     * Opens the preview in selection mode; a negative position is treated as 0, and no start item
     * is passed when the index is past the end.
     */
    public static void startWithSelector(Context context, List<ImageEntity> list, PictureSelector selector, int position) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        DataHolder.put("preview_data", list);
        DataHolder.put("picture_selector", selector);
        int i = position < 0 ? 0 : position;
        if (list.size() > i) {
            intent.putExtra("preview_position", list.get(i));
        }
        context.startActivity(intent);
    }

    /**
     * Opens straight into a slideshow; storing null for the selector clears any selector left in
     * DataHolder by an earlier selection preview.
     */
    public static void startSlideshow(Context context, List<ImageEntity> list, GroupEntity group) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", group);
        intent.putExtra("is_slide", true);
        DataHolder.put("preview_data", list);
        DataHolder.put("picture_selector", null);
        context.startActivity(intent);
    }

    /**
     * The update flags read by onDataInsert are set for a null group or group type 4 (images) and
     * for group type 3 (videos).
     */
    public static void startFromGroup(BaseActivity activity, List<ImageEntity> list, int position, GroupEntity group) {
        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
        intent.putExtra("group_entity", group);
        int i = position < 0 ? 0 : position;
        if (list.size() > i) {
            intent.putExtra("preview_position", list.get(i));
        }
        if (group == null || group.getType() == 4) {
            intent.putExtra("updata_image", true);
        }
        if (group != null && group.getType() == 3) {
            intent.putExtra("updata_video", true);
        }
        DataHolder.put("preview_data", list);
        DataHolder.put("picture_selector", null);
        activity.startActivity(intent);
    }

    /**
     * Maps the slideshow's current entity back into imageList with indexOf, so the pager lands on
     * the same item whatever order the slideshow used.
     */
    public void stopSlideShow() {
        getWindow().clearFlags(128);
        this.slideShowing = false;
        this.currentPosition = this.imageList.indexOf(this.slideView.getCurrentEntity());
        this.pager.setCurrentItem(this.currentPosition, false);
        this.slideView.stop();
        showControls();
        // Marks auto play as done so stopping a slideshow does not let autoSlideTask start a new
        // one.
        this.autoPlayTriggered = true;
    }

    @Override
    public void onItemClick(MenuEntry actionEntity, View view) {
        ImageEntity entity;
        int i;
        List<ImageEntity> list;
        // Handles choices from both menus; the three rotate entries come from getSubMenuItems and
        // pass 270, 90 or 180 degrees to MediaOperations.rotate.
        if (actionEntity.getTitleId() == R.string.key_move_to) {
            list = new ArrayList(1);
            list.add(this.imageList.get(this.pager.c()));
            MoveToAlbumActivity.start(this, list);
        } else if (actionEntity.getTitleId() == R.string.key_slide_play) {
            startSlideShow();
        } else if (actionEntity.getTitleId() == R.string.add_to_whatsapp_baby) {
            new SubMenuPopup(this, this).show(view);
        } else if (actionEntity.getTitleId() == R.string.key_rotate_270) {
            entity = this.imageList.get(this.currentPosition);
            i = 270;
            MediaOperations.rotate(entity, i);
        } else if (actionEntity.getTitleId() == R.string.key_rotate_90) {
            entity = this.imageList.get(this.currentPosition);
            i = 90;
            MediaOperations.rotate(entity, i);
        } else if (actionEntity.getTitleId() == R.string.key_rotate_180) {
            entity = this.imageList.get(this.currentPosition);
            i = 180;
            MediaOperations.rotate(entity, i);
        } else if (actionEntity.getTitleId() == R.string.key_rename) {
            showRenameDialog();
        } else if (actionEntity.getTitleId() == R.string.set_as_album_cover) {
            MediaOperations.setAsCover(this, this.imageList.get(this.pager.c()));
        } else if (actionEntity.getTitleId() == R.string.key_detail) {
            if (this.privateImages) {
                DetailPrivacyActivity.start(this, (ImageEntity) this.imageList.get(this.pager.c()));
                return;
            }
            list = new ArrayList();
            list.add(this.imageList.get(this.currentPosition));
            DetailActivity.start(this, list);
        }
    }

    /**
     * Every touch resets the hide timer and the auto-slide timer; an exception thrown while
     * dispatching the touch is swallowed and reported as not handled.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scheduleHideControls();
        scheduleAutoSlide();
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads media data for request codes 2 or 3 with result -1, for code 1 whatever the
        // result, and for code 4 with result 4.
        if (((requestCode == 3 || requestCode == 2) && resultCode == -1) || requestCode == 1 || (requestCode == 4 && resultCode == 4)) {
            MediaDataManager.getInstance().reload();
        }
    }

    public void onBackPressed() {
        if (this.slideShowing) {
            stopSlideShow();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Closes the preview when a lock is cancelled, but only while private items are shown.
     */
    @h_2
    public void onCancelLock(CancelLockEvent event) {
        if (this.privateImages) {
            finish();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resetting the adapter rebuilds the pages; the restore of currentPosition is posted so it
        // runs after the current configuration handling.
        if (this.pager != null) {
            this.pager.setAdapter(this.adapter);
            this.pager.post(new Runnable() {
                public void run() {
                    PhotoPreviewActivity.this.pager.setCurrentItem(PhotoPreviewActivity.this.currentPosition, false);
                }
            });
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        StatusBarUtil.apply(this);
        WindowInsetsHelper.fitStatusBar(findViewById(R.id.activity_root_layout));
        // Registers for bus events before initData, and onDestroy unregisters.
        BusProvider.getInstance().register(this);
        findViews();
        initData();
    }

    @h_2
    public void onDataChange(DataChangeEvent event) {
        int flag = event.type;
        if (flag == 3) {
            this.adapter.refreshItem(this.currentPosition);
        }
        // Removal happens for types 6, 7, 8 and 10, for type 4 with a group, and for type 1 in a
        // group of type 2.
        if ((flag == 8 || flag == 10 || flag == 7 || flag == 6 || (flag == 4 && this.group != null)) || (flag == 1 && this.group != null && this.group.getType() == 2)) {
            // Type 4 inside a group of type 2, 6 or 3 keeps the item but still reaches the refresh
            // below.
            if (flag != 4 || this.group == null || (this.group.getType() != 2 && this.group.getType() != 6 && this.group.getType() != 3)) {
                this.imageList.remove(this.pager.c());
                this.adapter.notifyDataSetChanged();
            }
            // Closes the preview once the last item has been removed.
            if (this.imageList.size() == 0) {
                AndroidUtil.end(this);
                return;
            } else {
                this.adapter.notifyDataSetChanged();
                refreshInfo();
            }
        }
        ImageEntity entity = event.getEntity();
        // Type 5 inserts the event's entity only when no group is set; currentPosition is clamped
        // to 0 through size first.
        if (flag == 5 && this.group == null && entity != null) {
            if (this.currentPosition < 0) {
                this.currentPosition = 0;
            }
            if (this.currentPosition > this.imageList.size()) {
                this.currentPosition = this.imageList.size();
            }
            this.imageList.add(this.currentPosition, entity);
            // The entity goes in at the current index and the index moves past it, so the same
            // item stays shown: size 3 at index 1 inserts at 1 and shows index 2.
            this.currentPosition++;
            this.adapter.notifyDataSetChanged();
            this.pager.e(this.currentPosition);
        }
    }

    @h_2
    public void onDataInsert(DataInsertEvent event) {
        boolean isGroupChanged = false;
        // The group counts as changed only when the first new item has the same bucket id as the
        // open group.
        if (!(this.group == null || event.getList().isEmpty() || ((ImageEntity) event.getList().get(0)).getBucketId() != this.group.getBucketId())) {
            isGroupChanged = true;
        }
        if ((this.updateImage || this.updateVideo || isGroupChanged) && this.imageList != null) {
            // With ascending order new items are appended; otherwise they are prepended and
            // currentPosition shifts by their count, so index 2 plus 3 new items becomes 5.
            if (SettingConfig.ascendingOrder) {
                this.imageList.addAll(event.getList());
            } else {
                this.imageList.addAll(0, event.getList());
                this.currentPosition += event.getList().size();
            }
            this.adapter.notifyDataSetChanged();
            this.pager.e(this.currentPosition);
        }
    }

    protected void onDestroy() {
        // Cancels both pending tasks so neither runs after the views are gone.
        this.topLayout.removeCallbacks(this.hideControlsTask);
        this.handler.removeCallbacks(this.autoSlideTask);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Locks the screen when a lock event arrives, but only while private items are shown.
     */
    @h_2
    public void onLockPrivate(LockPrivateEvent event) {
        if (this.privateImages) {
            lockPrivacy();
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Keeps the adapter, currentPosition and the captions in step with the page the user swiped
     * to.
     */
    public void onPageSelected(int position) {
        this.adapter.setSelectedPosition(position);
        this.currentPosition = position;
        refreshInfo();
    }

    /**
     * Rotates the item at currentPosition by the degree carried in the event.
     */
    @h_2
    public void onRotateImage(RotateEvent event) {
        MediaOperations.rotate(this.imageList.get(this.currentPosition), event.degree);
    }

    /**
     * Like onDataInsert, but applies to any non-empty list regardless of the update flags or
     * group.
     */
    @h_2
    public void onSearchInsert(SearchInsertEvent event) {
        if (this.imageList != null && event.getList() != null && !event.getList().isEmpty()) {
            if (SettingConfig.ascendingOrder) {
                this.imageList.addAll(event.getList());
            } else {
                this.imageList.addAll(0, event.getList());
                this.currentPosition += event.getList().size();
            }
            this.adapter.notifyDataSetChanged();
            this.pager.e(this.currentPosition);
        }
    }

    public void onStartClick(View v) {
        // Fast repeat clicks are ignored; an empty list shows an error and closes rather than
        // indexing into it.
        if (!ClickGuard.isFastClick()) {
            if (this.imageList.isEmpty()) {
                ToastUtil.showToastRes(this, R.string.unknow_error);
                finish();
                return;
            }
            int id = v.getId();
            if (id == R.id.back_button) {
                onBackPressed();
            } else if (id == R.id.favorite_button) {
                SpringAnimationHelper.getInstance().animate(v);
                ImageEntity entity = (ImageEntity) this.imageList.get(this.pager.c());
                List<ImageEntity> temp = new ArrayList(1);
                temp.add(entity);
                // Passes the flipped favorite state, then sets the button from the entity's flag
                // as read after the call.
                MediaOperations.setFavorite(this, temp, !entity.isFavorite());
                this.favoriteButton.setSelected(!entity.isFavorite());
            } else if (id == R.id.ok_button) {
                // The menu opens only while the top bar is visible.
                if (this.topLayout.getVisibility() == View.VISIBLE) {
                    new MenuPopup(this, this).show(v);
                }
            } else if (id == R.id.baby_button) {
                List<ImageEntity> temp = new ArrayList(1);
                temp.add(this.imageList.get(this.pager.c()));
                MediaOperations.moveToPrivate(this, temp, null);
            } else if (id == R.id.increase_button) {
                List<ImageEntity> temp = new ArrayList(1);
                temp.add(this.imageList.get(this.pager.c()));
                MediaOperations.removeFromPrivate((Context) this, temp, (MediaOperations.OnCompleteListener) null);
            } else if (id == R.id.set_button) {
                MediaOperations.openVideoEditor(this, (ImageEntity) this.imageList.get(this.pager.c()));
            } else if (id == 2131297048) {
                ArrayList<ImageEntity> temp = new ArrayList();
                temp.add(this.imageList.get(this.pager.c()));
                MediaOperations.openSetAs(this, temp);
            } else if (id == R.id.edit_button) {
                MediaOperations.openImageEditor(this, (ImageEntity) this.imageList.get(this.currentPosition));
            } else if (id == R.id.share_button) {
                ShareActivity.start(this, this.imageList, null, (ImageEntity) this.imageList.get(this.currentPosition));
            } else if (id == R.id.delete_button) {
                List<ImageEntity> temp = new ArrayList(1);
                temp.add(this.imageList.get(this.pager.c()));
                MediaOperations.delete(this, temp, null);
            } else if (id == R.id.select_button) {
                // Selection mode records the new state in the selector before the button and check
                // mark are toggled to match.
                if (this.pictureSelector != null) {
                    this.pictureSelector.setSelected((ImageEntity) this.imageList.get(this.currentPosition), !this.selectButton.isSelected());
                }
                this.selectButton.setSelected(!this.selectButton.isSelected());
                this.selectedMark.setVisibility(this.selectButton.isSelected() ? View.VISIBLE : View.GONE);
            } else if (id == R.id.slide_view) {
                stopSlideShow();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // On gaining focus both timers restart unless a slideshow runs; on losing focus both
            // are cancelled so nothing fires behind another window.
            if (!this.slideShowing) {
                scheduleAutoSlide();
                scheduleHideControls();
            }
        } else {
            this.topLayout.removeCallbacks(this.hideControlsTask);
            this.handler.removeCallbacks(this.autoSlideTask);
        }
    }

    @Override
    public List<MenuEntry> getSubMenuItems() {
        List<MenuEntry> actions = new ArrayList();
        actions.add(MenuEntry.createHeader(R.string.add_to_whatsapp_baby));
        actions.add(MenuEntry.create(R.string.key_rotate_270));
        actions.add(MenuEntry.create(R.string.key_rotate_90));
        actions.add(MenuEntry.create(R.string.key_rotate_180));
        return actions;
    }

    @Override
    public List<MenuEntry> getMenuItems() {
        ImageEntity entity = (ImageEntity) this.imageList.get(this.pager.c());
        List<MenuEntry> list = new ArrayList();
        if (!entity.isPrivate()) {
            list.add(MenuEntry.create(R.string.key_move_to));
        }
        list.add(MenuEntry.create(R.string.key_slide_play));
        if (entity.isImage()) {
            list.add(MenuEntry.createExpandable(R.string.add_to_whatsapp_baby));
        }
        if (!entity.isPrivate()) {
            list.add(MenuEntry.create(R.string.key_rename));
        }
        if (entity.isImage() && !FileUtil.isGif(entity.getPath())) {
            list.add(MenuEntry.create(R.string.set_as_album_cover));
        }
        list.add(MenuEntry.create(R.string.key_detail));
        return list;
    }

    /**
     * Hiding only happens while the window has focus, so a tap that comes while a dialog or popup
     * holds focus leaves the controls shown.
     */
    public void toggleControls() {
        if (this.topLayout.getVisibility() == View.VISIBLE) {
            if (hasWindowFocus()) {
                hideControls();
            }
        } else {
            showControls();
        }
    }
}
