/*
 * Lets the user choose a time range of a video passed in the launching intent, preview it on a
 * surface, and save that range as a new file. Positions on the range view are fractions that are
 * multiplied by the video's duration to get milliseconds for the player and the cut task. The
 * player reports back through callbacks: once it says the video is ready the controls are enabled,
 * and after that seek reports move the progress marker, clamped to the selected range. Saving asks
 * for an output path, shows a progress dialog, stops playback and starts a cut task. The task's
 * callbacks update the dialog and, on success, scan the new file, post a media-change event, set
 * RESULT_OK and finish.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.StatusBarUtil;
import util.ToastUtils;
import util.WindowUtil;

import dialog.DialogUtils;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;
import com.lb.library.AndroidUtil;

import app.gallery.MediaUriUtils;
import app.gallery.album.AdFlags;
import app.media.MediaScanner;
import app.events.MainThreadBus;
import app.events.MediaChangedEvent;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.thumbnail.ThumbnailLoader;
import app.thumbnail.TimeFormatter;
import player.PlayerManager;
import app.video.cut.CutCallback;
import app.video.cut.ProgressListener;
import app.video.cut.VideoCutPlayer;
import app.video.cut.VideoCutTask;

/**
 * The activity registers itself as the listener for the surface holder, range view, player,
 * buttons, thumbnail loader and cut task, so every event comes back to this one object.
 */
public class VideoCutActivity extends BaseActivity implements SurfaceHolder.Callback, VideoCutRangeView.VideoCutRangeListener, VideoCutPlayer.VideoCutPlayerListener, View.OnClickListener, ThumbnailLoader.LoadListener, CutCallback {
    private TextView durationText;
    private TextView endTimeText;

