/*
 * Lets the user pick a new cover frame for a motion photo and writes it back into the file. The
 * embedded video is split into a cache file, played on a SurfaceView and shown as a frame strip in
 * LivePhotoCoverSelectView; dragging seeks the player. Tapping the marker confirms a frame. The
 * cover_confirm button brings back the cover kept in the CoverDao record or returns to the photo's
 * current cover, and cover_reset saves. On save, a new JPEG and motion-photo metadata are built,
 * the cached video is appended, and the result replaces the original file. Set-up runs
 * asynchronously, and initPlayerOnce waits for both the video duration and the loaded frames.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import util.StatusBarUtil;
import util.ToastUtils;
import util.WindowUtil;

import dialog.ConfirmDialog2;
import dialog.DialogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.MediaItem;
import com.prisario.gallery.view.LivePhotoCoverSelectView;

import app.gallery.album.CoverFileUtils;

import java.io.File;
import java.io.FileOutputStream;

import app.gallery.StorageUtils;
import app.gallery.MotionPhotoXmp;

import executor.ThreadPool;

import gallery.db.CoverDao;
import gallery.db.MediaDatabase;

import app.video.cut.VideoCutPlayer;

import app.resources.R;

import app.events.MainThreadBus;
import app.events.IndexedImage;

import app.thumbnail.ListenerHelper;
import app.thumbnail.ThumbnailLoader;

import com.bumptech.glide.signature.ObjectKey;
import app.transform.CoverTransformation;

import cache.AlbumCache;

/**
 * Receives callbacks from four sources: clicks, ThumbnailLoader frame and tile loading,
 * SurfaceHolder lifecycle, and VideoCutPlayer readiness.
 */
