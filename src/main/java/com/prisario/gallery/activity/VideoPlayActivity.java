package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.play.view.ContinuePlayView;
import com.prisario.gallery.module.video.play.view.SeekBar;

import app.gallery.DateFormatter;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.videoplay.VideoBackFragment;
import app.videoplay.VideoControlsFragment;
import dialog.DialogUtils;
import overlay.BrightnessOverlay;
import overlay.FastForwardOverlay;
import overlay.RewindOverlay;
import overlay.ScreenshotOverlay;
import overlay.SpeedOverlay;
import player.PlayerManager;
import player.SettingsManager;

/**
 * Full-screen player for the video PlayerManager is playing (its playlist is set by the caller).
 * The controls sit in a fragment; gestures on the picture open the overlays: a double tap on the
 * left or right third steps back or forward, a long press plays at double speed while held, and a
 * vertical drag on the left half changes the window's brightness. Under the picture: the position,
 * a seek bar and the duration, play/pause, a screenshot of the frame shown, and the subtitles.
 * A video that goes on from where it was left offers to start over (ContinuePlayView).
 */
public class VideoPlayActivity extends BaseActivity {
    private static final String EXTRA_RESUME_PLAY = "resume_play";

    private PlayerView playerView;
    private ViewGroup overlayContainer;
    private BrightnessOverlay brightnessOverlay;
    private RewindOverlay rewindOverlay;
    private FastForwardOverlay fastForwardOverlay;
    private SpeedOverlay speedOverlay;
    private ScreenshotOverlay screenshotOverlay;
    private TextView positionText;
    private TextView durationText;
    private TextView playPauseButton;
    private SeekBar seekBar;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onEvents(Player player, Player.Events events) {
            updateProgress();
        }
    };
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            getWindow().getDecorView().postDelayed(this, 500);
        }
    };
    private GestureDetector gestureDetector;
    private boolean resumePlay;
    private boolean controlsVisible = true;
    // While the back-only panel shows, the seek bar and the player's actions are hidden.
    private boolean backPanel;
    private boolean draggingBrightness;
    private boolean speeding;

    /**
     * resumePlay: playback goes on when the screen (or a dialog over it) comes back.
     */
    public static void start(Activity activity, boolean resumePlay) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra(EXTRA_RESUME_PLAY, resumePlay);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, boolean resumePlay) {
        start(activity, resumePlay);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_video_play;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        resumePlay = getIntent().getBooleanExtra(EXTRA_RESUME_PLAY, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Nothing to show when the player has no video.
        if (PlayerManager.getInstance().getCurrentItem() == null) {
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        hideAllSystemBars();
        playerView = root.findViewById(ResourceIds.video_player_view);
        playerView.setUseController(false);
        playerView.setPlayer(PlayerManager.getInstance().getPlayer());
        overlayContainer = root.findViewById(ResourceIds.video_overlay_container);

        brightnessOverlay = new BrightnessOverlay(this);
        rewindOverlay = new RewindOverlay(this);
        fastForwardOverlay = new FastForwardOverlay(this);
        speedOverlay = new SpeedOverlay(this);
        screenshotOverlay = new ScreenshotOverlay(this);
        initControls(root);

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                setControlsVisible(!controlsVisible);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float x = e.getX();
                int width = overlayContainer.getWidth();
                // Each overlay shows the step and says whether it stays inside the video.
                if (x < width / 3f) {
                    if (rewindOverlay.seekStep(false, true)) {
                        seekStep(-1);
                    }
                } else if (x > width * 2 / 3f) {
                    if (fastForwardOverlay.seekStep(false, true)) {
                        seekStep(1);
                    }
                } else if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pause();
                } else {
                    PlayerManager.getInstance().resume();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                speeding = true;
                speedOverlay.showSpeed();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null) {
                    return false;
                }
                // Only a mostly vertical drag that starts on the left half changes brightness.
                if (draggingBrightness || (e1.getX() < overlayContainer.getWidth() / 2f && Math.abs(distanceY) > Math.abs(distanceX))) {
                    draggingBrightness = true;
                    brightnessOverlay.adjustBrightness(distanceY / Math.max(1, overlayContainer.getHeight()));
                    return true;
                }
                return false;
            }
        });
        root.setOnTouchListener((v, event) -> {
            boolean handled = gestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (draggingBrightness) {
                    draggingBrightness = false;
                    brightnessOverlay.hideDelayed();
                }
                if (speeding) {
                    speeding = false;
                    speedOverlay.restoreSpeed();
                }
            }
            return handled;
        });

        if (savedInstanceState == null) {
            showFragment(VideoControlsFragment.newInstance());
        }
    }

    private void initControls(View root) {
        positionText = root.findViewById(R.id.video_position);
        durationText = root.findViewById(R.id.video_duration);
        playPauseButton = root.findViewById(R.id.video_play_pause);
        seekBar = root.findViewById(R.id.video_seek_bar);
        root.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> placeCues());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    PlayerManager.getInstance().seekTo(progress);
                    positionText.setText(DateFormatter.formatDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        playPauseButton.setOnClickListener(v -> {
            // A video paused here stays paused when a dialog over the screen closes.
            resumePlay = !PlayerManager.getInstance().isPlaying();
            if (resumePlay) {
                PlayerManager.getInstance().resume();
            } else {
                PlayerManager.getInstance().pause();
            }
            updateProgress();
        });
        root.findViewById(R.id.video_screenshot).setOnClickListener(v -> screenshotOverlay.showScreenshot(captureFrame()));
        root.findViewById(R.id.video_subtitles).setOnClickListener(v -> ActivitySubtitleList.start(this, getPlayingVideo()));
        root.findViewById(R.id.video_subtitle_search).setOnClickListener(v -> DialogUtils.showImageInfoDialog(this, getPlayingVideo()));
        PlayerManager.getInstance().getPlayer().addListener(playerListener);
        ContinuePlayView continuePlayView = root.findViewById(R.id.video_continue_play);
        continuePlayView.setActivity(this);
        // A video that goes on from where it was left offers to start over.
        if (PlayerManager.getInstance().getCurrentPosition() > 0) {
            continuePlayView.updateOrientation();
            continuePlayView.show();
        }
        updateProgress();
    }

    /** Moves the video one seek step (SettingsManager) forward (1) or back (-1). */
    private void seekStep(int direction) {
        PlayerManager playing = PlayerManager.getInstance();
        playing.seekTo(playing.getCurrentPosition() + direction * SettingsManager.getInstance().getSeekStepSeconds() * 1000L);
        updateProgress();
    }

    /** Shows the position, the duration and whether the video plays. */
    private void updateProgress() {
        Player player = PlayerManager.getInstance().getPlayer();
        long duration = player.getDuration();
        long position = player.getCurrentPosition();
        if (duration != C.TIME_UNSET) {
            durationText.setText(DateFormatter.formatDuration(duration));
            seekBar.setMax((int) duration);
        }
        positionText.setText(DateFormatter.formatDuration(position));
        if (!seekBar.isPressed()) {
            seekBar.setProgress((int) position);
        }
        playPauseButton.setText(player.getPlayWhenReady() ? R.string.video_pause : R.string.video_play);
    }

    /** The frame shown now, decoded from the file; null when it cannot be read. */
    private Bitmap captureFrame() {
        ImageEntity video = getPlayingVideo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            return retriever.getFrameAtTime(PlayerManager.getInstance().getCurrentPosition() * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Replaces the controls shown over the picture. */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceIds.video_fragment_container, fragment)
                .commitAllowingStateLoss();
        backPanel = fragment instanceof VideoBackFragment;
        setControlsVisible(true);
    }

    /** Leaves the back-only panel and shows the full controls again. */
    public void goBack() {
        showFragment(VideoControlsFragment.newInstance());
    }

    private void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        View container = findViewById(ResourceIds.video_fragment_container);
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        View bar = findViewById(R.id.video_controls);
        if (bar != null) {
            bar.setVisibility(visible && !backPanel ? View.VISIBLE : View.GONE);
        }
        placeCues();
    }

    /** Subtitle cues show above the control bar while it is on screen. */
    private void placeCues() {
        View cues = playerView.getSubtitleView();
        View bar = findViewById(R.id.video_controls);
        if (cues == null || bar == null) {
            return;
        }
        int[] cuesAt = new int[2];
        int[] barAt = new int[2];
        cues.getLocationInWindow(cuesAt);
        bar.getLocationInWindow(barAt);
        int covered = cuesAt[1] + cues.getHeight() - barAt[1];
        cues.setPadding(0, 0, 0, bar.getVisibility() == View.VISIBLE ? Math.max(0, covered) : 0);
    }

    /** The overlays are stacked in this FrameLayout above the picture. */
    public View getOverlayContainer() {
        return overlayContainer;
    }

    public ImageEntity getPlayingVideo() {
        return PlayerManager.getInstance().getCurrentItem();
    }

    /** Whether playback should go on after a dialog over this screen closes. */
    public boolean shouldResumePlay() {
        return resumePlay && !isFinishing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumePlay) {
            PlayerManager.getInstance().resume();
        }
        getWindow().getDecorView().post(progressTicker);
    }

    @Override
    protected void onPause() {
        // Playback goes on when the screen comes back only if it was playing when it left.
        resumePlay = PlayerManager.getInstance().isPlaying();
        PlayerManager.getInstance().pause();
        getWindow().getDecorView().removeCallbacks(progressTicker);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        brightnessOverlay.onConfigurationChanged(newConfig);
        rewindOverlay.onConfigurationChanged(newConfig);
        fastForwardOverlay.onConfigurationChanged(newConfig);
        speedOverlay.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The back-only panel goes back to the controls first.
        Fragment current = getSupportFragmentManager().findFragmentById(ResourceIds.video_fragment_container);
        if (current instanceof VideoBackFragment) {
            goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (playerView != null) {
            playerView.setPlayer(null);
            PlayerManager.getInstance().getPlayer().removeListener(playerListener);
        }
        super.onDestroy();
    }
}