    private VideoCutPlayer player;
    private View saveButton;
    private View seekButton;
    private TextView startTimeText;
    private VideoCutTask cutTask;
    private ImageEntity videoEntity;
    private View playButton;
    private SurfaceView surfaceView;
    private ProgressListener progressDialog;
    private ThumbnailLoader frameLoader;
    private VideoCutRangeView rangeView;
    /**
     * Set in onPause and read once by the next surfaceCreated, which tells the player whether it
     * is restoring after a pause rather than starting fresh.
     */
    private boolean wasPaused;

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityVideoCut;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // 128 is the platform's keep-screen-on window flag, so the display stays awake while the
        // user previews or cuts.
        getWindow().addFlags(128);
        WindowUtil.setFullScreen(this);
        StatusBarUtil.setLightStatusBar(this, false);
        // -16777216 is 0xFF000000, opaque black as an ARGB color int.
        setNavigationBarStyle(-16777216, false);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected boolean needsToolbar() {
        return false;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        videoEntity = getIntent().getParcelableExtra("video");
        // Without a video there is nothing to edit. Returning here leaves player and frameLoader
        // null, which is why onPause, onDestroy and the surface callbacks check for null.
        if (videoEntity == null) {
            finish();
            return;
        }
        StatusBarUtil.applyStatusBarPadding(findViewById(ResourceIds.titleBar));
        findViewById(ResourceIds.backButton).setOnClickListener(this);
        View adMark = findViewById(ResourceIds.adMark);
        // Alpha is used instead of visibility, so the mark keeps its layout space whether or not
        // ads are enabled.
        adMark.setAlpha(AdFlags.adEnabled ? 1.0f : 0.0f);

        saveButton = findViewById(ResourceIds.saveButton);
        saveButton.setOnClickListener(this);
        seekButton = findViewById(ResourceIds.seekButton);
        seekButton.setOnClickListener(this);
        playButton = findViewById(ResourceIds.playButton);
        playButton.setOnClickListener(this);

        surfaceView = findViewById(ResourceIds.surfaceView);
        rangeView = findViewById(ResourceIds.rangeView);
        rangeView.setListener(this);

        startTimeText = findViewById(ResourceIds.startTime);
        endTimeText = findViewById(ResourceIds.endTime);
        durationText = findViewById(ResourceIds.duration);

        player = new VideoCutPlayer();
        player.setListener(this);
        player.setVideo(videoEntity);

        surfaceView.getHolder().addCallback(this);
        // Buttons and range view stay disabled until onVideoReady enables them.
        setControlsEnabled(false);

        frameLoader = new ThumbnailLoader();
        frameLoader.setListener(this);
        frameLoader.loadForView(rangeView, videoEntity);

        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.backButton) {
            onBackPressed();
        } else if (id == ResourceIds.seekButton) {
            seekToRangeStart();
        } else if (id == ResourceIds.playButton) {
            // The play button toggles playback. When playback is stopped it restarts from the
            // range view's progress position instead of resuming where it left off.
            if (player.isPlaying()) {
                player.pause();
            } else {
                seekToRangeStart();
            }
        } else if (id == ResourceIds.saveButton) {
            saveCut();
        }
    }

    private void seekToRangeStart() {
        // For example, a progress fraction of 0.25 on a 60000 ms video plays from 15000 ms.
        int position = (int) (rangeView.getProgressFraction() * videoEntity.getDuration());
        player.play(position);
    }

    private void setControlsEnabled(boolean enabled) {
        seekButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        rangeView.setEnabled(enabled);
        playButton.setEnabled(enabled);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
        if (frameLoader != null) {
            frameLoader.release();
        }
        // Cancels a cut that is still running when the activity is destroyed.
        if (cutTask != null) {
            cutTask.cancel();
        }
    }

    private void saveCut() {
        DialogUtils.showSaveDialog(this, videoEntity, path -> {
            // The dialog is stored before the cut starts so that onProgress and onCutFinished can
            // update and close it.
            progressDialog = DialogUtils.showProgressDialog(this);
            cutVideo(path);
        });
    }

    private void cutVideo(String outputPath) {
        // The static running check allows only one cut at a time, even across activity instances.
        if (VideoCutTask.isRunning()) {
            return;
        }
        // For example, a range of 0.1 to 0.5 on a 60000 ms video cuts from 6000 to 30000 ms.
        long startMs = (long) (rangeView.getStartFraction() * videoEntity.getDuration());
        long endMs = (long) (rangeView.getEndFraction() * videoEntity.getDuration());
        // Playback is stopped before the cut task reads the same video.
        player.stop();
        cutTask = new VideoCutTask();
        cutTask.start(videoEntity, outputPath, startMs, endMs, this);
    }

    public static void launch(Activity activity, ImageEntity video, int requestCode) {
        Intent intent = new Intent(activity, VideoCutActivity.class);
        intent.putExtra("video", video);
        // The caller gets RESULT_OK through its request code only after a successful save.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            return;
        }
        boolean restore = wasPaused;
        // Clearing the flag means only the first surface created after a pause is treated as a
        // restore.
        wasPaused = false;
        player.setSurface(holder, restore);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.releaseSurface();
        }
    }

    @Override
    public void onVideoReady(ImageEntity video) {
        player.prepare();
        // Passing dragging as false only fills the time labels for the full range and leaves the
        // player's start and end positions untouched.
        onRangeChanged(rangeView, false, 0.0f, 1.0f);
        setControlsEnabled(true);
        // This keeps the selection at least one second long. For example, a 20000 ms video gets a
        // minimum fraction of 0.05.
        rangeView.setMinRangeFraction(1000.0f / video.getDuration());
        // Posting waits until the parent has been laid out, so its width and height are real
        // values.
        surfaceView.post(() -> {
            // Fit the surface into its parent while keeping the video's aspect ratio.
            View parent = (View) surfaceView.getParent();
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();
            int videoWidth = video.getWidth();
            int videoHeight = video.getHeight();
            // Cross-multiplying compares the two aspect ratios without dividing. If
            // parentWidth×videoHeight is larger, the parent is relatively wider and the width
            // shrinks; otherwise the height shrinks. For example, a 1080x1920 parent and a
            // 1920x1080 video give 1166400 and 3686400, so the height becomes 1166400/1920 = 607
            // and the width stays 1080.
            int scaledWidth = parentWidth * videoHeight;
            int scaledHeight = parentHeight * videoWidth;
            if (scaledWidth > scaledHeight) {
                parentWidth = (int) ((float) scaledHeight / videoHeight);
            } else {
                parentHeight = (int) ((float) scaledWidth / videoWidth);
            }
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = parentWidth;
            params.height = parentHeight;
            surfaceView.setLayoutParams(params);
        });
        // The prepared video is left paused, and play starts only on a button press.
        player.pause();
    }

    @Override
    public void onSeekPosition(int time) {
        long duration = videoEntity.getDuration();
        // A zero or negative duration would divide by zero below, so such reports are ignored.
        if (duration <= 0) {
            return;
        }
        float fraction = time / (float) duration;
        float startFrac = rangeView.getStartFraction();
        float endFrac = rangeView.getEndFraction();
        // For example, 5000 ms into a 20000 ms video is 0.25. With a range of 0.3 to 0.8 the
        // marker is clamped to 0.3.
        if (fraction < startFrac) {
            fraction = startFrac;
        } else if (fraction > endFrac) {
            fraction = endFrac;
        }
        rangeView.setProgress(fraction, false);
    }

    @Override
    public void onProgress(float percent) {
        // The fraction is turned into a whole percentage, so 0.42 shows as 42. Reports of zero are
        // skipped.
        if (progressDialog != null && percent > 0.0f) {
            progressDialog.onProgress((int) (percent * 100.0f));
        }
    }

    @Override
    public void onCutFinished(String outputPath) {
        // A null output path means the cut failed. On success, the steps below run only while a
        // progress dialog exists.
        if (outputPath != null) {
            if (progressDialog != null) {
                progressDialog.onDone();
                MediaScanner.getInstance().scanFile(outputPath);
                MainThreadBus.getInstance().post(new MediaChangedEvent());
                // With write permission on the source path a short toast is enough; otherwise the
                // toast includes the output path so the user can find the file.
                if (MediaUriUtils.hasWritePermission(videoEntity.getPath())) {
                    ToastUtils.show(this, StringIds.videoSaved);
                } else {
                    ToastUtils.showText(this, getString(StringIds.videoSavedTo, outputPath));
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            ToastUtils.show(this, StringIds.videoSaveFailed);
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onRangeChanged(VideoCutRangeView view, boolean dragging, float start, float end) {
        int startMs = (int) (start * videoEntity.getDuration());
        int endMs = (int) (end * videoEntity.getDuration());
        // The player's bounds are updated only while the user drags, and only when they change.
        // The labels are refreshed on every call.
        if (dragging) {
            if (player.getStartPosition() != startMs) {
                player.setStartPosition(startMs);
            }
            if (player.getEndPosition() != endMs) {
                player.setEndPosition(endMs);
            }
        }
        startTimeText.setText(TimeFormatter.formatDuration(startMs));
        endTimeText.setText(TimeFormatter.formatDuration(endMs));
        // The selected length is shown as the end time minus the start time in milliseconds,
        // formatted.
        durationText.setText(getString(StringIds.selectedDuration, TimeFormatter.formatDuration(endMs - startMs)));
    }

    @Override
    public void onRangeSeek(VideoCutRangeView view, boolean dragging, float position, boolean forward) {
        // While the user drags the marker, the player seeks to the matching millisecond position.
        if (dragging) {
            int time = (int) (position * videoEntity.getDuration());
            player.seekTo(time, false, false);
        }
    }

    @Override
    public void setSeekButtonVisible(boolean visible) {
        // The flag is inverted: true hides the button and false shows it.
        seekButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFrameLoaded(int index, ImageEntity entity, Bitmap bitmap) {
        // Each frame is appended to the range view's strip in the order it arrives.
        rangeView.addFrame(bitmap);
    }

    /**
     * loadForView delivers the whole frame strip, stitched to the range view's size, here.
     */
    @Override
    public void onPartialLoaded(int priority, ImageEntity entity, Bitmap partialBitmap, float sliceScale, int offset, int partsCount) {
        rangeView.addFrame(partialBitmap);
    }

    @Override
    public void onBitmapLoaded(int priority, ImageEntity entity, int index, Bitmap bitmap) {
        // Appended in the same way as frames from the other two callbacks.
        rangeView.addFrame(bitmap);
    }

    // loadForView reports no tile layout and no separate end; the strip comes in one piece.
    @Override
    public void onTilesLoaded(int priority, ImageEntity entity, float sliceScale, int offset, int partsCount, int[] sliceWidths, int sliceWidth, int tileHeight) {
    }

    /**
     * Nothing is left to do here, because every bitmap was already added as it arrived.
     */
    @Override
    public void onLoaded(int priority, ImageEntity entity) {
    }
}