public class LivePhotoChangeCoverActivity extends BaseActivity implements View.OnClickListener, ThumbnailLoader.LoadListener,
        SurfaceHolder.Callback, VideoCutPlayer.VideoCutPlayerListener {
    private ImageView coverImageView;
    private LivePhotoCoverSelectView coverSelectView;
    private FrameLayout coverContainer;
    private View coverMarker;
    private View coverThumbContainer;
    private View coverTrackView;
    private TextView confirmButton;
    private TextView resetButton;
    private ImageEntity imageEntity;
    private VideoCutPlayer player;
    private ThumbnailLoader frameLoader;
    /**
     * Treated as milliseconds: microsecond timestamps are divided by 1000 before being compared
     * with it, and positions passed to seekTo are progress times this value.
     */
    private long videoDuration;
    private SurfaceView videoSurface;
    /**
     * Video part split out of the motion photo into the ChangeCover cache directory. It feeds
     * playback and the frame strip, is appended to the new JPEG on save, and is deleted in
     * onDestroy unless the activity is only being recreated.
     */
    private String tempVideoPath;
    /**
     * CoverDao row for this image. When CoverDao reports its file exists, displayName holds a
     * saved cover file, duration its timestamp in microseconds, and mediaType the video rotation,
     * as written by saveCover.
     */
    private MediaItem coverRecord;
    /**
     * Rotated copy of the kept cover, made by applyCustomCover. It is shown on screen, reused by
     * saveCover, and deleted when replaced or reset.
     */
    private String preparedRestoreCoverPath;

    /**
     * -1 means no timestamp is known, so the initial cover progress is 0.
     */
    private long coverTimestampUs = -1;
    /**
     * Progress 0..1 of the photo's cover when the screen opened; confirmedCoverProgress is the
     * frame the user last accepted.
     */
    private float initialCoverProgress = 0f;
    private float confirmedCoverProgress = 0f;
    private boolean initialized = false;
    /**
     * Set by confirmCover and applyCustomCover. Back then asks before discarding, and saveCover
     * only writes when this is set.
     */
    private boolean hasChanged = false;
    private float currentProgress = 0f;
    /**
     * Becomes true on the first drag, once the cover image gives way to the video surface; surface
     * seeks only happen while it is true.
     */
    private boolean coverHidden = false;
    /**
     * True after applyCustomCover. saveCover then reuses the kept cover and its timestamp instead
     * of grabbing a frame.
     */
    private boolean restoredToOriginal = false;
    private int coverRotation = 0;
    private long lastSeekTime = 0;
    /**
     * Minimum gap in milliseconds between direct seeks while dragging.
     */
    private static final long SEEK_THROTTLE = 50;

    /**
     * Trailing seek. Whatever progress the drag last reported is seeked to, even if the throttle
     * skipped it.
     */
    private final Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                long timeUs = (long) (currentProgress * videoDuration);
                player.seekTo((int) timeUs, false);
                lastSeekTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Starts this screen for the given entity, passed as the "image" extra.
     */
    public static void launch(Activity activity, ImageEntity entity) {
        Intent intent = new Intent(activity, LivePhotoChangeCoverActivity.class);
        intent.putExtra("image", entity);
        activity.startActivity(intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Keeps the screen on and sets full-screen black bars before super creates the content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowUtil.setFullScreen(this);
        StatusBarUtil.setLightStatusBar(this, false);
        setNavigationBarStyle(0xFF000000, false);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_photo_change_cover;
    }

    @Override
    protected void onInitView(View parent, Bundle savedInstanceState) {
        imageEntity = getIntent().getParcelableExtra("image");
        // Without a valid entity there is nothing to edit, so the activity closes before any view
        // is bound.
        if (imageEntity == null || !imageEntity.isValid()) {
            finish();
            return;
        }

        StatusBarUtil.applyStatusBarPadding(findViewById(R.id.title_bar));

        coverContainer = findViewById(R.id.cover_container);
        videoSurface = findViewById(R.id.video_surface);
        videoSurface.getHolder().addCallback(this);
        coverImageView = findViewById(R.id.cover_image);
        coverSelectView = findViewById(R.id.cover_select_view);
        coverMarker = findViewById(R.id.cover_marker);
        coverThumbContainer = findViewById(R.id.cover_thumb_container);
        coverTrackView = findViewById(R.id.cover_track_view);
        confirmButton = findViewById(R.id.cover_confirm);
        resetButton = findViewById(R.id.cover_reset);

        findViewById(R.id.cover_go_back).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        coverMarker.setOnClickListener(this);

        // Shows the current cover until the user first drags.
        loadCoverImage(imageEntity.getPath());

        // Runs before the player exists, so saved progress and flags are in place before any async
        // callback reads them.
        restoreState(savedInstanceState);

        updateButtons();

        player = new VideoCutPlayer();
        player.setListener(this);

        // Dragging updates progress, hides the cover image once, and seeks the player with
        // throttling.
        coverSelectView.setCoverSelectListener(new LivePhotoCoverSelectView.CoverSelectListener() {
            @Override
            public void onProgressChanged(float progress) {
                currentProgress = progress;
                if (!coverHidden) {
                    coverHidden = true;
                    // Delay lets the first seeked frame reach the surface before the still cover
                    // disappears.
                    coverSelectView.postDelayed(() -> coverImageView.setVisibility(View.GONE), 300);
                }
                // Example: with events 20 ms apart, a direct seek fires at most once per 50 ms,
                // and the posted runnable covers the final position 50 ms after the last event.
                long now = System.currentTimeMillis();
                if (now - lastSeekTime > SEEK_THROTTLE) {
                    lastSeekTime = now;
                    long timeUs = (long) (progress * videoDuration);
                    player.seekTo((int) timeUs, false);
                }
                // Re-posting on every event means the trailing seek runs only once the drag
                // pauses.
                videoSurface.removeCallbacks(seekRunnable);
                videoSurface.postDelayed(seekRunnable, SEEK_THROTTLE);
            }

            @Override
            public void onTouchStateChanged(boolean touching) {
                if (touching) {
                    coverMarker.setVisibility(View.INVISIBLE);
                } else {
                    // Releasing at the already confirmed position hides the marker; any other
                    // position shows the marker so it can be tapped to confirm.
                    if (Math.abs(currentProgress - confirmedCoverProgress) < 0.0001f) {
                        hideCoverMarker();
                    } else {
                        moveCoverMarker();
                    }
                }
            }
        });

        // Starts the async split or reload of the video; the frame strip and player set-up follow
        // from its result.
        prepareCoverVideo();
    }

    /**
     * After recreation, a saved temp video that still exists is reused, and only the DB record is
     * reloaded. Otherwise a background thread clears old covers, splits the file, reads the cover
     * timestamp and rotation, and then loads the video on the UI thread.
     */
    private void prepareCoverVideo() {
        if (tempVideoPath != null && new File(tempVideoPath).exists()) {
            loadRecordThen(this::loadVideoSource);
            return;
        }

        Dialog dialog = DialogUtils.showLoadingDialog(this);
        ThreadPool.getInstance().execute(() -> {
            String cw = StorageUtils.getExternalCacheDirPath("ChangeCover");
            // Clears rotated covers left from an earlier session before new ones are made.
            CoverFileUtils.deleteRestoreCovers(cw);

            String motionPhotoPath = imageEntity.getPath();

            // Queried on the worker thread and only assigned to coverRecord on the UI thread, so
            // UI code never sees a half-set field.
            MediaItem queryRecord = CoverDao.getInstance().queryByPath(getImagePath(imageEntity));

            // A non-positive offset means no embedded MP4 was found, so the screen reports failure
            // and closes.
            long mp4Offset = app.gallery.MotionPhotoXmp.findMp4Offset(motionPhotoPath);
            if (mp4Offset > 0) {
                File cacheDir = new File(cw);
                if (!cacheDir.exists()) cacheDir.mkdirs();
                tempVideoPath = cw + "temp_video.mp4";
                String discardCoverPath = cw + "temp_cover.jpg";
                try {
                    // Writes both parts; only the video is used here, so the cover half goes to a
                    // throwaway path.
                    app.gallery.MotionPhotoXmp.splitVideo(motionPhotoPath, discardCoverPath, tempVideoPath, mp4Offset);
                    coverTimestampUs = app.gallery.MotionPhotoXmp.readPresentationTimestamp(motionPhotoPath);
                    coverRotation = CoverFileUtils.getVideoRotation(tempVideoPath);
                    runOnUiThread(() -> {
                        if (dialog.isShowing()) dialog.dismiss();
                        coverRecord = queryRecord;
                        loadVideoSource();
                        updateButtons();
                        updateSelectView();
                    });
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        if (dialog.isShowing()) dialog.dismiss();
                        ToastUtils.showToast(this, R.string.cover_load_failed);
                        finish();
                    });
                }
            } else {
                runOnUiThread(() -> {
                    if (dialog.isShowing()) dialog.dismiss();
                    ToastUtils.showToast(this, R.string.cover_load_failed);
                    finish();
                });
            }
        });
    }

    /**
     * Reloads coverRecord off the UI thread, refreshes the buttons and handles, then runs the
     * follow-up on the UI thread.
     */
    private void loadRecordThen(Runnable then) {
        ThreadPool.getInstance().execute(() -> {
            MediaItem deleted = CoverDao.getInstance().queryByPath(getImagePath(imageEntity));
            runOnUiThread(() -> {
                coverRecord = deleted;
                updateButtons();
                updateSelectView();
                if (then != null) then.run();
            });
        });
    }

    /**
     * Key for CoverDao rows and cache updates: the stored path for motion photos, the plain path
     * otherwise.
     */
    private String getImagePath(ImageEntity entity) {
        return entity.isMotionPhoto() ? entity.getStoredPath() : entity.getPath();
    }

    /**
     * The file's last-modified time is the Glide signature, so a rewritten file at the same path
     * is not served from cache.
     */
    private void loadCoverImage(String path) {
        File file = new File(path);
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(path).dontAnimate())
                .signature(new ObjectKey(file.lastModified()))).into(coverImageView);
    }

    /**
     * Prefers the prepared restore cover while it exists, so the strip's cover thumbnail matches
     * what is on screen.
     */
    private String getCoverImagePath() {
        if (preparedRestoreCoverPath != null && new File(preparedRestoreCoverPath).exists()) {
            return preparedRestoreCoverPath;
        }
        return imageEntity.getPath();
    }

    /**
     * Decodes a centre-cropped, transformed thumbnail of the cover at the strip's tile size on a
     * worker thread, then gives it to the select view and re-syncs progress. A null path or a
     * non-positive size clears the cover bitmap instead.
     */
    private void generateCoverBitmap(String path, int width, int height) {
        if (path != null && width > 0 && height > 0) {
            File file = new File(path);
            ThreadPool.getInstance().execute(() -> {
                Bitmap bitmap = null;
                try {
                    // Cache key covers file time and target size, so a new file or a new size
                    // decodes again.
                    String key = file.lastModified() + "-sw" + width + "-sh" + height;
                    Bitmap loaded = (Bitmap) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(getApplicationContext())
                            .asBitmap().load(path).centerCrop()).override(width, height)).transform(new CoverTransformation(5)))
                            .signature(new ObjectKey(key))).submit().get();
                    if (loaded != null) {
                        // The copy belongs to this activity and can be recycled without touching
                        // the bitmap Glide returned. A null config falls back to ARGB_8888.
                        bitmap = loaded.copy(loaded.getConfig() != null ? loaded.getConfig()
                                : Bitmap.Config.ARGB_8888, false);
                    }
                } catch (Exception e) {}
                Bitmap result = bitmap;
                runOnUiThread(() -> {
                    // If the activity is finishing or the view is gone, the bitmap has no owner
                    // and is recycled below.
                    if (!isFinishing()) {
                        LivePhotoCoverSelectView view = coverSelectView;
                        if (view != null) {
                            view.setCoverBitmap(result);
                            syncProgressWithCover();
                            return;
                        }
                    }
                    if (result != null) {
                        result.recycle();
                    }
                });
            });
            return;
        }
        coverSelectView.setCoverBitmap(null);
    }

    private void loadFrames(ImageEntity entity) {
        int frameWidth = coverSelectView.getFrameWidth();
        int frameHeight = coverSelectView.getFrameHeight();
        if (frameWidth > 0 && frameHeight > 0) {
            frameLoader.loadTiled(entity, frameWidth, frameHeight);
            return;
        }
        // The view is not measured yet: retry once after layout
        if (!"ready".equals(coverSelectView.getTag(R.id.cover_select_ready))) {
            coverSelectView.setTag(R.id.cover_select_ready, "ready");
            coverSelectView.post(() -> loadFrames(entity));
        }
    }

    /**
     * The player reports the duration; prepare then pause shows a still frame. Sizing and progress
     * sync are posted so the container has been laid out.
     */
    @Override
    public void onVideoReady(ImageEntity entity) {
        videoDuration = entity.getDuration();
        player.prepare();
        player.pause();
        videoSurface.post(() -> {
            fitSurfaceToVideo(entity);
            syncProgressWithCover();
            initPlayerOnce();
        });
    }

    @Override
    public void onSeekPosition(int index) {
    }

    @Override
    public void setSeekButtonVisible(boolean playing) {
    }

    /**
     * Scales the surface to the video's aspect ratio inside the container and centres it. Example:
     * a 1080x1920 container and a 1920x1080 video take the else branch, giving 1080x607.
     */
    private void fitSurfaceToVideo(ImageEntity entity) {
        if (coverContainer == null || videoSurface == null) return;
        int containerW = coverContainer.getWidth();
        int containerH = coverContainer.getHeight();
        int videoW = entity.getWidth();
        int videoH = entity.getHeight();
        if (videoW <= 0 || videoH <= 0 || containerW <= 0 || containerH <= 0) return;
        int fitW, fitH;
        // Cross-multiplied comparison of aspect ratios, so integer division does not lose
        // precision. A wider container fits the height.
        if (containerW * videoH > containerH * videoW) {
            fitH = containerH;
            fitW = (int) ((float) containerH * videoW / videoH);
        } else {
            fitW = containerW;
            fitH = (int) ((float) containerW * videoH / videoW);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoSurface.getLayoutParams();
        lp.width = fitW;
        lp.height = fitH;
        lp.gravity = Gravity.CENTER;
        videoSurface.setLayoutParams(lp);
    }

    /**
     * All frames loaded: touch is enabled, which is one of the conditions initPlayerOnce waits
     * for.
     */
    @Override
    public void onLoaded(int requestId, ImageEntity entity) {
        coverSelectView.setTouchEnabled(true);
        coverSelectView.post(() -> {
            initPlayerOnce();
            updateButtons();
            updateSelectView();
        });
    }

    @Override
    public void onFrameLoaded(int requestId, ImageEntity entity, Bitmap frame) {
    }

    /**
     * Points the player at the temp video and restarts frame loading. The old loader is released
     * and the strip reset, so results from an earlier source cannot mix in.
     */
    private void loadVideoSource() {
        coverRotation = CoverFileUtils.getVideoRotation(tempVideoPath);
        ImageEntity tempEntity = new ImageEntity();
        tempEntity.setPath(tempVideoPath);
        player.setDataSource(tempEntity);
        if (frameLoader != null) {
            frameLoader.release();
        }
        if (coverSelectView != null) {
            coverSelectView.reset();
        }
        frameLoader = new ThumbnailLoader();
        frameLoader.setListener(this);
        loadFrames(tempEntity);
    }

    @Override
    public void onPartialLoaded(int requestId, ImageEntity entity, Bitmap frame, float progress, int w, int h) {
        // Passes partial results to the shared helper, which is handed this listener.
        ListenerHelper.notifyFrameLoaded(this, requestId, entity, frame, progress, w, h);
    }

    /**
     * Tiles carry the strip's frame size w by h, which is also used as the cover thumbnail size.
     */
    @Override
    public void onTilesLoaded(int requestId, ImageEntity entity, float progress, int tileW, int tileH, int[] tiles, int w, int h) {
        coverSelectView.setFrames(progress, tileW, tileH, tiles);
        generateCoverBitmap(getCoverImagePath(), w, h);
    }

    @Override
    public void onBitmapLoaded(int requestId, ImageEntity entity, int frameIndex, Bitmap bitmap) {
        coverSelectView.setFrameBitmap(frameIndex, bitmap);
    }

    /**
     * Attaches the new surface, and also seeks when the cover is already hidden so the surface
     * shows the selected frame, not a blank one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        seekSurface(holder, canSeekToCover());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player must drop the destroyed surface before it is released by the system.
        if (player != null) {
            player.clearSurface();
        }
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Unsaved changes go through a confirmation dialog that finishes the activity when accepted.
     */
    @Override
    public void onBackPressed() {
        if (hasChanged) {
            confirmDiscard();
        } else {
            super.onBackPressed();
        }
    }

    private void confirmDiscard() {
        ConfirmDialog2 dialog = new ConfirmDialog2(this, v -> finish());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cover_go_back) {
            onBackPressed();
        } else if (id == R.id.cover_marker) {
            confirmCover();
        } else if (id == R.id.cover_confirm) {
            // Ignored until the duration is known and frames are loaded. A kept cover file
            // restores that cover, and otherwise the state goes back to the photo's current cover.
            if (isCoverSelectReady()) {
                if (CoverDao.getInstance().fileExists(coverRecord)) {
                    applyCustomCover();
                } else {
                    resetCover();
                }
            }
        } else if (id == R.id.cover_reset) {
            // The cover_reset button writes the result.
            if (isCoverSelectReady()) saveCover();
        }
    }

    /**
     * True only once the duration is known and the frame strip accepts touches.
     */
    private boolean isCoverSelectReady() {
        return coverSelectView != null && coverSelectView.isTouchEnabled() && videoDuration > 0;
    }

    /**
     * Builds a rotated copy of the kept cover on a worker thread, then moves the selection to its
     * timestamp, shows it as the cover, and marks the change as a restore. Any failure falls back
     * to resetCover.
     */
    private void applyCustomCover() {
        if (!CoverDao.getInstance().fileExists(coverRecord)) {
            resetCover();
            return;
        }
        Dialog dialog = DialogUtils.showLoadingDialog(this);
        ThreadPool.getInstance().execute(() -> {
            try {
                String cw = StorageUtils.getExternalCacheDirPath("ChangeCover");
                String lightCoverPath = CoverFileUtils.createRotatedCover(coverRecord.getDisplayName(), coverRecord.getMediaType(), coverRotation, cw);
                long customTimeUs = coverRecord.getDuration();
                float coverProgress = timestampToProgress(customTimeUs);
                runOnUiThread(() -> {
                    dialog.dismiss();
                    // Deletes the previously prepared copy before the new path replaces it, so
                    // only one stays on disk.
                    CoverFileUtils.deleteFile(preparedRestoreCoverPath);
                    preparedRestoreCoverPath = lightCoverPath;
                    restoredToOriginal = true;
                    hasChanged = true;
                    currentProgress = coverProgress;
                    confirmedCoverProgress = coverProgress;
                    coverSelectView.setProgress(coverProgress);
                    coverImageView.setVisibility(View.VISIBLE);
                    coverHidden = false;
                    loadCoverImage(lightCoverPath);
                    hideCoverMarker();
                    updateSelectView();
                    updateButtons();
                    if (player != null && videoDuration > 0) {
                        player.seekTo((int) (coverProgress * videoDuration), false);
                    }
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    dialog.dismiss();
                    resetCover();
                });
            }
        });
    }

    /**
     * Drops every pending change and returns the cover image, progress and player to the photo's
     * cover as it was on opening.
     */
    private void resetCover() {
        hasChanged = false;
        restoredToOriginal = false;
        CoverFileUtils.deleteFile(preparedRestoreCoverPath);
        preparedRestoreCoverPath = null;
        currentProgress = initialCoverProgress;
        confirmedCoverProgress = initialCoverProgress;
        coverSelectView.setProgress(initialCoverProgress);
        coverImageView.setVisibility(View.VISIBLE);
        coverHidden = false;
        loadCoverImage(imageEntity.getPath());
        hideCoverMarker();
        updateSelectView();
        updateButtons();
        if (player != null && videoDuration > 0) {
            player.seekTo((int) (initialCoverProgress * videoDuration), false);
        }
    }

    /**
     * Runs on a worker thread. It splits the file again to get its current cover, records that
     * cover in CoverDao on first use, builds the new display JPEG, writes motion-photo metadata,
     * appends the temp video, copies the result over the original, and updates caches and the
     * media scanner.
     */
    private void saveCover() {
        if (!hasChanged) {
            finish();
            return;
        }
        Dialog dialog = DialogUtils.showLoadingDialog(this);
        ThreadPool.getInstance().execute(() -> {
            try {
                String motionPhotoPath = imageEntity.getPath();
                long mp4Offset = app.gallery.MotionPhotoXmp.findMp4Offset(motionPhotoPath);
                if (mp4Offset <= 0) {
                    return;
                }

                File file = new File(motionPhotoPath);

                String cw = StorageUtils.getExternalCacheDirPath("ChangeCover");
                String originalCoverPath = cw + "original_cover.jpg";
                String discardPath = cw + "discard_video.mp4";
                String newDisplayJpg = cw + "new_cover.jpg";
                String tempPath = cw + "final_live_photo.jpg";
                // The current cover goes to original_cover.jpg; it serves as the metadata source
                // and, on first save, as the kept cover.
                app.gallery.MotionPhotoXmp.splitVideo(motionPhotoPath, originalCoverPath, discardPath, mp4Offset);

                // When no kept cover exists yet, the current cover is stored with its timestamp
                // and rotation, so a later session can bring it back.
                if (!CoverDao.getInstance().fileExists(coverRecord)) {
                    long origTimeUs = app.gallery.MotionPhotoXmp.readPresentationTimestamp(motionPhotoPath);
                    int origRotation = CoverFileUtils.getVideoRotation(tempVideoPath);
                    String coverFilePath = CoverFileUtils.createCoverFile(this, originalCoverPath);
                    if (coverRecord == null) {
                        MediaItem record = new MediaItem();
                        record.setDateModified(imageEntity.getDateModified());
                        record.setPath(getImagePath(imageEntity));
                        record.setDisplayName(coverFilePath);
                        record.setDuration(origTimeUs);
                        record.setMediaType(origRotation);
                        record.setSize(System.currentTimeMillis());
                        CoverDao.getInstance().insert2(record);
                        coverRecord = CoverDao.getInstance().queryByPath(getImagePath(imageEntity));
                    } else {
                        CoverDao.getInstance().updateOriginalCover(coverRecord, coverFilePath, origTimeUs, origRotation);
                    }
                }

                // A restore needs both the flag and a kept cover file; otherwise a frame is
                // grabbed at the confirmed time.
                boolean restoring = restoredToOriginal && CoverDao.getInstance().fileExists(coverRecord);
                long exifTimeUs;
                String jpgPath;

                if (restoring) {
                    exifTimeUs = coverRecord.getDuration();
                    if (preparedRestoreCoverPath != null && new File(preparedRestoreCoverPath).exists()) {
                        jpgPath = preparedRestoreCoverPath;
                    } else {
                        jpgPath = CoverFileUtils.createRotatedCover(coverRecord.getDisplayName(), coverRecord.getMediaType(), coverRotation, cw);
                    }
                } else {
                    exifTimeUs = getConfirmedTimeUs();
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(tempVideoPath);
                    // OPTION_CLOSEST asks for the frame nearest the exact time rather than the
                    // nearest sync frame.
                    Bitmap frame = retriever.getFrameAtTime(exifTimeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                    retriever.release();
                    if (frame == null) {
                        showSaveFailed(dialog);
                        return;
                    }
                    jpgPath = newDisplayJpg;
                    // JPEG at quality 95; the stream is flushed and closed before the file is read
                    // again below.
                    FileOutputStream fos = new FileOutputStream(jpgPath);
                    frame.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    fos.flush();
                    fos.close();
                    frame.recycle();
                }

                // A restore also passes the kept cover's orientation adjusted by the current
                // rotation; a new frame uses the plain builder.
                if (restoring) {
                    int rotatedOrientation = CoverFileUtils.getRotatedOrientation(coverRecord.getDisplayName(), coverRecord.getMediaType(), coverRotation);
                    app.gallery.MotionPhotoXmp.buildMotionPhoto(originalCoverPath, jpgPath, mp4Offset, file.length() - mp4Offset, exifTimeUs, rotatedOrientation);
                } else {
                    app.gallery.MotionPhotoXmp.makeMotionPhoto(originalCoverPath, jpgPath, mp4Offset, file.length() - mp4Offset, exifTimeUs);
                }

                // The display JPEG followed by the video makes the new motion photo in a cache
                // file, and its timestamp is updated using the video size.
                app.gallery.MotionPhotoXmp.concatFiles(jpgPath, tempVideoPath, tempPath);
                long videoSize = new File(tempVideoPath).length();
                app.gallery.MotionPhotoXmp.updatePresentationTimestamp(tempPath, videoSize);
                // The original path is only written after the full file is built in cache.
                app.gallery.MotionPhotoXmp.copyFile(tempPath, motionPhotoPath);
                imageEntity.setDateModified(System.currentTimeMillis());
                // Motion photos update the album cache, other entities the media database.
                if (imageEntity.isMotionPhoto()) {
                    AlbumCache.getInstance().updateEntity(imageEntity, 0);
                } else {
                    gallery.db.MediaDatabase.getInstance().updateMediaEntity(imageEntity, 0);
                }
                MediaScannerConnection.scanFile(this, new String[]{motionPhotoPath}, null, null);
                runOnUiThread(() -> {
                    dialog.dismiss();
                    ToastUtils.showToast(this, R.string.cover_save_success);
                    MainThreadBus.getInstance().post(IndexedImage.of(3, imageEntity));
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (Exception e) {
                showSaveFailed(dialog);
            }
        });
    }

    /**
     * Dismisses the dialog and shows the failure toast. Calls from a worker thread are re-posted
     * to the main thread first.
     */
    private void showSaveFailed(Dialog dialog) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> showSaveFailed(dialog));
            return;
        }
        dialog.dismiss();
        ToastUtils.showToast(this, R.string.cover_save_failed);
    }

    /**
     * Accepts the current drag position as the new cover, which also cancels any pending restore.
     */
    private void confirmCover() {
        if (!isCoverSelectReady()) return;
        confirmedCoverProgress = currentProgress;
        hasChanged = true;
        restoredToOriginal = false;
        hideCoverMarker();
        updateSelectView();
        updateButtons();
    }

    /**
     * Progress times milliseconds times 1000 gives microseconds. Example: 0.25 of 4000 ms gives
     * 1,000,000 us.
     */
    private long getConfirmedTimeUs() {
        return (long) (confirmedCoverProgress * videoDuration * 1000);
    }

    private void hideCoverMarker() {
        if (coverMarker != null) coverMarker.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the marker over the strip handle, clamped inside its parent. The thumbnail container
     * slides to follow the handle within the track. A negative progress centres the marker
     * instead.
     */
    private void moveCoverMarker() {
        if (coverSelectView.getProgress() < 0) {
            positionCoverMarker();
            return;
        }
        coverMarker.post(() -> {
            int markerW = coverMarker.getWidth();
            View parent = (View) coverMarker.getParent();
            float handleX = coverSelectView.getLeft() + coverSelectView.getProgressX();
            // Example: parent 1000, marker 100, handle at 20 gives -30, clamped to 0. A handle at
            // 980 gives 930, clamped to 900.
            float newX = Math.max(0, Math.min(Math.max(0, parent.getWidth() - markerW), handleX - (float) markerW / 2));
            coverMarker.setX(newX);
            float trackCenterX = newX + (float) markerW / 2;
            // The container can move at most half the width the track has beyond it, in either
            // direction.
            float maxOffset = Math.max(0f, (coverTrackView.getWidth() - coverThumbContainer.getWidth()) / 2f);
            float translation = Math.max(-maxOffset, Math.min(maxOffset, handleX - trackCenterX));
            coverThumbContainer.setTranslationX(translation);
            coverMarker.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Seeking the surface only makes sense once the cover is hidden and a prepared player knows
     * the duration.
     */
    private boolean canSeekToCover() {
        return coverHidden && player != null && videoDuration > 0 && player.isPrepared();
    }

    /**
     * On resume the surface shows the selected frame again: through the holder if its surface is
     * valid, otherwise by seeking alone.
     */
    private void restoreSurfaceFrame() {
        if (!canSeekToCover()) return;
        SurfaceHolder holder = videoSurface != null ? videoSurface.getHolder() : null;
        if (holder != null && holder.getSurface().isValid()) {
            seekSurface(holder, true);
            return;
        }
        player.seekTo((int) (currentProgress * videoDuration), false);
    }

    /**
     * With seek false, only the surface is attached, and the player keeps its position.
     */
    private void seekSurface(SurfaceHolder holder, boolean seek) {
        if (player == null || holder == null) return;
        if (seek) {
            player.setSurfaceAndSeek(holder, (int) (currentProgress * videoDuration));
        } else {
            player.setSurface(holder);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreSurfaceFrame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback while in the background; onResume only restores the frame, it does not
        // play.
        if (player != null) player.pause();
    }

    /**
     * Saves progress, flags and temp paths so a recreated activity can skip the split and restore
     * the selection.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putFloat("current_progress", currentProgress);
        outState.putFloat("initial_cover_progress", initialCoverProgress);
        outState.putFloat("confirmed_cover_progress", confirmedCoverProgress);
        outState.putBoolean("has_changed", hasChanged);
        outState.putLong("cover_timestamp_us", coverTimestampUs);
        outState.putBoolean("cover_hidden", coverHidden);
        if (tempVideoPath != null) {
            outState.putString("temp_video_path", tempVideoPath);
        }
        outState.putBoolean("restored_to_original", restoredToOriginal);
        if (preparedRestoreCoverPath != null) {
            outState.putString("prepared_restore_cover_path", preparedRestoreCoverPath);
        }
    }

    /**
     * Reads the saved values with defaults matching the field initialisers. Restoring also sets
     * the visibility of the cover image and refreshes the buttons and handles.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        currentProgress = savedInstanceState.getFloat("current_progress", 0f);
        // initialCoverProgress is assigned inside the call and doubles as the default for the
        // confirmed progress.
        confirmedCoverProgress = savedInstanceState.getFloat("confirmed_cover_progress", initialCoverProgress = savedInstanceState.getFloat("initial_cover_progress", 0f));
        hasChanged = savedInstanceState.getBoolean("has_changed", false);
        coverTimestampUs = savedInstanceState.getLong("cover_timestamp_us", -1);
        coverHidden = savedInstanceState.getBoolean("cover_hidden", false);
        String savedTempPath = savedInstanceState.getString("temp_video_path");
        // A saved temp file that no longer exists is ignored, so prepareCoverVideo splits the
        // photo again.
        if (savedTempPath != null && new File(savedTempPath).exists()) {
            tempVideoPath = savedTempPath;
            // Marks that the video source and progress come from the saved state
            coverContainer.setTag(R.id.cover_container, true);
        }
        restoredToOriginal = savedInstanceState.getBoolean("restored_to_original", false);
        preparedRestoreCoverPath = savedInstanceState.getString("prepared_restore_cover_path");
        // A restore in progress shows its prepared cover again, which also means the cover image
        // is visible.
        if (restoredToOriginal && preparedRestoreCoverPath != null && new File(preparedRestoreCoverPath).exists()) {
            loadCoverImage(preparedRestoreCoverPath);
            coverHidden = false;
        }
        updateButtons();
        coverImageView.setVisibility(coverHidden ? View.GONE : View.VISIBLE);
        updateSelectView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();
        if (frameLoader != null) frameLoader.release();
        // Cache files are deleted on a worker thread, but kept during a configuration change,
        // where the new instance reuses them.
        ThreadPool.getInstance().execute(() -> {
            if (isChangingConfigurations()) return;
            if (tempVideoPath != null) new File(tempVideoPath).delete();
            String cw = StorageUtils.getExternalCacheDirPath("ChangeCover");
            CoverFileUtils.deleteRestoreCovers(cw);
        });
    }

    private void initPlayerOnce() {
        // Runs once, after the duration is known, the cover bitmap is set and the frames are
        // loaded. Both onVideoReady and onLoaded call it because either may finish last.
        if (!initialized && videoDuration > 0 && !coverSelectView.isCoverEmpty() && coverSelectView.isTouchEnabled()) {
            initialized = true;
            // A recreated instance restores its saved progress instead of jumping to the photo's
            // cover timestamp; the tag is cleared so this happens once.
            if (Boolean.TRUE.equals(coverContainer.getTag(R.id.cover_container))) {
                coverContainer.setTag(R.id.cover_container, null);
                restoreProgressFromState();
                return;
            }
            syncProgressWithCover();
            hideCoverMarker();
            if (player != null) {
                player.seekTo((int) (initialCoverProgress * videoDuration), false);
            }
            updateButtons();
            updateSelectView();
        }
    }

    /**
     * Applies saved progress to the strip, marker and player after recreation.
     */
    private void restoreProgressFromState() {
        coverSelectView.setProgress(currentProgress);
        if (Math.abs(currentProgress - confirmedCoverProgress) < 0.0001f) {
            hideCoverMarker();
        } else {
            moveCoverMarker();
        }
        if (player != null) {
            player.seekTo((int) (currentProgress * videoDuration), false);
        }
        updateButtons();
        updateSelectView();
    }

    /**
     * Works out the photo's cover progress and, if nothing has changed, moves the selection there.
     * While saved state is pending, only the saved progress is applied.
     */
    private void syncProgressWithCover() {
        if (coverSelectView == null || coverSelectView.isCoverEmpty()) return;
        if (Boolean.TRUE.equals(coverContainer.getTag(R.id.cover_container))) {
            coverSelectView.setProgress(currentProgress);
            return;
        }
        if (videoDuration <= 0) return;
        if (coverTimestampUs < 0) {
            initialCoverProgress = 0f;
        } else {
            // Microseconds divided by 1000 against a duration in milliseconds, clamped to 0..1.
            // Example: 1,500,000 us in 3000 ms gives 0.5.
            initialCoverProgress = (coverTimestampUs / 1000f) / videoDuration;
            if (initialCoverProgress > 1f) initialCoverProgress = 1f;
            else if (initialCoverProgress < 0f) initialCoverProgress = 0f;
        }
        if (!hasChanged) {
            currentProgress = initialCoverProgress;
            confirmedCoverProgress = initialCoverProgress;
        }
        coverSelectView.setProgress(currentProgress);
    }

    /**
     * Progress of the cover the buttons and handles compare against: the kept cover's timestamp if
     * its file exists, else the photo's own. Returns -1 before the duration is known.
     */
    private float getCurrentCoverProgress() {
        if (videoDuration <= 0) return -1f;
        long refUs = CoverDao.getInstance().fileExists(coverRecord) ? coverRecord.getDuration() : coverTimestampUs;
        return timestampToProgress(refUs);
    }

    /**
     * cover_confirm is active only when the selection differs from the reference cover, and
     * cover_reset only once something changed. Both stay dimmed until ready.
     */
    private void updateButtons() {
        boolean ready = isCoverSelectReady();
        if (confirmButton != null) {
            boolean same = ready && isProgressSynced();
            confirmButton.setEnabled(ready && !same);
            confirmButton.setAlpha(ready && !same ? 1f : 0.3f);
        }
        if (resetButton != null) {
            resetButton.setEnabled(ready && hasChanged);
            resetButton.setAlpha(ready && hasChanged ? 1f : 0.5f);
        }
    }

    /**
     * False whenever the cover image is hidden, so after the first drag the cover_confirm button
     * stays active.
     */
    private boolean isProgressSynced() {
        if (coverHidden || coverImageView == null || coverImageView.getVisibility() != View.VISIBLE) {
            return false;
        }
        float ref = getCurrentCoverProgress();
        if (ref < 0) return false;
        return Math.abs(currentProgress - ref) < 0.0001f;
    }

    /**
     * Converts microseconds to a 0..1 progress; an unknown duration or a negative time gives 0.
     */
    private float timestampToProgress(long timeUs) {
        if (videoDuration <= 0 || timeUs < 0) return 0f;
        float p = (timeUs / 1000f) / videoDuration;
        if (p > 1) return 1f;
        if (p < 0) return 0f;
        return p;
    }

    /**
     * Sets two strip handles: the reference cover and the pending choice. -1 hides a handle, and
     * both are hidden until ready.
     */
    private void updateSelectView() {
        if (coverSelectView == null) return;
        if (videoDuration <= 0 || !coverSelectView.isTouchEnabled()) {
            coverSelectView.setHandles(-1f, -1f);
            return;
        }
        float savedProgress = getCurrentCoverProgress();
        float confirmProgress = -1f;
        if (!restoredToOriginal) {
            if (hasChanged) {
                confirmProgress = confirmedCoverProgress;
            } else if (!isCoverUnchanged()) {
                confirmProgress = initialCoverProgress;
            }
        }
        // A pending choice equal to the reference would draw two handles in one place, so it is
        // dropped.
        if (confirmProgress >= 0 && savedProgress >= 0 && Math.abs(confirmProgress - savedProgress) < 0.0001f) {
            confirmProgress = -1f;
        }
        coverSelectView.setHandles(savedProgress, confirmProgress);
    }

    /**
     * Negative timestamps count as 0, so an unknown photo timestamp matches a kept cover at 0.
     */
    private boolean isCoverUnchanged() {
        long currentUs = CoverDao.getInstance().fileExists(coverRecord) ? coverRecord.getDuration() : coverTimestampUs;
        long savedUs = coverTimestampUs;
        if (currentUs < 0) currentUs = 0;
        if (savedUs < 0) savedUs = 0;
        return currentUs == savedUs;
    }

    /**
     * Centres the marker in its parent and resets the thumbnail container's shift; used when the
     * strip reports no progress.
     */
    private void positionCoverMarker() {
        coverMarker.post(() -> {
            int markerW = coverMarker.getWidth();
            View parent = (View) coverMarker.getParent();
            float centeredX = (float) parent.getWidth() / 2 - (float) markerW / 2;
            float newX = Math.max(0, Math.min(Math.max(0, parent.getWidth() - markerW), centeredX));
            coverMarker.setX(newX);
            coverThumbContainer.setTranslationX(0f);
            coverMarker.setVisibility(View.VISIBLE);
        });
    }
}
